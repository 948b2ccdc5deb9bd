package tv.yixia.bbgame.model;

import java.util.List;

/**
 * What unlocking gives: title and name of the reward, its button label and second line, the
 * coins received and the props that come with it.
 */
public class ReceiveProp {
    private String title;
    private String name;
    private String label;
    private String sub_title;
    private int coins;
    private List<PropData> props;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getSub_title() {
        return sub_title;
    }

    public int getCoins() {
        return coins;
    }

    public List<PropData> getProps() {
        return props;
    }
}
