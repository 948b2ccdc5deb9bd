/*
 * Defines two string keys for volume events, volumeToggle and volumeChange, and an empty
 * source-only annotation type.
 */
package com.daldevik.facade;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 音量事件
 */
public interface VolumeEvents {
    String VOLUME_TOGGLE = "volumeToggle";
    String VOLUME_CHANGE = "volumeChange";

    @Retention(RetentionPolicy.SOURCE)
    public @interface VolumeEventType {

    }
}
