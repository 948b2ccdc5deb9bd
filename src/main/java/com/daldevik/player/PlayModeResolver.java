package com.daldevik.player;

import android.text.TextUtils;

import com.mirovex.commponent.feedplayer.VideoType;

/**
 * 选择PlayMode：按视频类型和播放地址决定如何得到播放地址。
 */
public class PlayModeResolver {

    public interface PlayModeListener {
        void onPlayModeChanged(PlayModeEnum result, boolean isRetry);
    }

    public void notifyPlayMode(PlayModeListener listener, PerVideoData data, boolean isRetry) {
        if (listener != null) {
            listener.onPlayModeChanged(resolve(data), isRetry);
        }
    }

    /**
     * A file path plays locally whatever the type. An online video without one carries its id as
     * the url and asks the server; a friend video asks through the pre-cache lookup when it has no
     * url. Null data gives no mode.
     */
    PlayModeEnum resolve(PerVideoData data) {
        if (data == null) {
            return null;
        }
        String url = data.getVideo_url();
        if (isLocalPath(url)) {
            return PlayModeEnum.Local;
        }
        VideoType type = data.getVideoType();
        if (type == VideoType.ADVideo) {
            return PlayModeEnum.Direct;
        } else if (type == VideoType.OnlineVideo) {
            return PlayModeEnum.Net;
        } else if (type == VideoType.FriendVideo) {
            return PlayModeEnum.PreCache;
        }
        return PlayModeEnum.Simple;
    }

    private static boolean isLocalPath(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("/") || url.startsWith("file://"));
    }
}
