/*
 * A ContentProvider whose only working operation is insert. An insert on the ChannelModel path of
 * its authority, carrying a channelName value, stores that value in ChannelPreferences under
 * KEY_SAVE_CHANNEL. Delete, update, query and getType do nothing and return 0 or null. Insert
 * reaches the preferences through the context captured in onCreate.
 */
package com.kg.v1.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 频道对应Provider
 *
 **/

public class ChannelContentProvider extends ContentProvider {

    public static final String TAG = "ChannelContentProvider";

    // provider 基本标志
    public static final String AUTHORITY = "tv.yixia.bobo.provider.ChannelProvider";

    /**
     * Set in onCreate from getContext(); insert skips the save while it is null.
     */
    private Context context;

    // 给定URI路径标志
    public static final int CHANNEL_MODEL_MATCH = 1;

    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);

    /**
     * Gives CHANNEL_MODEL_MATCH for content URIs of AUTHORITY with path ChannelModel, and 0 for
     * anything else, including the matcher's NO_MATCH.
     */
    private int matchCode(Uri uri) {
        int ret = 0;

        switch (URI_MATCHER.match(uri)) {
            case CHANNEL_MODEL_MATCH:
                ret = CHANNEL_MODEL_MATCH;
                break;
        }

        return ret;
    }

    // URI 与code 绑定，以便快速定位
    static {
        URI_MATCHER.addURI(AUTHORITY, "ChannelModel", CHANNEL_MODEL_MATCH);
    }

    @Override
    public boolean onCreate() {
        context=getContext();
        if (DebugLog.isDebug())
            DebugLog.i(TAG, "onCreate");
        return true;
    }

    public ChannelContentProvider() {
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (DebugLog.isDebug())
            DebugLog.i(TAG, "insert = "+uri.toString());

        switch (matchCode(uri)) {
            case CHANNEL_MODEL_MATCH:
                // Values without channelName, or a missing context, leave the stored channel
                // unchanged, and the URI is still returned.
                if(values != null && values.containsKey("channelName") && context != null) {
                    // The stored object is saved in its toString form, so a non-string value is
                    // kept as text.
                    String channel = values.get("channelName").toString();
                    if (DebugLog.isDebug())
                        DebugLog.i(TAG, "insert = "+channel);
                    ChannelPreferences.getInstance(context).putString(ChannelPreferences.KEY_SAVE_CHANNEL, channel);
                }
                break;
        }
        // The input URI is returned for every path, matched or not.
        return uri;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }
}
