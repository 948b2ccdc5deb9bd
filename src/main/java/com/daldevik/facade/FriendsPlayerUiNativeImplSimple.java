/*
 * Lightweight friends-feed player UI that shows a thin progress bar animated between progress
 * updates, hides the standard loading spinner and keeps the screen on during playback. onPrepareUi
 * sizes the bar to the player's duration and shows it together with the voice button. onPrepared
 * resets and hides the bar, syncs the voice icon and adds keep-screen-on, and onPlayStop clears it
 * again. The tip layer is a view found by id in the inflated layout rather than a new object.
 */
package com.daldevik.facade;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.daldevik.simpleplayer.FriendsUiPlayerTipLayer;

import lab.com.commonview.shaperipple.ShapeRipple;

import video.yixia.tv.bbfeedplayer.R;

public class FriendsPlayerUiNativeImplSimple extends AbsPlayerUiNativeImpl {

    @Override
    protected AbsUiPlayerTipLayer createTipLayer() {
        // The tip layer is looked up in the inflated layout, so that layout must contain
        // ui_player_tip_layer.
        return createTipLayer2();
    }

    public FriendsPlayerUiNativeImplSimple(Context context) {
        this(context, null);
    }

    public FriendsPlayerUiNativeImplSimple(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsPlayerUiNativeImplSimple(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (null != progressBar) {
            progressBar.setVisibility(GONE);
            progressBar.setProgress(0);
            progressBar.setMax(0);
        }
        if (null != voiceButton) {
            // The tag holds the mute state last drawn by onVoiceChanged. The XOR is true only when
            // that state differs from the current one, and only then is the icon refreshed.
            if (voiceButton.getTag() instanceof Boolean && (Boolean) (voiceButton.getTag()) ^ VolumeController
                    .getInstance().isMuted()) {
                onVoiceChanged();
            }
            voiceButton.setVisibility(GONE);
        }
        if (null != getActivity()) {
            // Keep-screen-on is added here and cleared on stop.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPlayStop() {
        super.onPlayStop();
        if (null != getActivity()) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPrepareUi() {
        super.onPrepareUi();
        if (null != uiLogicManager && null != uiLogicManager.getPlayer()) {
            if (null != progressBar) {
                // The bar's maximum is set to the player's duration, so progress values must use
                // the same units.
                int duration = uiLogicManager.getPlayer().getDuration();
                progressBar.setProgress(0);
                progressBar.setMax(duration);
                progressBar.setVisibility(VISIBLE);
            }
            if (null != voiceButton) {
                voiceButton.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onProgressUpdate(int oriProgress, int progress) {
        // Updates are ignored while the bar is hidden, which is the case between onPrepared and
        // the next onPrepareUi.
        if (null != progressBar && progressBar.getVisibility() == VISIBLE) {
            animateProgressTo(oriProgress);
        }
    }

    protected void animateProgressTo(int oriProgress) {
        // The target is oriProgress plus 1000, which matches the 1000 ms animation length. If the
        // bar already shows that value, nothing is done.
        if (null != progressBar && progressBar.getProgress() != oriProgress + 1000) {
            int duration = oriProgress + 1000;
            // A bar sitting at its maximum is reset to 0 first, so the next animation starts again
            // from the beginning.
            if (progressBar.getProgress() == progressBar.getMax()) {
                progressBar.setProgress(0);
            }
            int startValue = progressBar.getProgress();
            if (progressAnimator == null) {
                // For example, a bar at 4800 with oriProgress 5000 animates linearly from 4800 to
                // 6000 over 1000 ms.
                progressAnimator = ValueAnimator.ofInt(startValue, duration);
                progressAnimator.setDuration(1000);
                progressAnimator.setInterpolator(new LinearInterpolator());
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Only values from a running animation are written, so a stopped animator
                        // does not push its last value onto the bar.
                        if (valueAnimator.isRunning()) {
                            Integer value = (Integer) valueAnimator.getAnimatedValue();
                            progressBar.setProgress(value);
                        }
                    }
                });
            } else {
                // When the bar is already past the target, the animator starts from 0 instead. For
                // example, a start of 9000 with a target of 3000 animates from 0 to 3000.
                progressAnimator.setIntValues(startValue > duration ? 0 : startValue, duration);
            }
            progressAnimator.start();
        }
    }

    protected FriendsUiPlayerTipLayer createTipLayer2() {
        return (FriendsUiPlayerTipLayer) findViewById(R.id.ui_player_tip_layer);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Only the bar is looked up here; it stays null if the layout lacks the id, and every use
        // checks for that.
        progressBar = (ProgressBar) findViewById(R.id.play_progress_mini);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bb_friends_player_play_ui_ly_simple;
    }

    @Override
    protected boolean showLoadingIndicator() {
        // Returning false makes the parent's showLoading do nothing.
        return false;
    }

    private ValueAnimator progressAnimator = null;
    @Nullable
    private ProgressBar progressBar;
    @Nullable
    protected ImageView voiceButton;
    private ShapeRipple rippleView;

    @Override
    protected void onVoiceChanged() {
        if (null != voiceButton) {
            // The mute state is written into the tag along with the icon, so onPrepared can tell
            // when the icon no longer matches.
            voiceButton.setImageResource(VolumeController.getInstance().isMuted() ? R.mipmap
                    .bb_friends_player_opt_voice_close : R.mipmap.bb_friends_player_opt_voice);
            voiceButton.setTag(VolumeController.getInstance().isMuted());
        }
    }

}
