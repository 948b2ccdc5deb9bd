package com.daldevik.friends;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.endpoints.AppEndpoints;

/**
 * Loads the further pages of a user's videos after the ones handed over by the user page.
 */
public class FriendsDataUserVideosPresent extends FriendsDataPresent {

    private String userId;

    public FriendsDataUserVideosPresent(Context context, FriendsView view) {
        super(context, view);
    }

    /**
     * @param pageToken the user page's token of its next page
     */
    public void setParams(String userId, String pageToken) {
        this.userId = userId;
        this.pageToken = pageToken;
    }

    public void loadUserVideos() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("mediaType", "3");
        if (pageToken != null) {
            params.put("pageToken", pageToken);
        }
        loadPage(AppEndpoints.V3ApiPaths.V3_USER_VIDEOS, params);
    }
}
