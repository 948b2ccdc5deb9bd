/*
 * Owns the floating audio bubble as one process-wide instance. It inflates AudioFloatPlayView,
 * adds it to the WindowManager, and moves, resizes and snaps it in answer to the view's callbacks.
 * The inner FloatViewCallback shares the outer layoutParams, windowManager and floatView, and
 * guards each update on them being non-null. setContext must supply a context before the window
 * can be built. removeFloatView resets every field and drops the singleton, so the next
 * getInstance starts fresh. Tapping the bubble reopens the full player with the video that
 * BackgroundPlayManager is playing.
 */
package com.daldevik.audioplayer;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import app.context.AppContextHolder;
import app.screen.ScreenLayoutUtil;
import permission.FloatPermissionAdapter;

import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.player.model.VideoModel;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;

public class AudioPlayerController {

    private final static String TAG = "AudioPlayerController";

    /**
     * True from the moment the window is added until removeFloatView. setContext and dismiss both
     * check it.
     */
    private boolean active = false;

    private Context context;

    private AudioFloatPlayView floatView;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Gates setPlayStatus, so animation calls made before the window exists are dropped.
     */
    private boolean viewAdded;

    private AudioPlayerController() {
    }

    /**
     * Creates a new instance when removeFloatView has cleared the holder. The holder's initializer
     * supplies the first one.
     */
    public static AudioPlayerController getInstance() {
        if (SingletonHolder.instance == null) {
            synchronized (AudioPlayerController.class) {
                if (SingletonHolder.instance == null) {
                    SingletonHolder.instance = new AudioPlayerController();
                }
            }
        }
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static AudioPlayerController instance = new AudioPlayerController();
    }

    private void createFloatView() {
        // A non-null layoutParams means creation has already run, so repeated calls do nothing.
        // Without a context no window is built.
        if (layoutParams != null || context == null) {
            return;
        }
        layoutParams = new WindowManager.LayoutParams();
        try {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // layoutParams is already assigned here, so later calls also return early until
        // removeFloatView clears it.
        if (null == windowManager) {
            return;
        }
        // 设置window type
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        // 设置图片格式，效果为背景透明
        layoutParams.format = PixelFormat.RGBA_8888;

        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        // 调整悬浮窗口至左上角
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // The bubble starts square, with each side taken from a dimension resource.
        int _width = (int) context.getResources().getDimension(R.dimen.margin_44);
        // 设置悬浮窗口长宽数据
        layoutParams.width = _width;
        layoutParams.height = _width;
        // Landscape starts at the top-left corner. Portrait starts at the right edge, above a 16:9
        // strip as wide as the screen. Example: 1080x1920 with side 132 gives x 948 and y 1920 -
        // 607.5, truncated to 1312.
        if (AppContextHolder.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.x = 0;
            layoutParams.y = 0;
        } else {
            layoutParams.x = ScreenLayoutUtil.getScreenWidth() - layoutParams.width;
            layoutParams.y = (int) (ScreenLayoutUtil.getScreenHeight() - ScreenLayoutUtil.getScreenWidth() * 9f / 16);
        }
        floatView = (AudioFloatPlayView) LayoutInflater.from(AppContextHolder.getAppContext()).inflate(R.layout.audio_player_container_ly, null);
        floatView.setAudioViewCallBack(new FloatViewCallback());
        // active and viewAdded are set only after addView returns, so a throwing addView leaves
        // both false.
        windowManager.addView(floatView, layoutParams);
        viewAdded = true;
        active = true;
    }

    private class FloatViewCallback implements AudioFloatPlayView.AudioViewCallback {

        @Override
        public void onResizeStart() {
        }

        @Override
        public void onResizeEnd() {
        }

        @Override
        public void onMove(float offsetX, float offsetY) {
            if (layoutParams != null && windowManager != null) {
                // The view already sends absolute window coordinates, so they are stored as they
                // are, not added to the old position.
                layoutParams.x = (int) offsetX;
                layoutParams.y = (int) offsetY;
                windowManager.updateViewLayout(floatView, layoutParams);
            }
        }

        @Override
        public void onResize(float l, float t) {
            // Widths below a third of the screen width or above the full width are ignored. Height
            // follows at 16:9. Example: screen 1080 sets a minimum of 360; l = 720 gives height
            // 405.
            if (l < ScreenLayoutUtil.getScreenWidth() / 3 || l > ScreenLayoutUtil.getScreenWidth()) {
                return;
            }
            if (layoutParams != null && windowManager != null) {
                layoutParams.width = (int) l;
                layoutParams.height = (int) (layoutParams.width * 9f / 16);
                windowManager.updateViewLayout(floatView, layoutParams);
            }
        }

        @Override
        public void onOrientationChanged() {
            if (layoutParams != null && windowManager != null) {
                // Swaps x and y so the bubble keeps a matching spot after the screen's axes turn.
                int x = layoutParams.x;
                layoutParams.x = layoutParams.y;
                layoutParams.y = x;
                windowManager.updateViewLayout(floatView, layoutParams);
            }
        }


        @Override
        public void onTouchRelease(boolean isLimitSpeed) {
            if (layoutParams != null && windowManager != null) {
                int screenW;
                int screenH;
                // In landscape the two ScreenLayoutUtil values are swapped, and only portrait
                // subtracts the status bar height.
                if (AppContextHolder.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    screenW = ScreenLayoutUtil.getScreenHeight();
                    screenH = ScreenLayoutUtil.getScreenWidth();
                } else {
                    screenW = ScreenLayoutUtil.getScreenWidth();
                    screenH = ScreenLayoutUtil.getScreenHeight() - SystemProperty.getStatusBarHeight(AppContextHolder.getAppContext());
                }
                // -1 means no snapping is needed on that axis
                int newX = -1;
                int newY = -1;
                int lx = layoutParams.x;
                int ly = layoutParams.y;
                // Slow release: snap only when more than half the bubble is off an edge, then
                // leave one third showing. Example: width 132 and lx -80 is less than -66, so newX
                // = -88.
                if (isLimitSpeed) {
                    if (lx < -layoutParams.width / 2) {
                        newX = -(layoutParams.width * 2 / 3);
                    } else if (layoutParams.width + lx > screenW + layoutParams.width / 2) {
                        newX = screenW - layoutParams.width / 3;
                    } else {
                        newX = -1;
                    }
                    if (ly < -layoutParams.height / 2) {
                        newY = -(layoutParams.height * 2 / 3);
                    } else if (layoutParams.height + ly > screenH + layoutParams.height / 2) {
                        newY = screenH - layoutParams.height / 3;
                    } else {
                        newY = -1;
                    }
                } else {
                    // Fast release: any overhang is pulled back so the bubble is fully on screen.
                    if (lx < 0) {
                        newX = 0;
                    } else if (layoutParams.width + lx > screenW) {
                        newX = screenW - layoutParams.width;
                    }
                    if (ly < 0) {
                        newY = 0;
                    } else if (layoutParams.height + ly > screenH) {
                        newY = screenH - layoutParams.height;
                    }
                }
                if (newX != -1 || newY != -1) {
                    AnimatorSet animSet = new AnimatorSet();
                    // A second y control point above 1 makes the curve overshoot its target before
                    // settling.
                    animSet.setInterpolator(PathInterpolatorCompat.create(0.51f, 0.58f, 0.28f, 1.39f));
                    ValueAnimator _x = null;
                    int dur1 = 1000;
                    if (newX != -1) {
                        // Time scales with distance: crossing the full width takes 1500 ms and the
                        // full height 3000 ms. Example: 540 px on a 1080 screen gives 750 ms.
                        dur1 = (int) (1500f * (Math.abs(newX - lx)) / screenW);
                        _x = ValueAnimator.ofFloat(lx, newX);
                        _x.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float nx = (float) animation.getAnimatedValue();
                                if (layoutParams != null && windowManager != null) {
                                    layoutParams.x = (int) nx;
                                    windowManager.updateViewLayout(floatView, layoutParams);
                                }
                            }
                        });
                    }
                    ValueAnimator _y = null;
                    int dur2 = 1000;
                    if (newY != -1) {
                        dur2 = (int) (3000f * (Math.abs(newY - ly)) / screenH);
                        _y = ValueAnimator.ofFloat(ly, newY);
                        _y.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float ny = (float) animation.getAnimatedValue();
                                if (layoutParams != null && windowManager != null) {
                                    layoutParams.y = (int) ny;
                                    windowManager.updateViewLayout(floatView, layoutParams);
                                }
                            }
                        });
                    }
                    // At least one axis was set, so reaching the last branch means only y moves.
                    if (_x != null && _y != null) {
                        animSet.playTogether(_x, _y);
                    } else if (_x != null) {
                        animSet.play(_x);
                    } else {
                        animSet.play(_y);
                    }
                    // An axis that does not animate keeps its 1000 default. With one axis moving,
                    // the run therefore lasts at least 1000 ms.
                    animSet.setDuration(Math.max(dur1, dur2));
                    animSet.start();
                }
            }
        }


        @Override
        public void onClick(Context context) {
            // Opens the player only when the background manager has a current video; otherwise it
            // logs and returns.
            VideoModel videoModel = BackgroundPlayManager.getInstance().getCurrentVideo();
            if (videoModel == null) {
                DebugLog.w(TAG, "videoModel == null");
                return;
            }
            PlayerExtras.startPlayer(context, videoModel);
        }
    }

    public void setContext(Context context) {
        // A live window keeps the context it was built with; the context is replaced only when
        // none is set or the window is gone.
        if (this.context == null || !active) {
            this.context = context;
        }
    }

    public void onStart() {
    }

    public void setPlayStatus(boolean isPlaying) {
        // Forwards only after the window has been added.
        if (viewAdded && floatView != null) {
            floatView.setPlayStatus(isPlaying);
        }
    }

    public void onStop() {
    }

    private void ensureView() {
        createFloatView();
    }

    public void dismiss() {
        if (active) {
            removeFloatView();
        }
    }

    private void removeFloatView() {
        // A failed removal is only printed. All state is still reset below.
        try {
            if (null != windowManager) {
                windowManager.removeView(floatView);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        windowManager = null;
        context = null;
        layoutParams = null;
        active = false;
        viewAdded = false;
        // Drops the singleton, so the next getInstance builds a fresh controller.
        SingletonHolder.instance = null;
    }

    public static boolean canShowOn(Activity activity) {
        // Returns whatever the permission adapter reports for this activity.
        return FloatPermissionAdapter.checkFloatPermission(activity, true);
    }

}
