/*
 * Defines the view side of a player: status query and update by int type, binding to a mediator,
 * attaching a plain or styled container, starting a video and checking the network. It also takes
 * host lifecycle calls from show and hide through pause, resume, stop, destroy and release.
 */
package com.daldevik.module.primaryplayer;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.kg.v1.player.design.Mediator;
import com.kg.v1.player.model.VideoModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import video.yixia.tv.lab.net.NetWorkTypeUtils;

public interface PlayerViewDelegate {

    /**
     * Source-only marker with no members, so it has no runtime effect on the state values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ViewStateDef {
    }

    /**
     * STATE_256 to STATE_270 are fifteen contiguous codes whose values match their suffixes, so
     * new states should continue from 271.
     */
    int STATE_256 = 256;
    int STATE_257 = 257;
    int STATE_258 = 258;
    int STATE_259 = 259;
    int STATE_260 = 260;
    int STATE_261 = 261;
    int STATE_262 = 262;
    int STATE_263 = 263;
    int STATE_264 = 264;
    int STATE_265 = 265;
    int STATE_266 = 266;
    int STATE_267 = 267;
    int STATE_268 = 268;
    int STATE_269 = 269;
    int STATE_270 = 270;


    int queryStatus(int type);

    void updateStatus(int type, int status);

    /**
     * 绑定设计模式通讯工具类
     */
    void bindDesign(@NonNull Mediator mediator);

    void attachView(ViewGroup container);

    void attachStyledView(@NonNull PlayStyle style, @Nullable ViewGroup container);

    void setVisible(boolean visible);

    void startVideo(@Nullable VideoModel videoModel, int playSrc, boolean forward, Bundle bundle);

    void setAutoPlay(boolean autoPlay);

    boolean checkNetwork(NetWorkTypeUtils.NetworkStatus type);

    void onBackPressed();

    void onShow();//当tab切换到播放器的时候可见

    void onHide();////当播放到下tab的时候

    void onPause();

    void onResume();

    void onDestroy();

    void onStop();

    boolean isPlaying();

    boolean isReady();

    boolean isFullScreen();

    void release();
}
