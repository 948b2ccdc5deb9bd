package com.daldevik.friends;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.endpoints.AppEndpoints;

/**
 * Loads the recommended pages that follow a single played video.
 */
public class FriendsDataRecommendPresent extends FriendsDataPresent {

    public FriendsDataRecommendPresent(Context context, FriendsView view) {
        super(context, view);
    }

    public void loadRecommend() {
        Map<String, Object> params = new HashMap<>();
        if (pageToken != null) {
            params.put("pageToken", pageToken);
        }
        loadPage(AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX, params);
    }
}
