/*
 * Read-only data for an unlock-prop prompt: title, brief, style, action, label and the related
 * user.
 */
package tv.yixia.bbgame.model;

public class UnLockProp {
    /**
     * Two named style values offered for comparison with style.
     */
    public static final String Style1 = "style1";
    public static final String Style2 = "style2";
    private String title;
    private String brief;
    private String style;
    private String action;
    private String label;
    private UserData user;

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getStyle() {
        return style;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public UserData getUser() {
        return user;
    }

    /**
     * Only checks that user is present; the text fields may still be null.
     */
    public boolean isValid(){
        return user != null;
    }
}
