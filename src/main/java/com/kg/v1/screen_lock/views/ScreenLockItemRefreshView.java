/*
 * Shows a refresh icon on the lock screen that spins once init starts it and stops on
 * stopRotation. onViewInflated finds the icon and prepares an animation model. init must run after
 * inflation because it reads the icon and its pivot.
 */
package com.kg.v1.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.lanveto.player.R;

/**
 * Refresh
 */
public class ScreenLockItemRefreshView extends ScreenLockBaseItemView {

	private View rotateIcon;

	private RotateAnimation rotateAnimation;

	private AnimModel targetModel;

	private float headerMaxHeight;

	private float headerMinHeight;

	private float heightRange;

	public ScreenLockItemRefreshView(Context context) {
		super(context);
	}

	public ScreenLockItemRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenLockItemRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onViewInflated(View container) {
		rotateIcon = container.findViewById(R.id.iv_rotate);

		headerMaxHeight = getResources().getDimension(R.dimen.screen_lock_header_max_height);
		headerMinHeight = getResources().getDimension(R.dimen.screen_lock_header_min_height);
		heightRange = headerMaxHeight - headerMinHeight;

		targetModel = new AnimModel();
		targetModel.y = heightRange + 10 * density;
		targetModel.alpha = 1.0f;
	}

	@Override
	protected ScreenLockBaseItemView.AnimModel getTargetModel() {
		return null;
	}

	@Override
	public void applyProgress(float progress) {
		super.applyProgress(progress);
	}

	@Override
	public int getLayoutId() {
		return R.layout.screen_lock_refresh_view;
	}

	public void init() {
		// Built once and reused; the pivot is read from the icon only at this first call, so later
		// size changes don't move it.
		if (rotateAnimation == null) {
			// Turns a full circle counter-clockwise each second, repeating without end at constant
			// speed.
			rotateAnimation = new RotateAnimation(0.0f, -360.0f, rotateIcon
					.getPivotX(), rotateIcon.getPivotY());
			rotateAnimation.setDuration(1000);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setInterpolator(new LinearInterpolator());
		}
		rotateIcon.startAnimation(rotateAnimation);
	}

	/**
	 * Needs init to have run first, as the animation is only created there; cancel and reset stop
	 * and rewind it, and clearAnimation detaches it from the icon.
	 */
	public void stopRotation() {
		rotateAnimation.cancel();
		rotateAnimation.reset();
		rotateIcon.clearAnimation();
	}

}
