/*
 * Hosts one full-screen friends-feed video card. It takes a media item from the launching intent,
 * or fetches it by id first, and wraps it in a card. It then runs an enter animation before
 * attaching a shared player view to the card and starting playback. EventBus subscribers keep the
 * card's favorite, comment, follow and login state in step with changes made elsewhere, and
 * updateCardView pushes each change to the card view as an event code. Back presses close the
 * comment fragment first and only then play the exit animation; a takeover event from another
 * instance flags playback for a restart on the next resume.
 */
package com.daldevik.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mirovex.base.SwipeActivity;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.model.RecommendResponse;
import com.mirovex.commponent.feedplayer.PlayerStats;
import com.commonview.view.PushNotificationsDialog;
import com.commonview.prompt.ToastManager;
import com.daldevik.facade.CommentDataManager;
import com.daldevik.miniplayer.MiniPlayerController;
import com.daldevik.module.primaryplayer.PolyView;
import com.daldevik.module.primaryplayer.PlayerEventChannel;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.simpleplayer.PlayParams;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.card.MainCardAdapter;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.card.view.CardItemView;
import com.kg.video.comment.FriendsCommentContainerFragment;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.PlayerEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.index.follow.FollowLoginActivity;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.player.model.VideoModel;
import app.model.FavoriteEvent;
import app.model.RangeHolder;
import app.model.TextState;
import app.context.AppContextHolder;
import appbridge.FragmentStack;
import appbridge.PageHost;
import statistics.StatisticsReporter;
import statusbar.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * Serves as the player module's event channel and as the page host. The swipe base class asks
 * forbiddenSwipeInSpecialStatus before it lets a swipe close the page.
 */
public class FriendsPlayerActivitySimple extends SwipeActivity implements ActivityEnterExitAnimator.AnimationCallback,
        PlayerEventChannel, PageHost {

    /**
     * Tag of the single comment fragment, so later lookups find it and reuse it instead of adding
     * another.
     */
    private static final String FRAGMENT_TAG = "tagCommentFragmentFriends";

    /**
     * Created in onCreate before any media data is known. Lifecycle callbacks call it without a
     * null check, so it has to exist for the whole life of the activity.
     */
    private PlayerModuleFacade playerController;
    /**
     * Created only on a fresh start with no saved state. After a restore it stays null, and
     * handleBackPress then falls back to the default back instead of the exit animation.
     */
    private ActivityEnterExitAnimator friendsController;
    /**
     * Bound in showMediaItem. It stays null when no item could be shown, and handleBackPress
     * checks for that.
     */
    private FriendsPlayCardViewImpl playCardView;

    private CardEventListener cardEventListener;
    /**
     * The one card on this page; every lookup by media id or user id compares against it alone.
     */
    private CardDataItemForMain cardDataItem;
    private BbMediaItem mediaItem;

    /**
     * When true, the comment fragment opens once the enter animation is done.
     */
    private boolean autoEnterComment;
    /**
     * True only on a fresh start with the extra set, so a restored page never takes the share
     * branch of handleBackPress.
     */
    private boolean canShareVideoPlay;

    /**
     * Inflated lazily by getPolyView and reused on every playback restart.
     */
    protected PolyView polyView;
    /**
     * Set in onDestroy; asynchronous callbacks check it before touching views or showing toasts.
     */
    private boolean destroyed = false;
    /**
     * Set when another player takes over playback; onResume restarts playback once and then clears
     * it.
     */
    private boolean pendingPlayerRefresh = false;

    @Override
    public boolean isSupportStatusBarCompat() {
        return false;
    }

    @Subscribe
    public void subscribePlayerEvent(com.kg.v1.eventbus.PlayerEvent event) {
        // showMediaItem in each instance posts event 256 with its own hash code. When one arrives
        // with a different, non-zero hash, this page hands playback over and marks itself for a
        // restart, while a zero hash or its own hash leaves it alone.
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "receive player event " + event.getPlayerHashCode() + " ,this hashCode = "
                    + this.hashCode());
        }
        if (event.getEventWhat() == 256) {
            if (event.getPlayerHashCode() != 0 && event.getPlayerHashCode() != this.hashCode()) {
                // 说明当前播放权被抢了，需要结束播放，回到页面时重新恢复播放
                playerController.isStateOf(2);
                pendingPlayerRefresh = true;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The page is pushed onto FragmentStack here and removed in onDestroy.
        super.onCreate(savedInstanceState);
        FragmentStack.pushFragment(this);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#000000"));
        setContentView(R.layout.bb_friends_single_player_activity_ly);
        // When ads are enabled and the mini player is showing, it is dismissed before this page
        // sets up its own player.
        if (PlayerExtras.isAdEnabled() && MiniPlayerController.getInstance().isShowing()) {
            MiniPlayerController.getInstance().dismiss();
        }

        // The player is created and bound to this channel before the intent is read. That way the
        // lifecycle methods can use it even if the page finishes right away for missing data.
        playerController = PlayerModuleFacade.newBbFriends(this);
        playerController.setEventChannel(this);
        playerController.startPlayback();

        cardEventListener = new CardEventListener(this);
        final Intent intent = getIntent();
        mediaItem = (BbMediaItem) IntentUtils.getSerializableExtra(intent, "params_mediaitem");
        // Gated on a null saved state, so the flag is false after any restore.
        canShareVideoPlay = savedInstanceState == null && IntentUtils.getBooleanExtra(intent, "FriendsCanShareVideoPlay", false);
        autoEnterComment = IntentUtils.getBooleanExtra(intent, "FriendsAutoEnterComment", false);
        // This id is used only when no serialized item came with the intent.
        String playMediaId = IntentUtils.getStringExtra(intent, FriendsIntentKeys.KEY_PLAY_MEDIA_ID);
        if (mediaItem == null && !TextUtils.isEmpty(playMediaId)) {
            // Opened by id (the bfv scheme): the item is fetched first, then shown as if passed in.
            loadMediaItem(playMediaId, savedInstanceState);
        } else {
            showMediaItem(savedInstanceState);
        }
    }

    private void loadMediaItem(String playMediaId, final Bundle savedInstanceState) {
        // Only two outcomes matter. An empty state calls showMediaItem with mediaItem still null,
        // so the page finishes with an error toast, and a card update supplies the display item;
        // the other callbacks do nothing.
        new FriendsDataPresent(this, new FriendsView() {
            @Override
            public void showEmptyState() {
                showMediaItem(savedInstanceState);
            }

            @Override
            public void onCardUpdated(CardDataItemForMain item) {
                // The load is asynchronous. Its result is dropped once the page is finishing or
                // destroyed, because showMediaItem would touch views and post events.
                if (!isFinishing() && !destroyed) {
                    mediaItem = item.getDisplayMediaItem();
                    showMediaItem(savedInstanceState);
                }
            }

            @Override
            public void onCardsLoaded(List<CardDataItemForMain> cards) {
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinished() {
            }
        }).loadVideoDetails(playMediaId);
    }

    private void showMediaItem(Bundle savedInstanceState) {
        // The page finishes with a toast both when there is no item and when no playable model can
        // be built from it.
        if (mediaItem == null) {
            finish();
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "\u6570\u636e\u5f02\u5e38");
        } else {
            StatisticsReporter.getInstance().reportPageEnter(mediaItem);
            cardDataItem = new CardDataItemForMain(CardType.Friends_Play);
            // 统一数据格式
            cardDataItem.setMediaItem(mediaItem);

            VideoModel videoModel = buildVideoModel(cardDataItem);
            if (videoModel == null) {
                finish();
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "\u6570\u636e\u5f02\u5e38");
            } else {
                // A global flag, set before the enter animation starts. While it is set,
                // handleBackPress(true) does nothing.
                ActivityEnterExitAnimator.setAnimating(true);
                // The post is tagged with this activity's hash code, which is how
                // subscribePlayerEvent in other instances tells that someone else took over.
                PlayerEvent playerEvent = new PlayerEvent(256, this.hashCode());
                playerEvent.setPlayData(videoModel);
                EventBus.getDefault().post(playerEvent);

                playCardView = (FriendsPlayCardViewImpl) findViewById(R.id.id_bb_friends_full_screen_play_card);
                playCardView.setCardDataItem(cardDataItem);
                playCardView.setCardEventListener(cardEventListener);
                playCardView.resetAutoScroll();

                final View playerContainerView = playCardView.getPlayerContainerView();
                // On a fresh start the animator receives this activity as its AnimationCallback.
                // On a restore the black background is set and onAnimationDone runs straight away.
                if (savedInstanceState == null) {
                    friendsController = new ActivityEnterExitAnimator(FriendsPlayerActivitySimple.this,
                            playerContainerView, playCardView);
                    friendsController.startEnter();
                } else {
                    // 如果是恢复状态，直接显示UI，无需动画
                    playerContainerView.setBackgroundDrawable(new ColorDrawable(0xff000000));
                    onAnimationDone();
                }

                // Registration comes last and happens only on this success path, after the
                // takeover post has already gone out.
                EventBus.getDefault().register(this);
            }
        }
    }

    @Subscribe
    public void onEventShareDelete(TextState textState) {
        // Only a TextState whose text equals the shown media id closes the page; anything arriving
        // before an item is known is ignored.
        if (textState != null && mediaItem != null && TextUtils.equals(textState.getText(), mediaItem.getMediaId())
                ) {
            finish();
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void onAnimationDone() {
        // Skipped once the page is finishing. The order is fixed: open comments without animation
        // if asked, show the card controls, pause music, then start playback.
        if (!isFinishing() && !destroyed) {
            if (autoEnterComment) {
                showCommentFragment(mediaItem, false);
            }
            playCardView.showControls();
            playCardView.pauseMusic();
            startPlayback();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        playerController.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerController.showControls();
        // Playback restarts only if a takeover happened while this page was away, and the flag is
        // cleared so it happens once.
        if (pendingPlayerRefresh) {
            startPlayback();
            pendingPlayerRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerController.hideControls();
        overridePendingTransition(0, 0);
        // Status 5 is sent only when the pause is part of a real finish, not on an ordinary pause.
        if (this.isFinishing()) {
            controlPlayer(5);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerController.hideShareDialog();
    }

    @Override
    protected void onDestroy() {
        FragmentStack.removeFragment(this);
        super.onDestroy();
        // Set after super.onDestroy, so any follow or data callback that arrives later skips its
        // view work.
        destroyed = true;
        playerController.enterFullScreen();
        // Pairs with the registration in showMediaItem.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean forbiddenSwipeInSpecialStatus(MotionEvent ev) {
        // The swipe-to-close gesture is blocked while the comment fragment is attached and not
        // hidden.
        FriendsCommentContainerFragment fragment = findFragmentByTag(getSupportFragmentManager(), FRAGMENT_TAG);
        return fragment != null && !fragment.isHidden();
    }

    @Override
    public boolean isInPlayView() {
        return true;
    }

    @Override
    public void onScrollToClose() {
        // Consumes the comment data manager's pending index and refresh flag before the swipe
        // closes the page.
        CommentDataManager.getInstance().consumePendingIndex();
        CommentDataManager.getInstance().consumeNeedsRefresh();
        super.onScrollToClose();
    }

    private CardDataItemForMain findCardByMediaId(String id) {
        // Dereferences cardDataItem, so showMediaItem must have run successfully. It returns the
        // card when its display item's id equals id, and null otherwise.
        CardDataItemForMain findCard = cardDataItem;
        if (findCard.getDisplayMediaItem() != null &&
                TextUtils.equals(id, findCard.getDisplayMediaItem().getMediaId())) {
            return cardDataItem;
        } else {
            return null;
        }
    }

    public List<CardDataItemForMain> findCardsByUserId(@NonNull String id) {
        // Never returns null. The list holds the one card when its author's user id equals id, and
        // is empty otherwise.
        List<CardDataItemForMain> findCards = new ArrayList<>();
        CardDataItemForMain findCard = cardDataItem;
        if (findCard.getDisplayMediaItem() != null
                && findCard.getDisplayMediaItem().getBbMediaUser() != null
                && TextUtils.equals(id, findCard.getDisplayMediaItem().getBbMediaUser().getUserId())) {
            findCards.add(cardDataItem);
        }
        return findCards;
    }

    @Subscribe
    public void OnReceiveShareDeleteEvent(TextState state){
        // Matches the same way as onEventShareDelete, but goes through handleBackPress(false).
        // That closes a visible comment layer first and skips the animation-in-progress check.
        if (state != null && mediaItem != null && TextUtils.equals(state.getText(), mediaItem.getMediaId())) {
            handleBackPress(false);
        }
    }

    // 登录事件
    @Subscribe
    public void onUserLogin(RangeHolder holder) {
        // With min 0 and a follow pending, this retries the follow that failed for lack of login,
        // on the card saved by media id. With min 3, it clears a set follow flag on the card and
        // refreshes it with code 11.
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, " onUserLogin = " + holder);
        }
        if (holder.getMin() == 0 && pendingFollowLogin) {
            final CardDataItemForMain targetCardDataItem = findCardByMediaId(pendingFollowMediaId);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, " onUserLogin targetCardDataItem = " + targetCardDataItem);
            }
            StatisticsReporter.getInstance().setLoginFrom("login_from_feed");
            followUser(targetCardDataItem, true);
        } else if (holder.getMin() == 3) {
            final CardDataItemForMain targetCardDataItem = cardDataItem;
            final BbMediaRelation mediaRelation = targetCardDataItem.getDisplayMediaItem().getBbMediaRelation();
            if (mediaRelation.getFollow()) {
                mediaRelation.setFollow(false);
                updateCardView(11, targetCardDataItem);
            }
        }
        // The pending follow state is cleared after every login event, whichever branch ran.
        pendingFollowLogin = false;
        pendingFollowMediaId = null;
    }
    // 待关注重新拉取
    protected boolean pendingFollowLogin;
    /**
     * Set by onFollowError when a follow needs login; read and cleared by onUserLogin.
     */
    protected String pendingFollowMediaId;

    /**
     * 刷新当前卡片视图的数据
     */
    private void updateCardView(int what, CardDataItemForMain targetCard) {
        // Does nothing before the card view is bound, so events that arrive early only change the
        // data.
        CardItemView cardView = playCardView;
        if (cardView != null) {
            cardView.handleEvent(what, targetCard);
        }
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + favoriteEvent);
        }
        // A single extra id takes precedence; otherwise every id in the list gets the same flag.
        // An event with neither is ignored.
        if (!TextUtils.isEmpty(favoriteEvent.getExtraId())) {
            updateFavoriteState(favoriteEvent.isFavorite(), favoriteEvent.getExtraId());
        } else if (favoriteEvent.getExtraIds() != null
                && !favoriteEvent.getExtraIds().isEmpty()) {
            boolean favorite = favoriteEvent.isFavorite();
            for (String id : favoriteEvent.getExtraIds()) {
                updateFavoriteState(favorite, id);
            }
        }
    }

    private void updateFavoriteState(boolean favorite, String mediaId) {
        // Only acts when mediaId matches the shown card. For example, a count of "12" with
        // favorite true is stored as "13", and an unparsable count is treated as 0 before the
        // change; the view is then refreshed with code 7.
        final CardDataItemForMain targetCard = findCardByMediaId(mediaId);
        if (targetCard != null && targetCard.getDisplayMediaItem() != null) {
            final BbMediaItem item = targetCard.getDisplayMediaItem();
            final BbMediaStat bbMediaStat = item.getBbMediaStat();
            final BbMediaRelation bbMediaRelation = item.getBbMediaRelation();
            if (bbMediaStat != null) {
                int count = 0;
                try {
                    count = Integer.parseInt(bbMediaStat.getFavoriteNum());
                } catch (Exception e) {
                }
                count = count + (favorite ? 1 : -1); // 收藏/取消收藏
                bbMediaStat.setFavoriteNum(String.valueOf(count));
            }
            if (bbMediaRelation != null) {
                bbMediaRelation.setFavorite(favorite);
            }
            updateCardView(7, targetCard);
        }

    }

    @Subscribe
    public void onCommentEvent(CommentEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        boolean add = event.isAdd();
        String mediaId = event.getVideoId();
        // An event with no video id but with a new comment bean takes its id from the bean and
        // always counts as an addition.
        if (TextUtils.isEmpty(mediaId)
                && event.getNewCommentBean() != null) {
            mediaId = event.getNewCommentBean().getVideoId();
            add = true; // 评论总数+1
        }
        if (!TextUtils.isEmpty(mediaId)) {
            CardDataItemForMain targetCard = findCardByMediaId(mediaId);
            if (targetCard != null
                    && targetCard.getDisplayMediaItem() != null
                    && targetCard.getDisplayMediaItem().getBbMediaStat() != null) {
                // 当用户在本页面已经插入了从评论页回传的值之后，本页的CommentEvent不需要在++
                if (event.getMediaHashCode() != targetCard.getDisplayMediaItem().hashCode()) {
                    final BbMediaStat bbMediaStat = targetCard.getDisplayMediaItem().getBbMediaStat();
                    int count = 0;
                    try {
                        // A negative stored count is clamped to 0 before the step. So "-3" with an
                        // addition becomes "1", and "7" with a removal becomes "6".
                        count = Math.max(Integer.parseInt(bbMediaStat.getCommentNum()), 0);
                    } catch (Exception e) {
                    }
                    count = add ? count + 1 : count - 1;
                    bbMediaStat.setCommentNum(String.valueOf(count));
                }
                // The card view is refreshed with code 9 even when the count was left unchanged.
                updateCardView(9, targetCard);
            }
        }
    }

    @Subscribe
    public void onUpdateFollow(UpdateFollow event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        // 6011: 本页面自己发出的关注事件
        if (event.source != 6011) {
            final String  userId = event.uid;
            // Only follow value 1 means followed; any other value is applied as unfollowed.
            final boolean followTarget = event.follow == 1;
            final List<CardDataItemForMain> targetCards = findCardsByUserId(userId);
            if (targetCards != null && !targetCards.isEmpty()) {
                for (CardDataItemForMain card : targetCards) {
                    if (card != null && card.getDisplayMediaItem() != null
                            && card.getDisplayMediaItem().getBbMediaRelation() != null) {
                        card.getDisplayMediaItem().getBbMediaRelation().setFollow(followTarget);
                        updateCardView(6, card);
                    }
                }
            }
        }
    }

    protected CardItemView getCardView(CardDataItemForMain targetCard) {
        // Compares references, so only the very card instance held here maps to the view.
        if(targetCard!=null && targetCard==cardDataItem){
            return playCardView;
        }
        return null;
    }

    // ############  关注点击 ###############

    /**
     * 关注/取消关注时的逻辑处理
     */
    private void followUser(final CardDataItemForMain targetCard, boolean isLogin) {
        // The target state is the inverse of the current relation flag. The request is
        // asynchronous, so the relation flag changes only in the success callback, and only if the
        // page is not destroyed by then.
        if (targetCard != null) {
            // Follow or Unfollow
            final BbMediaItem item = targetCard.getDisplayMediaItem();
            if (item != null
                    && item.getBbMediaRelation() != null
                    && item.getBbMediaUser() != null) {
                final boolean followTarget = !item.getBbMediaRelation().getFollow();
                // Only a follow, not an unfollow, shows the push notification prompt first.
                if (followTarget) {
                    // 关注时显示push弹窗
                    PushNotificationHelper.getInstance().showNotificationDialog(FriendsPlayerActivitySimple.this
                            , PushNotificationsDialog.Type.Flow, isLogin, 1);
                }

                // The untyped callback forwards failure and success payloads to the typed helpers
                // below; getData returns null.
                InteractionApi.followUser(item.getBbMediaUser().getUserId(), followTarget, new InteractionApi.ResultCallback2() {

                    @Override
                    public void onFailure2(Object response) {
                        onFollowError((RecommendResponse) response);
                    }

                    @Override
                    public Object getData() {
                        return getEmptyCards();
                    }

                    @Override
                    public void onSuccess5(Object response) {
                        onFollowCards((List) response);
                    }

                    public List<MainCardAdapter> getEmptyCards() {
                        return null;
                    }

                    public void onFollowCards(List<MainCardAdapter> cards) {
                        if (!destroyed) {
                            ToastManager.getInstance().showToast(FriendsPlayerActivitySimple.this,
                                    followTarget ? getResources().getString(R.string.kg_tips_follow_someone, item.getBbMediaUser().getNickName()) :
                                            getResources().getString(R.string.kg_tips_unfollow));

                            // Sends 1 for follow and 2 for unfollow, matching onUpdateFollow,
                            // where only 1 counts as followed.
                            UpdateFollow updateFollow = new UpdateFollow(followTarget ? 1 : 2
                                    , item.getBbMediaUser().getUserId());
                            updateFollow.source = 6011;

                            EventBus.getDefault().post(updateFollow);

                            if (item != null && item.getBbMediaRelation() != null) {
                                item.getBbMediaRelation().setFollow(followTarget);
                            }

                            // The card view gets event 6 with the new follow state and the cards
                            // returned by the request.
                            final CardItemView cardView = getCardView(targetCard);
                            if (cardView != null) {
                                cardView.handleEvent(6, targetCard, Boolean.valueOf(followTarget), cards);
                            }
                        }
                    }

                    public void onFollowError(RecommendResponse response) {
                        if (!destroyed) {
                            // A follow failure that needs login opens the login page and saves
                            // this media id so onUserLogin can retry. Other follow failures, and
                            // every unfollow failure, just show a toast.
                            if (followTarget) {
                                if (response != null && response.isLoginRequired()) {
                                    FollowLoginActivity.start(FriendsPlayerActivitySimple.this,
                                            String.valueOf(response.getCount()), 54);

                                    FriendsPlayerActivitySimple.this.pendingFollowLogin = true;
                                    if (item != null) {
                                        FriendsPlayerActivitySimple.this.pendingFollowMediaId = item.getMediaId();
                                    }
                                } else {
                                    ToastManager.getInstance().showToast(FriendsPlayerActivitySimple.this, getResources().getString(R.string.kg_tips_follow_error));
                                }
                            } else {
                                ToastManager.getInstance().showToast(FriendsPlayerActivitySimple.this, getResources().getString(R.string.kg_tips_unfollow_error));
                            }
                        }
                    }
                });
                // Recorded as soon as the request is sent, so the stats show the attempted state
                // rather than the result.
                PlayerStats.getInstance().setSubscribed(followTarget);
                // 统计点击动作
                StatisticsReporter.getInstance().reportFollow(item, null, 54, followTarget);
            }
        }
    }
    // ############ 点击 ##################

    @Override
    public void onBackPressed() {
        handleBackPress(true);
    }

    /**
     * 退出当前页面的响应事件
     * @param handlePlaying 为 true 时，动画进行中不处理返回
     */
    private void handleBackPress(boolean handlePlaying) {

        // 如果评论层显示处于显示状态，需要先关闭评论层
        final FriendsCommentContainerFragment fragment = findFragmentByTag(getSupportFragmentManager(), FRAGMENT_TAG);
        // A visible comment fragment gets the first chance at handling back. If it does not
        // consume the press, it hides itself and the page stays open.
        if (fragment != null && !fragment.isHidden()) {
            if (!fragment.handleBackPressed()) {
                fragment.hideSelf(true);
            }
        } else if (playCardView == null) {
            super.onBackPressed();
        } else if (!handlePlaying || !ActivityEnterExitAnimator.getAnimating()){
            // The share branch runs only on a fresh start for origins 1 and 51. It sends command
            // 13 and opens comments when item state 5 equals 1.
            if (canShareVideoPlay) {
                if (mediaItem.getStatisticOriginFromSource() == 1
                        || mediaItem.getStatisticOriginFromSource() == 51) {
                    playCardView.handleCardCommand(13, new Object[]{});
                    if (1 == playerController.getItemState(5)) {
                        playerController.openComments();
                    }
                }
            }

            // The card is told to leave playback before the page exits either way.
            playCardView.handlePlayerEvent(2);

            // The exit animation needs an animator, which exists only after a fresh start, and no
            // animation already running; otherwise the default back runs.
            if (friendsController != null && !ActivityEnterExitAnimator.getAnimating()) {
                playCardView.resetAutoScroll();
                friendsController.startExit();
            } else {
                super.onBackPressed();
            }

        }
    }

    // ############ 数据 #################

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getContentDisplayKey() {
        // Returns an empty string, never null, when no item or id is known.
        return mediaItem != null && mediaItem.getMediaId() != null ? mediaItem.getMediaId() : "";
    }

    @Override
    public int getWhoId() {
        return 8;
    }

    // ############ Comment ###############

    public void showCommentFragment(@NonNull BbMediaItem mediaItem, boolean pendingShowAnimation) {

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Animations apply only when requested, so the automatic open after the enter animation
        // appears without one.
        if (pendingShowAnimation) {
            ft.setCustomAnimations(R.anim.kk_bottom_enter, R.anim.kk_bottom_exit);
        }
        FriendsCommentContainerFragment fragment = findFragmentByTag(getSupportFragmentManager(), FRAGMENT_TAG);
        // On first use the fragment is created and placed in the comment frame; after that the
        // tagged fragment is shown again. Either way it gets the item and resets its pages before
        // the commit.
        if (fragment == null) {
            fragment = new FriendsCommentContainerFragment();
            ft.replace(R.id.player_module_square_comment_framelayout, fragment, FRAGMENT_TAG);
        } else {
            ft.show(fragment);
        }
        fragment.setBringMainTabToFront(false);
        fragment.updateMediaItem(mediaItem, pendingShowAnimation);
        fragment.resetCommentPages();
        // Allows state loss, so the commit does not fail when it runs after state has been saved.
        ft.commitAllowingStateLoss();
    }

    @Nullable
    protected static <T> T findFragmentByTag(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        return (T) (fragment == null ? null : fragment);
    }

    // ############ Player ########################

    public void controlPlayer(int status) {
        playerController.isStateOf(status);
    }

    private void startPlayback() {
        // Status 2 is sent before the model is built, so the player gets it even when the card
        // turns out to have no playable item.
        controlPlayer(2);

        final VideoModel videoModel = buildVideoModel(cardDataItem);
        if (videoModel == null) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "this video is null");
            }
        } else {

            // The card hands back the container for the player, and the shared PolyView is added
            // into it.
            final ViewGroup viewGroup = playCardView.handlePlayerEvent(1);
            final PolyView polyView = getPolyView();
            viewGroup.addView(polyView);
            playerController.getPlayDataCenter().addHistoryItem(cardDataItem.getDisplayMediaItem(), true);

            playerController.setPlayView(polyView);

            // Loads the model as a one-item list at index 0; playVideo then starts it.
            playerController.playVideoList(videoModel, 0, (List) null);

            Bundle bundle = new Bundle();
            // Network playback is flagged only for origins 1, 5 and 51.
            if (mediaItem != null && (mediaItem.getStatisticOriginFromSource() == 1
                    || mediaItem.getStatisticOriginFromSource() == 5
                    || mediaItem.getStatisticOriginFromSource() == 51)) {
                bundle.putBoolean("executePlay_net", true);
            }
            playerController.playVideo(null, 0, bundle);
        }
    }

    protected PolyView getPolyView() {
        // Inflated without a parent and cached, so every playback start reuses the same view.
        if (polyView == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.poly_player_view, null);
            polyView = (PolyView) v.findViewById(R.id.player_area);
        }
        return polyView;
    }

    private VideoModel buildVideoModel(CardDataItemForMain targetCardDataItem) {
        // Returns null when the card has no display item; showMediaItem and startPlayback both
        // treat that as not playable. Otherwise it builds a looping model without launching any
        // UI.
        BbMediaItem item = targetCardDataItem.getDisplayMediaItem();
        return item == null ? null : new PlayParams.Builder(this)
                .setLaunchUi(false)
                .setMediaItem(item)
                .setLoopPlay(true)
                .build()
                .toFriendVideoModel();
    }

    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String eventChannelName, int what, int playerStateHashCode, @Nullable Message data) {
        // Forwards player events to the card view, which must already be bound by showMediaItem.
        return playCardView.onPlayerEventSimpleChannel(eventChannelName, what, playerStateHashCode, data);
    }

    /**
     * Sends card interactions back to the activity: comment likes, opening comments with
     * animation, follow clicks with isLogin false, and the close event through
     * handleBackPress(false).
     */
    private class CardEventListener extends CardEventHandler {

        CardEventListener(Activity mActivity) {
            super(mActivity);
        }

        @Override
        protected void supportComment(CardDataItemForMain targetCardDataItem, CardEventData data) {
            // 点赞
            final CommentBean commentBean = data.getComment();
            if (commentBean != null) {
                String videoId = commentBean.getVideoId();
                String commentId = commentBean.getCmtId();
                String commentUserId = commentBean.getContentId();
                // Sends "1" when the bean is marked supported and "-1" otherwise; the call is
                // skipped when the video id or comment id is empty.
                String support = commentBean.isSupport() ? "1" : "-1";
                if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(commentId)) {
                    InteractionApi.supportComment(commentId, support, videoId, commentUserId);
                }
            }
        }

        @Override
        protected void showComment(CardDataItemForMain targetCardDataItem) {
            showCommentFragment(targetCardDataItem.getDisplayMediaItem(), true);
        }

        @Override
        protected void followUser(CardDataItemForMain targetCardDataItem, CardEventData data) {
            FriendsPlayerActivitySimple.this.followUser(targetCardDataItem, false);
        }

        @Override
        protected void onDefaultEvent(CardDataItemForMain target, CardEventData data) {
            if (data.getEvent() == CardEvent.CardEvent_close) {
                FriendsPlayerActivitySimple.this.handleBackPress(false);
            }
        }
    }
}
