/*
 * Describes a popup by priority level, icon and scheme, and is Parcelable so it can move between
 * components. compareTo orders popups by level, highest first, which lets a sorted collection show
 * the most important popup first. The icon and scheme getters return "" instead of null.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * 弹窗数据
 */

public class PopupData implements Parcelable,Comparable<PopupData> {
    private int level;
    private String icon;
    private String scheme;

    public PopupData() {
    }

    /**
     * Reads level, icon, scheme in the same order writeToParcel writes them.
     */
    protected PopupData(Parcel in) {
        level = in.readInt();
        icon = in.readString();
        scheme = in.readString();
    }

    public static final Creator<PopupData> CREATOR = new Creator<PopupData>() {
        @Override
        public PopupData createFromParcel(Parcel in) {
            return new PopupData(in);
        }

        @Override
        public PopupData[] newArray(int size) {
            return new PopupData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeString(icon);
        dest.writeString(scheme);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getIcon() {
        // A null icon becomes "", so callers need no null check; the field itself may still hold
        // null.
        return icon == null ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getScheme() {
        return scheme == null ? "" : scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Orders by level with higher first: with levels 5 and 2, compareTo returns -1 for the level-5
     * popup, so it sorts ahead; equal levels return 0 and keep no set order.
     */
    @Override
    public int compareTo(@NonNull PopupData o) {
        if (this.level > o.getLevel()) {
            return -1;
        } else if (this.level < o.getLevel()) {
            return 1;
        } else {
            return 0;
        }
    }
}
