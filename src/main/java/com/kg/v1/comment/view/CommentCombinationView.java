/*
 * Runs the bottom action bar under a piece of content: a comment input box, comment, favorite and
 * share buttons, and an add-photo button that replaces comment and favorite for some sources.
 * Clicks are debounced, blocked while an upload runs, and passed to the CommentActionListener as
 * numeric action codes; if the listener does not consume an input or comment click and the network
 * is up, an AddCommentDialog is added as a fragment under the tag "AddCommentDialog". Dialog
 * callbacks return through ListenerBridge, which caches the draft and shows a loading dialog on
 * submit; the host then calls sendComment or resetComment. Every dialog lookup goes through the
 * fragment manager, so the context must be a FragmentActivity.
 */
package com.kg.v1.comment.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.context.AppContextHolder;
import bobo.config.BoboConfigStore;
import format.NumberFormatter;
import com.commonview.prompt.ToastManager;
import com.commonview.view.LoadingDialogFactory;
import com.kg.v1.comment.model.CommentInputContent;
import com.kg.v1.logic.PlayerExtras;

import video.yixia.tv.bbfeedplayer.R;

/**
 * description：展示点赞，分享，评论数量组合视图，支持亮暗夜
 */
public class CommentCombinationView extends RelativeLayout implements View.OnClickListener {
    private ImageView commentImage;
    private ImageView shareImage;
    private ImageView favoriteImage;
    private ImageView addPhotoView;
    private Dialog loadingDialog;

    //点赞
    private TextView likeCountText;

    //评论
    private TextView commentCountText;

    protected CommentActionListener listener;

    private View favoriteContainer;
    private View commentContainer;

    /**
     * While true, every click only shows an uploading toast.
     */
    private boolean uploading;
    /**
     * Time of the last accepted click, used to drop any click within 200ms of it.
     */
    private long lastClickTime;
    /**
     * Draft kept between dialog openings and passed to each new dialog, so reopening restores the
     * unsent text.
     */
    private CommentInputContent inputContent;//记录上次输入内容

    private ImageView favoriteIcon;
    //评论输入框
    private TextView inputText;
    private View topLine;
    /**
     * -1 means no source has been set yet; updateVisibility leaves the layout untouched until one
     * is.
     */
    private int source = -1;

    public CommentCombinationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommentCombinationView(Context context) {
        this(context, null);
    }

    public CommentCombinationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * updateVisibility is called both here and after inflation and returns early if the views are
     * missing, so setSource works before or after onFinishInflate.
     */
    public void setSource(int source) {
        this.source = source;
        updateVisibility();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    protected void initViews() {
        topLine = findViewById(R.id.tmp_comment_top_line);
        addPhotoView = findViewById(R.id.comment_add_photo_view);
        inputText = findViewById(R.id.comment_input_tx);
        shareImage = findViewById(R.id.movie_share_img);
        commentImage = findViewById(R.id.movie_comment_img);
        favoriteImage = findViewById(R.id.movie_favorite_img);
        favoriteContainer = findViewById(R.id.movie_favorite_container_area);
        commentContainer = findViewById(R.id.movie_comment_container_area);
        likeCountText = findViewById(R.id.movie_like_tx);
        favoriteIcon = findViewById(R.id.movie_favorite_img);

        commentCountText = findViewById(R.id.movie_comment_tx);
        inputText.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        // The input box text comes from a config key, falling back to the app's write-a-comment
        // string.
        inputText.setText(BoboConfigStore.getInstance().getString("comment_input_box_guide_description", getContext().getResources().getString(R.string.kg_write_comment)));
        favoriteContainer.setOnClickListener(this);
        commentContainer.setOnClickListener(this);

        updateVisibility();
    }

    public void applyNightTheme() {
        setBackgroundColor(getResources().getColor(R.color.black));
        topLine.setBackgroundResource(R.color.transparent);
        commentImage.setImageResource(R.mipmap.bb_news_comment);
        favoriteImage.setImageResource(R.drawable.bb_news_favorite_bg);
        likeCountText.setTextColor(getResources().getColor(R.color.white));
        shareImage.setImageResource(R.mipmap.bb_news_share);
        inputText.setBackgroundResource(R.drawable.kg_comment_input_bg_night);
        inputText.setTextColor(getResources().getColor(R.color.white_50));
        inputText.setHintTextColor(getResources().getColor(R.color.white));
    }

    private void updateVisibility() {
        if (favoriteContainer == null) {
            return;
        }
        if (-1 == source) {
            return;
        }

        // Sources 7 and 11 swap the comment and favorite areas for the add-photo button; click
        // listeners are swapped with the visibility so hidden views cannot receive clicks.
        if (source == 7 || source == 11) {
            favoriteContainer.setVisibility(GONE);
            commentContainer.setVisibility(GONE);
            addPhotoView.setVisibility(VISIBLE);
            favoriteContainer.setOnClickListener(null);
            commentContainer.setOnClickListener(null);
            addPhotoView.setOnClickListener(this);
        } else {
            favoriteContainer.setVisibility(VISIBLE);
            commentContainer.setVisibility(VISIBLE);
            addPhotoView.setVisibility(GONE);
            favoriteContainer.setOnClickListener(this);
            commentContainer.setOnClickListener(this);
            addPhotoView.setOnClickListener(null);
        }

        // Source 11 also hides the share button and clears its listener.
        if (source == 11) {
            shareImage.setVisibility(GONE);
            shareImage.setOnClickListener(null);
        }
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks within 200ms of the last accepted one are dropped before any other check, and
        // lastClickTime is updated only for accepted clicks.
        if ((System.currentTimeMillis() - lastClickTime) < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (uploading) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), AppContextHolder.getAppContext().getString(R.string.bb_friend_uploading));
            return;
        }
        if (v.getId() == R.id.comment_input_tx || v.getId() == R.id.comment_add_photo_view) {
            // Input box and add-photo report action 3 and the comment area action 2; the dialog
            // opens only if the network is available and no listener exists or it returns false.
            // The context is cast to Activity, so this view needs an activity context.
            if (PlayerExtras.isNetworkAvailable() && (listener != null ? !listener.onUserClickEvent(3) : true)) {
                showAddCommentDialog((Activity) getContext());
            }
        } else if (v.getId() == R.id.movie_comment_container_area) {
            if (PlayerExtras.isNetworkAvailable() && (listener != null ? !listener.onUserClickEvent(2) : true)) {
                showAddCommentDialog((Activity) getContext());
            }
        } else if (v.getId() == R.id.movie_share_img) {
            // Share reports action 4 without the network check and never opens the dialog.
            if (listener != null) {
                listener.onUserClickEvent(4);
            }
        } else if (v.getId() == R.id.movie_favorite_container_area) {
            // Favorite reports action 1 only when the network is available, and its return value
            // is ignored.
            if (PlayerExtras.isNetworkAvailable() && listener != null) {
                listener.onUserClickEvent(1);
            }
        }
    }

    /**
     * Empty or "0" hides the like count; any other string goes to NumberFormatter without being
     * parsed. The icon's selected state follows the like flag either way.
     */
    public void setLikeCount(boolean like, String count) {
        if (TextUtils.isEmpty(count) || TextUtils.equals("0", count)) {
            likeCountText.setText("");
            likeCountText.setVisibility(View.GONE);
        } else {
            likeCountText.setText(NumberFormatter.format(AppContextHolder.getAppContext(), count));
            likeCountText.setVisibility(View.VISIBLE);
        }
        favoriteIcon.setSelected(like);
    }

    public void setLikeState(boolean like, String count) {
    }

    /**
     * Hides the count for empty, "0", negative or non-integer values, so "-3" and "1.2k" are both
     * hidden while "1500" is formatted and shown.
     */
    public void setCommentCount(String count) {
        if (TextUtils.isEmpty(count) || TextUtils.equals("0", count)) {
            commentCountText.setText("");
            commentCountText.setVisibility(View.GONE);
        } else {
            try {
                int val = Integer.parseInt(count);
                if (val < 0) {
                    commentCountText.setText("");
                    commentCountText.setVisibility(View.GONE);
                } else {
                    commentCountText.setText(NumberFormatter.format(AppContextHolder.getAppContext(), count));
                    commentCountText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                commentCountText.setText("");
                commentCountText.setVisibility(View.GONE);
            }
        }

    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    /**
     * Clears both counts and the favorite state; the cached draft is cleared only when a dialog
     * fragment exists.
     */
    public void reset() {
        commentCountText.setText("");
        commentCountText.setVisibility(View.GONE);

        likeCountText.setText("");
        likeCountText.setVisibility(View.GONE);
        favoriteIcon.setSelected(false);
        AddCommentDialog dialog = getAddCommentDialog();
        if (dialog != null) {
            inputContent = null;
            dialog.resetInput();
        }
    }

    public void dismissDialogIfAdded() {
        if (getAddCommentDialog() != null && getAddCommentDialog().isAdded()) {
            dismissDialog();
        }
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity saved its state, at
     * the cost of the transaction not surviving a restore.
     */
    public void showAddCommentDialog(Activity context) {
        AddCommentDialog dialog = new AddCommentDialog();
        dialog.setInputListener(new ListenerBridge());
        dialog.setInitialContent(inputContent);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(dialog, "AddCommentDialog").commitAllowingStateLoss();
    }

    public boolean isCommentDialogShowing() {
        AddCommentDialog dialog = getAddCommentDialog();
        if (dialog != null && dialog.isAdded()) {
            return true;
        }
        return false;
    }

    public void dismissDialog() {
        AddCommentDialog dialog = getAddCommentDialog();
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    /**
     * Sits between the dialog and the external listener so the view can show the loading dialog on
     * submit and keep the latest draft.
     */
    private final class ListenerBridge implements CommentActionListener {

        @Override
        public void onGetUserInput(CommentInputContent result) {
            showLoading();
            if (listener != null) {
                listener.onGetUserInput(result);
            }
        }

        @Override
        public void onDismiss() {
            if (listener != null) {
                listener.onDismiss();
            }
        }

        @Override
        public void onCommentChanged(CommentInputContent inputContent) {
            if (listener != null) {
                listener.onCommentChanged(inputContent);
            }
            // Caches the draft after forwarding, so the next dialog opens with it even if the
            // external listener is absent.
            CommentCombinationView.this.inputContent = inputContent;
        }

        @Override
        public boolean onUserClickEvent(int action) {
            return listener != null ? listener.onUserClickEvent(action) : false;
        }
    }

    /**
     * Called by the host after a submit finishes; dismisses the loading dialog and pushes the
     * cached draft back into the open dialog.
     */
    public void sendComment() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        AddCommentDialog dialog = getAddCommentDialog();
        if (dialog != null) {
            dialog.updateContent(inputContent);
        }
    }

    /**
     * Like sendComment, but drops the draft and clears the dialog's input; the draft survives if
     * no dialog fragment is found.
     */
    public void resetComment() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        AddCommentDialog dialog = getAddCommentDialog();
        if (dialog != null) {
            inputContent = null;
            dialog.resetInput();
        }
    }

    public void setCommentInputText(String desc) {
        inputText.setText(desc);
    }

    public void setDialogHint(String hint) {
        AddCommentDialog dialog = getAddCommentDialog();
        if (dialog != null) {
            dialog.setHintText(hint);
        }
    }

    /**
     * The first call only creates the dialog through the factory; later calls show the kept
     * instance.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(getContext(), "", false);
        } else {
            loadingDialog.show();
        }
    }

    /**
     * Returns null when no dialog fragment with that tag is present, which every caller checks
     * before use.
     */
    public AddCommentDialog getAddCommentDialog() {
        return (AddCommentDialog) ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("AddCommentDialog");
    }

}
