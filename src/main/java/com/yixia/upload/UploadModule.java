package com.yixia.upload;

/**
 * The parts of a video upload and the share of the whole progress each one carries; the shares add
 * up to 1.
 */
public enum UploadModule {
    // 封面
    COVER(0.1f),
    // 视频
    VIDEO(0.9f);

    private final float weight;

    UploadModule(float weight) {
        this.weight = weight;
    }

    public float weight() {
        return weight;
    }
}
