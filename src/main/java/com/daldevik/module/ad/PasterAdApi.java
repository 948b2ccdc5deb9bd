/*
 * Operations a player uses to drive a paster ad view: binding an ad, progress and countdown, pause
 * and resume, reset, visibility and control layout.
 */
package com.daldevik.module.ad;

import com.mirovex.ads.model.AdBeanContract;

public interface PasterAdApi {
    void clearPauseFlag();

    void bindAd(AdBeanContract adInfo);

    void updateProgress(int position, int duration);

    void setControlsEnabled(boolean showControlRight, boolean nextEnable, boolean preEnable);

    void pause();

    void resume();

    void reset();

    void show();

    void updateVoiceIcon();

    void setControlsVisible(boolean showActionLeft);

    void setBottomAreaMargin(boolean withMargin);

    void setAdVisible(boolean vis);

    boolean isShowing();
}
