/*
 * Carries a player command, one of the two constants, together with the player's hash code. The
 * video data is attached afterwards through setPlayData and is null until then.
 */
package com.kg.v1.eventbus;

import com.kg.v1.player.model.VideoModel;

/**
 * 播放数据
 */
public class PlayerEvent {
    public static final int EnterPlayActivity = 0x100;
    public static final int RequestEnterFloatPlay = 0x101;

    private int eventWhat;
    private VideoModel playData;
    private int hashCode;


    public PlayerEvent(int eventWhat, int hashCode) {
        this.eventWhat = eventWhat;
        this.hashCode = hashCode;
    }

    public VideoModel getPlayData() {
        return playData;
    }

    public void setPlayData(VideoModel playData) {
        this.playData = playData;
    }

    public int getEventWhat() {
        return eventWhat;
    }

    /**
     * Named apart from hashCode() so it does not override Object.hashCode.
     */
    public int getPlayerHashCode() {
        return hashCode;
    }
}
