package com.commonview.ripple;

/**
 * 波纹参数：圆心、最大半径、颜色、波数、周期，是否循环、淡出和自动开始。
 */
public class RippleConfig {

    /** 实心圆扩散 */
    public static final int TYPE_FILL = 1;

    float centerX;
    float centerY;
    float maxRadius;
    int rippleType = TYPE_FILL;
    boolean fadeOut = true;
    int rippleColor = 0x33000000;
    boolean loop;
    int waveCount = 1;
    long duration = 1000;
    boolean autoStart = true;

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setRippleType(int rippleType) {
        this.rippleType = rippleType;
    }

    public void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    public void setRippleColor(int rippleColor) {
        this.rippleColor = rippleColor;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setWaveCount(int waveCount) {
        this.waveCount = Math.max(1, waveCount);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
