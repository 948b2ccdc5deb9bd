/*
 * Shows a paged gossip feed from the bagua list endpoint, with a header of ways to find people to
 * follow: phone contacts, Sina Weibo and recommendations. The base class builds each request from
 * getRequestParams and getRequestUri. parse stores the next page token and the followed-user flag,
 * and afterDealWithData either adds cards or hands off to onRequestFail. onRequestFail shows a
 * tip, or the follow-none header when the response did not flag followed users. EventBus handlers
 * are registered in onCreate and unregistered in onDestroy; they reload after follow changes and
 * finish the contact and Sina flows. Two flags carry that state across clicks, auth callbacks and
 * later events.
 */
package com.kg.v1.mine.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.SinaFriendSync;
import app.account.UserHelper;
import app.account.UserSession;
import app.analytics.NoopAnalytics;
import app.analytics.UmengAgent;
import app.common3.PrefsStore;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import app.flavor.FlavorManager;
import app.model.RangeHolder;
import app.model.ValueHolder;

import bobo.config.BoboConfigStore;

import com.lanveto.player.R;
import com.mirovex.model.CommentBeanMsg;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.prompt.ToastManager;
import com.commonview.view.LoadingDialogFactory;
import com.commonview.view.Tips;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.base.AbsEditableCardFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.card.MainCardAdapter;
import com.kg.v1.card.SelectableCardAdapter;
import com.kg.v1.eventbus.RetDotEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.index.follow.HomeRecommendUserUINew;
import com.kg.v1.model.BaguaFeedItem;
import com.kg.v1.model.VideoCommentDetail;
import com.kg.v1.redpacket.RedPacketManager;

import statistics.AdMacroHelper;
import statistics.StatisticsReporter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbuser.SocialException;
import video.yixia.tv.bbuser.UserEventPoster;
import video.yixia.tv.bbuser.UserStatisticReporter;
import video.yixia.tv.bbuser.oauth.OAuthInfo;
import video.yixia.tv.bbuser.oauth.SocialAuthCallback;
import video.yixia.tv.bbuser.oauth.SocialAuthManager;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

public class GossipFragment extends AbsEditableCardFragment {
    private final String TAG = "GossipFragment";
    private View                 gossipHeaderContactsFollowView;
    private TextView             gossipHeaderFollowNoneTipTx;
    private View                 gossipHeaderFollowNoneView;
    private View                 gossipHeaderSinaFollowView;
    private View                 gossipHeaderXbmRecommendView;
    /**
     * Reset to false at the start of each request and set only when the parsed page carries a
     * Boolean extra. onRequestFail uses it to choose between tips and the follow-none header.
     */
    private boolean              hasFollowedUser;
    /**
     * Returned by isCanLoadMore(). It becomes false only when the list is empty and the user
     * follows no one, which stops paging until a later result or a new view sets it back.
     */
    private boolean              isCanLoadMore;
    /**
     * Set by onFollowEvent while the fragment is not resumed, and cleared by onResume, which
     * reloads once.
     */
    private boolean              isNeedRefreshOnResume;
    private Dialog               mLoadingDialog;
    private AccountBindListener mUserAccountBindListener;
    private LoginListener       mUserLoginListener;
    /**
     * Set when the contact entry is tapped while logged out. A later login event with status 0
     * opens fragment page 20 and clears it; statuses 1 and 3 clear it without navigating.
     */
    private boolean              mIsToJumpContactFriendsView;
    /**
     * Set by the Sina auth, login and bind success callbacks. While it is true,
     * onSinaFriendsRetrieveEvent reacts to sync progress, and onLogin does not open the contacts
     * page.
     */
    private boolean              waitForSinaFriendsSyncEvent;

    /**
     * Start time in milliseconds while display time is being measured; 0 means no measurement is
     * running.
     */
    private long                 squareShowTime = 0L;

    public GossipFragment() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(RangeHolder rangeHolder) {
        if (isAdded()) {
            DebugLog.d(TAG, "onLogin status:" + rangeHolder.getMin() + " mIsToJumpContactFriendsView:" + this.mIsToJumpContactFriendsView + " waitForSinaFriendsSyncEvent:" + this.waitForSinaFriendsSyncEvent);
            if (rangeHolder.getMin() == 0) {
                // If a Sina friend sync is awaited, the flag stays set and nothing opens; status 3
                // clears both flags.
                if (this.mIsToJumpContactFriendsView && !this.waitForSinaFriendsSyncEvent) {
                    SimpleFragmentActivity.startFragmentActivity(getActivity(), 20);
                    this.mIsToJumpContactFriendsView = false;
                }
            } else if (rangeHolder.getMin() == 1) {
                this.mIsToJumpContactFriendsView = false;
            } else if (rangeHolder.getMin() == 3) {
                this.mIsToJumpContactFriendsView = false;
                this.waitForSinaFriendsSyncEvent = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(UpdateFollow updateFollow) {
        // Reloads at once only when visible; otherwise the refresh waits for onResume, so a hidden
        // fragment makes no request.
        if (isResumed()) {
            reloadData();
        } else {
            isNeedRefreshOnResume = true;
        }
    }

    @Subscribe
    public void onSinaFriendsRetrieveEvent(ValueHolder valueHolder) {
        DebugLog.d(TAG, "onSinaFriendsRetrieveEvent status:" + valueHolder.getValue() + " waitForSinaFriendsSyncEvent:" + this.waitForSinaFriendsSyncEvent);
        if (this.waitForSinaFriendsSyncEvent) {
            // Value 1 shows a loading dialog, created once and reused. Value 2 ends the wait,
            // dismisses the dialog and opens fragment page 21. Other values do nothing.
            if (valueHolder.getValue() == 1) {
                if (this.mLoadingDialog == null) {
                    this.mLoadingDialog = LoadingDialogFactory.create(getContext(), "", false);
                }
                this.mLoadingDialog.show();
            } else if (valueHolder.getValue() == 2) {
                this.waitForSinaFriendsSyncEvent = false;
                if (this.mLoadingDialog != null) {
                    this.mLoadingDialog.dismiss();
                }
                SimpleFragmentActivity.startFragmentActivity(getActivity(), 21);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy, covering the whole fragment
        // lifetime rather than only its view.
        EventBus.getDefault().register(this);
        // Both listeners hold the fragment through weak references, so pending account callbacks
        // do not keep it reachable.
        this.mUserLoginListener = new LoginListener(this);
        this.mUserAccountBindListener = new AccountBindListener(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset for each new view, so a recreated view can page again after an earlier follow-none
        // state turned paging off.
        this.isCanLoadMore = true;
        this.mView = super.onCreateView(inflater, container, savedInstanceState);
        SkinManager.getInstance().applySkin(this.mView, true);
        // The inherited title area is hidden here.
        this.mView.findViewById(R.id.main_title_area).setVisibility(View.GONE);
        return this.mView;
    }

    @Override
    public void onClick(View view) {
        // When logged out, the tap starts login with source 28 and remembers to open page 20 once
        // onLogin reports status 0. When logged in, it opens page 20 at once.
        if (view.getId() == R.id.kg_gossip_header_contact) {
            if (!UserSession.getInstance().isLoggedIn()) {
                RedPacketManager.getInstance().startLogin((Activity) getContext(), 28);
                StatisticsReporter.getInstance().trackEvent("login_from_follow");
                this.mIsToJumpContactFriendsView = true;
            } else {
                SimpleFragmentActivity.startFragmentActivity(getActivity(), 20);
            }
            StatisticsReporter.getInstance().trackHeaderClick(5);
        } else if (view.getId() == R.id.kg_gossip_header_sina) {
            // The auth mode depends on session state. Logged out uses MODE_LOGIN; logged in with
            // isAutoPlay false uses MODE_BIND; otherwise needsSync selects MODE_SYNC, and with
            // nothing pending page 21 opens directly.
            if (!UserSession.getInstance().isLoggedIn()) {
                UserStatisticReporter.reportLoginWay(5);
                SocialAuthManager.getInstance(getActivity()).loginWeibo(new SinaAuthCallback(this, 1));
            } else if (!UserSession.getInstance().isAutoPlay()) {
                SocialAuthManager.getInstance(getActivity()).loginWeibo(new SinaAuthCallback(this, 2));
            } else if (SinaFriendSync.getInstance().needsSync()) {
                SocialAuthManager.getInstance(getActivity()).loginWeibo(new SinaAuthCallback(this, 3));
            } else {
                SimpleFragmentActivity.startFragmentActivity(getActivity(), 21);
            }
            StatisticsReporter.getInstance().trackHeaderClick(6);
        } else if (view.getId() == R.id.kg_gossip_header_xbm && getActivity() != null) {
            HomeRecommendUserUINew.launch(getActivity());
            StatisticsReporter.getInstance().trackHeaderClick(7);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mListView.setPullLabel(this.getContext().getString(R.string.pull_to_refresh2));
        this.mListView.setReleaseLabel(this.getContext().getString(R.string.release_to_refresh2));
        this.mListView.setRefreshingLabel(this.getContext().getString(R.string.refreshing2));
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAgent.pageEnd("gossipMsg");
        NoopAnalytics.trackEvent("gossipMsg");
    }

    @Override
    protected void onRequestDataStart() {
        super.onRequestDataStart();
        // Cleared before each request, so a flag from an earlier page cannot survive a response
        // that lacks the extra.
        hasFollowedUser = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAgent.pageStart("gossipMsg");
        NoopAnalytics.pageEnd("gossipMsg");
        if (this.isNeedRefreshOnResume) {
            this.isNeedRefreshOnResume = false;
            this.reloadData();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getTitle() {
        return R.string.kg_center_gossip;
    }

    @Override
    protected void executeDelete(List<CardDataItemForMain> delList) {
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> map = new HashMap<>();
        // A refresh sends no token and gets the first page. Load-more sends the token saved by the
        // previous parse.
        if (!this.isRefreshData) {
            map.put("pageToken", this.mPageToken);
        }
        return map;
    }

    @Override
    public String getRequestUri() {
        return AppEndpoints.V3ApiPaths.V3_BAGUA_LIST;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    protected boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return this.isCanLoadMore;
    }

    @Override
    protected boolean isPullModeBoth() {
        return true;
    }

    @Override
    protected boolean isEditView() {
        return false;
    }

    @Override
    public void onRequestJump() {
        if (this.getActivity() != null) {
            HomeRecommendUserUINew.launch(this.getActivity());
        }
    }

    @Override
    protected List<CardDataItemForMain> parse(String response) {
        List<CardDataItemForMain> result = null;
        // Returns null when the page cannot be parsed; afterDealWithData then treats it as a
        // failure with no data.
        CardParser.CardPage page = CardParser.parseGossipList(response);
        if (page != null) {
            // The next-page token is carried in the page's title field.
            this.mPageToken = page.title;
            if (page.extra != null && page.extra instanceof Boolean) {
                this.hasFollowedUser = ((Boolean) page.extra).booleanValue();
            }
            result = page.cards;
            // Tags every returned card with statistic source 28.
            AdMacroHelper.setStatisticSourceForList(result, 28);
        }
        return result;
    }

    @Override
    public boolean noMoreDataTip() {
        // A null or empty token marks the last page. afterDealWithData then calls setNoMoreData.
        return TextUtils.isEmpty(this.mPageToken);
    }

    @Override
    protected String getLoadCompleteMessage() {
        return this.getString(R.string.tip_no_more_message_data);
    }

    @Override
    protected Tips.TipType getTipType() {
        return Tips.TipType.NoDataTip_Gossip;
    }

    @Override
    protected String getTipButtonText() {
        return this.getString(R.string.user_check_friend_tab_contact);
    }

    @Override
    protected View createHeaderView() {
        View root = LayoutInflater.from(this.getActivity()).inflate(R.layout.kg_gossip_header_view, null);
        SkinManager.getInstance().applySkin(root, true);
        this.gossipHeaderFollowNoneView = root.findViewById(R.id.kg_gossip_follow_none);
        this.gossipHeaderFollowNoneTipTx = ((TextView) root.findViewById(R.id.kg_gossip_header_title));
        this.gossipHeaderContactsFollowView = root.findViewById(R.id.kg_gossip_header_contact);
        this.gossipHeaderSinaFollowView = root.findViewById(R.id.kg_gossip_header_sina);
        this.gossipHeaderXbmRecommendView = root.findViewById(R.id.kg_gossip_header_xbm);
        // The Sina entry and its separator are shown only when the flavor enables Sina.
        root.findViewById(R.id.kg_gossip_header_sina_lien).setVisibility(FlavorManager.getInstance().isSinaEnabled() ? View.VISIBLE : View.GONE);
        this.gossipHeaderSinaFollowView.setVisibility(FlavorManager.getInstance().isSinaEnabled() ? View.VISIBLE : View.GONE);
        String baGuaDefaultTitle = BoboConfigStore.getInstance().getString("bobo.baGua.default.title", "");
        // A non-empty remote config value replaces the built-in follow-none prompt.
        this.gossipHeaderFollowNoneTipTx.setText(TextUtils.isEmpty(baGuaDefaultTitle) ? "关注他人后就可以看他们的八卦喽" : baGuaDefaultTitle);
        this.gossipHeaderContactsFollowView.setOnClickListener(this);
        this.gossipHeaderSinaFollowView.setOnClickListener(this);
        this.gossipHeaderXbmRecommendView.setOnClickListener(this);
        return root;
    }

    @Override
    protected MainCardAdapter createCardAdapter() {
        // Created once and reused when the view is recreated. Card clicks go to GossipCardAdapter
        // through the wrapping SelectableCardAdapter.
        if (this.mCardAdapter == null) {
            this.mCardAdapter = new SelectableCardAdapter(getActivity(), new GossipCardAdapter(this.getActivity()));
        }
        return this.mCardAdapter;
    }

    @Override
    protected void afterDealWithData(List<CardDataItemForMain> items) {
        DebugLog.i(TAG, "afterDealWithData isRefreshData = " + this.isRefreshData);
        if (items != null && !items.isEmpty()) {
            // On a refresh, old cards are cleared first unless the base class is in add-to-head
            // mode.
            if (this.isRefreshData && !this.mEnableCanAddToHead && !CollectionUtil.empty(items)) {
                this.mCardAdapter.clear();
            }

            // The pre-cache hook runs on a refresh, or when the list is filled for the first time
            // by load-more.
            if (this.isRefreshData || this.mCardAdapter.getCount() == 0) {
                this.onRefreshDataFinishForPreCache();
            }

            this.mCardAdapter.addItems(items, this.isRefreshData);
            this.mTips.showTip(Tips.TipType.HideTip);
            if (!this.isNoSubscribe && this.isLoadMoreData) {
                this.setPullUpRefreshComplete();
            }

            // After adding, an empty token ends paging, so the footer shows the no-more message.
            if (this.noMoreDataTip()) {
                this.setNoMoreData(true);
            }

            this.isCanLoadMore = true;
            this.gossipHeaderFollowNoneView.setVisibility(View.GONE);
        } else {
            // isShowTip is saved and switched off only when both the response and the list are
            // empty, then restored after onRequestFail. Example: an empty list with an empty
            // adapter and hasFollowedUser true shows the no-data tip with the contact button. A
            // null response instead keeps isShowTip, so the retry tip can appear.
            boolean showTip = this.isShowTip;
            if (items != null && this.mCardAdapter != null && items.isEmpty() && this.mCardAdapter.isEmpty()) {
                this.setShowTip(false);
            }

            // A non-null list means the server answered; null means the request or parse failed.
            this.onRequestFail(items != null);
            this.setShowTip(showTip);
        }

        // A refresh that produced cards sends message 16 to the worker handler. An empty or failed
        // refresh ends the pull-to-refresh state here and clears isRefreshData.
        if (this.isRefreshData) {
            if (items != null && (items == null || !items.isEmpty())) {
                this.mWorkerHandler.sendEmptyMessage(16);
            } else {
                this.mListView.onRefreshComplete();
                this.isRefreshData = false;
            }
        }

    }

    @Override
    protected void onRequestFail(boolean isHaveData) {
        // With an empty list, a user who follows people gets a retry, error or no-data tip. A user
        // who follows no one gets hidden tips, the follow-none header and paging turned off.
        if (this.mCardAdapter.getCount() == 0) {
            if (this.hasFollowedUser) {
                if (this.isShowTip) {
                    if (this.isCanRetry()) {
                        this.mTips.showTip(Tips.TipType.Retry, this.getString(R.string.tip_click_to_retry), R.mipmap.kg_tip_video_list_no_data_msg, "");
                    } else {
                        this.mTips.showTip(Tips.TipType.SimpleTextTip, this.getActivity().getString(R.string.tip_fetch_net_data_fail));
                    }
                } else {
                    this.mTips.showTip(this.getTipType(), this.getTipType() == Tips.TipType.SimpleTextTip ? this.getActivity().getString(R.string.tip_no_data) : null, 0, this.getTipButtonText());
                }
                this.isCanLoadMore = true;
                this.gossipHeaderFollowNoneView.setVisibility(View.GONE);
            } else {
                this.setPullUpRefreshComplete();
                this.isCanLoadMore = false;
                this.mTips.showTip(Tips.TipType.HideTip);
                this.gossipHeaderFollowNoneView.setVisibility(View.VISIBLE);
            }
        } else {
            // With cards already shown, an answered refresh shows the no-data tip; an answered
            // load-more ends paging; a failed request shows a toast and marks load-more as failed.
            if (this.isRefreshData && isHaveData) {
                this.mTips.showTip(this.getTipType(), this.getTipType() == Tips.TipType.SimpleTextTip ? this.getActivity().getString(video.perfection.com.commonbusiness.R.string.tip_no_data) : null, 0, this.getTipButtonText());
            } else if (isHaveData) {
                this.setNoMoreData(true);
            } else {
                ToastManager.getInstance().showToast((Context) this.getActivity(), this.getResources().getString(R.string.tip_fetch_net_data_fail));
                this.setLoadMoreDataFail();
            }
            this.isCanLoadMore = true;
            this.gossipHeaderFollowNoneView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void stopCalculateClientShow() {
        // Example: a start at 1,000 ms and a stop at 4,000 ms reports 3,000. Resetting to 0 means
        // a repeated stop reports nothing.
        if (this.squareShowTime != 0L) {
            this.squareShowTime = System.currentTimeMillis() - this.squareShowTime;
            if(DebugLog.isDebug()) {
                DebugLog.i(TAG, " 页面展现时长 squareShowTime =" + this.squareShowTime);
            }

            StatisticsReporter.getInstance().reportShowDuration(this.squareShowTime);
            this.squareShowTime = 0L;
        }
    }

    @Override
    protected void startCalculateClientShow() {
        // Timing starts only when the page is visible to the user and in the foreground. It also
        // clears the stored gossip count and posts a RetDotEvent with the stored message count.
        if (!this.mIsHidden && this.isForeground && this.mIsVisibleToUser) {
            StatisticsReporter.reportPageShow("gossip_show");
            PrefsStore.getInstance().putIntAsync("kg_gossip_count", 0);
            EventBus.getDefault().post(new RetDotEvent(PrefsStore.getInstance().getInt("kg_message_count", 0), 0));
            this.squareShowTime = System.currentTimeMillis();
        }
    }

    private static class AccountBindListener implements UserHelper.BindCallback {
        WeakReference<GossipFragment> fragmentRef;

        public AccountBindListener(GossipFragment gossipFragment) {
            this.fragmentRef = new WeakReference<>(gossipFragment);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onBindSuccess(String actionCode, String message, String coinWon, String actionId) {
            // Does nothing if the fragment was collected or detached before the bind finished.
            if (this.fragmentRef.get() != null && this.fragmentRef.get().isAdded()) {
                // Arms the Sina sync handler so that later progress events show the dialog and
                // open page 21.
                this.fragmentRef.get().waitForSinaFriendsSyncEvent = true;
            }

        }

        @Override
        public void onError(String errorMsg) {
        }

        @Override
        public void onFinish() {
        }
    }

    private static class LoginListener implements UserHelper.ThirdLoginCallback {
        WeakReference<GossipFragment> fragmentRef;

        public LoginListener(GossipFragment gossipFragment) {
            this.fragmentRef = new WeakReference<>(gossipFragment);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onLoginSuccess() {
            // The flag is set only while the fragment is attached.
            if (this.fragmentRef.get() != null && this.fragmentRef.get().isAdded()) {
                this.fragmentRef.get().waitForSinaFriendsSyncEvent = true;
            }

            // Status 0 with source 28 is posted whether or not the fragment is still attached.
            // Errors post 2, and onFinish posts 1.
            UserEventPoster.postStatusEvent(0, 28);
        }

        @Override
        public void onError(String reason) {
            UserEventPoster.postStatusEvent(2, 28);
        }

        @Override
        public void onFinish() {
            UserEventPoster.postStatusEvent(1, 28);
        }
    }

    /**
     * An inner, non-static class, so it holds the fragment and handles the list's card click
     * navigation.
     */
    private class GossipCardAdapter extends CardEventHandler {
        public GossipCardAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void openJumpDetails(CardDataItemForMain cardData, CardEventData eventData) {
            BaguaFeedItem baguaFeedItem = cardData.getStatusInfo();
            if (baguaFeedItem != null) {
                int type = baguaFeedItem.getBaguaType();
                CommentBeanMsg commentBeanMsg = null;
                VideoCommentDetail videoCommentDetail;
                // Only comment types 3010 and 3020 with content build a CommentBeanMsg carrying
                // the comment and its author. For other types the message stays null and is
                // attached as null.
                if (type == 3010 || type == 3020) {
                    videoCommentDetail = baguaFeedItem.getContent();
                    if (videoCommentDetail != null) {
                        commentBeanMsg = new CommentBeanMsg();
                        commentBeanMsg.msgType = type;
                        if (type == 3010 || type == 3020) {
                            commentBeanMsg.videoComment = videoCommentDetail.getComment();
                            commentBeanMsg.user = baguaFeedItem.getUserInfo();
                        }
                    }
                }

                // For the video card types, the video at the clicked position in the content's
                // video list becomes the media item. The position is reset to -1 before the base
                // handler opens details.
                if (cardData.getCardType() == CardType.CardType_Gossip_forVideo || cardData.getCardType() == CardType.CardType_Gossip_forOneVideo || cardData.getCardType() == CardType.CardType_Gossip_forPublishVideo) {
                    int position = eventData.getPosition();
                    if (baguaFeedItem != null && baguaFeedItem.getContent() != null && baguaFeedItem.getContent().getVideoList() != null && !baguaFeedItem.getContent().getVideoList().isEmpty()) {
                        videoCommentDetail = baguaFeedItem.getContent();
                        BbMediaItem playerBean = videoCommentDetail.getVideoList().get(position).getVideo();
                        playerBean.setCommentBeanMsg(commentBeanMsg);
                        cardData.setMediaItem(playerBean);
                        eventData.setPosition(-1);
                        super.openJumpDetails(cardData, eventData);
                    }
                } else if (cardData.getCardType() == CardType.CardType_Gossip_forComment || cardData.getCardType() == CardType.CardType_Gossip_forPublishVideo) {
                    if (cardData.getDisplayMediaItem() != null) {
                        BbMediaItem playerBean = cardData.getDisplayMediaItem();
                        playerBean.setCommentBeanMsg(commentBeanMsg);
                        cardData.setMediaItem(playerBean);
                        super.openJumpDetails(cardData, eventData);
                    }
                }
            }

        }
    }

    /**
     * The mode is fixed at construction and decides what onSuccess2 does with the OAuth result.
     */
    public static class SinaAuthCallback implements SocialAuthCallback {
        public static final int MODE_LOGIN = 1;
        public static final int MODE_BIND = 2;
        public static final int MODE_SYNC = 3;
        WeakReference<GossipFragment> fragmentRef;
        int mode;

        public SinaAuthCallback(GossipFragment fragment, int mode) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.mode = mode;
        }

        @Override
        public void onSuccess2(int platform, OAuthInfo oAuthInfo) {
            if (this.fragmentRef.get() != null && this.fragmentRef.get().isAdded()) {
                // The sync flag is set before the mode branch, so it is armed for all three modes.
                this.fragmentRef.get().waitForSinaFriendsSyncEvent = true;
                if (1 == this.mode) {
                    UserHelper.getInstance().thirdLogin(oAuthInfo, this.fragmentRef.get().mUserLoginListener);
                } else if (2 == this.mode) {
                    UserHelper.getInstance().bindThirdAccount(oAuthInfo, this.fragmentRef.get().mUserAccountBindListener);
                } else if (3 == this.mode) {
                    // The sync mode stores the access token through setSessionId and the open id
                    // through setCoverUrl, then starts the friend sync.
                    UserSession.getInstance().setSessionId(oAuthInfo.getAccessToken());
                    UserSession.getInstance().setCoverUrl(oAuthInfo.getOpenId());
                    SinaFriendSync.getInstance().startSync();
                }
            }

        }

        @Override
        public void onError(int platform, String errorMsg) {
            // An error or exception posts status 2 with source 28, and a cancel posts 1; none of
            // these touch the fragment.
            UserEventPoster.postStatusEvent(2, 28);
        }

        @Override
        public void onCancel2(int platform) {
            UserEventPoster.postStatusEvent(1, 28);
        }

        @Override
        public void onException(int platform, SocialException e) {
            UserEventPoster.postStatusEvent(2, 28);
        }
    }
}
