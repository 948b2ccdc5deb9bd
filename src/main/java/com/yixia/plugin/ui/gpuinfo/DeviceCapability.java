package com.yixia.plugin.ui.gpuinfo;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.common3.PrefsStore;

/**
 * Whether the GPU can run the camera's effects. The answer comes from a tiny GL surface that
 * reads the renderer's name once it is created; a positive answer is kept for later starts.
 */
public class DeviceCapability {

    private static final String KEY_GPU_SUPPORTED = "gpu_supported";

    private static volatile DeviceCapability instance;

    private volatile boolean gpuSupported;

    private GLSurfaceView probeView;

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
     * True once a probe, in this start or an earlier one, found a GL ES 2.0 renderer.
     */
    public boolean isSupported() {
        return PrefsStore.getInstance().getBoolean(KEY_GPU_SUPPORTED, false);
    }

    public boolean isGpuSupported() {
        return gpuSupported || isSupported();
    }

    /**
     * Adds a 1x1 GL surface to the root; its renderer reads GL_RENDERER when the surface is created.
     */
    public void attachView(FrameLayout root) {
        if (root == null || probeView != null) {
            return;
        }
        probeView = new GLSurfaceView(root.getContext());
        probeView.setEGLContextClientVersion(2);
        probeView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                if (!TextUtils.isEmpty(GLES20.glGetString(GLES20.GL_RENDERER))) {
                    gpuSupported = true;
                    PrefsStore.getInstance().putBoolean(KEY_GPU_SUPPORTED, true);
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        root.addView(probeView, new FrameLayout.LayoutParams(1, 1));
    }

    /**
     * Takes the probe surface off its root.
     */
    public void release() {
        if (probeView != null && probeView.getParent() instanceof ViewGroup) {
            ((ViewGroup) probeView.getParent()).removeView(probeView);
        }
        probeView = null;
    }
}
