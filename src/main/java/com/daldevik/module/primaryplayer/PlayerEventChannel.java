/*
 * Names the string events a player reports and declares one channel call. The call takes an event
 * name, stage and load types and an optional Message, and returns a Message.
 */
package com.daldevik.module.primaryplayer;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerEventChannel {

    /**
     * Source-only marker with no members; it is dropped at compile time and adds no runtime check
     * on event names.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface EventNameDef {
    }

    String EVENT_COMPLETE = "onComplete";

    String EVENT_PREPARE = "onPrepare";

    String EVENT_ERROR = "onError";

    String EVENT_START = "onStart";

    String EVENT_PAUSE = "onPause";

    String EVENT_BUFFER = "onBuffer";

    String EVENT_REPEAT_PLAY = "onRepeatPlay";

    String EVENT_TOGGLE_SCREEN = "ToggleScreen";

    String EVENT_STOP_PLAY = "StopPlay";

    /**
     * A bundle key rather than an event name, although it sits among the event constants.
     */
    String KEY_BUNDLE_DATA = "bundle_data";

    String EVENT_PROGRESS_CHANGE = "onPlayProgressChange";

    String EVENT_PLAY_OTHER_VIDEO = "onPlayOtherVideo";

    String EVENT_TIP_LAYER_SHOW = "onPlayerTipLayerShow";

    String EVENT_TIP_LAYER_HIDE = "onPlayerTipLayerHide";

    String EVENT_SHARE_TIPS="onPlayerShareTips";

    String EVENT_BACK = "Back";

    String EVENT_REPLAY = "RePlay";

    String EVENT_COMMENT_LAYER_SHOW = "CommentLayerShow";

    String EVENT_DOUBLE_CLICK = "doubleClick";

    String EVENT_COMMENT_SUPPORT ="commentSupportAction";

    Message onPlayerEventSimpleChannel(@NonNull String eventName, int stageType, int loadType, @Nullable Message bundle);
}
