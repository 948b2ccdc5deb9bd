package com.kg.v1.card;

import com.google.gson.annotations.SerializedName;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.BbMediaFeed;

import java.util.List;

/**
 * A user's media list as the server answers it: the page of items and the next page's token are
 * under "data". A missing "data" gives null for both.
 */
public class CardUserMedias {

    @SerializedName("data")
    private BbMediaFeed data;

    public List<BbMediaItem> getMedias() {
        return data == null ? null : data.getMedias();
    }

    public String getPageToken() {
        return data == null ? null : data.getPageToken();
    }
}
