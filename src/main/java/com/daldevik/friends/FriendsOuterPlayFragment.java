/*
 * Hosts one PrimaryPlayer and moves a single shared PolyView into whichever card asks to play,
 * tracking the bound card, its view, video id and callback as shared state that stopPlay clears.
 * squarePlay is the inline path: it checks the media type, resolves a repeat request for the bound
 * card by usePage and event position, stops the old item, reparents the PolyView into the card's
 * container and hands a converted VideoModel to the player. startFloatPlay either shows a comment
 * fragment or stops inline play and opens the friends player through SchemeRouter. A PlayerEvent
 * sets resumePending so onResume can replay the same card.
 */
package com.daldevik.friends;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirovex.base.BaseFragment;
import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.facade.CommentDataManager;
import com.daldevik.module.primaryplayer.PlayerEventChannel;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.module.primaryplayer.PolyView;
import com.daldevik.module.primaryplayer.PrimaryPlayer;
import com.daldevik.simpleplayer.PlayParams;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.card.view.CardItemView;
import com.kg.video.comment.FriendsCommentContainerFragment;
import com.kg.v1.eventbus.MainTabBringToFront;
import com.kg.v1.eventbus.PlayerEvent;
import com.kg.v1.index.base.AbsOuterSquarePlayFragment;
import com.kg.v1.index.base.OuterSquareCallback;
import com.kg.v1.index.base.SquarePlayer;
import com.kg.v1.player.model.VideoModel;

import app.friends.BbFriendsUtils;
import scheme.SchemeRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class FriendsOuterPlayFragment extends BaseFragment implements PlayerEventChannel, SquarePlayer {
    protected final String logTag = "FriendsOuterPlayFragment";
    /**
     * Comment fragment tags: showComment and hideComment both pick one from usePage (3 follow, 0
     * tab, any other value feed), so both must keep choosing the same way to find the fragment
     * that was added.
     */
    protected final String feedCommentTag = "bb_friends_comment_feed_abc";
    protected final String tabCommentTag = "bb_friends_comment_tab_abc";
    protected final String followCommentTag = "bb_friends_comment_follow_abc";
    /**
     * onSaveInstanceState stores usePage under this key and onCreateView restores it, defaulting
     * to 2 when it is absent.
     */
    private final String bundleSavePageKey = "bundle_Save_page";
    /**
     * Created lazily by getPolyView and reused for every card; each caller detaches it from its
     * current parent before adding it to a new card.
     */
    protected PolyView polyView;
    /**
     * playingCardItem, cardItemView, playingVideoId and cardCallback are set together in
     * squarePlay and cleared together by stopPlay unless resumePending is set.
     */
    protected CardDataItemForMain playingCardItem;
    /**
     * Built once in onCreateView and set to null in onDestroyView; most methods check it for null
     * before use.
     */
    private PrimaryPlayer playerController;
    private FriendsCommentContainerFragment commentFragment;

    private String playingVideoId;
    private AbsPlayerCardItemView cardItemView;
    /**
     * Used only right after inline play starts, to send command 2305 when a comment refresh is
     * pending and usePage is not 2.
     */
    private OuterSquareCallback cardCallback;
    /**
     * Set when another player takes over while a video is playing here;
     * the current card is played again on resume.
     */
    private boolean resumePending = false;
    /**
     * Chooses the page variant: 2 builds the player with newBbFriends and disables float play, any
     * other value builds newBbFriendsFeed, and 0 and 3 also select their own comment tag and
     * container. The player type follows this value only if it is set before onCreateView creates
     * the controller.
     */
    private int usePage = 2;

    public void setUsePage(int usePage) {
        this.usePage = usePage;
    }

    @Override
    public void syncLocation() {

    }

    /**
     * An event with what 256 while a controller exists marks a resume when a video id is set.
     * Playback is stopped with reason 2 only if the event carries a non-zero hash that differs
     * from this activity's, so events from the same activity leave the card playing. Because
     * resumePending is set first, that stopPlay keeps the card fields for onResume.
     */
    @Subscribe
    public void subscribePlayerEvent(PlayerEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(logTag, "receive player event " + event.getPlayerHashCode() +
                    " ,this hashCode = " + getActivity().hashCode());
        }
        if (event.getEventWhat() == 256 && playerController != null) {
            if (!TextUtils.isEmpty(playingVideoId)) {
                resumePending = true;
            }
            if (event.getPlayerHashCode() != 0 && event.getPlayerHashCode() != getActivity().hashCode()) {
                stopPlay(2);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // usePage is restored before the player is built so the matching factory is used, and
        // before hideComment, which needs it to derive the comment tag.
        if (savedInstanceState != null) {
            usePage = savedInstanceState.getInt(bundleSavePageKey, 2);
            hideComment();
        }
        // The fragment registers itself as the event channel, so player events come back through
        // onPlayerEventSimpleChannel and are forwarded to the bound card.
        if (playerController == null) {
            if (usePage == 2) {
                playerController = PlayerModuleFacade.newBbFriends(getActivity());
            } else {
                playerController = PlayerModuleFacade.newBbFriendsFeed(getActivity());
            }
            playerController.setEventChannel(this);
            playerController.startPlayback();
        }
        // Must stay paired with the unregister in onDestroyView, because EventBus rejects a second
        // register of the same subscriber.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(bundleSavePageKey, usePage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (playerController != null) {
            playerController.stopPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerController != null) {
            playerController.showControls();
        }
        // Replays the card kept by stopPlay while resumePending was set. It uses the same
        // reparent-and-play sequence as squarePlay, but passes 0 where squarePlay may pass 4, and
        // leaves playingVideoId and the callback unchanged.
        if (resumePending && playerController != null) {
            resumePending = false;
            if (playingCardItem != null && cardItemView != null) {
                VideoModel videoModel = AbsOuterSquarePlayFragment.convertCardData2VideoModel(getActivity(), playingCardItem);
                // handlePlayerEvent(1) returns the container inside the card that receives the
                // player surface.
                ViewGroup viewGroup = cardItemView.handlePlayerEvent(1);
                PolyView polyView = getPolyView();
                // A View can have only one parent, so addView would throw IllegalStateException if
                // polyView were still attached to the previous card.
                if (polyView.getParent() != null) {
                    ((ViewGroup) polyView.getParent()).removeView(polyView);
                }
                viewGroup.addView(polyView);
                playerController.getPlayDataCenter().addHistoryItem(playingCardItem.getDisplayMediaItem(), true);
                playerController.setPlayView(polyView);
                // The list is set with playVideoList before playVideo is called; squarePlay keeps
                // the same order.
                playerController.playVideoList(videoModel, 0, null);
                playerController.playVideo(null, 0, null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerController != null) {
            playerController.hideControls();
            // isStateOf(6) is sent only when the activity is finishing; an ordinary pause just
            // hides the controls.
            if (getActivity() != null && getActivity().isFinishing()) {
                playerController.isStateOf(6);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (playerController != null) {
            playerController.hideShareDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Reason 6 skips handlePlayerEvent(2) on the card. If resumePending is still set, the card
        // fields survive this call.
        stopPlay(6);
        if (playerController != null) {
            playerController.enterFullScreen();
            // Callbacks are detached before the reference is dropped, so the old controller no
            // longer calls into this fragment; a later onCreateView builds a new one.
            playerController.setEventChannel(null);
            playerController.setPageCallback(null);
            playerController = null;
        }
    }

    @Override
    public void updateSyncView(CardDataItemForMain cardDataItemForMain, CardItemView cardItemView) {

    }

    @Override
    public Message outerSquarePlayChannel(@NonNull String from, int what, String json, @Nullable Message message) {
        return null;
    }

    /**
     * Forwards to the card that currently hosts the player; returns null when no card is bound.
     */
    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String from, int action, int index, @Nullable Message message) {
        if (cardItemView != null) {
            return cardItemView.onPlayerEventSimpleChannel(from, action, index, message);
        }
        return null;
    }

    @Override
    public float getViewPagerTabStripHeight() {
        return 0f;
    }

    @Override
    public AbsPlayerCardItemView getPlayerCardItemView() {
        return cardItemView;
    }

    /**
     * True only when a card is bound and the player reports 1 for item state 5; isDataInPlayStatus
     * runs first, so a null controller never reaches getItemState.
     */
    @Override
    public boolean isVideoViewInPlayStatus() {
        return isDataInPlayStatus()
                && 1 == playerController.getItemState(5);
    }

    @Override
    public boolean isDataInPlayStatus() {
        return playerController != null && playingCardItem != null;
    }

    @Override
    public String getCurrentPlayVideoId() {
        return playingVideoId;
    }

    /**
     * from is passed to the controller as a reason code. Every reason except 6 also sends
     * handlePlayerEvent(2) to the bound card. The bound fields are cleared unless resumePending is
     * set, which is what lets onResume replay the same card.
     */
    @Override
    public void stopPlay(int from) {
        if (playerController != null) {
            playerController.isStateOf(from);
        }
        if (from != 6 && cardItemView != null) {
            cardItemView.handlePlayerEvent(2);
        }
        if (!resumePending) {
            cardItemView = null;
            playingVideoId = null;
            playingCardItem = null;
            cardCallback = null;
        }
    }

    /**
     * Inflated once per fragment without attaching it to a parent; the same instance is then moved
     * between cards.
     */
    protected PolyView getPolyView() {
        if (polyView == null) {
            View playerRoot = LayoutInflater.from(getActivity()).inflate(R.layout.poly_player_view, null);
            polyView = (PolyView) playerRoot.findViewById(R.id.player_area);
        }
        return polyView;
    }

    /**
     * Ignores the callback and always takes the float path, so on usePage 2 this does nothing.
     */
    @Override
    public void play(@NonNull CardDataItemForMain cardItem, CardEventData eventData, OuterSquareCallback callback, Bundle params) {
        startFloatPlay(cardItem, eventData, params);
    }

    /**
     * Plays the card inline inside the square.
     *
     * @param cardItem  对应的数据
     * @param eventData 事件源
     * @param callback  回调
     * @param params    参数
     */
    @Override
    public void squarePlay(@NonNull CardDataItemForMain cardItem, CardEventData eventData, OuterSquareCallback callback, Bundle params) {
        CardItemView view = eventData.getCardView();
        if (view != null && playerController != null) {
            // Unsupported media returns before stopPlay, so the current playback continues.
            if (!isSupportedVideo(cardItem)) {
                if (DebugLog.isDebug()) {
                    DebugLog.w(logTag, "nonsupport video type, only for BbFriendsVideo !!!");
                }
                return;
            }

            // This is a repeat request for the card that is already bound, and the card view is
            // rebound first. With usePage 2 nothing else happens. At position -2050 the player
            // gets getItemState(6) and the method returns when isDataInPlayStatus holds. At -2048
            // it falls through and restarts inline, and any other position switches to float play.
            if (playingCardItem != null && playingCardItem == cardItem) {
                if (DebugLog.isDebug()) {
                    DebugLog.w(logTag, "this video is auto playing next, " +
                            "so we ignore it mUseInWhichPage = " + usePage);
                }
                cardItemView = (AbsPlayerCardItemView) view;
                if (usePage == 2) {
                    return;
                } else if (eventData.getPosition() == -2050) {
                    // when nothing is playing, fall through and start playback
                    if (isDataInPlayStatus()) {
                        playerController.getItemState(6);
                        return;
                    }
                } else {
                    if (eventData.getPosition() == -2048) {
                        if (DebugLog.isDebug()) {
                            DebugLog.w(logTag, "pretend play, ignore auto enter full screen !!!");
                        }

                    } else {
                        startFloatPlay(cardItem, eventData, params);
                        return;
                    }
                }
            }
            // The old card is stopped with reason 2 before the new one is bound. Without
            // resumePending the fields are cleared here, so a null VideoModel below leaves nothing
            // bound.
            stopPlay(2);
            VideoModel videoModel = AbsOuterSquarePlayFragment.convertCardData2VideoModel(getActivity(), cardItem);
            if (videoModel == null) {
                if (DebugLog.isDebug()) {
                    DebugLog.w(logTag, "this video is null");
                }
                return;
            }

            // Ads are keyed by creative id and other videos by media id. getCurrentPlayVideoId
            // returns this id, and onKeyDown and subscribePlayerEvent test it for emptiness.
            if (videoModel.getVideoType() == VideoType.ADVideo) {
                playingVideoId = cardItem.getAdCreative().getCreative_id();
            } else {
                playingVideoId = cardItem.getDisplayMediaItem().getMediaId();
            }
            cardCallback = callback;
            cardItemView = (AbsPlayerCardItemView) view;
            playingCardItem = cardItem;
            ViewGroup viewGroup = cardItemView.handlePlayerEvent(1);
            PolyView polyView = getPolyView();
            if (polyView.getParent() != null) {
                ((ViewGroup) polyView.getParent()).removeView(polyView);
            }
            viewGroup.addView(polyView);
            playerController.getPlayDataCenter().addHistoryItem(cardItem.getDisplayMediaItem(), true);
            playerController.setPlayView(polyView);
            playerController.playVideoList(videoModel, 0, null);
            // The second argument is 4 for position -2048 and 0 otherwise; onResume always passes
            // 0.
            playerController.playVideo(null,
                    eventData.getPosition() == -2048 ? 4 : 0, null);
            // On pages other than 2, a refresh that startFloatPlay requested with
            // setNeedsRefresh(true) is reported to the callback as command 2305 when
            // consumeNeedsRefresh returns true.
            if (cardCallback != null && usePage != 2) {
                if (CommentDataManager.getInstance().consumeNeedsRefresh()) {
                    cardCallback.simpleCmdFromOuterSquare(2305);
                }
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(logTag, "card item view is empty, is impossible !!!");
            }
        }
    }

    protected void startFloatPlay(@NonNull CardDataItemForMain cardItem, @NonNull CardEventData eventData, @Nullable Bundle params) {
        // Position 1 only shows comments for the card and does not touch playback. Any other
        // position leaves inline play and opens the friends player anchored at the card's float
        // anchor view.
        boolean eventPlayComment = eventData.getPosition() == 1;

        boolean isOuterSquareFloat = usePage != 2;
        // Returns before any action on usePage 2 or for unsupported media.
        if (!isOuterSquareFloat || !isSupportedVideo(cardItem)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(logTag, "ignore repeat click event");
            }
            return;
        }
        if (eventPlayComment) {
            showComment(cardItem.getDisplayMediaItem(), true);
        } else {
            boolean curAction = false;
            // curAction is true only when the tapped card is the one bound here. The card then
            // receives command 13, and the flag is passed to the opened player as
            // FriendsCanShareVideoPlay.
            if (cardItem == playingCardItem) {
                if (isVideoViewInPlayStatus()) {
                    playerController.openComments();
                }
                curAction = true;
            } else {
                curAction = false;
            }
            if (curAction) {
                cardItemView.handleCardCommand(13, new Object[0]);
            }
            // Reason 5 stops inline play before the player screen opens; the card fields are
            // cleared unless resumePending is set.
            stopPlay(5);
            View view = ((AbsPlayerCardItemView) eventData.getCardView()).getFloatPlayerAnchorView();
            BbMediaItem bbMediaItem = cardItem.getDisplayMediaItem();
            Bundle bundle = new Bundle();
            bundle.putBoolean("FriendsCanShareVideoPlay", curAction);
            SchemeRouter.openFriendsPlayerFromView(getActivity(), bbMediaItem, false, view, bundle);
            // The params value _index is stored, or -1 when params is null or the key is absent,
            // together with the refresh flag that squarePlay consumes on a non-2 page.
            int liked = params != null ? params.getInt("_index", -1) : -1;
            CommentDataManager.getInstance().setPendingIndex(liked);
            CommentDataManager.getInstance().setNeedsRefresh(true);
        }
    }

    /**
     * Uses the parent fragment's fragment manager, so it needs a parent fragment; hideComment
     * checks for one. A fragment found by tag replaces the cached field. Otherwise the cached
     * instance is shown, or a new one is added with replace. commitAllowingStateLoss lets this
     * commit even after state has been saved.
     */
    private void showComment(@NonNull BbMediaItem bbMediaItem, boolean isAnim) {
        EventBus.getDefault().post(new MainTabBringToFront(true));
        FragmentManager fragmentManager = getParentFragment().getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isAnim) {
            transaction.setCustomAnimations(R.anim.kk_bottom_enter, R.anim.kk_bottom_exit);
        }
        String commentTag = usePage == 3 ? followCommentTag
                : (usePage == 0 ? tabCommentTag : feedCommentTag);
        // 评论信息
        final int commentContainer = usePage == 3
                ? R.id.id_friends_tab_feed_comment_container_follow
                : (usePage == 0
                ? R.id.player_module_square_comment_framelayout_for_kk : R.id.id_friends_tab_feed_comment_container);
        // reuse a comment fragment already added under this tag
        Fragment tempFragment = fragmentManager.findFragmentByTag(commentTag);
        if (tempFragment instanceof FriendsCommentContainerFragment) {
            commentFragment = (FriendsCommentContainerFragment) tempFragment;
        }
        if (commentFragment == null) {
            commentFragment = new FriendsCommentContainerFragment();
            transaction.replace(commentContainer, commentFragment, commentTag);
        } else {
            transaction.show(commentFragment);
        }
        // The comment fragment is asked to bring the main tab to front on every page except 2.
        commentFragment.setBringMainTabToFront(usePage != 2);
        commentFragment.updateMediaItem(bbMediaItem, isAnim);
        commentFragment.resetCommentPages();
        transaction.commitAllowingStateLoss();
    }

    /**
     * Runs on restore from onCreateView: finds the comment fragment by the same usePage-derived
     * tag and hides it, posting MainTabBringToFront(false) to reverse showComment's true. Does
     * nothing without a parent fragment or a found or cached comment fragment.
     */
    private void hideComment() {
        FragmentManager fragmentManager = null;
        if (getParentFragment() != null) {
            fragmentManager = getParentFragment().getFragmentManager();
        }
        if (fragmentManager != null) {
            String commmentTag = usePage == 3 ? followCommentTag
                    : (usePage == 0 ? tabCommentTag : feedCommentTag);
            Fragment tempFragment = fragmentManager.findFragmentByTag(commmentTag);
            if (tempFragment instanceof FriendsCommentContainerFragment) {
                commentFragment = (FriendsCommentContainerFragment) tempFragment;
            }
            if (commentFragment != null) {
                EventBus.getDefault().post(new MainTabBringToFront(false));
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(commentFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Builds a looping friend VideoModel without launching UI; returns null when the card has no
     * display media item.
     */
    private VideoModel buildVideoModel(final CardDataItemForMain cardDataItemForMain) {
        BbMediaItem bbMediaItem = cardDataItemForMain.getDisplayMediaItem();
        VideoModel videoModel = null;
        if (bbMediaItem != null) {
            videoModel = new PlayParams.Builder(getActivity())
                    .setLaunchUi(false)
                    .setMediaItem(bbMediaItem)
                    .setLoopPlay(true).build().toFriendVideoModel();
        }
        return videoModel;
    }

    /**
     * Accepts display media of type 11, 10 or 14, or an ad creative for which
     * BbFriendsUtils.needsAdCrop is true; a card with neither returns false.
     */
    protected boolean isSupportedVideo(CardDataItemForMain cardItem) {
        return (cardItem.getDisplayMediaItem() != null && cardItem.getDisplayMediaItem().getMediaType() == 11) ||
                (cardItem.getDisplayMediaItem() != null && cardItem.getDisplayMediaItem().getMediaType() == 10) ||
                (cardItem.getDisplayMediaItem() != null && cardItem.getDisplayMediaItem().getMediaType() == 14) ||
                (cardItem.getAdCreative() != null && BbFriendsUtils.needsAdCrop(cardItem.getAdCreative()));
    }

    /**
     * A visible comment fragment consumes back: it hides itself unless it handled the press.
     * Otherwise back is consumed while an ad plays, and only then falls to the base class.
     */
    @Override
    public boolean onBackPressed() {
        if (commentFragment != null && !commentFragment.isHidden()) {
            if (!commentFragment.handleBackPressed()) {
                commentFragment.hideSelf(true);
            }
            return true;
        }
        if (playerController.isPlayingAd()) {
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Volume keys while a video id is set send getItemState(10) to the player; the return is false
     * in every case, so the key is never consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && playerController != null
                && !TextUtils.isEmpty(playingVideoId)) {
            playerController.getItemState(10);
        }
        return false;
    }

    /**
     * Reached through FriendsPlayContainerFragment.releasePlayer; it only calls toggleMute on the
     * controller, if one exists.
     */
    protected void releasePlayer() {
        if (playerController != null) {
            playerController.toggleMute();
        }
    }
}
