/*
 * A bottom-anchored dialog collects typed feedback for disliking either a media item or an ad.
 * bind stores the target and shows the dialog; show registers a text watcher and a keyboard
 * listener, and onDismiss removes them again. As the user types, the watcher updates the character
 * count and calls setSendEnabled. A send click checks the trimmed length, posts a DislikeEvent on
 * EventBus, shows a toast and dismisses. The back key, the back arrow and a closing keyboard all
 * dismiss the dialog, and dismiss hides the keyboard first.
 */
package app.dislike;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.prompt.ToastManager;
import com.commonview.view.CommonDialog;
import com.kg.v1.eventbus.DislikeEvent;

import app.context.AppContextHolder;

import statistics.StatisticsReporter;

import org.greenrobot.eventbus.EventBus;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.device.SoftKeyboardStateHelper;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.utils.StringUtils;

public class DislikeFeedbackDialog extends CommonDialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private long lastClickTime;

    /**
     * The limit is checked against the trimmed length in onClick and in the text watcher, but
     * against the raw length in show.
     */
    private final int maxInputLength = 1000; //最大输入长度

    private View contentView;
    private TextView sendButton;
    private TextView countView;
    private EditText inputEt;
    private SoftKeyboardStateHelper keyboardHelper;

    /**
     * Mirrors the send button's enabled state; onClick checks it so a send cannot go out while the
     * button is disabled.
     */
    private boolean sendEnabled = false; //是否可以发送
    private boolean inputLocked = false;  //是否锁定输入
    private DislikeTextWatcher textWatcher; //监听文本变化
    private AdBeanContract adItem; // 广告数据
    private BbMediaItem mediaItem; // 非广告数据

    public DislikeFeedbackDialog(Activity context_) {
        super(context_);

        // Window features must be requested before setContentView, so the window is configured
        // first. Any exception here is printed and swallowed, which can leave the view fields
        // null.
        try {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            getWindow().setWindowAnimations(R.style.dialog_enter_exit_anim);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            contentView = LayoutInflater.from(context_)
                    .inflate(R.layout.comom_dislike_feedback_input_dialog, null);
            contentView.findViewById(R.id.common_dislike_back_img).setOnClickListener(this);
            textWatcher = new DislikeTextWatcher();

            inputEt = contentView.findViewById(R.id.common_dialog_inputEt);
            countView = contentView.findViewById(R.id.common_dialog_input_count_tx);
            sendButton = contentView.findViewById(R.id.comment_send_btn);
            sendButton.setOnClickListener(this);

            setContentView(contentView);
            // Applied after setContentView so the dialog spans the full width and its height
            // follows the content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            keyboardHelper = new SoftKeyboardStateHelper(context_, contentView);

            this.setOnDismissListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both targets are kept; onClick treats a non-null media item as a normal video and otherwise
     * uses the ad.
     */
    public void bind(AdBeanContract item, BbMediaItem item1) {
        adItem = item;
        mediaItem = item1;
        show();
    }

    public void hideAndDismiss() {
        setKeyboardVisible(inputEt, false);
        super.dismiss();
    }

    /**
     * When enabled, the send button turns the highlight red and the counter takes the themed grey;
     * when disabled, the two colours swap. Returns early if the send button was never found.
     */
    public void setSendEnabled(boolean enabled) {
        if (null == sendButton) {
            return;
        }

        sendEnabled = enabled;
        sendButton.setEnabled(enabled);
        if (enabled) {
            sendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FD415F));
            SkinManager.with(countView).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
        } else {
            SkinManager.with(sendButton).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
            countView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FD415F));
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores a click that arrives within 200 ms of the last one. With the last click at 1000
        // and now at 1150, the difference is 150, so it returns; a difference of 0, or of 200 or
        // more, passes.
        if (System.currentTimeMillis() - lastClickTime > 0
                && System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }

        lastClickTime = System.currentTimeMillis();

        if (v.getId() == R.id.comment_send_btn) {
            String content = inputEt.getText().toString();
            // Uses the trimmed length, so "  a  " counts as 1 and text of only spaces counts as 0,
            // which triggers the empty-text toast.
            int wordCount = StringUtils.maskNull(content).trim().length();
            if (wordCount == 0) {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "说点什么吧");
            } else if (wordCount > maxInputLength) {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "内容太长啦");
            } else {
                if (sendEnabled && !TextUtils.isEmpty(content)) {
                    // Disabled before posting so a second tap cannot send the same feedback again.
                    setSendEnabled(false);
                    if (mediaItem != null) {
                        // 普通视频
                        DislikeEvent event = new DislikeEvent(mediaItem.getMediaId(), null, null, null, null, null, null, mediaItem != null ? 0 : 2);
                        EventBus.getDefault().post(event);
                        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_share_video_dislike_tip);
                        // Only the media branch reports to statistics, and it passes along the
                        // typed content.
                        StatisticsReporter.getInstance().reportDislike(mediaItem, null, null, content, 8, null);
                    } else {
                        // 广告
                        DislikeEvent event = new DislikeEvent(adItem.getCreative_id(), null, null, adItem.getUnit_id(), adItem.getCampaign_id(), adItem.getAd_user_id(), adItem.getView_id(), 2);
                        EventBus.getDefault().post(event);
                        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_share_video_dislike_tip);
                    }
                    dismiss();
                }
            }
        } else if (v.getId() == R.id.common_dislike_back_img) {
            // The back arrow closes this dialog and also the shared DislikeCheckView instance,
            // which ends the whole dislike flow.
            dismiss();
            DislikeCheckView.getInstance().dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here so that dismiss runs and hides the keyboard first.
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard using the input's window token before the window goes away.
        setKeyboardVisible(inputEt, false);
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removes the watcher and keyboard listener that show added, so they are added again on
        // each show rather than piling up across dismiss and show cycles.
        if (inputEt != null){
            inputEt.removeTextChangedListener(textWatcher);
        }
        if(keyboardHelper != null){
            keyboardHelper.removeSoftKeyboardStateListener(this);
        }
    }

    @Override
    public void show() {
        super.show();
        inputEt.addTextChangedListener(textWatcher);
        keyboardHelper.addSoftKeyboardStateListener(this);

        // Text kept from an earlier showing re-enables send and puts the cursor at its end,
        // provided it is non-empty, within the limit and input is not locked.
        if (inputEt.getText() != null && inputEt.getText().toString().length() > 0 && inputEt.getText().toString().length() <= maxInputLength && !inputLocked){
            inputEt.setSelection(inputEt.getText().toString().length());
            setSendEnabled(true);
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        SystemProperty.setKeyboardHeight(getContext(), keyboardHeightInPx);
    }

    @Override
    public void onSoftKeyboardClosed() {
        // Closing the keyboard closes the whole dialog.
        dismiss();
    }

    /**
     * Shows or hides the soft keyboard for the given field; if the input method service is
     * unavailable, nothing happens.
     */
    private void setKeyboardVisible(EditText word, boolean visible) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (visible) {
                imm.showSoftInput(word, InputMethodManager.SHOW_FORCED);
                inputEt.requestFocus();
            } else {
                imm.hideSoftInputFromWindow(word.getWindowToken(), InputMethodManager.SHOW_FORCED);
            }
        }
    }

    private class DislikeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter and send state follow the trimmed length: "ab  " shows 2 and enables
            // send, while "   " shows 0 and disables it.
            int wordCount = s.toString().trim().length();
            countView.setText(String.valueOf(wordCount));
            setSendEnabled(!inputLocked && wordCount != 0 && wordCount <= maxInputLength);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
