package tv.yixia.bbgame.model;

import java.util.List;

/**
 * A game prop as the prop detail and recharge answers give it: picture, title, level label, whether
 * it is greyed, its description page, expiry, price, brief, the scheme that opens it and its two
 * action buttons.
 */
public class PropData {
    private String icon;
    private String title;
    private String label;
    private boolean is_grey;
    private String description_url;
    private String expire_date;
    private String price;
    private String brief;
    private String scheme;
    private ButtonEventData button_red;
    private ButtonEventData button_blue;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public boolean is_grey() {
        return is_grey;
    }

    public String getDescription_url() {
        return description_url;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public String getPrice() {
        return price;
    }

    public String getBrief() {
        return brief;
    }

    public String getScheme() {
        return scheme;
    }

    public ButtonEventData getButton_red() {
        return button_red;
    }

    public ButtonEventData getButton_blue() {
        return button_blue;
    }

    /**
     * One button of the prop page: its price in coins, its label, the action it starts ("buy",
     * "upgrade", "free-receive", "free-upgrade"...) and the avatars shown beside it.
     */
    public static class ButtonEventData {
        private String price;
        private String label;
        private String action;
        private boolean show_icons;
        private List<String> icons;
        private ShareData data;

        public String getPrice() {
            return price;
        }

        public String getLabel() {
            return label;
        }

        public String getAction() {
            return action;
        }

        public boolean isShow_icons() {
            return show_icons;
        }

        public List<String> getIcons() {
            return icons;
        }

        /**
         * What a "share" button shares.
         */
        public ShareData getData() {
            return data;
        }
    }
}
