package com.mirovex.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.mirovex.statistic.StatisticFacade;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.LeakGuardHandlerWrapper;

/**
 * Base of the app's activities: reports its lifecycle to ActivityLifecycleManager, owns a
 * main-thread worker handler whose messages reach handleMessageImpl, and a loading dialog.
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected final String TAG = getClass().getSimpleName();

    protected Handler mWorkerHandler = new WorkerHandler(this);

    protected ProgressDialog dialog;

    /**
     * True from onStop until the page is started again.
     */
    protected boolean isActivityInBackgroundStatus;

    /**
     * Which kind of page this is; the main, welcome and game pages return their own ids.
     */
    public int provideIdentity() {
        return 0;
    }

    /**
     * Whether the page keeps the status bar in the theme's style; full-screen pages return false.
     */
    public boolean isSupportStatusBarCompat() {
        return true;
    }

    /**
     * Whether the page follows the day/night skin; its views get the current skin once created.
     */
    public boolean isSupportSkinChange() {
        return true;
    }

    /**
     * Whether the page takes a changed font scale; the splash keeps the one it started with.
     */
    public boolean isSupportUpdataFontScale() {
        return true;
    }

    /**
     * Messages sent to mWorkerHandler arrive here on the main thread.
     */
    protected void handleMessageImpl(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLifecycleManager.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isSupportSkinChange()) {
            SkinManager.getInstance().applySkin(getWindow().getDecorView(), true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityInBackgroundStatus = false;
        ActivityLifecycleManager.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ActivityLifecycleManager.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the page statistics first: a return to the app is counted before the listeners run
        StatisticFacade.onPageStart(this);
        ActivityLifecycleManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticFacade.onPageEnd(this);
        ActivityLifecycleManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityInBackgroundStatus = true;
        ActivityLifecycleManager.getInstance().onStop(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityLifecycleManager.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityLifecycleManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog created = ActivityLifecycleManager.getInstance().onCreateDialog(this, id, args);
        return created != null ? created : super.onCreateDialog(id, args);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        if (mWorkerHandler != null) {
            mWorkerHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        ActivityLifecycleManager.getInstance().onDestroy(this);
    }

    protected ProgressDialog showLoadingDialog(String message) {
        if (dialog == null && !isFinishing()) {
            dialog = new ProgressDialog(this);
            dialog.setIndeterminate(true);
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.loading);
            }
            dialog.setMessage(message);
            dialog.show();
        }
        return dialog;
    }

    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private static class WorkerHandler extends LeakGuardHandlerWrapper<BaseFragmentActivity> {

        WorkerHandler(BaseFragmentActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragmentActivity activity = getOwner();
            if (activity != null) {
                activity.handleMessageImpl(msg);
            }
        }
    }
}
