package tv.yixia.bbgame.model;

import java.util.List;

/**
 * The strength (stamina) shop of a game: picture, title, level label, notes, the price of one
 * point in coins and how many points one purchase buys.
 */
public class StrengthData {
    private String icon;
    private String title;
    private String label;
    private List<String> remark;
    private int price;
    private int batch_count;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public List<String> getRemark() {
        return remark;
    }

    public int getPrice() {
        return price;
    }

    public int getBatch_count() {
        return batch_count;
    }
}
