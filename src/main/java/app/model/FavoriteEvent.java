/*
 * Favorite on or off event for either one id or a list of ids. The constructor not used leaves its
 * field null, and toString prints only the single id.
 */
package app.model;

import android.support.annotation.Nullable;

import java.util.List;

public class FavoriteEvent {

    public int position = 0;

    private boolean isFavorite;
    private String extraId;
    private List<String> extraIds;

    public FavoriteEvent(boolean isFavorite, @Nullable String extraId) {
        this.isFavorite = isFavorite;
        this.extraId = extraId;
    }

    /**
     * A bare null second argument is ambiguous between the two constructors and needs a cast to
     * compile.
     */
    public FavoriteEvent(boolean isFavorite, @Nullable List<String> extraIds) {
        this.isFavorite = isFavorite;
        this.extraIds = extraIds;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public String getExtraId() {
        return extraId;
    }

    public List<String> getExtraIds() {
        return extraIds;
    }

    @Override
    public String toString() {
        return "FavoriteEvent{" +
                "isFavorite=" + isFavorite +
                ", extraId='" + extraId + '\'' +
                '}';
    }
}
