/*
 * Feedback screen built on BaseMineFragment, with a back button and title but no tips view. The
 * title-bar submit button is enabled only while the content field is non-empty. Tapping it creates
 * a loading dialog and posts the content and contact to the feedback endpoint. The callback routes
 * to onSendSuccess or onSendFailure, which both stop if the fragment or activity is gone. A
 * mini-program entry is shown or hidden from a JSON config stored in preferences.
 */
package com.kg.v1.mine;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.model.RecommendResponse;
import com.mirovex.model.ServerDataResult;
import com.commonview.prompt.ToastManager;
import com.commonview.view.LoadingDialogFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import app.analytics.NoopAnalytics;
import app.analytics.UmengAgent;
import app.common3.AppPreferences;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import video.yixia.tv.bbuser.oauth.SocialAuthManager;
import video.yixia.tv.lab.device.KeyboardUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 反馈
 */
public class FeedbackFragment extends BaseMineFragment implements View.OnClickListener {
    private EditText contentEdit;
    private EditText contactEdit;
    private TextView submitView;
    private FeedbackWatcher watcher;
    private ToastManager promptDialog;
    private TextView miniProgramView;
    /**
     * Stays 0 unless the stored config sets isOpen; only the value 1 makes the mini-program entry
     * visible.
     */
    private int miniProgramOpen = 0;
    private String appId;
    private String miniId;
    private String miniPath;
    private String miniProgramName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the keyboard on entry and pans the window instead of resizing it, so the focused
        // content field appears with the keyboard up.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initViews(View view) {
        contentEdit = (EditText) view.findViewById(R.id.feedback_content_txt);
        contactEdit = (EditText) view.findViewById(R.id.feedback_contact);
        submitView = (TextView) view.findViewById(R.id.title_more_txt);
        miniProgramView = (TextView) view.findViewById(R.id.feedback_mini_program_tx);
        submitView.setVisibility(View.VISIBLE);
        // Starts disabled because the content field is empty; FeedbackWatcher flips it as the text
        // changes.
        submitView.setEnabled(false);
        watcher = new FeedbackWatcher();
        submitView.setText(R.string.kg_common_ok);
        contentEdit.addTextChangedListener(watcher);
        submitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        submitView.setOnClickListener(this);
        miniProgramView.setOnClickListener(this);
        contentEdit.requestFocus();
        // Must run after miniProgramView is looked up, since it sets that view's visibility and
        // text.
        loadMiniProgramConfig();

    }

    private void loadMiniProgramConfig() {
        AppPreferences appPreferences = AppPreferences.getInstance();
        String miniProgramInfo = appPreferences.getString("bobo.feedback.mini.program", "");
        // With no stored config nothing is changed, so the entry keeps the visibility from the
        // layout.
        if (!TextUtils.isEmpty(miniProgramInfo)) {
            JSONObject obj;
            try {
                obj = new JSONObject(miniProgramInfo);
                appId = obj.optString("appId");
                miniId = obj.optString("miniId");
                miniPath = obj.optString("miniPath");
                miniProgramName = obj.optString("name");
                miniProgramOpen = obj.optInt("isOpen");
                // Both appId and miniId are required; optString returns an empty string for a
                // missing key, which hides the entry.
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(miniId)) {
                    miniProgramView.setVisibility(View.GONE);
                } else {
                    miniProgramView.setVisibility(miniProgramOpen == 1 ? View.VISIBLE : View.GONE);
                    if (!TextUtils.isEmpty(miniProgramName)) {
                        miniProgramView.setText(miniProgramName);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON hides the entry; fields parsed before the failure keep their
                // values.
                miniProgramView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_feedback_fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.kg_feedback;
    }

    @Override
    protected boolean showTips() {
        return false;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAgent.pageEnd("feedback");
        NoopAnalytics.pageEnd("feedback");
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAgent.pageStart("feedback");
        NoopAnalytics.pageStart("feedback");
    }

    @Override
    public boolean onBackPressed() {
        // Returning false lets the host handle the back press normally once the keyboard is
        // closed.
        hideKeyboard();
        return false;
    }

    private void hideKeyboard() {
        if (getActivity() != null) {
            View focusView = getActivity().getCurrentFocus();
            if (focusView != null) {
                KeyboardUtils.hideKeyboard(AppContextHolder.getAppContext(), focusView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_more_txt) {
            // Contact may be empty; only the content field is gated by the watcher.
            String content = contentEdit.getText().toString();
            String contact = contactEdit.getText().toString();
            if (promptDialog == null) {
                promptDialog = ToastManager.getInstance();
            }
            // The loading dialog is handed to the callbacks, which are responsible for dismissing
            // it.
            final Dialog dialog = LoadingDialogFactory.create(getContext(), getString(R.string.kg_feedback_doing_tip), false);
            sendFeedback(content, contact, dialog);
        } else if (v.getId() == R.id.feedback_mini_program_tx) {
            SocialAuthManager.getInstance(getActivity()).launchMiniProgram(appId, miniId, miniPath, 0);
        }
    }

    private void sendFeedback(String content, String contact, final Dialog dialog) {
        Map<String,Object> map = new HashMap<>();
        map.put("contents", StringUtils.maskNull(content));
        map.put("contact", StringUtils.maskNull(contact));
        PostRequest postRequset = NetGo.post(AppEndpoints.V1ApiPaths.V1_FEEDBACK).addObjectParams(map);
        // Success is decided by the isSuccess flag of the body's data, not by the transport result
        // alone. A missing body, missing data or a false flag all go to onSendFailure.
        postRequset.tag("sendFeedBack").requestType(0).enqueue(new JavaBeanCallback<ServerDataResult<RecommendResponse>>() {
            @Override
            public void onSuccess(NetResponse<ServerDataResult<RecommendResponse>> response) {
                RecommendResponse recommendResponse = null;
                if (response != null && response.getBody() != null){
                    recommendResponse = response.getBody().getData();
                }

                if (recommendResponse != null && recommendResponse.isSuccess()) {
                    onSendSuccess(dialog);
                } else {
                    onSendFailure(dialog);
                }
            }

            @Override
            public void onFailure(NetException e) {
                onSendFailure(dialog);
            }
        });
    }

    private void onSendSuccess(final Dialog dialog) {
        // The response can arrive after the user has left; both checks stop UI work on a detached
        // fragment or a finishing activity.
        if (!isAdded()) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (promptDialog != null && getContext() != null) {
            promptDialog.showToast(getContext(), getString(R.string.kg_feedback_success_tip));
        }
        // The success toast shows first; dismissing the dialog at 400 ms and finishing at 600 ms
        // closes the dialog before the activity goes away.
        if (mWorkerHandler != null) {
            mWorkerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }, 400L);
        }

        mWorkerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                    // Zero animation ids finish the activity without a transition.
                    activity.overridePendingTransition(0, 0);
                }
            }
        }, 600L);
    }

    private void onSendFailure(final Dialog dialog) {
        if (!isAdded()) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // On failure the dialog is dismissed at once and the screen stays open, so the user can
        // submit again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (promptDialog != null && getContext() != null) {
            promptDialog.showToast(getContext(), getString(R.string.kg_feedback_fail_tip));
        }
    }

    private class FeedbackWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only emptiness is checked, so content made only of whitespace still enables submit.
            if (TextUtils.isEmpty(s)) {
                submitView.setEnabled(false);
            } else {
                submitView.setEnabled(true);
            }
        }
    }
}
