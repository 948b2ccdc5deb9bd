package com.yixia.plugin.ui.gpuinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.widget.FrameLayout;

import app.common3.PrefsStore;

/**
 * Whether the GPU can run the camera's effects (OpenGL ES 2.0 or later). The answer is read from
 * the device configuration when the main screen attaches its GPU area; a positive answer is kept
 * for later starts.
 */
public class DeviceCapability {

    private static final String KEY_GPU_SUPPORTED = "gpu_supported";

    private static final int GLES_2_0 = 0x20000;

    private static volatile DeviceCapability instance;

    private volatile boolean gpuSupported;

    public static DeviceCapability getInstance() {
        if (instance == null) {
            synchronized (DeviceCapability.class) {
                if (instance == null) {
                    instance = new DeviceCapability();
                }
            }
        }
        return instance;
    }

    /**
     * True once a check, in this start or an earlier one, found OpenGL ES 2.0.
     */
    public boolean isSupported() {
        return PrefsStore.getInstance().getBoolean(KEY_GPU_SUPPORTED, false);
    }

    public boolean isGpuSupported() {
        return gpuSupported || isSupported();
    }

    /**
     * Checks the GPU of the device that shows the root.
     */
    public void attachView(FrameLayout root) {
        if (root == null) {
            return;
        }
        ActivityManager manager = (ActivityManager) root.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = manager == null ? null : manager.getDeviceConfigurationInfo();
        if (info != null && info.reqGlEsVersion >= GLES_2_0) {
            gpuSupported = true;
            PrefsStore.getInstance().putBoolean(KEY_GPU_SUPPORTED, true);
        }
    }

    /**
     * The check holds no view or GL state, so there is nothing to let go.
     */
    public void release() {
    }
}
