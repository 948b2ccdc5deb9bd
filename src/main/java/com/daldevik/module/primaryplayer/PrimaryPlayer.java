/*
 * Declares the player facade that other modules use. It covers attaching a PolyView and callbacks,
 * playing one video or a list, and showing or hiding controls, fullscreen, share and comment
 * panels. It also handles mute, start and stop, and reading state, progress and the data center.
 * Status, action and flag constants are plain ints grouped by source-only marker annotations.
 */
package com.daldevik.module.primaryplayer;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.daldevik.simpleplayer.PlayStateChecker;
import com.kg.v1.player.model.VideoModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 对外暴露的播放器接口
 */
public interface PrimaryPlayer {

    /**
     * The three markers have no members and use source retention, so they exist only at compile
     * time and add no runtime checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StatusDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ModeDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface FlagDef {
    }

    //Status
    int STATUS_IDLE = 0;
    int STATUS_LOADING = 1;
    int STATUS_PLAYING = 2;
    int STATUS_PAUSED = 3;

    //Modes
    int ACTION_PLAY = 1;
    /**
     * Action codes run 1 to 11 without gaps, so a new action should continue from 12.
     */
    int ACTION_PAUSE = 2;
    int ACTION_SEEK = 3;//跳转到某个时间开始播放
    int ACTION_STOP = 4;
    int ACTION_NEXT = 5;
    int ACTION_PREV = 6;
    int ACTION_REPLAY = 7;
    int ACTION_SHARE = 8;
    int ACTION_COMMENT = 9;
    int ACTION_FULLSCREEN = 10;//全屏 左菜单来使用（全屏播放 滑动进度条操作）
    int ACTION_MUTE = 11;

    //Flags
    int NO_VALUE = -1;
    /**
     * Flags skip the value 1, so FLAG_ON is 2. NO_VALUE is -1, outside the 0 to 4 range the other
     * flags use.
     */
    int FLAG_OFF = 0;
    int FLAG_ON = 2;
    int FLAG_AUTO = 3;
    int FLAG_LOCKED = 4;

    int getItemState(int type);

    int getPlayProgress();

    void setLayoutSize(int width, int height);

    /**
     * Pairs an int type with an android.os.Message payload, the same payload type that
     * PlayerEventChannel uses.
     */
    void dispatchMessage(int type, Message data);

    /**
     * 设置播放视图
     *
     * @param style    视图风格
     * @param playView 播放视图对象
     */
    void attachPlayView(@NonNull PlayStyle style, @NonNull PolyView playView);

    /**
     * 设置播放视图
     */

    void setPlayView(@NonNull PolyView playView);

    void setPageCallback(PlayerPageCallback callback);

    void setEventChannel(PlayerEventChannel eventChannel);

    void setPlayerHost(PlayStateChecker playerHost);

    void setBackgroundPlay(boolean isBackground);


    /**
     * 获取播放器状态回调
     *
     * @return 返回播放器状态回调
     */

    PlayerStateCallback getPlayerDetails();

    /**
     * 播放视频
     */

    void playVideo(VideoModel model, int playSrc, @Nullable Bundle bundle);

    /**
     * 播放视频集合
     *
     */

    void playVideoList(VideoModel model, int playSrc, List<VideoModel> list);

    void setCommentDetailId(String commentDetailId);

    void setBbMediaList(List<BbMediaItem> list);

    /**
     * 自动播放下一个
     */
    void resumeAutoPlay();

    boolean isStateOf(int flag);

    void hideControls();

    void showControls();

    void exitFullScreen();

    void enterFullScreen();

    void showShareDialog();

    void hideShareDialog();//隐藏分享

    void openComments();//打开评论

    void toggleMute();

    void startPlayback();

    void stopPlayback();

    void refreshLayout();

    /**
     * 获取播放视屏的统计信息
     *
     */
    PlayDataCenter getPlayDataCenter();

    /**
     * 是否在播放广告感
     *
     * @return true：是 false：否
     */
    boolean isPlayingAd();

    int countVisibleItems(boolean isAdOrProduct);


}
