/*
 * Contract of the square video player: starting playback for a card, positioning its view,
 * stopping, and reporting what is playing and whether anything is. checkAutoPlay relies on
 * isDataInPlayStatus, getPlayerCardItemView and getCurrentPlayVideoId to tell whether its target
 * card is already playing.
 */
package com.kg.v1.index.base;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.card.view.CardItemView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SquarePlayer {
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayStart {
    }

    /**
     * Play locations stored by PushNotificationHelper; push is its initial and reset value.
     */
    int PLAY_TYPE_NONE = 0;
    int PLAY_TYPE_FEED = 1;
    int PLAY_TYPE_SQUARE = 2;
    int PLAY_TYPE_PUSH = 3;

    String INDEX_SUFFIX = "_index";

    @Retention(RetentionPolicy.SOURCE)
    @interface PlayFrom {
    }

    String KEY_UPDATE_TOP_HEIGHT = "updateTopHeight";
    String KEY_CANCEL_AUTO_PLAY="cancelAutoPlay";
    String KEY_SHOW_ANSWER_LAYER = "showAnswerInteractiveLayer";
    //播放方法
    void play(@NonNull  CardDataItemForMain cardDataItem, @Nullable CardEventData cardEventData, @Nullable OuterSquareCallback callback,
              @Nullable Bundle args);

    void squarePlay(@NonNull CardDataItemForMain cardDataItem, @Nullable CardEventData cardEventData, @Nullable OuterSquareCallback callback,
                    @Nullable Bundle args);
    //定位播放窗口
    void syncLocation();

    /**
     * 停止播放
     */
    void stopPlay(int stopKind);

    /**
     * 获取当前播放的视频 id
     */
    String getCurrentPlayVideoId();

    float getViewPagerTabStripHeight();

    //播放器视图布局
    void updateSyncView(CardDataItemForMain cardDataItem,
                        CardItemView cardItemView);

    Message outerSquarePlayChannel(@NonNull String code, int what, String msg, @Nullable Message extra);

    boolean onKeyDown(int keyCode, KeyEvent keyEvent);

    /**
     * Read by checkAutoPlay: when true, an idle check returns early, and an unplayable target may
     * be stopped.
     */
    boolean isDataInPlayStatus();

    boolean isVideoViewInPlayStatus();

    /**
     * Compared by identity with the target card view to detect a repeated play.
     */
    AbsPlayerCardItemView getPlayerCardItemView();
}
