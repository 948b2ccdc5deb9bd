/*
 * Builds a music badge from an inflated layout. A poster image spins without end while two note
 * views drift up a curved track, fading in and out, scaling and tilting as they go. The spin is a
 * view animation on the poster. Each note gets its own MusicNoteAnimator, and the two resulting
 * animator groups play together in one AnimatorSet. startAnimation runs both effects;
 * resetAnimation stops them and hides the notes again, which also happens when the view leaves its
 * window.
 */
package com.daldevik.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;

/**
 * desc: 音乐封面旋转动画与音符飘动动画
 */
public class MusicPlayView extends FrameLayout {

    private ImageView posterImg;
    private View icon, iconB;
    private AnimatorSet animatorSet;
    private RotateAnimation rotateAnimation;
    /**
     * Cycle length shared by every note animator, and the basis of the half-cycle offset (2000 / 2
     * = 1000 ms).
     */
    private static long duration = 2000l;

    public MusicPlayView(@NonNull Context context) {
        this(context, null);
    }

    public MusicPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation has to come before the animator setup, because both animators bind to the note
        // views looked up here.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.bb_friends_music_animation_view, this, true);
        posterImg = (ImageView) findViewById(R.id.id_bb_friends_music_poster_img);
        icon = findViewById(R.id.id_bb_friends_music_icon);
        iconB = findViewById(R.id.id_bb_friends_music_icon_b);
        initRotateAnimation();
        initAnimators();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops the infinitely repeating animators from running on after the view
        // is gone.
        resetAnimation();
    }

    public ImageView getPosterImgView() {
        return posterImg;
    }

    private void initRotateAnimation() {
        // Pivot is the centre of the poster (0.5 of its own width and height), so it spins in
        // place at a constant rate of one turn per 4000 ms.
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(4000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void startAnimation() {
        if (posterImg != null && rotateAnimation != null) {
            // Clearing first makes every call restart the spin from 0 degrees.
            posterImg.clearAnimation();
            posterImg.startAnimation(rotateAnimation);
        }
        // The running check keeps a repeated call from restarting the notes mid-flight.
        if (animatorSet != null && !animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    public void resetAnimation() {
        if (posterImg != null) {
            posterImg.clearAnimation();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // Cancel leaves each property wherever it stopped, so both notes are put back to their
        // layout spot, unrotated and unscaled; alpha 0 keeps them invisible until the next start.
        icon.setTranslationX(0.f);
        icon.setTranslationY(0.f);
        icon.setAlpha(0.f);
        icon.setRotation(0.f);
        icon.setScaleX(1.f);
        icon.setScaleY(1.f);

        iconB.setTranslationX(0.f);
        iconB.setTranslationY(0.f);
        iconB.setAlpha(0.f);
        iconB.setRotation(0.f);
        iconB.setScaleX(1.f);
        iconB.setScaleY(1.f);
    }

    private void initAnimators() {
        MusicNoteAnimator animator = new MusicNoteAnimator(getContext(), icon, 0);
        animator.createAnimators();
        // Delaying this note by duration / 2 (1000 ms) puts the second note halfway up the curve
        // by the time this one begins.
        animator.getAnimator().setStartDelay(duration / 2);

        MusicNoteAnimator animatorB = new MusicNoteAnimator(getContext(), iconB, 1);
        animatorB.createAnimators();

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator.getAnimator(), animatorB.getAnimator());
    }

    /**
     * Drives one view along a fixed quadratic curve. createAnimators must run once before
     * getAnimator, which returns null until then.
     */
    private static class MusicNoteAnimator {
        private AnimatorSet animatorSet;
        private Path path;
        private PathMeasure pathMeasure;
        private float[] position;
        private float[] tangent;
        private float pathLength, fraction;
        private final int index;
        private final View view;
        private final Context context;

        MusicNoteAnimator(Context context, View view, int index) {
            this.context = context;
            this.view = view;
            this.index = index;
            initPath();
        }

        public Animator getAnimator() {
            return animatorSet;
        }

        private void initPath() {
            position = new float[2];
            tangent = new float[2];
            path = new Path();
            // The measure is created over a still-empty path; createAnimators re-measures it once
            // the curve exists.
            pathMeasure = new PathMeasure(path, false);
        }

        void createAnimators() {
            final int halfWidth = UIUtils.dipToPx(context, 65);
            final int maxWidth = UIUtils.dipToPx(context, 80);
            // Translations are offsets from the view's layout position. The note starts at (40dp,
            // 65dp) and, pulled by a control point at x 0, bows left as it rises to (80dp / 6, 0).
            path.moveTo(maxWidth / 2, halfWidth);
            path.quadTo(0, halfWidth, maxWidth / 6, 0);
            // PathMeasure reads the path when it is set, so this call has to follow quadTo.
            pathMeasure.setPath(path, false);
            pathLength = pathMeasure.getLength();

            final long times = duration;
            final long duration = times;

            // The value runs from 0 to 2 and is halved, so fraction covers 0 to 1 each 2000 ms
            // cycle; for example, a value of 1 gives the point halfway along the curve's length.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 2);
            valueAnimator.setDuration(duration);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    //阶段值，范围是0-1.0
                    fraction = value / 2;
                    //通过getPosTan()查询当前阶段的坐标
                    pathMeasure.getPosTan(pathLength * fraction, position, tangent);
                    view.setTranslationX(position[0]);
                    view.setTranslationY(position[1]);
                }
            });

            // Alpha, scale and rotation each follow a three-key curve over the same cycle: fade
            // 0→1→0, grow to 1.5 then settle at 1.2, and tilt out to 60 degrees and back. Because
            // the durations match and each restarts, they stay in step with the movement.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.f, 1.f, 0.f);
            alpha.setDuration(duration);
            alpha.setRepeatCount(ObjectAnimator.INFINITE);
            alpha.setRepeatMode(ObjectAnimator.RESTART);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.f, 1.5f, 1.2f);
            scaleX.setDuration(duration);
            scaleX.setRepeatCount(ObjectAnimator.INFINITE);
            scaleX.setRepeatMode(ObjectAnimator.RESTART);

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.f, 1.5f, 1.2f);
            scaleY.setDuration(duration);
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);
            scaleY.setRepeatMode(ObjectAnimator.RESTART);

            ObjectAnimator rotate = ObjectAnimator.ofFloat(view, "rotation", 0.f, 60, 0);
            rotate.setDuration(duration);
            rotate.setRepeatCount(ObjectAnimator.INFINITE);
            rotate.setRepeatMode(ObjectAnimator.RESTART);

            animatorSet = new AnimatorSet();
            // The set's interpolator is applied to every child, so both the position and the
            // keyframes advance linearly in time.
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.playTogether(valueAnimator, alpha, scaleX, scaleY, rotate);
        }
    }
}
