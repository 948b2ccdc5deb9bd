package com.daldevik.player;

import android.content.Context;

import playmode.BasePlayMode;
import playmode.DirectPlayMode;
import playmode.LocalPlayMode;
import playmode.NetPlayMode;
import playmode.PreCachePlayMode;
import playmode.SimplePlayMode;

/**
 * 按PlayMode创建播放任务
 */
public class PlaybackSessionFactory {

    /**
     * A retry doesn't reuse a stored pre-cache url: the pre-cache mode asks the server again.
     */
    public static BasePlayMode createSession(Context context, PlayModeEnum mode, PlayerCallback listener, boolean isRetry) {
        switch (mode) {
            case Local:
                return new LocalPlayMode(context, listener);
            case Direct:
                return new DirectPlayMode(context, listener);
            case PreCache:
                return new PreCachePlayMode(context, listener, isRetry);
            case Net:
                return new NetPlayMode(context, listener);
            case Simple:
                return new SimplePlayMode(context, listener);
            default:
                return null;
        }
    }
}
