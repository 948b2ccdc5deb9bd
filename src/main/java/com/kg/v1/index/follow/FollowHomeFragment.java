/*
 * Runs the follow tab: a strip of followed users in a nav container, one feed fragment for the
 * selected user, and an overlay listing all followed users while in the "show more" state. Loading
 * starts in onCreateView, which posts a delayed message; handleMessageImpl then reads the follow
 * cache, fills the strip and opens a feed, or opens the feed for an empty user id when nobody is
 * followed. EventBus events drive user selection, the overlay, red dots and list updates, and the
 * registration made in onCreateView is undone in onDestroyView. The listener, players and data
 * model given through the setters are kept in fields and handed to whichever feed fragment is
 * current.
 */
package com.kg.v1.index.follow;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mirovex.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.commonview.view.PushNotificationsDialog;
import com.commonview.view.Tips;
import com.kg.v1.base.BaseTabFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.card.follow.FollowUsersCardView;
import com.kg.v1.eventbus.FollowViewBgEvent;
import com.kg.v1.eventbus.ReddotEvent;
import com.kg.v1.eventbus.ShowFollowFeedEvent;
import com.kg.v1.eventbus.ShowMoreFollowEvent;
import com.kg.v1.eventbus.UpdateFollowUserEvent;
import com.kg.v1.friends.user.base.LeakSafeMessageHandler;
import com.kg.v1.index.base.FloatViewPlayerManagerFragment;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.index.base.SquarePlayer;

import app.account.UserSession;
import statistics.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * 关注页
 */

public class FollowHomeFragment extends BaseTabFragment {

    /**
     * Used as the selected user id when restored state has no saved selection; a fresh start uses
     * an empty id instead.
     */
    public static final String ALL_USER_ID = "all";
    public static final String HOME_TAG = "FollowHome";
    /**
     * Tag used to find the show-more overlay fragment in the child fragment manager.
     */
    private final String TAG_MORE_USERS = "MineFollowUsersFragmentV2";
    /**
     * Message codes handled by handleMessageImpl on mWorkerHandler.
     */
    private final int MSG_SHOW_RECOMMEND = 100;
    private final int MSG_UPDATE_USERS = 101;// 数据
    private final int MSG_LOAD_USERS = 102;
    /**
     * Despite the name, this key stores myPhone, the account phone, which is compared on restore
     * to detect an account change.
     */
    private final String KEY_USER_ID = "userID";
    private final String KEY_SELECT_USER_ID = "selectUserId";
    private final String KEY_IS_SHOW_MORE = "isShowMore";
    private View rootView;
    private Tips tips;
    private FrameLayout navContainer;
    private FollowUsersCardView usersCardView;
    private FollowSelectListener selectFollowerListener;
    private FragmentManager fragmentManager;
    private HomeFollowItemFragmentV3 itemFragment;
    /**
     * Id of the feed currently shown; it is also part of that feed fragment's tag and the key
     * passed to the cache refresh check.
     */
    private String currentUserId = "";// 当前的userId
    private String myPhone = null;// 我的手机号
    private boolean isShowMore = false;// 是否处于 show more 状态
    private PageDataModel pageDataModel;
    private boolean needReloadUsers = false;// 账号变化后需要重新加载关注用户
    private FloatViewPlayerManagerFragment floatPlayerFragment;
    private SquarePlayer squarePlayer;
    /**
     * A value of -1 means no stay is being timed; onResume sets it only while the page is visible
     * to the user.
     */
    private long resumeTime = -1;// 统计用户在关注页停留的时长
    /**
     * Set in onPause while visible, so that the next onResume skips checkAutoRefresh once.
     */
    private boolean backFromBackground = false;//本次是否从后台切换回来

    @Override
    protected void handleMessageImpl(Message msg) {
        // Messages can arrive after the fragment is detached, and the handlers touch views and the
        // child fragment manager.
        if (!isAdded()) {
            return;
        }
        switch (msg.what) {
            // There is no break, so after the update is applied the case falls through and reloads
            // from the cache.
            case MSG_UPDATE_USERS:
                onUpdateUserListEvent((UpdateFollowUserEvent) msg.obj);
                // 继续加载关注用户
            case MSG_LOAD_USERS:
                // The cached list decides which branch runs: non-empty builds the strip, empty
                // opens the feed for an empty user id.
                List<BbMediaUserDetails> list = FollowDataRepo.FollowCacheManager.getInstance().getFollowUsers();
                if (!CollectionUtil.empty(list)) {
                    List<CardDataItemForMain> data = new ArrayList<>();
                    CardDataItemForMain userNumCard = new CardDataItemForMain(CardType.CommentAllHeader);
                    userNumCard.setUserDetailsList(list);
                    data.add(userNumCard);
                    // cleanData is true so that the strip's contents are replaced rather than
                    // appended to.
                    UpdateFollowUserEvent updateFollowUserEvent = new UpdateFollowUserEvent();
                    updateFollowUserEvent.cleanData = true;
                    updateFollowUserEvent.mUserDetails = list;
                    onUpdateUserListEvent(updateFollowUserEvent);
                    // The card list always holds one item here, so refreshCards switches to the
                    // feed for currentUserId.
                    refreshCards(data, true);
                } else {
                    switchToUser("", false);
                }
                break;
            case MSG_SHOW_RECOMMEND:
                if (selectFollowerListener != null) {
                    selectFollowerListener.showRecommendUI();
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden state to the current feed fragment so it can react to the tab being
        // hidden.
        if (itemFragment != null) {
            itemFragment.onHiddenChanged(hidden);
        }
    }

    /**
     * 支持show more状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMoreFollowEvent(ShowMoreFollowEvent event) {
        if (LeakSafeMessageHandler.isOwnerAlive(this)) {
            // A hide request that comes from home leaves the background mask alone; every other
            // event sets the mask to match the show-more flag.
            if (!event.mIsFromHome || event.mIsShowMore) {
                // 蒙层
                FollowViewBgEvent followViewBgEvent = new FollowViewBgEvent();
                followViewBgEvent.showBg = event.mIsShowMore;
                EventBus.getDefault().post(followViewBgEvent);
            }
            if (event.mIsShowMore) {
                Fragment fragment = fragmentManager.findFragmentByTag(TAG_MORE_USERS);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Automatic toggles skip the slide animation.
                if (!event.mIsAuto) {
                    transaction.setCustomAnimations(R.anim.follow_slide_from_up_to_down,
                            R.anim.follow_slide_from_down_to_up);
                }
                // The overlay is created and added on first use; if it is still attached, it is
                // shown again.
                if (fragment == null) {
                    MineFollowUsersFragmentV2 fragmentV2 = new MineFollowUsersFragmentV2();
                    transaction.replace(R.id.follow_more_user_ui_container, fragmentV2, TAG_MORE_USERS);
                } else {
                    transaction.show(fragment);
                }
                isShowMore = true;
                transaction.commitAllowingStateLoss();
            } else {
                Fragment fragment = fragmentManager.findFragmentByTag(TAG_MORE_USERS);
                if (fragment == null) {
                    fragment = new MineFollowUsersFragmentV2();
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (!event.mIsAuto) {
                    transaction.setCustomAnimations(R.anim.follow_slide_from_up_to_down,
                            R.anim.follow_slide_from_down_to_up);
                }
                // Removing the overlay destroys it, so the next show builds a new one.
                transaction.remove(fragment);
                isShowMore = false;
                transaction.commitAllowingStateLoss();
            }
            if (itemFragment != null) {
                boolean isAllow = itemFragment.isAllowAutoPlay();

                // 自动播放状态与 show more 状态不一致时才切换
                if (isAllow == event.mIsShowMore) {
                    itemFragment.setAllowAutoPlay(!event.mIsShowMore);
                    if (event.mIsShowMore) {
                        itemFragment.safeStopPlay(5);
                    } else {
                        itemFragment.safeAutoPlay();
                    }
                }
            }
            // The strip gets the same event so its own show-more display stays in sync.
            if (usersCardView != null) {
                usersCardView.onShowMoreEvent(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotEvent(ReddotEvent event) {
        if (isAdded() && usersCardView != null) {
            usersCardView.onReddotEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFollowFeedEvent(ShowFollowFeedEvent event) {
        // A null or empty uid becomes "", which selects the feed for an empty user id.
        String uid = "";
        if (TextUtils.isEmpty(event.uid)) {
            uid = "";
        } else {
            uid = event.uid;
        }
        if (usersCardView != null) {
            usersCardView.scrollToUser(uid);
        }
        // If uid equals the current id and a feed exists, this refreshes the feed instead of
        // switching.
        switchToUser(uid, event.isRefreshData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserListEvent(UpdateFollowUserEvent event) {
        // The strip is created lazily on the first event and needs rootView, so this must run
        // after onCreateView.
        if (usersCardView == null) {
            usersCardView = new FollowUsersCardView(getContext());
            usersCardView.setCardEventListener(new CardEventHandler(getActivity()) {
                @Override
                protected void showUserInfo(CardDataItemForMain cardData, CardEventData data) {
                    onUserSelected(cardData.getUserDetails());
                }
            });
            navContainer = rootView.findViewById(R.id.follow_ui_nav_container);
            navContainer.addView(usersCardView.getView());
            // The strip stays invisible until a non-empty user list arrives.
            navContainer.setVisibility(View.INVISIBLE);
        }
        // A view-only refresh just forwards the event; it does not change the current user or the
        // list.
        if (event.justRefreshView) {
            usersCardView.onUpdateFollowUserEvent(event);
        } else {
            if (usersCardView != null && event.mUserDetails != null && !CollectionUtil.empty(event.mUserDetails)) {
                CardDataItemForMain carditem = new CardDataItemForMain(CardType.CardType_FollowMsgItem);

                carditem.setUserDetailsList(event.mUserDetails);
                // Current-user choice: an explicit selectUser wins, otherwise the cached current
                // user is kept, otherwise the first user in the list is used.
                if (event.selectUser != null) {
                    FollowDataRepo.FollowCacheManager.getInstance().setCurrentUser(event.selectUser);
                } else {
                    BbMediaUserDetails curentUSer = FollowDataRepo.FollowCacheManager.getInstance().getCurrentUser();
                    curentUSer = curentUSer == null ? event.mUserDetails.get(0) : curentUSer;
                    FollowDataRepo.FollowCacheManager.getInstance().setCurrentUser(curentUSer);
                }
                navContainer.setVisibility(View.VISIBLE);
                usersCardView.refreshUsers(carditem, event.cleanData);
                if (isShowMore) {// 保持 show more 状态
                    usersCardView.setShowMore(isShowMore);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds both the per-user feed fragments and the show-more overlay.
        fragmentManager = getChildFragmentManager();
        if (savedInstanceState != null) {//恢复状态
            String myphone = savedInstanceState.getString(KEY_USER_ID);
            // A missing saved phone, or one that differs from the signed-in account, marks the
            // followed users for reload in onResume.
            if (myphone == null || !TextUtils.equals(myphone, UserSession.getPhoneOrNone())) {
                // 账号已变化，需要重新加载
                needReloadUsers = true;
            }
            myPhone = myphone;
            currentUserId = savedInstanceState.getString(KEY_SELECT_USER_ID, ALL_USER_ID);
            // Restores the show-more flag so a later list refresh can reapply it to the strip.
            isShowMore = savedInstanceState.getBoolean(KEY_IS_SHOW_MORE);
        } else {
            myPhone = UserSession.getPhoneOrNone();
            currentUserId = "";
            isShowMore = false;
        }

    }

    /**
     * Calling onPause directly reports the stay duration and sets backFromBackground without a
     * real lifecycle change; the mask is then cleared and the feed is told it is no longer
     * visible.
     */
    public void suspendFollowPage() {
        onPause();
        FollowViewBgEvent followViewBgEvent = new FollowViewBgEvent();
        followViewBgEvent.showBg = false;
        EventBus.getDefault().post(followViewBgEvent);
        if (null != this.itemFragment) {
            this.itemFragment.setUserVisibleHint(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 从关注tab切换到其他tab时，前后台切换
        if (resumeTime != -1) {
            // Reports the milliseconds since resume, then resets resumeTime so the same stay is
            // not reported twice.
            StatisticsReporter.getInstance().reportDuration(String.valueOf(3), System.currentTimeMillis() - resumeTime);
            resumeTime = -1;
        }
        if (getUserVisibleHint()) {
            backFromBackground = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After an account change, the listener is asked to reload users with autoSelectFirst set,
        // and the rest of the resume work is skipped; if there is no listener, the flag stays set
        // and the normal path runs.
        if (needReloadUsers && selectFollowerListener != null) {
            needReloadUsers = false;

            selectFollowerListener.onFollowedUses(null, true);

        } else {
            if (getUserVisibleHint()) {
                // 正常统计
                resumeTime = System.currentTimeMillis();
                if (itemFragment != null) {
                    itemFragment.setUserVisibleHint(true);
                }
            }
            PushNotificationHelper.getInstance().dismissNotificationDialog();
            // While the overlay exists, the method continues only if the page is visible and the
            // player is loading, and then it shows the mask; otherwise it returns early and skips
            // the follow-change and refresh checks.
            Fragment fragment = fragmentManager.findFragmentByTag(TAG_MORE_USERS);
            if (fragment != null && fragment instanceof MineFollowUsersFragmentV2) {
                if (getUserVisibleHint() && FeedPlayerManager.getInstance().isLoading()) {
                    FollowViewBgEvent followViewBgEvent = new FollowViewBgEvent();
                    followViewBgEvent.showBg = true;
                    EventBus.getDefault().post(followViewBgEvent);
                } else {
                    return;
                }
            }
            if (itemFragment != null && getUserVisibleHint()) {
                itemFragment.checkFollowChangeEvent();
            }
            if (getUserVisibleHint()) {
                //处理是否重新刷新
                if (backFromBackground) {
                    DebugLog.d("MineFollowHomeUI", "");
                    backFromBackground = false;
                } else {
                    checkAutoRefresh();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the phone, the selection and the show-more flag so onCreate can restore them and
        // detect an account switch.
        outState.putString(KEY_USER_ID, myPhone);
        outState.putString(KEY_SELECT_USER_ID, currentUserId);
        outState.putBoolean(KEY_IS_SHOW_MORE, isShowMore);
        super.onSaveInstanceState(outState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // rootView is kept across view recreation, so later calls return the same inflated view.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.kg_home_follow_feed_has_follow, null);
        }
        tips = rootView.findViewById(R.id.tips);
        tips.setStyle(true);
        // Cached users are loaded 200 ms after the view is created, through handleMessageImpl.
        mWorkerHandler.sendEmptyMessageDelayed(MSG_LOAD_USERS, 200);
        PushNotificationHelper.getInstance().showNotificationDialog(getActivity(), PushNotificationsDialog.Type.Flow, 11);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Removes pending messages so their handlers do not run after the view is gone.
        mWorkerHandler.removeMessages(MSG_SHOW_RECOMMEND);
        mWorkerHandler.removeMessages(MSG_LOAD_USERS);
        mWorkerHandler.removeMessages(MSG_SHOW_RECOMMEND);
        if (isShowMore) {// show more 状态下销毁时取消蒙层
            FollowViewBgEvent followViewBgEvent = new FollowViewBgEvent();
            followViewBgEvent.showBg = false;
            EventBus.getDefault().post(followViewBgEvent);
        }
        if (usersCardView != null) {
            // Lets the strip drop its context so it does not outlive the view.
            usersCardView.releaseContext();
        }
        super.onDestroyView();
    }

    private void refreshCards(List<CardDataItemForMain> userDetailses, boolean cancel) {
        hideTips();
        if (userDetailses != null && userDetailses.size() > 0) {
            // Some cards exist, so the feed for the current selection is shown; an empty list asks
            // the host for recommendations.
            switchToUser(currentUserId, false);
        } else {
            // 没有关注用户时显示推荐
            mWorkerHandler.sendEmptyMessage(MSG_SHOW_RECOMMEND);
        }
    }

    private void switchToUser(String uid, boolean clear) {
        // fragmentManager is set in onCreate, so calls made before it do nothing.
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = null;
        if (tips != null) {
            tips.showTip(Tips.TipType.HideTip);
        }
        // Selecting the user already shown refreshes that feed instead of replacing it.
        if (TextUtils.equals(uid, currentUserId) && itemFragment != null) {
            // 选中的是当前用户时触发下拉刷新
            itemFragment.clickToPullDownRefresh();
        } else {
            if (itemFragment != null) {
                // Playback on the outgoing feed is stopped before the fragments are swapped.
                itemFragment.safeStopPlay(5);
            }
            this.currentUserId = uid;
            transaction = fragmentManager.beginTransaction();
            // Feeds are tagged by user id, for example "FollowHome" + "123" gives "FollowHome123",
            // and an id of "" gives just "FollowHome".
            Fragment fragment = fragmentManager.findFragmentByTag(this.HOME_TAG + uid);
            HomeFollowItemFragmentV3 fragmentV3;
            boolean outterAdd = false;
            // A feed already attached under that tag is reused and no transaction is committed;
            // only a new feed gets the user_id argument and replaces the container.
            if (fragment != null && fragment instanceof HomeFollowItemFragmentV3) {
                outterAdd = true;
                fragmentV3 = (HomeFollowItemFragmentV3) fragment;
            } else {
                fragmentV3 = new HomeFollowItemFragmentV3();
            }
            // Every feed, new or reused, gets the same player, listener and data model that the
            // setters stored.
            fragmentV3.setOuterSquarePlayFragment(floatPlayerFragment);
            fragmentV3.setOuterSquarePlayCooperation(squarePlayer);
            fragmentV3.setIOnSelectFollower(selectFollowerListener);
            fragmentV3.setPageDataModel(pageDataModel);
            itemFragment = fragmentV3;
            // The feed's visibility follows this fragment's visibility hint.
            itemFragment.setUserVisibleHint(getUserVisibleHint());
            if (!outterAdd) {
                Bundle data = new Bundle();
                data.putString("user_id", uid);
                fragmentV3.setArguments(data);
                transaction.replace(R.id.follow_ui_container, fragmentV3, this.HOME_TAG + uid);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Stored for future feeds and also passed to the current one.
     */
    public void setSelectFollowerListener(FollowSelectListener l, boolean autoSwichToFirstUser) {
        if (itemFragment != null) {
            itemFragment.setIOnSelectFollower(l);
        }
        this.selectFollowerListener = l;
    }

    public void setOuterSquarePlayFragment(FloatViewPlayerManagerFragment fragment) {
        if (itemFragment != null) {
            itemFragment.setOuterSquarePlayFragment(fragment);
        }
        this.floatPlayerFragment = fragment;
    }

    public void setOuterSquarePlayCooperation(SquarePlayer player) {
        if (itemFragment != null) {
            itemFragment.setOuterSquarePlayCooperation(player);
        }
        this.squarePlayer = player;
    }

    /**
     * Closes the overlay, switches to the chosen user's feed, and scrolls the strip to that user.
     */
    private void onUserSelected(BbMediaUserDetails details) {
        if (details != null) {
            ShowMoreFollowEvent event = new ShowMoreFollowEvent();
            event.mIsShowMore = false;
            EventBus.getDefault().post(event);
            switchToUser(details.getUserId(), true);
            if (usersCardView != null) {
                usersCardView.scrollToUser(details.getUserId());
            }
        }
    }

    private void hideTips() {
        if (tips != null) {
            tips.showTip(Tips.TipType.HideTip);
        }
    }

    public void safeStopPlay(int playType) {
        if (itemFragment != null) {
            itemFragment.safeStopPlay(playType);
        }
    }

    /**
     * 收起 show more 并下拉刷新当前列表
     */
    public boolean pullToRefresh() {
        // Posting a hide event closes the overlay; the result is false when no feed exists.
        ShowMoreFollowEvent event = new ShowMoreFollowEvent();
        event.mIsShowMore = false;
        EventBus.getDefault().post(event);
        return itemFragment != null ? itemFragment.clickToPullDownRefresh() : false;
    }

    public boolean consumeBackPressed() {
        boolean result = false;
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(TAG_MORE_USERS);
            // Back presses close a visible overlay first, with animation because mIsAuto is false;
            // only otherwise does the current feed decide.
            if (fragment != null && fragment.isVisible()) {
                ShowMoreFollowEvent event = new ShowMoreFollowEvent();
                event.mIsShowMore = false;
                event.mIsAuto = false;
                EventBus.getDefault().post(event);
                result = true;
            }
        }
        if (itemFragment != null && !result) {
            return itemFragment.isConsumeKeyBackEvent();
        } else {
            return result;
        }
    }

    /**
     * 检查是否需要重新刷新页面
     */
    public void checkAutoRefresh() {
        DebugLog.d("MineFollowHomeUI", "onResume checkIsNeedAutoRefesh===");
        // The cache decides from currentUserId whether the feed is stale; a refresh also closes
        // the overlay through pullToRefresh.
        if (FollowDataRepo.FollowCacheManager.getInstance().needsRefresh(currentUserId)) {
            if (itemFragment != null) {
                DebugLog.d("MineFollowHomeUI", "need  refresh");
                pullToRefresh();
            }
        }
    }

    /**
     * 设置数据模型
     *
     * @param pageDataModel
     */
    public void setPageDataModel(PageDataModel pageDataModel) {
        // Stored for feeds created later and also passed to the current feed.
        this.pageDataModel = pageDataModel;
        if (itemFragment != null) {
            itemFragment.setPageDataModel(pageDataModel);
        }
    }
}
