/*
 * Hosts a comment list and, over it, a reply-detail panel as two child fragments that share one
 * media item. The list is built in onCreateView from the fragment arguments, and the listener
 * passed to it opens the detail panel or closes the whole container. setMediaItem swaps in a new
 * item: it closes any open detail panel and resets the list. Back presses close the detail panel
 * first. close either finishes the activity or hides this fragment, depending on the activityAlone
 * argument.
 */
package com.kg.video.comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirovex.base.BaseFragment;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;

import java.io.Serializable;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 评论列表与评论详情的容器
 */
public class CommentContainerFragment extends BaseFragment {

    /**
     * Child fragments are looked up by these tags, so each child is reused instead of added again
     * after the view is rebuilt.
     */
    private final String parentFragmentTag = "FragmentTag_commentParent";
    private final String detailsFragmentTag = "FragmentTag_commentDetails";
    public static final String COMMENT_SOURCE_KEY = "BundleParams_commentSource";
    public static final String FROM_SOURCE_KEY = "BundleParams_fromSource";
    public static final String ACTIVITY_ALONE_KEY = "BundleParams_ActivityAlone";
    public static final String SHOW_INPUT_DIALOG_KEY = "BundleParams_showInputDialog";//展示输入框
    private CommentListener commentListener;
    private BbMediaItem mediaItem;

    /**
     * -1 means no value was given in the arguments; the listener passes both sources to the list
     * fragment as they are.
     */
    private int commentSource = -1;
    private int fromSource = -1;
    private boolean activityAlone = true; //是否放到单独的activity中的

    private boolean showInputDialog = true;

    /**
     * Repeated calls for the same item, by reference or by equal media id, change only the stored
     * reference. For example, a new object with the same id leaves the list and the detail panel
     * untouched.
     */
    public void setMediaItem(@NonNull BbMediaItem mediaItem) {
        boolean needChanged = (this.mediaItem == mediaItem);
        if(this.mediaItem != null && mediaItem != null && TextUtils.equals(mediaItem.getMediaId(), this.mediaItem.getMediaId())) {
            needChanged = true;
        }

        this.mediaItem = mediaItem;

        // Despite its name, needChanged is false only when a different item arrives, and only that
        // case resets the children.
        if(!needChanged) {
            // An open reply panel belongs to the old item, so it is closed before the list
            // switches.
            CommentDetailFragment details = (CommentDetailFragment) findFragmentByTag(this, detailsFragmentTag);

            if (details != null && !details.isHidden()) {
                //需要关闭评论回复
                details.closeFragment();
            }

            BbCommentFragment parentFragment = (BbCommentFragment) findFragmentByTag(this, parentFragmentTag);

            if (parentFragment != null) {
                // Old comments are cleared before the new item is set, so the list never shows the
                // previous item's comments under the new one.
                parentFragment.cleanCommentData(this.mediaItem);
                parentFragment.setBbMediaItem(this.mediaItem);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, both booleans become false, not the true of their field defaults.
        commentSource = getArguments() == null ? -1 : getArguments().getInt(COMMENT_SOURCE_KEY, -1);
        fromSource = getArguments() == null ? -1 : getArguments().getInt(FROM_SOURCE_KEY, -1);
        activityAlone = getArguments() != null && getArguments().getBoolean(ACTIVITY_ALONE_KEY, true);
        showInputDialog = getArguments() != null && getArguments().getBoolean(SHOW_INPUT_DIALOG_KEY, true);
        // The media item may come from the arguments, or be set earlier through setMediaItem; an
        // argument of another type leaves the current value unchanged.
        Serializable serializable = getArguments() != null ? getArguments().getSerializable("params_mediaitem") : null;
        if (serializable instanceof BbMediaItem) {
            mediaItem = (BbMediaItem) serializable;
        }
        if (commentListener == null) {
            commentListener = new CommentListener();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bb_comment_fragment_manager_ly, container, false);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // After recreation the child manager may already hold the list fragment, so it is reused
        // and given fresh data instead of being duplicated.
        BbCommentFragment parentFragment = (BbCommentFragment)findFragmentByTag(this, parentFragmentTag);
        if (parentFragment == null) {
            parentFragment = new BbCommentFragment();
        }
        parentFragment.cleanCommentData(mediaItem);
        parentFragment.setBbMediaItem(mediaItem);
        parentFragment.setBbCommentListener(commentListener);
        parentFragment.setNeedShowInputDialog(showInputDialog);
        // Replace puts exactly one list fragment in the container; commitAllowingStateLoss lets
        // this run even after the state has been saved.
        transaction.replace(R.id.bb_comment_manager_comment_container, parentFragment, parentFragmentTag);
        transaction.commitAllowingStateLoss();
        return view;
    }

    @Override
    public boolean onBackPressed() {
        boolean hasProcessed = false;
        CommentDetailFragment details = (CommentDetailFragment)findFragmentByTag(this, detailsFragmentTag);
        if (details != null && !details.isHidden()) {
            details.closeFragment();
            hasProcessed = true;
        }
        return hasProcessed;
    }

    public void close(){
        // In its own activity the whole screen goes away; when embedded, only this fragment is
        // hidden, with a slide-down animation, and it can be shown again later.
        if(activityAlone){
            getActivity().finish();
        }else{
            try {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
                transaction.hide(this);
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Connects the list fragment to this container: it closes the container, opens replies, and
     * reports the source values read in onCreate.
     */
    private class CommentListener implements BbCommentFragment.BbCommentListener {
        @Override
        public void hideComments(boolean isSend) {
            // Whether a comment was sent makes no difference; the container always closes.
            CommentContainerFragment.this.close();
        }
        @Override
        public void showCommentDetails(BbMediaItem mediaItem, CommentBean comment, boolean isReplay, Bundle bundle) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            CommentDetailFragment details = (CommentDetailFragment)findFragmentByTag(CommentContainerFragment.this, detailsFragmentTag);
            BbCommentFragment parentFragment = (BbCommentFragment)findFragmentByTag(CommentContainerFragment.this, parentFragmentTag);
            // The animations must be set before replace or show, or they would not apply to that
            // change.
            transaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            // The detail fragment is created once; later requests show the same instance again.
            if (details == null) {
                details = new CommentDetailFragment();
                transaction.replace(R.id.bb_comment_manager_comment_details_container, details, detailsFragmentTag);
            } else {
                transaction.show(details);
            }
            // The comment must be non-null. The list fragment is passed along with it, and may be
            // null if it has not been added yet.
            details.showComment(mediaItem, comment.getCmtId(), isReplay, parentFragment);
            transaction.commitAllowingStateLoss();
        }

        @Override
        public int getCommentSource2() {
            return commentSource;
        }

        @Override
        public int getFromSource2() {
            return fromSource;
        }
    }
}
