/*
 * Exposes what a bare player can ask of its host: play and display mode setters, the current data
 * center and play style, a work Handler, numeric state queries, event sending with an optional
 * payload, and player reset. It also covers the interactive actions that submit an award request
 * or show a red packet animation.
 */
package com.daldevik.module.primaryplayer;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daldevik.simpleplayer.PlayDataCenter;
import com.kg.v1.logic.PlayerInteractiveAwardLayer;
import com.kg.v1.model.PlayerInteractiveRedpacketBean;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.MessageData;
import com.kg.v1.player.model.VideoModel;

/**
 * 纯播放器的配置对外开放
 */
public interface PlayerHost {

    /**
     * EVENT_1 through EVENT_34 form one contiguous block whose values equal their suffixes, so a
     * new event should continue from 35 to avoid duplicate codes.
     */
    int EVENT_1 = 1;
    int EVENT_2 = 2;
    int EVENT_3 = 3;
    int EVENT_4 = 4;
    int EVENT_5 = 5;
    int EVENT_6 = 6;
    int EVENT_7 = 7;
    int EVENT_8 = 8;
    int EVENT_9 = 9;
    int EVENT_10 = 10;
    int EVENT_11 = 11;
    int EVENT_12 = 12;
    int EVENT_13 = 13;
    int EVENT_14 = 14;
    int EVENT_15 = 15;
    int EVENT_16 = 16;
    int EVENT_17 = 17;
    int EVENT_18 = 18;
    int EVENT_19 = 19;
    int EVENT_20 = 20;
    int EVENT_21 = 21;
    int EVENT_22 = 22;
    int EVENT_23 = 23;
    int EVENT_24 = 24;
    int EVENT_25 = 25;
    int EVENT_26 = 26;
    int EVENT_27 = 27;
    int EVENT_28 = 28;
    int EVENT_29 = 29;
    int EVENT_30 = 30;
    int EVENT_31 = 31;
    int EVENT_32 = 32;
    int EVENT_33 = 33;
    int EVENT_34 = 34;

    void setPlayMode(int mode);

    void setDisplayMode(int mode);

    /**
     * Returns the same data center type that PlayerSettings.getDataCenter and
     * PrimaryPlayer.getPlayDataCenter return.
     */
    PlayDataCenter getCurrentPlayDataCenter();

    PlayStyle getCurrentPlayStyle();

    Handler getWorkHandler();

    int queryState(int type);

    void sendEvent(@NonNull EventMessageType event, @Nullable MessageData data);

    void resetPlayer();

    /**
     * 请求互动接口动作
     *
     * @param action   动作编码
     * @param taskId   任务ID
     * @param videoId  视频ID
     * @param data     请求参数
     * @param callback 回调，请保持对回调对象的持有
     */
    void requestAction(int action, String taskId, String videoId, String data, PlayerInteractiveAwardLayer.OptionSubmitCallback callback);

    /**
     * 展示红包动画
     *
     * @param action      动作编码
     * @param videoModel  视频数据
     * @param redpktModel 红包数据
     */
    void showRedPacket(int action, VideoModel videoModel, PlayerInteractiveRedpacketBean redpktModel);

}
