package tv.yixia.bbgame.model;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * A banner block of the game pages: its kind ("two-banner" or "carousel"), its banners and its
 * place among the blocks (ascending sort).
 */
public class BannerModel implements Comparable<BannerModel> {
    private String type;
    private int sort;
    private List<BannerData> data;

    public String getType() {
        return type;
    }

    public List<BannerData> getData() {
        return data;
    }

    @Override
    public int compareTo(@NonNull BannerModel another) {
        return sort < another.sort ? -1 : (sort == another.sort ? 0 : 1);
    }
}
