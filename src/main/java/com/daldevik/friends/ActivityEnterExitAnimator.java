/*
 * Animates a view from a source rectangle passed in the launching intent to its own laid-out
 * place, and back again on exit, while fading a black backdrop on the container. startEnter reads
 * the flag and the rectangle, then waits for the first pre-draw pass to measure the view and store
 * the start offset and scale before playing the enter set. Without the flag it reports completion
 * at once. startExit either finishes the host activity straight away or reverses to the stored
 * geometry and then finishes it.
 */
package com.daldevik.friends;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import video.yixia.tv.lab.utils.IntentUtils;

public class ActivityEnterExitAnimator {

	/**
	 * Intent extra keys. The launcher puts the source view's screen position and size in pixels
	 * under the location and size keys, and startEnter reads each with 0 as the default.
	 */
	public final static String EXTRA_WITH_ANIMATION = "withAnimation";
	public final static String EXTRA_LOCATION_X = "locationX";
	public final static String EXTRA_LOCATION_Y = "locationY";
	public final static String EXTRA_WIDTH = "width";
	public final static String EXTRA_HEIGHT = "height";
	private static boolean animating = false;

	public static boolean getAnimating() {
		return animating;
	}

	public static void setAnimating(boolean isTraversal) {
	}

	/**
	 * Supplies the activity whose intent and finish are used, and is told when the enter sequence
	 * ends or is skipped.
	 */
	public interface AnimationCallback {
		Activity getHostActivity();

		void onAnimationDone();
	}

	/**
	 * Set to null once the host activity is finished, so nothing may use it after an exit has
	 * completed.
	 */
	private AnimationCallback callback;

	private View targetView;
	private ViewGroup container;
	/**
	 * Translation and scale that place the view over the source rectangle. Only the pre-draw
	 * listener writes them, and the exit animation reuses them as its end values.
	 */
	private int offsetX;
	private int offsetY;
	private float startScaleX;
	private float startScaleY;
	/**
	 * Opaque black backdrop whose alpha goes from 0 to 255 on enter and from 255 to 0 on exit.
	 */
	private ColorDrawable backgroundDrawable = new ColorDrawable(0xFF000000);
	/**
	 * Set by startEnter from the intent. startExit uses it to choose between an immediate finish
	 * and the reverse animation.
	 */
	private boolean useAnimation = false;

	ActivityEnterExitAnimator(AnimationCallback callback, View targetView, final ViewGroup container) {
		this.callback = callback;
		this.targetView = targetView;
		this.container = container;
		// The container shows this drawable, so animating its alpha fades the backdrop behind the
		// view.
		this.container.setBackgroundDrawable(backgroundDrawable);
	}

	void startEnter() {
		final Intent intent = callback.getHostActivity().getIntent();
		useAnimation = IntentUtils.getBooleanExtra(intent, EXTRA_WITH_ANIMATION, false);
		// Without the flag there is no source geometry to animate from, so completion is reported
		// immediately.
		if (!useAnimation) {
			callback.onAnimationDone();
		} else {
			final int locationX = intent.getIntExtra(EXTRA_LOCATION_X, 0);
			final int locationY = intent.getIntExtra(EXTRA_LOCATION_Y, 0);
			final int width = intent.getIntExtra(EXTRA_WIDTH, 0);
			final int height = intent.getIntExtra(EXTRA_HEIGHT, 0);
			// 监听视频views 给保留完成的时候，开动画
			targetView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Removed first so the setup runs once; later pre-draw passes would otherwise
					// reset the view to its start state.
					targetView.getViewTreeObserver().removeOnPreDrawListener(this);
					int[] location = new int[2];
					targetView.getLocationOnScreen(location);
					// Example: a source at x 100 and the view laid out at x 0 give offsetX 100. A
					// source width of 360 over a view width of 1080 gives startScaleX of about
					// 0.333.
					offsetX = locationX - location[0];
					offsetY = locationY - location[1];
					startScaleX = 1.0f * width / targetView.getWidth();
					startScaleY = 1.0f * height / targetView.getHeight();
					// The pivot sits at the top-left corner so scaling keeps the view's origin on
					// the translated point, which matches the source rectangle's corner.
					targetView.setPivotX(0);
					targetView.setPivotY(0);
					targetView.setScaleX(startScaleX);
					targetView.setScaleY(startScaleY);
					targetView.setTranslationX(offsetX);
					targetView.setTranslationY(offsetY);
					playEnterAnimation();
					// Returning true lets this frame draw with the start transform already
					// applied.
					return true;
				}
			});
		}
	}

	void startExit() {
		if (!useAnimation) {
			callback.getHostActivity().finish();
			callback = null;
			return;
		}
		targetView.setPivotX(0);
		targetView.setPivotY(0);
		playExitAnimation();
	}

	private void playEnterAnimation() {
		PropertyValuesHolder xScale = PropertyValuesHolder.ofFloat("scaleX", startScaleX, 1);
		PropertyValuesHolder yScale = PropertyValuesHolder.ofFloat("scaleY", startScaleY, 1);
		// A single value animates from the current translation, which is the stored offset, down
		// to zero.
		PropertyValuesHolder tX = PropertyValuesHolder.ofFloat("translationX", 0);
		PropertyValuesHolder tY = PropertyValuesHolder.ofFloat("translationY", 0);
		ObjectAnimator sceneAnimator = ObjectAnimator.ofPropertyValuesHolder(targetView, xScale, yScale, tX, tY);
		sceneAnimator.setDuration(300);

		ObjectAnimator bgAnimator = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 255);
		bgAnimator.setDuration(300);
		// short pause after the enter animation before completing
		ValueAnimator valueAnimator = ValueAnimator.ofInt(0,100);
		valueAnimator.setDuration(100);

		AnimatorSet animatorSet = new AnimatorSet();
		// Scene and backdrop run together for 300 ms, then the 100 ms pause runs. The end listener
		// fires after about 400 ms in total.
		animatorSet.play(sceneAnimator).with(bgAnimator).before(valueAnimator);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setAnimating(false);
				callback.onAnimationDone();
			}
		});
		// Set on the whole set, this interpolator applies to every child animator.
		animatorSet.setInterpolator(new FastOutLinearInInterpolator());
		animatorSet.start();

	}

	private void playExitAnimation() {
		// Single values animate from the view's current size and translation back to the geometry
		// stored on enter, so this expects the enter pre-draw pass to have run.
		PropertyValuesHolder xScale = PropertyValuesHolder.ofFloat("scaleX", startScaleX);
		PropertyValuesHolder yScale = PropertyValuesHolder.ofFloat("scaleY", startScaleY);
		PropertyValuesHolder tX = PropertyValuesHolder.ofFloat("translationX", offsetX);
		PropertyValuesHolder tY = PropertyValuesHolder.ofFloat("translationY", offsetY);
		ObjectAnimator sceneAnimator = ObjectAnimator.ofPropertyValuesHolder(targetView, xScale, yScale, tX, tY);

		ObjectAnimator bgAnimator = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 255, 0);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(sceneAnimator, bgAnimator);
		animatorSet.addListener(
				new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						Activity activity = callback.getHostActivity();
						activity.finish();
						// Zero resources suppress the default window transition, since the view
						// has already animated out.
						activity.overridePendingTransition(0, 0);
						callback = null;
					}
				});

		// The duration set on the set applies to both child animators.
		animatorSet.setDuration(300).setInterpolator(new LinearInterpolator());
		animatorSet.start();
	}


}
