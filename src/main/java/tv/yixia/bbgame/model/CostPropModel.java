/*
 * Gson model of one consumable prop with an id, name, title, icon and count, plus a locally kept
 * selection flag.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CostPropModel {
    @SerializedName("prop_id")
    @Expose
    private int propId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("count")
    @Expose
    private int count;

    public String getName() {
        return name;
    }

    public int getPropId() {
        return propId;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getCount() {
        return count;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * transient keeps this flag out of Gson serialization and parsing, so it starts false on every
     * parsed instance.
     */
    private transient boolean isChoice;

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }
}
