/*
 * Runs one publish job through PublishManager from the launch intent's extras and finishes with
 * RESULT_OK or RESULT_CANCELED. A failure with code 100 opens the login dialog, and a successful
 * login runs publish again. On a configuration change the old instance is retained and given a
 * successor pointer, so callbacks from the running publish reach the new instance. The new
 * instance restores the extras and does not start publish again. finishWithResult is guarded by
 * isClosed, so the result is set only once.
 */
package com.kg.v1.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.yixia.publish.PublishCallback;
import com.yixia.publish.PublishManager;
import com.yixia.publish.PublishParams;
import com.yixia.publish.R;

import logutil.LogConfig;

import app.account.UserSession;

import video.yixia.tv.bbuser.account.UserCommonDialogActivity;

/**
 * bb视频和图文发布Activity
 *
 */
public class BBPublishActivity extends FragmentActivity implements PublishCallback {
    /**
     * Set by finishWithResult so that later results from any path are ignored.
     */
    private boolean isClosed = false;
    // 停止
    private boolean isPublishStopped = false;
    // The instance that replaced this one on a configuration change; the running publish reports to it.
    private BBPublishActivity successor;

    // 请求登录信息
    private final int REQUEST_CODE_LOGIN = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isClosed = false;
        isPublishStopped = false;

        LogConfig.log("onCreate");
        // On recreation, the saved extras are put back into the intent and publish is not started
        // again: the replaced instance hands its result on to this one.
        if (savedInstanceState != null) {
            LogConfig.log("onCreate savedInstanceState != null");
            // Restoring the extras keeps the publish parameters in the intent for a publish()
            // after login.
            getIntent().putExtras(savedInstanceState);
            // This is the replaced instance, because onRetainCustomNonConfigurationInstance
            // returns this.
            BBPublishActivity previous = (BBPublishActivity) getLastCustomNonConfigurationInstance();
            if (previous != null) previous.successor = this;
        } else {
            LogConfig.log("onCreate.toPublish()");
            publish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves every launch extra so that the recreated instance can put them back into its
        // intent.
        outState.putAll(getIntent().getExtras());
        super.onSaveInstanceState(outState);
        LogConfig.log("onSaveInstanceState");
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return this;
    }


    private void publish() {
        // After finishWithResult or onDestroy, a login result can no longer start another publish.
        if (isPublishStopped) {
            return;
        }
        LogConfig.log("publish");
        PublishParams entity = new PublishParams(getIntent());
        // Invalid parameters fail at once with a toast and RESULT_CANCELED, without calling
        // PublishManager.
        if (!entity.isValid()) {
            LogConfig.log("publish PublishEntity is null");
            showToast(R.string.publish_params_empty);
            finishWithResult(false);
        } else {
            LogConfig.log("publish to publish");
            PublishManager.getInstance(this).publish(entity, this);
        }
    }

    @Override
    public void onSuccess() {
        LogConfig.log("publish on success");
        if (successor != null) {
            successor.onSuccess();
            return;
        }
        finishWithResult(true);
    }

    @Override
    public void onFailed(int result) {
        LogConfig.log("publish.failed:code:" + result);
        // Forwarding goes one hop at a time; a successor that was itself replaced forwards again.
        if (successor != null) {
            successor.onFailed(result);
            return;
        }
        switch (result) {

            // Code 100 opens login instead of finishing; every other code shows a retry toast and
            // cancels.
            case 100:
                LogConfig.log("publish to login");
                goToLogin();
                break;
            default:
                showToast(R.string.publish_retry);
                finishWithResult(false);
                break;
        }
    }

    private void goToLogin() {
        LogConfig.log("toLogin");
        Intent intent = new Intent(this, UserCommonDialogActivity.class);
        intent.putExtra("ACTION_GO_ACCOUNT_MGR_NEXT", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            // Publishing resumes only if login returned RESULT_OK and the session holds both a
            // phone and a token; otherwise the activity cancels.
            if (resultCode == RESULT_OK && !TextUtils.isEmpty(UserSession.getInstance().getPhone()) && !TextUtils.isEmpty(UserSession.getInstance().getToken())) {
                // 登录后操作
                publish();
            } else {
                showToast(R.string.publish_login_cancled);
                finishWithResult(false);
            }
        }
    }


    private void finishWithResult(boolean success) {
        LogConfig.log("finish");
        if (isClosed) {
            return;
        }
        LogConfig.log("finish is not closed");
        isClosed = true;
        isPublishStopped = true;
        setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();

    }

    private void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops publish() on this instance from running once it is destroyed.
        isPublishStopped = true;
    }
}
