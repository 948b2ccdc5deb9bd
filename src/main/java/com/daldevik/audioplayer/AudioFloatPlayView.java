/*
 * Shows a draggable floating bubble with a round cover image and a frame animation for the
 * playback state, and turns raw touches into high-level callbacks. A gesture runs down, then
 * moves, then up or cancel. Down records where the finger landed and the view's size. Each move
 * reports either a new size or a new window position. Release reports either a click or a drag end
 * with a slow-or-fast flag. A pooled VelocityTracker collects the whole gesture and is released on
 * up or cancel. Configuration changes are forwarded as onOrientationChanged.
 */
package com.daldevik.audioplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kg.v1.view.CircleImageView;

import imageloader.ImageLoader;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;

public class AudioFloatPlayView extends FrameLayout {

    private final String tag = "AudioPlayView";
    private AudioViewCallback callBack;

    /**
     * The owner implements this to move and size the window that holds the view. The view itself
     * calls neither onResizeStart nor onResizeEnd.
     */
    public interface AudioViewCallback {
        void onResizeStart();

        void onResizeEnd();

        void onMove(float x, float y);

        void onResize(float w, float h);

        void onOrientationChanged();

        void onTouchRelease(boolean isLimitSpeed);

        void onClick(Context context);
    }

    public AudioFloatPlayView(Context context) {
        this(context, null);
    }

    public AudioFloatPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioFloatPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The skin registration here is paired with cleanAttrs in onDetachedFromWindow, so it
        // exists only while the view is in a window.
        SkinManager.with(animImage).addViewAttrs("src", R.drawable.audio_float_anim_dmodel);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.with(animImage).cleanAttrs(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up only after inflation, so animImage is null until then;
        // setPlayStatus guards against that.
        bgImage = (CircleImageView) this.findViewById(R.id.audio_player_bg_img);
        animImage = (ImageView) this.findViewById(R.id.audio_player_anim_img);
        // maxFlingVelocity caps the velocity computed on each move. touchSlop is the largest
        // finger travel that still counts as a click.
        maxFlingVelocity = ViewConfiguration.get(getContext())
                .getScaledMaximumFlingVelocity();
        touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
    }

    private CircleImageView bgImage;

    private ImageView animImage;

    public void setImageViewUrl(String imgUrl) {
        // The placeholder drawable shows until the image at imgUrl loads, and stays if it never
        // does.
        ImageLoader.getInstance().loadImage(getContext(), bgImage, imgUrl, R.drawable.item_user_icon_placeholder_color);
    }

    /**
     * 控制动画显示
     */
    public void setPlayStatus(boolean isPlaying) {
        // Acts only when the current drawable is a frame animation; any other drawable is silently
        // ignored.
        if (animImage != null && animImage.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable frameAnimation = (AnimationDrawable) animImage.getDrawable();
            if (frameAnimation != null) {
                if (isPlaying) {
                    frameAnimation.start();
                } else {
                    frameAnimation.stop();
                }
            }

        }
    }

    private VelocityTracker velocityTracker;

    private float velocityX = 0;

    private float velocityY = 0;

    /**
     * downX and downY are the touch offset inside the view and keep the grabbed point under the
     * finger while dragging. The raw values are screen coordinates used to test for a click.
     */
    private float downX, downY;

    private float downRawX, downRawY;

    private int pointerId;

    private boolean resizing = false;

    private int viewWidth = 0, viewHeight = 0;

    private int maxFlingVelocity;
    private int touchSlop;

    private long downTime = 0, upTime = 0;


    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event, including down, goes to the tracker before the switch, so velocities cover
        // the whole gesture.
        trackVelocity(event);

        final VelocityTracker vt = velocityTracker;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                velocityX = 0;
                velocityY = 0;
                // The size at touch-down is the baseline that resize deltas are applied to.
                viewWidth = getWidth();
                viewHeight = getHeight();
                pointerId = event.getPointerId(0);
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    if (callBack != null) {
                        // The new size is the start size plus the finger's travel. Example: width
                        // 200, downX 150, move to x 170 gives 200 - (150 - 170) = 220.
                        callBack.onResize(viewWidth - (downX - event.getX()), viewHeight - (downY - event.getY()));
                    }
                } else {
                    // 1000 gives pixels per second, clamped to maxFlingVelocity. The result is
                    // saved because the tracker is recycled before release reads it.
                    vt.computeCurrentVelocity(1000, maxFlingVelocity);
                    velocityX = vt.getXVelocity(pointerId);
                    velocityY = vt.getYVelocity(pointerId);
                    if (callBack != null) {
                        // The raw finger position minus the in-view offset is the view's top-left
                        // on screen. Example: rawX 500, downX 40 gives x 460. Y also drops the
                        // status bar height.
                        callBack.onMove(event.getRawX() - downX, event.getRawY() - downY - SystemProperty.getStatusBarHeight(getContext()));
                    }
                }
                break;
            // CANCEL takes the same path as UP, but only UP can fire onClick.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // velocityX and velocityY still hold the last move's values; a release with no
                // move sees the 0 set on down.
                upTime = System.currentTimeMillis();
                recycleVelocityTracker();
                // a short press without movement counts as a click
                if (event.getAction() == MotionEvent.ACTION_UP && (upTime - downTime) < 80
                        && Math.abs(event.getRawX() - downRawX) <= touchSlop
                        && Math.abs(event.getRawY() - downRawY) <= touchSlop) {
                    if (callBack != null) {
                        callBack.onClick(getContext());
                    }
                } else {
                    if (callBack != null) {
                        // The faster axis decides, and under 300 px/s counts as a slow release.
                        // Example: vx -450, vy 120 gives 450, so false is passed.
                        float vel = Math.max(Math.abs(velocityX), Math.abs(velocityY));
                        callBack.onTouchRelease(vel < 300 ? true : false);
                    }
                }
                break;
            }
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.d(tag, "onConfigurationChanged");
        if (callBack != null) {
            callBack.onOrientationChanged();
        }
    }

    public void setAudioViewCallBack(AudioViewCallback callback) {
        this.callBack = callback;
    }
}
