/*
 * Builds a data fragment and a FriendsOuterPlayFragment as child fragments on first creation, and
 * finds them again by tag after recreation. It wires the data fragment to the player and to this
 * class as its action callback. Selecting media opens a comment fragment in a third slot, and the
 * FriendsAutoEnterComment argument schedules that path 800 ms after creation through the worker
 * handler. Back presses go to a visible comment fragment first, then the play fragment, then the
 * base class; stop and release calls are forwarded to the play fragment found by tag.
 */
package com.daldevik.friends;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirovex.base.BaseFragment;
import com.mirovex.base.ClientShowFragment;
import com.mirovex.v3.model.media.BbMediaItem;
import app.model.TextState;
import com.kg.video.comment.FriendsCommentContainerFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.IntentUtils;

public class FriendsPlayContainerFragment extends ClientShowFragment implements
        FriendsDataFragment.ActionCallback {
    /**
     * Every child lookup below goes through these tags, so they must match the ones used when the
     * fragments were added.
     */
    private static final String TAG_DATA_FRAGMENT = "tagDataFragmentFriends";
    private static final String TAG_PLAY_FRAGMENT = "tagPlayFragmentFriends";
    private static final String TAG_COMMENT_FRAGMENT = "tagCommentFragmentFriends";
    private static final int MSG_SHOW_COMMENT = 0x1;
    private View rootView;

    /**
     * Any TextState event closes the screen through the activity's back handling.
     */
    @Subscribe
    public void OnReceiveShareDeleteEvent(TextState event) {
        onClose();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bb_friends_player_container_fragment, container, false);
        FriendsDataFragment dataFragment;
        FriendsOuterPlayFragment playFragment;

        // Children are created only on first creation; after recreation the child manager restores
        // them and they are looked up by tag, so they are not added twice.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            dataFragment = new FriendsDataFragment();
            dataFragment.setArguments(getArguments());
            fragmentTransaction.replace(R.id.player_module_square_data_framelayout,
                    dataFragment, TAG_DATA_FRAGMENT);

            // setUsePage is never called, so the play fragment keeps usePage 2: its startFloatPlay
            // returns early and repeat squarePlay requests for the bound card are ignored.
            playFragment = new FriendsOuterPlayFragment();
            fragmentTransaction.replace(R.id.player_module_square_play_framelayout,
                    playFragment, TAG_PLAY_FRAGMENT);

            fragmentTransaction.commitAllowingStateLoss();
            Bundle params = getArguments();
            if (params != null) {
                boolean autoEnter = params.getBoolean("FriendsAutoEnterComment", false);
                if (autoEnter) {
                    BbMediaItem item = (BbMediaItem) IntentUtils.getSerializableExtra(params, "params_mediaitem");
                    if (item != null) {
                        // The message carries the media item and runs through handleMessageImpl
                        // after 800 ms.
                        Message message = mWorkerHandler.obtainMessage();
                        message.what = MSG_SHOW_COMMENT;
                        message.obj = item;
                        mWorkerHandler.sendMessageDelayed(message, 800);
                    }
                }
            }
        } else {
            dataFragment = (FriendsDataFragment) BaseFragment.findFragmentByTag(this, TAG_DATA_FRAGMENT);
            playFragment = (FriendsOuterPlayFragment) BaseFragment.findFragmentByTag(this, TAG_PLAY_FRAGMENT);
        }

        // Runs on both paths, so a restored data fragment gets the player and callbacks again;
        // setUserVisibleHint copies this fragment's visibility to it.
        if (dataFragment != null) {
            dataFragment.setPlayerCallback(playFragment);
            dataFragment.setActionCallback(this);
            dataFragment.setUserVisibleHint(getUserVisibleHint());
        }
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Play stops, with reason 6, only when the activity is finishing.
        if (getActivity() != null && getActivity().isFinishing()) {
            stopPlayer(6);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending MSG_SHOW_COMMENT so it cannot run after the view is gone; the unregister
        // pairs with the register in onCreateView.
        mWorkerHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_COMMENT:
                BbMediaItem item = (BbMediaItem) msg.obj;
                // If the fragment is not in the foreground or not added, the item is dropped
                // rather than retried.
                if (isForeground && isAdded()) {
                    onMediaSelected(item);
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back goes first to a visible comment fragment, which hides itself unless it handled the
        // press, and then to the play fragment's own back handling.
        FriendsCommentContainerFragment commentFragment = (FriendsCommentContainerFragment) BaseFragment.findFragmentByTag(this, TAG_COMMENT_FRAGMENT);
        if (commentFragment != null && !commentFragment.isHidden()) {
            if (!commentFragment.handleBackPressed()) {
                commentFragment.hideSelf(true);
            }
            return true;
        }

        FriendsOuterPlayFragment outerPlayer = (FriendsOuterPlayFragment) BaseFragment.findFragmentByTag(this, TAG_PLAY_FRAGMENT);
        if (outerPlayer != null && outerPlayer.onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClose() {
        getActivity().onBackPressed();
    }

    /**
     * Forwards the reason code to the play fragment's stopPlay; does nothing if no play fragment
     * is found.
     */
    public void stopPlayer(int from) {
        FriendsOuterPlayFragment outerPlayer = (FriendsOuterPlayFragment) findFragmentByTag(this, TAG_PLAY_FRAGMENT);
        if (outerPlayer != null) {
            outerPlayer.stopPlay(from);
        }
    }

    public boolean isCommentShowing() {
        FriendsCommentContainerFragment commentFragment = (FriendsCommentContainerFragment) BaseFragment.findFragmentByTag(this, TAG_COMMENT_FRAGMENT);
        return commentFragment != null && !commentFragment.isHidden();
    }

    /**
     * Reuses the comment fragment found by tag or adds a new one with replace, always with the
     * bottom enter and exit animations. Unlike FriendsOuterPlayFragment.showComment, it never asks
     * the fragment to bring the main tab to front.
     */
    @Override
    public void onMediaSelected(@NonNull BbMediaItem item) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.kk_bottom_enter, R.anim.kk_bottom_exit);

        FriendsCommentContainerFragment commentFragment = (FriendsCommentContainerFragment) BaseFragment.findFragmentByTag(this, TAG_COMMENT_FRAGMENT);
        if (commentFragment == null) {
            // 评论信息
            commentFragment = new FriendsCommentContainerFragment();
            fragmentTransaction.replace(R.id.player_module_square_comment_framelayout,
                    commentFragment, TAG_COMMENT_FRAGMENT);
        } else {
            fragmentTransaction.show(commentFragment);
        }
        commentFragment.setBringMainTabToFront(false);
        commentFragment.updateMediaItem(item, true);
        commentFragment.resetCommentPages();
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void releasePlayer() {
        FriendsOuterPlayFragment outerPlayer = (FriendsOuterPlayFragment) BaseFragment.findFragmentByTag(this, TAG_PLAY_FRAGMENT);
        if (outerPlayer != null) {
            outerPlayer.releasePlayer();
        }
    }

}
