package com.daldevik.friends;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.endpoints.AppEndpoints;

/**
 * Loads the further pages of the videos made with one music, after the ones handed over by the
 * music page.
 */
public class FriendsDataMusicVideosPresent extends FriendsDataPresent {

    private String musicId;
    private String tabType;

    public FriendsDataMusicVideosPresent(Context context, FriendsView view) {
        super(context, view);
    }

    /**
     * @param tabType   the music page's tab ("type" of its requests)
     * @param pageToken the music page's token of its next page
     */
    public void setParams(String musicId, String tabType, String pageToken) {
        this.musicId = musicId;
        this.tabType = tabType;
        this.pageToken = pageToken;
    }

    public void loadMusicVideos() {
        Map<String, Object> params = new HashMap<>();
        params.put("audioId", musicId);
        params.put("type", tabType);
        params.put("page", pageToken == null ? "1" : pageToken);
        loadPage(AppEndpoints.V3ApiPaths.V3_AUDIO_VIDEOS, params);
    }

    /**
     * The music list pages by number, as the music page does.
     */
    @Override
    protected String nextPageToken(String body) {
        try {
            return String.valueOf(Integer.parseInt(pageToken) + 1);
        } catch (NumberFormatException e) {
            return "2";
        }
    }
}
