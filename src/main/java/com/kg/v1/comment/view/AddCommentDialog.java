/*
 * A comment input dialog that sits at the bottom of the screen. The user types up to 300
 * characters, can attach an image picked from the album, and the result is handed to a
 * CommentInputCallback. CountTextWatcher turns each edit into the overflow counter and the
 * send-button state. A send click checks the trimmed length and passes a CommentInputContent to
 * onGetUserInput; sending then stays true until updateContent or resetInput clears it. Picked
 * images pass through the MediaSelection singleton into the input area. dismiss() and
 * dismissDialog() hide the keyboard and clear MediaSelection.
 */
package com.kg.v1.comment.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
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
import android.widget.TextView;
import android.widget.Toast;

import com.mirovex.v3.model.comment.CommentAnnex;
import com.commonview.prompt.ToastManager;
import com.kg.v1.comment.model.CommentInputContent;

import app.context.AppContextHolder;
import bobo.config.BoboConfigStore;
import draft.data.MediaSelection;

import java.util.ArrayList;
import java.util.List;

import org.qcode.qskinloader.SkinManager;

import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.bobo.moments.pub.ui.albums.AlbumsActivity;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.device.SoftKeyboardStateHelper;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 评论输入弹框
 */
public class AddCommentDialog extends DialogFragment implements
        DialogInterface.OnDismissListener,
        DialogInterface.OnKeyListener,
        View.OnClickListener,
        CommentInputArea.OnPhotoActionListener, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    public static final String TAG = "AddCommentDialog";

    /**
     * Bundle key for the text and images saved by onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String SAVE_STATE_KEY = "KEY_SAVE_COMMENT_VALUE";

    /**
     * Matched in onRequestPermissionsResult to tell the storage-permission request apart from
     * others.
     */
    private static final int REQUEST_CODE_STORAGE = 10086;

    /**
     * Matched in onActivityResult for results coming back from the album screen.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 10010;

    /**
     * Time of the last accepted click; onClick uses it to drop repeat clicks.
     */
    private long lastClickTime;

    /**
     * 输入区最大字数
     */
    private final int maxLength = 300;

    /**
     * Hidden while the text fits; otherwise shows maxLength minus the trimmed length, which is a
     * negative number.
     */
    private TextView countView;

    private TextView sendButton;

    /**
     * 输入区
     */
    private CommentInputArea inputArea;

    /**
     * Kept so onDestroyView can remove the same watcher instance from the input area.
     */
    private CountTextWatcher countWatcher;

    /**
     * 保存用户输入内容
     */
    private CommentInputContent initialContent;

    /**
     * Every call on it is null-checked, so without a listener a send click does nothing.
     */
    private CommentInputCallback inputListener;

    /**
     * 是否允许发送
     */
    private boolean sendEnabled = false;

    /**
     * Set by a send click and cleared only by updateContent or resetInput; while it is true, the
     * watcher and restoreContent keep send disabled, so one send cannot be submitted twice.
     */
    private boolean sending = false;

    /**
     * Reports keyboard openings so their height can be stored.
     */
    private SoftKeyboardStateHelper keyboardStateHelper;

    private TextView addPhotoButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Common);
    }

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.kg_v1_input_comment_dialog, container, false);
        SkinManager.getInstance().applySkin(root, true);
        initViews(root);
        // Routes the back key through onKey, so back closes via dismiss() and the listener's
        // onDismiss runs.
        getDialog().setOnKeyListener(this);
        // Initial content is applied first and saved state after it, so after recreation the saved
        // draft replaces the initial one.
        if (initialContent != null && initialContent.isValid()) {
            restoreContent(initialContent);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(SAVE_STATE_KEY)) {
            restoreContent( (CommentInputContent) savedInstanceState.getSerializable(SAVE_STATE_KEY));
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                // With bottom gravity and a match-parent layout, adjust-resize lets the window
                // shrink when the keyboard opens.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Snapshots the current text and selected images so a recreated dialog can restore them.
        outState.putSerializable(SAVE_STATE_KEY, new CommentInputContent(inputArea.getText(), inputArea.getSelectedImages()));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        // Debounce: with the last accepted click at 1000 ms, a click at 1150 ms (gap 150) is
        // dropped; a gap of 0 or less still passes. Dropped clicks do not move lastClickTime.
        if (nowTime - lastClickTime > 0 && nowTime - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.comment_send_btn) {
            String inputText = inputArea.getText();
            // Length is taken after trimming, so whitespace-only text counts as empty; the 300
            // limit matches maxLength.
            int len = StringUtils.maskNull(inputText).trim().length();
            if (len == 0) {
                ToastManager.getInstance().showToast(getContext(), "说点什么吧");
                return;
            } else if (len > 300) {
                ToastManager.getInstance().showToast(getContext(), "评论太长啦");
                return;
            }
            // sendEnabled is false while a send is pending, so further taps are ignored until
            // updateContent or resetInput runs.
            if (sendEnabled && !TextUtils.isEmpty(inputText) && inputListener != null) {
                // Disabling and flagging before the callback keeps the button off even if the
                // listener responds synchronously.
                setSendEnabled(false);
                sending = true;
                inputListener.onGetUserInput(new CommentInputContent(inputText, inputArea.getSelectedImages()));
            }
        }
        else if (v.getId() == R.id.comment_input_layout) {
            // 点击输入区域不关闭弹框
        } else if (v.getId() == R.id.comment_add_photo) {
            if (getActivity() == null) {
                return;
            }
            // An image already held in MediaSelection blocks picking another; only after a delete
            // or dismissal can a new one be picked.
            if (MediaSelection.getInstance().getImageCount() > 0) {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.comment_photo_pick_overrun_tip);
            } else {
                // Both read and write storage must be granted to open the album directly;
                // otherwise both are requested and the answer arrives in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
                }
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_STORAGE) {
            // Only the first grant result, the read permission, decides between the toast and
            // opening the album.
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), getString(tv.yixia.bobo.moments.pub.R.string.storage_permission_tips), Toast.LENGTH_SHORT).show();
            } else {
                openAlbum();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // The picked images are read from the MediaSelection singleton, not from the result
            // Intent. Each becomes a CommentAnnex built with 1 that carries the image's local
            // path.
            List<Image> images = MediaSelection.getInstance().getImages();
            List<CommentAnnex> selectedImageAnnexes = new ArrayList<>(images.size());
            for (Image image : images) {
                CommentAnnex annex = new CommentAnnex(1);
                annex.setLocalFilePath(image.getPath());
                selectedImageAnnexes.add(annex);
            }
            inputArea.setImages(selectedImageAnnexes);
        }
    }

    @Override
    public void dismiss() {
        // Closes first, then notifies the listener; callers that must not trigger onDismiss use
        // dismissDialog directly.
        dismissDialog();
        if (inputListener != null) {
            inputListener.onDismiss();
        }
    }

    public void dismissDialog() {
        this.toggleKeyboard(false);
        // Allowing state loss lets this run even after the host has saved its state.
        super.dismissAllowingStateLoss();
        // Clearing the shared selection resets the one-image check for the next dialog.
        MediaSelection.getInstance().clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in initViews so the dead view no longer holds listeners.
        inputArea.removeTextWatcher(countWatcher);
        if (keyboardStateHelper != null) {
            keyboardStateHelper.removeSoftKeyboardStateListener(this);
        }
    }

    private void initViews(View v) {
        Activity activity = getActivity();
        // Without an activity the dialog closes at once and the view fields stay unassigned.
        if (activity == null) {
            dismiss();
            return;
        }
        inputArea = (CommentInputArea) v.findViewById(R.id.common_dialog_input_area);
        countView = (TextView) v.findViewById(R.id.common_dialog_input_count_tx);
        sendButton = (TextView) v.findViewById(R.id.comment_send_btn);
        addPhotoButton = (TextView) v.findViewById(R.id.comment_add_photo);
        v.findViewById(R.id.comment_input_layout).setOnClickListener(this);
        // Root, input layout, send and add-photo all share this listener; onClick tells them apart
        // by view id, and an unmatched id (the root) dismisses.
        v.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
        keyboardStateHelper = new SoftKeyboardStateHelper(getActivity(), v);
        keyboardStateHelper.addSoftKeyboardStateListener(this);
        this.countWatcher = new CountTextWatcher();
        inputArea.addTextWatcher(countWatcher);
        inputArea.setOnItemClickLitener( this);
    }

    /**
     * Ignores null or invalid content. Send is enabled only when the restored untrimmed text has 1
     * to maxLength characters and no send is pending; for example, 301 restored characters leave
     * it disabled.
     */
    private void restoreContent(CommentInputContent inputContent) {
        if (inputContent == null || !inputContent.isValid()) {
            return;
        }
        inputArea.setText(inputContent.getContent());
        inputArea.setImages( inputContent.getCommentAnnexes());
        if (inputArea.getText() != null && inputArea.getText().length() > 0 && inputArea.getText().length() <= maxLength &&
                !sending) {
            inputArea.moveCursorToEnd();
            setSendEnabled(true);
        }
    }

    private void openAlbum() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = AlbumsActivity.createIntent(getActivity());
        // Limits the album to a single image, matching the one-image check in onClick.
        intent.putExtra("key_allow_pick_multiple_images", false);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    public void setInputListener(CommentInputCallback inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * 设置初始内容
     *
     */
    public void setInitialContent(CommentInputContent inputContent) {
        this.initialContent = inputContent;
    }

    /**
     * 更新输入内容并允许再次发送
     */
    public void updateContent(CommentInputContent input) {
        if (inputArea != null) {
            inputArea.setImages(input.getCommentAnnexes());
            inputArea.setText(input.getContent());
            inputArea.moveCursorToEnd();
            setSendEnabled(true);
            sending = false;
        }
    }

    /**
     * 是否允许发送
     */
    public void setSendEnabled(boolean enabled) {
        // Returns before storing the flag when detached or before the view is built, so an early
        // call is lost rather than deferred.
        if (!isAdded() || sendButton == null || getActivity() == null) {
            return;
        }
        this.sendEnabled = enabled;
        if (enabled) {
            // The enabled colour is fixed; the disabled colour goes through a skin attribute so it
            // follows the current theme.
            sendButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_FD415F));
        } else {
            SkinManager.with(sendButton).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
        }
    }

    /**
     * 重置用户输入
     */
    public void resetInput() {
        // Clears text and images, hides the counter and ends any pending send, leaving the button
        // disabled; it does nothing while not added.
        if (isAdded()) {
            if (inputArea != null) {
                inputArea.clear();
            }
            if (countView != null) {
                countView.setVisibility(View.GONE);
            }
            sending = false;
            setSendEnabled(false);
        }
    }

    public void setHintText(String userName) {
        if (!isAdded() || inputArea == null) {
            return;
        }
        String hintText;
        // A non-empty user name gives a reply hint built from kg_reply_to_user. Otherwise the hint
        // is the BoboConfigStore value for comment_input_box_guide_description, falling back to
        // the kg_write_comment resource.
        if (!TextUtils.isEmpty(userName)) {
            hintText = AppContextHolder.getAppContext().getString(R.string.kg_reply_to_user, userName);
        } else {
            hintText = BoboConfigStore.getInstance().getString(
                    "comment_input_box_guide_description",
                    getContext().getResources().getString(R.string.kg_write_comment));
        }
        inputArea.setHint(hintText);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardSize) {
        // Stores the measured keyboard height through SystemProperty.
        SystemProperty.setKeyboardHeight(getContext(), keyboardSize);
    }

    @Override
    public void onSoftKeyboardClosed() {

    }

    /**
     * Within this class it is only called with false, from dismissDialog, to hide the keyboard.
     */
    private void toggleKeyboard(boolean show) {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || inputArea == null) {
            return;
        }
        if (show) {
            imm.showSoftInput(inputArea, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(inputArea.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Every back-key event is consumed and closes the dialog through dismiss(), so the
        // listener is notified.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            consumed = true;
            dismiss();
        }
        return consumed;
    }

    @Override
    public void onPhotoClick(View view, CommentAnnex position) {

    }

    @Override
    public void onDeleteClick( View view, CommentAnnex position) {
        // Besides removing the image from the area, this empties MediaSelection so the add-photo
        // check allows a new pick.
        inputArea.removeImage(position);
        MediaSelection.getInstance().clearSelectedImages();
        MediaSelection.getInstance().clearImages();
    }

    @Override
    public void onImagesChanged() {
        // Reports the current text together with the new image list, the same as a text edit does.
        if (inputListener != null) {
            inputListener.onCommentChanged(new CommentInputContent(inputArea.getText(), inputArea.getSelectedImages()));
        }
    }

    /**
     * 统计输入字数并更新发送按钮状态
     */
    private class CountTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimmed length drives both the counter and the button; for example, 305 characters
            // shows "-5" and disables send. Send is enabled only for 1 to 300 characters with no
            // send pending.
            int len = s.toString().trim().length();
            if (len <= maxLength) {
                countView.setVisibility(View.GONE);
            } else {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(maxLength - len));
            }
            setSendEnabled(!sending && len != 0 && len <= maxLength);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit is reported with the full text and current images, so the listener always
            // sees the complete draft.
            if (inputListener != null) {
                inputListener.onCommentChanged(new CommentInputContent(s.toString(), inputArea.getSelectedImages()));
            }
        }
    }
}
