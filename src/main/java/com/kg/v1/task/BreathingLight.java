/*
 * Draws a looping ripple over a target view, centered at fractions of that view's measured size.
 * The constructor builds the config and attaches the drawable, then start and stop drive it. All
 * of it does nothing unless the stored integer kg_breathing_light_show equals 1, read once when
 * each instance is created.
 */
package com.kg.v1.task;

import android.view.View;

import com.commonview.ripple.RippleCompatDrawable;
import com.commonview.ripple.RippleConfig;
import com.commonview.ripple.RippleHelper;
import com.commonview.ripple.RippleUtil;

import app.common3.PrefsStore;

/**
 * breathing light
 */
public class BreathingLight {

    /**
     * horizontal position of the ripple center, as a fraction of the view width
     */
    private float xRatio;
    /**
     * vertical position of the ripple center, as a fraction of the view height
     */
    private float yRatio;

    private RippleConfig rippleConfig;

    private boolean enabled = (1 == PrefsStore.getInstance().getInt("kg_breathing_light_show", 0));

    private View targetView;

    private RippleCompatDrawable rippleDrawable;

    /**
     * The view must already be measured, because the center and the drawable size are read from
     * its measured size here and never updated. Example: a 200x100 view with ratios 0.5 gives a
     * center of (100, 50); an unmeasured view gives (0, 0).
     */
    public BreathingLight(View targetView, float xRatio, float yRatio) {
        if (enabled) {
            this.targetView = targetView;
            this.xRatio = xRatio;
            this.yRatio = yRatio;
            // targetView is assigned first because buildRippleConfig reads its measured size;
            // without it the center falls back to 0.
            this.rippleConfig = buildRippleConfig(xRatio, yRatio);
            this.rippleDrawable = RippleHelper.applyRipple(this.targetView, rippleConfig);
            this.rippleDrawable.setMeasuredSize(this.targetView.getMeasuredWidth(), this.targetView.getMeasuredHeight());
        }
    }

    public void start() {
        if (enabled && rippleDrawable != null) {
            rippleDrawable.startRipple();
        }
    }

    public void stop() {
        if (enabled && rippleDrawable != null) {
            rippleDrawable.stopRipple();
        }
    }

    /**
     * Returns the cached config when one exists and then ignores the ratios passed in. A new one
     * runs three looping waves every 1500 ms up to a 35 dp radius, with no fade-out, and waits for
     * start.
     */
    public RippleConfig buildRippleConfig(float xRatio, float yRatio) {
        if (rippleConfig == null) {
            rippleConfig = new RippleConfig();
            rippleConfig.setCenterX((targetView != null ? targetView.getMeasuredWidth() * xRatio : 0));
            rippleConfig.setCenterY((targetView != null ? targetView.getMeasuredHeight() * yRatio : 0));
            rippleConfig.setMaxRadius(RippleUtil.dip2px(35));
            rippleConfig.setRippleType(1);
            rippleConfig.setFadeOut(false);
            rippleConfig.setRippleColor(0x80FD415F);
            rippleConfig.setLoop(true);
            rippleConfig.setWaveCount(3);
            rippleConfig.setDuration(1500);
            rippleConfig.setAutoStart(false);
        }
        return rippleConfig;
    }

}
