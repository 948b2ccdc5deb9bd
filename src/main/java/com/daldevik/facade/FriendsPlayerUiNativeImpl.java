/*
 * Adds a play/pause button, a gesture layer and floating hearts to the simple friends player UI,
 * and shows the spinner that the parent turns off. The play button hides while loading or after a
 * user action. It reappears when controls are shown without a click and no spinner is visible.
 * Taps, double taps and long presses on the gesture layer report clicks, show the controller, send
 * a double-click event or float a heart.
 */
package com.daldevik.facade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.daldevik.view.EmptyViewWithGesture;
import com.kg.v1.player.design.EventMessageType;

import lab.com.commonview.view.HeartLikeSurfaceView;

import video.yixia.tv.bbfeedplayer.R;

public class FriendsPlayerUiNativeImpl extends FriendsPlayerUiNativeImplSimple {
    public FriendsPlayerUiNativeImpl(Context context) {
        this(context, null);
    }

    public FriendsPlayerUiNativeImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsPlayerUiNativeImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewClick(View v) {
        // The parent click handler runs first; after that, a click on the pause button is reported
        // to the manager as a play click.
        super.onViewClick(v);
        if (v.getId() == R.id.btn_vertical_pause && null != uiLogicManager) {
            uiLogicManager.reportPlayClick();
        }
    }


    @Override
    protected void bindViews() {
        super.bindViews();
        // The play button and gesture layer come from the layout inflated in onPlayCompleted, so
        // they exist only after that.
        playButton = (ImageView) findViewById(R.id.btn_vertical_pause);
        playButton.setOnClickListener(this);
        gestureLayer = (EmptyViewWithGesture) findViewById(R.id.player_gesture_layer);
        // The listener is created once and reused each time the views are bound again.
        if (null == gestureListener) {
            gestureListener = new GestureCallback();
        }
        gestureLayer.setGestureListenerForUser(gestureListener);

        heartLikeView = (HeartLikeSurfaceView) findViewById(R.id.heart_like_surfaceview);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        super.onLoadingChanged(isLoading);
        if (isLoading) {
            // The button is hidden when loading starts but not shown again when it ends;
            // onShowControls decides that.
            setPlayBtnVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayStateChanged(boolean play) {
        super.onPlayStateChanged(play);
        // A playing state clears the button image with resource 0, and a paused state shows the
        // play selector.
        updatePlayButtonImage(play);
    }

    @Override
    public int onShowControls(int controlOptType, boolean userClick) {
        if (userClick) {
            setPlayBtnVisibility(View.GONE);
        } else {
            // Without a user click, the button is shown only while the loading spinner is not
            // visible.
            if (loadingView.getVisibility() == VISIBLE) {
                setPlayBtnVisibility(View.GONE);
            } else {
                setPlayBtnVisibility(View.VISIBLE);
            }
        }
        return super.onShowControls(controlOptType, userClick);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bb_friends_player_play_ui_ly;
    }

    @Override
    protected boolean showLoadingIndicator() {
        // Turns the loading indicator back on, which the simple parent switches off.
        return true;
    }

    private void setPlayBtnVisibility(int visibilityStatus) {
        playButton.setVisibility(visibilityStatus);
    }

    private void updatePlayButtonImage(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(0);
        } else {
            playButton.setImageResource(R.drawable.bb_friends_full_player_play_btn_selector);
        }
    }

    private ImageView playButton;
    private FriendsPlayerUiNativeImpl.GestureCallback gestureListener;
    private EmptyViewWithGesture gestureLayer;
    private HeartLikeSurfaceView heartLikeView;

    private void showHeartLike(float x, float y) {
        if (null != heartLikeView) {
            heartLikeView.addHeart(x, y);
        }
    }

    private class GestureCallback implements EmptyViewWithGesture.UserGestureListener {

        @Override
        public void onSingleTap(float x, float y) {
            // A single tap reports a play click and then shows the controller with option 5 and
            // the current playing state.
            uiLogicManager.reportPlayClick();
            uiLogicManager.showControllerView(5, uiLogicManager.isPlaying());
        }

        @Override
        public void onDoubleTap2(float x, float y) {
            // The heart is drawn at the tap point before the double-click event goes to the
            // mediator.
            showHeartLike(x, y);
            if (null != mediator) {
                mediator.sendMessage(EventMessageType.user_double_click, null);
            }
        }

        @Override
        public void onPressEvent(boolean start, float x, float y) {
            // A heart is drawn only when the press ends, at the release point.
            if (!start) {
                showHeartLike(x, y);
            }
        }

        @Override
        public void onSwipeUp() {
        }

        @Override
        public void onSwipeDown() {

        }
    }
}
