/*
 * Base for lock-screen items that animate toward a target position, alpha and scale as a progress
 * value changes. The start state comes from the view itself: alpha and scale at construction, left
 * and top on each layout, all stored in baseModel. A subclass supplies the end state through
 * getTargetModel, and applyProgress interpolates between the two into animModel, applying only the
 * properties that differ.
 */
package com.kg.v1.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;

public abstract class ScreenLockBaseItemView extends ScreenLockBaseLayout {

    private AnimModel animModel = new AnimModel();
    /**
     * Start state; its x and y stay Float.MAX_VALUE until the first layout.
     */
    private AnimModel baseModel = new AnimModel();

    public ScreenLockBaseItemView(Context context) {
        super(context);
        init();
    }

    public ScreenLockBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenLockBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        baseModel.alpha = getAlpha();
        baseModel.scaleX = getScaleX();
        baseModel.scaleY = getScaleY();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (baseModel != null) {
            baseModel.x = getLeft();
            baseModel.y = getTop();
        }
    }

    public void applyProgress(float progress) {
        AnimModel targetModel = getTargetModel();
        if (baseModel == null || targetModel == null) {
            return;
        }
        // Translation is an offset from the laid-out position, so it is only the scaled
        // difference: base x 100, target 300 and progress 0.5 give translationX 100.
        animModel.x = (targetModel.x - baseModel.x) * progress;
        animModel.y = (targetModel.y - baseModel.y) * progress;
        animModel.alpha = baseModel.alpha + (targetModel.alpha - baseModel.alpha) * progress;
        animModel.scaleX = baseModel.scaleX + (targetModel.scaleX - baseModel.scaleX) * progress;
        animModel.scaleY = baseModel.scaleY + (targetModel.scaleY - baseModel.scaleY) * progress;

        // A target coordinate left at Float.MAX_VALUE means the view does not move on that axis.
        if (targetModel.x - baseModel.x != 0 && targetModel.x != Float.MAX_VALUE) {
            setTranslationX(animModel.x);
        }
        if (targetModel.y - baseModel.y != 0 && targetModel.y != Float.MAX_VALUE) {
            setTranslationY(animModel.y);
        }
        // Properties that are equal at both ends are never written, so applyProgress leaves them
        // as they are.
        if (targetModel.alpha - baseModel.alpha != 0) {
            setAlpha(animModel.alpha);
        }
        if (targetModel.scaleX - baseModel.scaleX != 0) {
            setScaleX(animModel.scaleX);
        }
        if (targetModel.scaleY - baseModel.scaleY != 0) {
            setScaleY(animModel.scaleY);
        }
    }

    protected abstract AnimModel getTargetModel();


    class AnimModel {
        /**
         * Float.MAX_VALUE marks a coordinate as unset.
         */
        public float x = Float.MAX_VALUE;
        public float y = Float.MAX_VALUE;
        public float alpha = 1;
        public float scaleX = 1;
        public float scaleY = 1;

        public AnimModel() {
        }

        public AnimModel(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }


}
