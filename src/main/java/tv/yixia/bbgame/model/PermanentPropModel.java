package tv.yixia.bbgame.model;

import android.support.annotation.NonNull;

/**
 * A permanent prop (a pet) offered on a game's prepare page: its id, title, picture and the level
 * the user has (0 when not owned); the page marks the one chosen to play with. Higher levels sort
 * first.
 */
public class PermanentPropModel implements Comparable<PermanentPropModel> {
    private int propId;
    private String title;
    private String icon;
    private int level;
    private transient boolean choice;

    public int getPropId() {
        return propId;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getLevel() {
        return level;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    @Override
    public int compareTo(@NonNull PermanentPropModel another) {
        return another.level < level ? -1 : (another.level == level ? 0 : 1);
    }
}
