/*
 * Bottom bar of the lock screen, with a phone icon on the left and a camera icon on the right. A
 * touch-down records the pressed icon in pendingAction, and a click on either icon posts
 * ScreenLockEvent(5). init() later runs the recorded action: the dialer through CALL_BUTTON, or
 * the camera app found from the image-capture intent. During the screen transition,
 * applyTransition fades everything except the pressed icon, which is tinted white. screenFragment
 * is used only to request the camera permission.
 */
package com.kg.v1.screen_lock.views;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanveto.player.R;
import com.kg.v1.screen_lock.ScreenLockFragment;
import com.kg.v1.screen_lock.ScreenLockEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.lab.logger.DebugLog;

public class ScreenLockBottomView extends ScreenLockBaseLayout implements View.OnClickListener, View.OnTouchListener {

    private static final int ACTION_NONE = 0;
    private static final int ACTION_PHONE = 1;
    private static final int ACTION_CAMERA = 2;
    private IconViews icons;
    private ScreenLockFragment screenFragment;
    /**
     * Set on touch-down and cleared by init(); it also decides which icons fade in
     * applyTransition.
     */
    private int pendingAction = ACTION_NONE;

    public ScreenLockBottomView(Context context) {
        super(context);
    }

    public ScreenLockBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewInflated(View inflatedView) {
        icons = new IconViews(inflatedView);
        requestDisallowInterceptTouchEvent(true);
        icons.phoneIcon.setOnTouchListener(this);
        icons.cameraIcon.setOnTouchListener(this);
        icons.phoneIcon.setOnClickListener(this);
        icons.cameraIcon.setOnClickListener(this);
        // The bar listens too, so a touch-down outside both icons resets pendingAction to none.
        setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.iv_left) {
                pendingAction = ACTION_PHONE;
                DebugLog.e("ScreenLock", "onTouch=ACTION_PHONE");
            } else if (v.getId() == R.id.iv_right) {
                pendingAction = ACTION_CAMERA;
                DebugLog.e("ScreenLock", "onTouch=ACTION_CAMERA");
            } else {
                pendingAction = ACTION_NONE;
            }
        }
        // Returning false lets the click listeners still fire after the press is recorded.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            // Both icons post the same event; which action follows depends on pendingAction when
            // init() runs.
            EventBus.getDefault().post(new ScreenLockEvent(5));
            DebugLog.e("ScreenLock", "onClick=iv_left");
        }
        if (v.getId() == R.id.iv_right) {
            EventBus.getDefault().post(new ScreenLockEvent(5));
            DebugLog.e("ScreenLock", "onClick=iv_right");
        }
    }

    /**
     * Runs the recorded action and then clears it; with ACTION_NONE it does nothing. Camera errors
     * are caught and printed.
     */
    public void init() {
        if (pendingAction == ACTION_CAMERA) {
            DebugLog.e("ScreenLock", "onActivityFinished=ACTION_CAMERA ");
            try {
                launchSystemCamera(getContext());
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        if (pendingAction == ACTION_PHONE) {
            DebugLog.e("ScreenLock", "onActivityFinished=ACTION_PHONE");
            // CALL_BUTTON opens the dialer without dialing a number.
            Intent intent = new Intent("android.intent.action.CALL_BUTTON");
            pendingAction = ACTION_NONE;
            getContext().startActivity(intent);
        }
        pendingAction = ACTION_NONE;
    }

    /**
     * Returns the package of the activity that the image-capture intent resolves to, or null if
     * there is none.
     */
    private String getSystemCameraPkg() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo resolveInfo = getContext().getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null)
            return null;
        return resolveInfo.activityInfo.packageName;
    }

    private ResolveInfo getSystemCameraResolveInfo() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo resolveInfo = getContext().getPackageManager().resolveActivity(intent, 0);
        return resolveInfo;
    }

    /**
     * Prefers to start the camera app's own launcher activity; if the package lookup fails or the
     * package has no launcher entry, it falls back to launchCameraIntent.
     */
    private void launchSystemCamera(Context context) {
        PackageInfo packageInfo = null;
        String cameraPkgName = getSystemCameraPkg();
        try {
            packageInfo = context.getPackageManager().getPackageInfo(cameraPkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            launchCameraIntent();
        } else {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            resolveIntent.setPackage(packageInfo.packageName);

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

            if (apps == null || apps.isEmpty()) {
                launchCameraIntent();
            } else {
                // Only the first launcher activity of the package is started.
                ResolveInfo ri = apps.iterator().next();
                if (ri != null) {
                    String packageName = ri.activityInfo.packageName;
                    String className = ri.activityInfo.name;

                    Intent intentApp = new Intent(Intent.ACTION_MAIN);
                    intentApp.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK lets the start work even when the view's context is not an
                    // activity.
                    intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = new ComponentName(packageName, className);
                    intentApp.setComponent(cn);
                    context.startActivity(intentApp);
                }
            }
        }
    }

    /**
     * Does nothing without a fragment; without the CAMERA permission it only asks for it, with
     * request code 101, and does not open the camera.
     */
    private void launchCameraIntent() {
        if (screenFragment != null) {
            try {
                // 动态权限申请
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    screenFragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    getContext().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public void applyTransition(float progress) {
        // Cubic fade: progress 0.5 gives alpha 0.125, so the icons are nearly gone well before the
        // transition ends.
        float alpha = (float) Math.pow(1 - progress, 3);
        if (pendingAction == ACTION_CAMERA) {
            icons.midIcon.setAlpha(alpha);
            icons.bgIcon.setAlpha(alpha);
            icons.phoneIcon.setAlpha(alpha);
            icons.cameraIcon.setColorFilter(0xffffffff);            //从镜头到亮屏时，保持白色的镜头，其他透明
        } else if (pendingAction == ACTION_PHONE) {
            icons.midIcon.setAlpha(alpha);
            icons.bgIcon.setAlpha(alpha);
            icons.cameraIcon.setAlpha(alpha);
            icons.phoneIcon.setColorFilter(0xffffffff);
        } else {
            // With no icon pressed, the whole bar fades.
            setAlpha(alpha);
        }
        // Near either end the white tint is removed, so the icons show their normal colors again.
        if (progress <= 0.01 || progress >= 0.99) {
            icons.phoneIcon.clearColorFilter();
            icons.cameraIcon.clearColorFilter();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.screen_lock_bottom_view;
    }


    public void setScreenFragment(ScreenLockFragment fragment) {
        screenFragment = fragment;
    }


    /**
     * The four icon ImageViews, looked up once from the inflated layout; iv_left is the phone and
     * iv_right the camera.
     */
    static class IconViews {
        ImageView bgIcon;
        ImageView cameraIcon;
        ImageView phoneIcon;
        ImageView midIcon;

        IconViews(View inflatedView) {
            bgIcon = (ImageView) inflatedView.findViewById(R.id.iv_bg);
            phoneIcon = (ImageView) inflatedView.findViewById(R.id.iv_left);
            midIcon = (ImageView) inflatedView.findViewById(R.id.iv_mid);
            cameraIcon = (ImageView) inflatedView.findViewById(R.id.iv_right);
        }
    }


}
