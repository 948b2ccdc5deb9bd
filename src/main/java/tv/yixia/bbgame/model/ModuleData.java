package tv.yixia.bbgame.model;

/**
 * A module of the game-centre index: its type and its data kept as raw JSON text, parsed by type
 * (see app.json.ModuleDataDeserializer).
 */
public class ModuleData {

    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(String data) {
        this.data = data;
    }
}
