/*
 * Touch overlay that, when allowed, takes all touches from its children and feeds them to a
 * PlayerGestureListener, which posts messages to a Handler; the handler routes them to brightness,
 * volume and seek popups created on demand. Interception and handling both depend on
 * PushNotificationHelper.canAutoPlay; when it is false, events get default RelativeLayout
 * handling. Seek positions come from and go back to a PlayerCallback, which reports progress and
 * duration, performs the seek and is told when touching starts and when a single tap arrives.
 * isActive, isPlaying and isSingleTapOnly gate what is processed and shown.
 */
package com.daldevik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.kg.v1.index.base.PushNotificationHelper;

import gesture.BrightnessPopup;
import gesture.PlayerGestureListener;
import gesture.SeekPopup;
import gesture.VolumePopup;

import java.lang.ref.WeakReference;

/**
 * 播放页，手势监听的遮罩层
 */
public class GestureLayerView extends RelativeLayout {

    /** 手势监听 */
    private GestureDetector gestureDetector;
    /**
     * Posts gesture results as messages to eventHandler and must be told when a gesture ends via
     * finishGesture.
     */
    private PlayerGestureListener gestureListener;
    private GestureEventHandler eventHandler;

    private PlayerCallback playerCallback;

    private SeekPopup seekPopup;
    private VolumePopup volumePopup;
    private BrightnessPopup brightnessPopup;

    /** 界面是否处于活动状态 */
    private boolean isActive = true;
    /** 播放器是否处于播放状态 */
    private boolean isPlaying = true;
    /** 手势是否只允响应单击事件 */
    private boolean isSingleTapOnly = false;

    public GestureLayerView(Context context) {
        this(context, null);
    }

    public GestureLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initGestures();
    }

    private void initGestures() {
        // The handler is built before the listener because the listener's constructor takes it.
        eventHandler = new GestureEventHandler(this);

        gestureListener = new PlayerGestureListener(eventHandler);

        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every ACTION_DOWN notifies the callback that touching began, even when this layout does
        // not intercept.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                notifyTouchState(true);
                break;
        }

        if (!PushNotificationHelper.getInstance().canAutoPlay()) {
            return super.onInterceptTouchEvent(ev);
        }

        // Returning true takes the whole touch stream away from children so onTouchEvent below
        // receives it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!PushNotificationHelper.getInstance().canAutoPlay()) {
            return super.onTouchEvent(ev);
        }

        // While inactive, the gesture detector and finishGesture are both skipped.
        if (!isActive) {
            return super.onTouchEvent(ev);
        }

        // Gesture detection runs only while playing, yet finishGesture below still runs on every
        // ACTION_UP that gets this far.
        if (isPlaying) {
            gestureDetector.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                gestureListener.finishGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        return true;
    }

    /**
     * Static and holding only a WeakReference, so queued messages keep no strong reference to the
     * view and are ignored once it is collected.
     */
    private static class GestureEventHandler extends Handler {

        WeakReference<GestureLayerView> viewRef;

        GestureEventHandler(GestureLayerView layer) {
            viewRef = new WeakReference<>(layer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GestureLayerView layer = viewRef.get();
            if (layer != null) {
                // Routing as coded: the BRIGHTNESS messages drive the volume popup, VOLUME_UP,
                // VOLUME_DOWN and MSG_BASE drive the brightness popup, and the SEEK messages plus
                // VOLUME_HIDE drive the seek popup.
                if (msg.what == PlayerGestureListener.MSG_BRIGHTNESS_UP) {

                    layer.handleVolumeGesture(msg.what, msg.arg1);

                } else if (msg.what == PlayerGestureListener.MSG_BRIGHTNESS_DOWN) {

                    layer.handleVolumeGesture(msg.what, msg.arg1);

                } else if (msg.what == PlayerGestureListener.MSG_BRIGHTNESS_HIDE) {
                    layer.handleVolumeGesture(msg.what, msg.arg1);

                } else if (msg.what == PlayerGestureListener.MSG_VOLUME_UP) {

                    layer.handleBrightnessGesture(msg.what, msg.arg1);

                } else if (msg.what == PlayerGestureListener.MSG_VOLUME_DOWN) {

                    layer.handleBrightnessGesture(msg.what, msg.arg1);

                } else if (msg.what == PlayerGestureListener.MSG_BASE) {
                    layer.handleBrightnessGesture(msg.what, msg.arg1);
                } else if (msg.what == PlayerGestureListener.MSG_SEEK_LEFT) {

                    layer.handleSeekGesture(msg.what, msg.arg1, msg.arg2);

                } else if (msg.what == PlayerGestureListener.MSG_SEEK_RIGHT) {

                    layer.handleSeekGesture(msg.what, msg.arg1, msg.arg2);

                } else if (msg.what == PlayerGestureListener.MSG_VOLUME_HIDE) {

                    layer.handleSeekGesture(msg.what, msg.arg1, msg.arg2);

                } else if (msg.what == PlayerGestureListener.MSG_SINGLE_TAP) {
                    // A single tap reports the end of touching to the callback.
                    layer.notifyTouchState(false);
                } else if (msg.what == PlayerGestureListener.MSG_DOUBLE_TAP) {
                }
            }
        }
    }

    /**
     * MSG_BASE only hides the popup; any other message, unless only single taps are allowed,
     * creates the popup lazily, shows it and applies arg1. Creation casts the context to Activity,
     * so this view must live in an Activity.
     */
    private void handleBrightnessGesture(int what, int position) {
        if (what == PlayerGestureListener.MSG_BASE) {
            if (brightnessPopup != null && brightnessPopup.isShowing()) {
                brightnessPopup.dismiss();
            }
        } else {
            if (!isSingleTapOnly) {
                if (brightnessPopup == null) {
                    Activity activity = (Activity) getContext();
                    brightnessPopup = new BrightnessPopup(activity, this);
                }
                if (!brightnessPopup.isShowing()) {
                    brightnessPopup.show();
                }
                brightnessPopup.adjust(position);
            }
        }
    }

    /**
     * MSG_BRIGHTNESS_HIDE only hides the volume popup; other messages show it, creating it on
     * first use, and pass arg1 as the volume.
     */
    private void handleVolumeGesture(int what, int volume) {
        if (what == PlayerGestureListener.MSG_BRIGHTNESS_HIDE) {
            if (volumePopup != null && volumePopup.isShowing()) {
                volumePopup.dismiss();
            }
        } else {
            if (!isSingleTapOnly) {
                if (volumePopup == null) {
                    Activity activity = (Activity) getContext();
                    volumePopup = new VolumePopup(activity, this);
                }
                if (!volumePopup.isShowing()) {
                    volumePopup.show();
                }
                volumePopup.adjustVolume(volume);
            }
        }
    }

    /**
     * Computes a target by moving the current progress by arg1 times 1000, clamped to 0 on the
     * left and to the duration on the right. Example: progress 30000, duration 60000, arg1 5 to
     * the left gives 25000; arg1 40 to the right gives 90000, clamped to 60000. State 1 commits
     * the seek through the callback; any other state only updates the popup preview.
     */
    private void handleSeekGesture(int what, int currentVolume, int state) {
        if (what == PlayerGestureListener.MSG_VOLUME_HIDE) {
            if (seekPopup != null && seekPopup.isShowing()) {
                seekPopup.dismiss();
            }
        } else {
            if (!isSingleTapOnly) {
                int positionFromCallback = 0;
                if (playerCallback != null) {
                    positionFromCallback = playerCallback.getCurrentPlayProgress();
                }

                int duration = 0;
                if (playerCallback != null) {
                    duration = playerCallback.getCurrentPlayDuration();
                }

                int nVal = positionFromCallback;
                if (PlayerGestureListener.MSG_SEEK_LEFT == what) {
                    nVal = positionFromCallback - currentVolume * 1000;
                    if (nVal < 0) {
                        nVal = 0;
                    }
                } else if (PlayerGestureListener.MSG_SEEK_RIGHT == what) {
                    nVal = positionFromCallback + currentVolume * 1000;
                    if (nVal > duration) {
                        nVal = duration;
                    }
                }

                if (seekPopup == null) {
                    Activity activity = (Activity) getContext();
                    seekPopup = new SeekPopup(activity, this);
                }

                // The total duration is handed to the popup only when it is first shown during a
                // gesture.
                if (!seekPopup.isShowing()) {
                    int duration2 = 0;
                    if (playerCallback != null) {
                        duration2 = playerCallback.getCurrentPlayDuration();
                    }
                    seekPopup.showDuration(duration2);
                }

                if (state != 1) {
                    boolean isForword = false;
                    if (what == PlayerGestureListener.MSG_SEEK_RIGHT) {
                        isForword = true;
                    }
                    seekPopup.updateSeek(nVal, isForword);
                }

                if (state == 1) {
                    if (playerCallback != null) {
                        playerCallback.seekTo(nVal);
                    }
                }
            }
        }
    }

    public void setScreenOrientation(boolean isLand) {
        // Forwards the orientation to the gesture listener.
        gestureListener.setLandscape(isLand);
    }

    public interface PlayerCallback {

        int getCurrentPlayProgress();

        int getCurrentPlayDuration();

        void pausePlayback();

        void seekTo(int nVal);

        void onTouchStateChanged(boolean isTouching);
    }

    public void setActiveStatus(boolean stats) {
        this.isActive = stats;
    }

    /**
     * 设置播放状态
     */
    public void setPlayStatus(boolean status) {
        this.isPlaying = status;
    }

    /**
     * When true, message handling still runs but no popup is shown and no seek is made.
     */
    public void setOnlyResponseSingleTapEvent(boolean limited) {
        this.isSingleTapOnly = limited;
    }

    public void dismissAllPopups() {
        if (eventHandler != null) {
            // Queued messages are removed first so none can reopen a popup after it is dismissed
            // here.
            eventHandler.removeCallbacksAndMessages(null);
        }
        if (seekPopup != null && seekPopup.isShowing()) {
            seekPopup.dismiss();
        }
        if (volumePopup != null && volumePopup.isShowing()) {
            volumePopup.dismiss();
        }
        if (brightnessPopup != null && brightnessPopup.isShowing()) {
            brightnessPopup.dismiss();
        }
    }

    /**
     * Sets the PlayerCallback used for progress, duration, seeking and touch-state notices.
     */
    public void setmGestureListener(PlayerCallback callback) {
        this.playerCallback = callback;
    }

    private void notifyTouchState(boolean touchState) {
        if (playerCallback != null) {
            playerCallback.onTouchStateChanged(touchState);
        }
    }

    /**
     * Asks the callback to pause unless only single taps are allowed.
     */
    private void pausePlaybackIfNeeded() {
        if (!isSingleTapOnly) {
            if (playerCallback != null) {
                playerCallback.pausePlayback();
            }
        }
    }

}
