/*
 * Runs the comment list for one video: it loads pages of comment cards through CommentPresenter,
 * shows them in a RefreshListView via MainCardAdapter, and handles posting, deleting, liking
 * comments, liking the video and sharing. The presenter answers through the CommentView callbacks,
 * and each one leads into a dealWith… method that edits the adapter, the list footer and the
 * bottom input bar. EventBus keeps several comment areas in step through CommentEvent,
 * CommentSupportEvent, RangeHolder login events and FavoriteEvent. Shared state such as
 * mCommentSendCacheList and commentHeader links sending to later page loads. onCreate must run
 * before onCreateView, because it builds the presenter and registers with EventBus, and onDestroy
 * unregisters.
 */
package com.kg.video.comment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.account.UserSession;
import app.context.AppContextHolder;
import app.model.FavoriteEvent;
import app.model.RangeHolder;
import app.share.MineComponentProxy;
import statistics.StatisticsReporter;

import com.mirovex.base.ClientShowFragment;
import com.mirovex.commponent.feedplayer.PlayerStats;
import com.mirovex.model.CommentBeanMsg;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.card.CardEventListener;
import com.commonview.prompt.DialogHelper;
import com.commonview.prompt.ToastManager;
import com.commonview.view.Tips;
import com.daldevik.module.primaryplayer.CommentCallback;
import com.daldevik.view.RefreshListView;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.card.MainCardAdapter;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.comment.model.CommentFeedData;
import com.kg.v1.comment.model.CommentInputContent;
import com.kg.v1.comment.present.CommentPresenter;
import com.kg.v1.comment.view.CommentActionListener;
import com.kg.v1.comment.view.CommentCombinationView;
import com.kg.v1.comment.view.CommentView;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.CommentSupportEvent;
import com.kg.v1.logic.ClientShowTracker;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.player.CardListHelper;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareHelper;
import com.kg.v1.share.ShareView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.qcode.qskinloader.SkinManager;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.okhttp.ServerErrorException;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 该类处理评论fragment的一些共性逻辑
 */
public abstract class BaseCommentFragment extends ClientShowFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, Tips.TipsCallback, CommentCallback, RefreshListView.LoadMoreListener,
        CommentActionListener, CommentView, ShareView.OnShareViewHideListener {
    // 256: 请求中, 257: 请求成功, 258: 请求失败
    protected int commentDataRequestStatus = 256;

    /**
     * Set by onStart and onStop; while true, onUserLoginEvent ignores login callbacks, so a
     * stopped fragment never sends a cached draft.
     */
    protected boolean isInBackground = false;
    /**
     * Set to true by scrollToComment when the list is positioned on a comment; nothing in this
     * class sets it back to false.
     */
    protected boolean isCommentAreaScroll = false;

    /**
     * Looked up once, inside the one-time setup block of onCreateView.
     */
    protected RefreshListView mListView;
    /**
     * Inflated only on the first onCreateView call; later calls return the same tree, so the
     * widgets and listeners below are wired only once per fragment.
     */
    protected View mView;
    protected MainCardAdapter mCardAdapter;
    protected CardEventListener<CardDataItemForMain, CardEventData> mCardEventImpl;
    protected CommentPresenter mCommentPresenter;
    protected Tips mTips;
    /**
     * Holds the view returned by the last showShareDialog call; it may be null if the proxy
     * returns none.
     */
    protected ShareView shareDialog;

    /**
     * Built in onCreate; exposure tracking starts and stops with onStart/onStop and with
     * orientation changes.
     */
    protected ClientShowTracker mClientShowHelper;

    // 当前头部评论
    protected CommentBean commentHeader;

    /**
     * 用来存放刚发送的评论的cmtId，用来过滤加载到的评论数据
     */
    protected List<String> mCommentSendCacheList;

    /**
     * Bottom bar with the like count, the comment count and the input dialog; many callbacks use
     * it without a null check, so they rely on onCreateView having run.
     */
    protected CommentCombinationView comment_input_area;
    /**
     * 评论详情页面定位参数
     */
    protected String mCommentDetailIdShowLater;

    /**
     * Set when the presenter asks for a login before sending; it is cleared by the next
     * login-success event or by detailsShowCommentDetails, so one login leads to at most one
     * resend.
     */
    protected boolean isNeedSendCommentAfterLogin = false;
    /**
     * Latest draft, overwritten on every onCommentChanged; sendComment and onDestroy clear it, and
     * onUserLoginEvent sends it only if isValid() holds.
     */
    private CommentInputContent mCacheCommentForUserLoginBack;

    /**
     * requestData passes this URL, with getRequestParams, to the presenter for the first page, for
     * retries and for load-more alike.
     */
    protected abstract String getRequestCommentUrl();

    /**
     * 获取评论数据进行请求时所需参数信息.
     *
     * @return 参数信息
     */
    protected abstract Map<String, Object> getRequestParams();

    /**
     * 获取评论区layout.
     *
     * @return layout id
     */
    protected abstract int getLayoutRes();

    /**
     * 创建头部View.
     */
    protected View createHeaderView() {
        // When the result is non-null, it is added once as a selectable list header during the
        // first onCreateView.
        return null;
    }

    /**
     * 构建分享信息.
     */
    protected ShareBean buildShareBean() {
        // With the default null, showShareDialog opens nothing and only writes a debug warning.
        return null;
    }

    protected ReplyBean getReplyBean() {
        // Passed as the last argument of presenter.sendComment, next to commentHeader's cmtId;
        // null by default.
        return null;
    }

    /**
     * Tags the input area, every statistics report and each CommentSupportEvent;
     * onCommentSupportEvent compares it so a fragment skips events it posted itself.
     */
    protected abstract int getCommentSource();

    /**
     * Compared against 67 and 2 to choose how the first page is assembled, which footer is shown
     * and whether PlayerStats is updated.
     */
    protected abstract int getFromSource();

    /**
     * overrideRequestSupportComment tags each event with the sender's comment source, so a support
     * change reaches this list only when another comment area with a different source posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSupportEvent(CommentSupportEvent event) {
        if (event.getSource() != getCommentSource()) {
            updateCommentSupport(event.getCmtId(), event.isSupport());
        }
    }

    /**
     * Also receives the CommentEvents this fragment posts itself after sending or deleting. An add
     * event puts its cmtId into the cache at most once, and a removal event takes it out; for
     * example, after adding "c1", a later page that contains c1 has it filtered out in
     * dealWithCommentResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSendEvent(CommentEvent event) {
        if (event.getNewCommentBean() != null) {
            // addCommentCard drops beans whose video id differs from this fragment's media id, so
            // comments on other videos are ignored.
            addCommentCard(event.getNewCommentBean());
        }
        if (!TextUtils.isEmpty(event.getCmtId())) {
            if (mCommentSendCacheList == null) {
                mCommentSendCacheList = new ArrayList<>();
            }
            if (event.isAdd() && !mCommentSendCacheList.contains(event.getCmtId())) {
                mCommentSendCacheList.add(event.getCmtId());
            } else if (!event.isAdd() && mCommentSendCacheList.contains(event.getCmtId())) {
                mCommentSendCacheList.remove(event.getCmtId());
            }
        }
    }

    /**
     * No threadMode is given, so this runs on the thread that posted the RangeHolder; a min of 0
     * is treated as login success.
     */
    @Subscribe
    public void onUserLoginEvent(RangeHolder event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        if (!isInBackground && event.getMin() == 0) {// login success callback
            if (isNeedSendCommentAfterLogin) {
                // The flag is cleared before sending, so a duplicate success event cannot send the
                // draft a second time.
                isNeedSendCommentAfterLogin = false;
                if (mCacheCommentForUserLoginBack != null && mCacheCommentForUserLoginBack.isValid()) {
                    if (comment_input_area != null) {
                        // Shows the input bar's loading state, since nothing else shows that a
                        // send has begun after returning from login.
                        comment_input_area.showLoading();
                    }
                    sendComment(mCacheCommentForUserLoginBack);
                }
            }
        }
    }

    /**
     * Left empty, so messages routed to this fragment are ignored.
     */
    @Override
    protected void handleMessageImpl(Message msg) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker and presenter exist before any view, so the callbacks and the EventBus
        // subscribers below can run even before onCreateView.
        mClientShowHelper = new ClientShowTracker("5");
        mCommentPresenter = new CommentPresenter(getActivity(), BaseCommentFragment.this);
        // Registration lasts until onDestroy, so events still arrive while the view is stopped;
        // isInBackground filters the login case.
        EventBus.getDefault().register(this);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded by the null check, so adapter, listeners and the initial counts are set only on
        // the first view creation.
        if (mView == null) {
            mView = View.inflate(getContext(), getLayoutRes(), null);
            SkinManager.getInstance().applySkin(mView, true);
            // 列表滚动listener
            mListView = (RefreshListView) mView.findViewById(R.id.player_details_refresh_list_view);
            mListView.setOnScrollListener(this);
            // 列表头部
            View headerView = createHeaderView();
            if (headerView != null) {
                mListView.addHeaderView(headerView, null, true);
            }

            // 评论输入区域view
            comment_input_area = (CommentCombinationView) mView.findViewById(R.id.comment_input_area);
            comment_input_area.setUploading(getMediaId() != null && getMediaId().startsWith("file://"));
            comment_input_area.setSource(getCommentSource());
            comment_input_area.setListener(this);
            // 异常状态view
            mTips = ((Tips) mView.findViewById(R.id.play_details_tips));
            mTips.setStyle(true);
            mTips.setTipCallback(this);
            // 列表适配器
            mCardEventImpl = getCardEventListener();
            mCardAdapter = new MainCardAdapter(getActivity(), mCardEventImpl);
            mListView.setAdapter(mCardAdapter);
            // 上拉加载更多
            mListView.setPullUpListener(this);
            // Load-more stays off until dealWithCommentResult turns it back on for the first
            // page's result.
            mListView.setActive(false);
            // 设置初始赞数量和评论数量
            comment_input_area.setLikeCount(isFav(), favNum());
            comment_input_area.setCommentCount(commentNum());
        }

        // Runs on every onCreateView, not only the first, so each re-creation of the view shows
        // the loading tip and requests a page again.
        if (canRequestData()) {
            mTips.showTip(Tips.TipType.LoadingTip);
            requestData();
        }

        // On a restored instance the dismiss is posted to the view's queue rather than run at
        // once, so it runs after the current restore pass.
        if (savedInstanceState != null && comment_input_area != null) {
            comment_input_area.post(new Runnable() {
                @Override
                public void run() {
                    if (comment_input_area != null) {
                        comment_input_area.dismissDialog();
                    }
                }
            });
        }

        return mView;
    }

    /**
     * 请求评论数据.
     */
    protected void requestData() {
        // Marks the load as in progress (256) before calling; no page number is passed, and the
        // page id comes back in the presenter callbacks.
        commentDataRequestStatus = 256;
        if (mCommentPresenter != null) {
            mCommentPresenter.loadComments(getRequestCommentUrl(), getRequestParams());
        }
    }

    /**
     * 获取数据结束后的回调处理.
     *
     * @param success true 成功
     * @param pageId  页数
     * @param data    评论数据
     */
    protected void dealWithCommentResult(boolean success, int pageId, CommentFeedData data) {

        // Presenter results can arrive after the fragment is detached; those are dropped before
        // any view is touched.
        if (!isAdded()) {
            return;
        }


        if (DebugLog.isDebug())
            DebugLog.d(TAG, "处理顺序", "dealWithCommentResult");

        // 分页Card数据
        List<CardDataItemForMain> loadCompleteList = data != null ? data.getCardItems() : null;
        // Null data (the failure path) and an empty page are both treated as "nothing loaded".
        boolean loadedDataNotEmpty = loadCompleteList != null && !loadCompleteList.isEmpty();
        // 更新头部评论数据
        if (pageId == 1 && success) {
            commentHeader = (data != null && data.getPinnedCard() != null) ? data.getPinnedCard().getComment() : null;
        }

        // 第一页数据
        if (pageId == 1) {
            comment_input_area.setVisibility(View.VISIBLE);
            // Only first-page results set 257 or 258; later pages leave the status that page 1
            // set.
            commentDataRequestStatus = success ? 257 : 258;
        }

        if (loadedDataNotEmpty) {
            // 过滤本地刚发送的评论，避免重复显示
            if (mCommentSendCacheList != null && !mCommentSendCacheList.isEmpty()) {
                for (String cmtId : mCommentSendCacheList) {
                    if (!TextUtils.isEmpty(cmtId)) {
                        CardDataItemForMain cardItem = findSpecialCommentCardItemByCmtId(loadCompleteList, cmtId);
                        if (cardItem != null) {
                            loadCompleteList.remove(cardItem);
                        }
                    }
                }
            }

            // On the first page, when the source is not 67, the comment carried in the media
            // item's CommentBeanMsg may be moved to or added at the top.
            if (pageId == 1 && getFromSource() != 67) {
                // 第一页，插入comment recycler
                CommentBeanMsg beanMsg = null;
                if (getCurrentBbMediaItem() != null) {
                    beanMsg = getCurrentBbMediaItem().getCommentBeanMsg();
                }
                if (beanMsg != null) {
                    // For message types 3020 or 3010, the message's comment must end up first. For
                    // example, page [A,B,C] with message comment B gives [B,A,C]; with message
                    // comment D, which is not in the page, a card built from the message is added,
                    // giving [D,A,B,C].
                    if (beanMsg.msgType == 3020 || beanMsg.msgType == 3010) {
                        if (beanMsg.videoComment != null) {
                            //判断下是否已经在加载的数据里
                            CardDataItemForMain commentItem = findSpecialCommentCardItemByCmtIdAndType(loadCompleteList, beanMsg.videoComment.getCmtId(), CardType.Comment);
                            if (commentItem != null) {
                                loadCompleteList.remove(commentItem);
                            }
                            if (commentItem == null) {
                                //push comment not in list
                                loadCompleteList.add(0, CardListHelper.buildCommentCard(beanMsg));
                                mCardAdapter.addItems(loadCompleteList);
                            } else {
                                //push comment in list, and display on head of list
                                loadCompleteList.add(0, commentItem);
                                mCardAdapter.addItems(loadCompleteList);
                            }
                        } else {
                            mCardAdapter.addItems(loadCompleteList);
                        }
                    } else if (beanMsg.msgType == 9000 || beanMsg.msgType == 3011) {
                        mCardAdapter.addItems(loadCompleteList);
                        detailsShowCommentDetails(CardListHelper.buildCommentCard(beanMsg), beanMsg, false);
                    } else {
                        mCardAdapter.addItems(loadCompleteList);
                    }
                } else {
                    mCardAdapter.addItems(loadCompleteList);
                }
            } else {
                // For later pages, and for every page when the source is 67, the message's comment
                // card is dropped from the page so it does not appear twice.
                CommentBeanMsg beanMsg = null;
                if (getCurrentBbMediaItem() != null) {
                    beanMsg = getCurrentBbMediaItem().getCommentBeanMsg();
                }
                if (beanMsg != null) {
                    if (beanMsg.videoComment != null) {
                        CardDataItemForMain commentItem = findSpecialCommentCardItemByCmtIdAndType(loadCompleteList, beanMsg.videoComment.getCmtId(), CardType.Comment);
                        if (commentItem != null) {
                            loadCompleteList.remove(commentItem);
                        }
                    }
                }
                mCardAdapter.addItems(loadCompleteList);
            }
        }

        // 数据完成 或者 加载更多完成
        if (success && !loadedDataNotEmpty) {
            mListView.setActive(false);
            mListView.setNoMoreData(true);
        } else {
            mListView.setActive(true);
            mListView.setNoMoreData(false);
        }
        mListView.finishLoadingMore();
        // Counts every adapter item, headers included, not only comment cards.
        boolean hasNormalCardData = mCardAdapter != null && mCardAdapter.getItemCount() > 0;

        // A successful but empty first page means the video has no comments: the footer becomes an
        // "add comment" prompt, except for source 67, and it is hidden when the adapter holds
        // nothing at all.
        if (success && !loadedDataNotEmpty && pageId == 1) {
            if (getFromSource() != 67) {
                mListView.getFooterRefreshView().showAddComment(this);
                if (!hasNormalCardData) {
                    mListView.getFooterRefreshView().setVisibility(View.GONE);
                }
            } else {
                if (!hasNormalCardData) {
                    mListView.getFooterRefreshView().setVisibility(View.GONE);
                }
            }
        } else if (success && !loadedDataNotEmpty) {
            // 没有更多的评论
            mListView.getFooterRefreshView().showNoMoreData();
        } else if (!success) {
            // 首页加载失败显示网络异常和点击屏幕刷新 ,更多加载失败需重置脚部的点击重新刷新网络数据
            if (pageId == 1) {
                // 首页加载失败的脚部点击刷新逻辑不同
                mListView.getFooterRefreshView().showRetry(this);
            } else {
                mListView.getFooterRefreshView().showLoadFailed();
            }
        } else {
            // Reached only when a page loaded successfully with items, so more may follow.
            mListView.getFooterRefreshView().showLoading();
        }

    }

    @Override
    public void onLoadCommentDataFailure(int pageId) {
        // Failure carries no data; dealWithCommentResult handles the null list.
        dealWithCommentResult(false, pageId, null);
    }

    @Override
    public void onLoadCommentDataSuccess(int pageId, CommentFeedData data) {
        dealWithCommentResult(true, pageId, data);
    }

    @Override
    public void onSendCommentSuccess(AbsCommentBean commentBean) {
        // A non-null bean is what marks success in dealWithSendCommentResult.
        dealWithSendCommentResult(commentBean, null);
    }

    @Override
    public void onSendCommentFailure(NetException e) {
        // Passing a null bean is what selects the failure branch.
        dealWithSendCommentResult(null, e);
    }

    @Override
    public void onRequestLoginForComment(CommentInputContent commentInputContent) {
        // The same input-bar call is made after a failed send; the draft is then kept for
        // onUserLoginEvent to resend.
        comment_input_area.sendComment();
        mCacheCommentForUserLoginBack = commentInputContent;
        isNeedSendCommentAfterLogin = true;
    }

    @Override
    public void onDeleteCommentSuccess(String result, String cmtId) {
        dealWithDeleteCommentResult(true, cmtId);
    }

    @Override
    public void onDeleteCommentFailure(String cmtId) {
        dealWithDeleteCommentResult(false, cmtId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the flag here lets login events be handled again once the fragment is visible.
        isInBackground = false;
        startCalculateCommentClientShow();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops exposure tracking and blocks login-triggered resends while the fragment is not
        // started.
        isInBackground = true;
        stopCaculateCommentClientShow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending draft and the sent-id filter; the fragment stops getting events after
        // unregistering on the next line.
        mCacheCommentForUserLoginBack = null;
        mCommentSendCacheList = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Adds nothing to the superclass behavior; exposure tracking is not tied to hiding here.
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mClientShowHelper != null) {
            // Landscape stops comment exposure tracking and any other orientation restarts it;
            // nothing happens before onCreate has built the tracker.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 全屏模式（进入到全屏模式）
                stopCaculateCommentClientShow();
            } else { // 竖屏全屏模式（重新进入到评论区）
                startCalculateCommentClientShow();
            }
        }
    }

    public void startCalculateCommentClientShow() {
        // Tracking starts only when the fragment is shown and in the foreground, the adapter has
        // items, the media item has an id and the list exists; the tracked views are the comment
        // cards found for that media id.
        if (mClientShowHelper != null && !mIsHidden && isForeground && mCardAdapter != null
                && mCardAdapter.getItemCount() > 0
                && getCurrentBbMediaItem() != null && !TextUtils.isEmpty(getCurrentBbMediaItem().getMediaId()) && mListView != null) {
            List<CardItemView> listView = CardListHelper.findCommentCardsByVideoId(getCurrentBbMediaItem().getMediaId(), mListView);
            mClientShowHelper.startCommentShow(getCurrentBbMediaItem(), listView, getCommentSource());
        }
    }

    public void stopCaculateCommentClientShow() {
        // Stops tracking only when the adapter has items, which start also requires.
        if (mClientShowHelper != null && mCardAdapter != null && mCardAdapter.getItemCount() > 0) {
            mClientShowHelper.stopCommentShow(getCurrentBbMediaItem(), getCommentSource());
        }
    }

    @Override
    public void onClick(View v) {
        // Only views carrying a String tag under this key react: "retry" reloads, "input" opens
        // the input dialog, and any other tag or non-String tag does nothing.
        Object flag = v.getTag(R.id.refresh_list_view_footer_view_tag);
        if (flag instanceof String) {
            if (TextUtils.equals(StringUtils.maskNull((String) flag), "retry")) {
                requestData();
            } else if (TextUtils.equals(StringUtils.maskNull((String) flag), "input")) {
                showInputCommentDialog(null);
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // empty
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // empty
    }

    @Override
    public void onGetUserInput(CommentInputContent content) {
        // sendComment does nothing when there is no media id.
        sendComment(content);
    }

    @Override
    public void onDismiss() {
        // The dismiss is reported only for logged-in users with a current media id.
        if (getCurrentBbMediaItem() != null
                && UserSession.getInstance().isLoggedIn()
                && !TextUtils.isEmpty(getCurrentBbMediaItem().getMediaId())) {
            StatisticsReporter.getInstance().reportCommentInputDismiss(getCurrentBbMediaItem().getMediaId(), getCurrentBbMediaItem().getMediaType(),
                    getCurrentBbMediaItem().getCardUiType(), null, getCommentSource() + "",
                    getCurrentBbMediaItem().getStatisticFromSource() + "");
        }
    }

    @Override
    public void onCommentChanged(CommentInputContent commentInputContent) {
        // Keeps the latest typed text, so the login-resend path sends what was on screen.
        mCacheCommentForUserLoginBack = commentInputContent;
    }

    @Override
    public boolean onUserClickEvent(int type) {
        // Only type 3 (open input) reports the click as consumed; like (1), share (4) and unknown
        // types return false.
        boolean resultValue = false;
        switch (type) {
            case 3:
                // 评论区
                showInputCommentDialog(null);
                resultValue = true;
                break;
            case 1:
                // 赞
                executeToggleLike();
                break;
            case 4: {
                // 转发/分享该视频
                showShareDialog();
            }
            break;
            default:
                break;
        }
        return resultValue;
    }

    @Override
    public void onRequestJump() {

    }

    @Override
    public void onRequestRetry() {
        // Tips retry shows the loading tip again before a fresh request.
        mTips.showTip(Tips.TipType.LoadingTip);
        requestData();
    }

    @Override
    public void cmd(int cmd, Object... objects) {

    }

    @Override
    public void requestExecuteLoadingMore() {
        // Load-more uses the same request as the first load; the page comes back through the
        // presenter callbacks.
        requestData();
    }

    /**
     * 展示评论详情
     */
    protected void detailsShowCommentDetails(CardDataItemForMain cardToShowDetails, CommentBeanMsg commentBeanMsg, boolean isSingleBackVideo) {
        // The base version only cancels a pending login-resend; an override replaces this unless
        // it calls super.
        isNeedSendCommentAfterLogin = false;
    }

    /**
     * 展示分享弹窗<br/>
     * 先获取分享参数，有内容才打开弹窗.
     *
     * @see BaseCommentFragment#buildShareBean()
     */
    protected void showShareDialog() {
        // Nothing opens when the subclass gives no ShareBean.
        ShareBean shareBean = buildShareBean();
        if (shareBean != null) {
            // Share types 1, 11, 9 and 10 get share position 4 before reporting; other types keep
            // their own position.
            if (shareBean.getShareType() == 1
                    || shareBean.getShareType() == 11
                    || shareBean.getShareType() == 9
                    || shareBean.getShareType() == 10) {
                shareBean.setSharePosition(4);
            }
            // The share-click report is skipped for comment source 11, and source 7 adds a
            // comment-share report.
            if (getCommentSource() != 11)
                StatisticsReporter.getInstance().reportShareClick(shareBean, getRecType());
            if (getCommentSource() == 7) {
                StatisticsReporter.getInstance().reportCommentShare(shareBean.getVideoId(), shareBean.getMediaType(), shareBean.getCardType(),
                        shareBean.getCmtId(), String.valueOf(7),
                        String.valueOf((getCurrentBbMediaItem().getStatisticFromSource())));
            }
            shareDialog = MineComponentProxy.getInstance().createShareView(getActivity(), 0, shareBean);
            if (shareDialog != null) {
                // Lets this fragment hear when the share view hides; onShareViewHide is empty
                // here.
                shareDialog.setHideListener(this);
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "dirty data for share");
            }
        }
    }

    @Override
    public void onShareViewHide() {
        // empty
    }

    @Override
    public void updateReplyNum(String cmtRootId, String replyCmtId, boolean isAdd) {
        // Leaves the stored comment count unchanged: it reparses it, clamps it at 0 (so "-3" shows
        // as 0) and shows it again, then updates the reply count on the cards and, for a removed
        // reply, drops its card.
        if (getCurrentBbMediaItem() != null && getCurrentBbMediaItem().getBbMediaStat() != null) {
            int commentNum = Math.max(StringUtils.toInt(getCurrentBbMediaItem().getBbMediaStat().getCommentNum(), 0), 0);
            comment_input_area.setCommentCount(String.valueOf(commentNum));
            CardListHelper.updateReplyCount(mListView, mCardAdapter, cmtRootId, replyCmtId, isAdd);
            if (!isAdd && !TextUtils.isEmpty(replyCmtId)) {//remove reply comment
                CardDataItemForMain cardDataItemForMain = findSpecialCommentCardItemByCmtId(mCardAdapter, replyCmtId);
                if (cardDataItemForMain != null && mCardAdapter != null) {
                    mCardAdapter.removeItem(cardDataItemForMain);
                }
            }
        }
    }

    protected boolean canRequestData() {
        // Default lets every onCreateView start a load; subclasses can return false to defer it.
        return true;
    }

    /**
     * 执行点赞/取消赞视频的方法.
     */
    protected void executeToggleLike() {
        // Example: not yet liked with favoriteNum "12" sends a positive rating, stores "13", shows
        // liked 13 and flips the relation to liked. A non-numeric count is parsed as 0, so it
        // becomes 1 or -1.
        BbMediaItem mediaItem = getCurrentBbMediaItem();
        if (null != mediaItem && mediaItem.getBbMediaRelation() != null) {


            boolean isFav = mediaItem.getBbMediaRelation().getFavorite();

            PlayerExtras.updateVideoRating(mediaItem.getMediaId(),
                    mediaItem.getReason() != null ? mediaItem.getReason().getRecType() : "", !isFav);

            // Without a stat object the count and the like bar are left alone, but the favorite
            // relation below is still flipped.
            if (null != mediaItem.getBbMediaStat()) {
                int favCount = StringUtils.toInt(mediaItem.getBbMediaStat().getFavoriteNum(), 0);
                if (isFav) {
                    favCount--;
                } else {
                    favCount++;
                }
                mediaItem.getBbMediaStat().setFavoriteNum(String.valueOf(favCount));
                comment_input_area.setLikeCount(!isFav, String.valueOf(favCount));
            }

            mediaItem.getBbMediaRelation().setFavorite(!isFav);

            //发消息过去
            FavoriteEvent event = new FavoriteEvent(!isFav, mediaItem.getMediaId());
            // The event carries this fragment's hashCode as its position, so receivers can tell
            // which instance posted it.
            event.position = hashCode();
            EventBus.getDefault().post(event);

            // Only source 2 mirrors the like state into PlayerStats.
            if (getFromSource() == 2) {
                PlayerStats.getInstance().setFavorited(!isFav);
            }
            StatisticsReporter.getInstance().reportFavorite(2, mediaItem.getMediaId(), mediaItem.getChannelId(), mediaItem.getMediaType(), mediaItem.getCardUiType(), !isFav, mediaItem.getImpressionId(), mediaItem.getStatisticFromSource());
        }
    }

    protected void addCommentCard(AbsCommentBean commentBean) {
        // Skips null beans, fragments without a media id and comments on other videos.
        if (commentBean == null || TextUtils.isEmpty(getMediaId()) || !StringUtils.maskNull(commentBean.getVideoId()).equals(getMediaId())) {
            return;
        }
        CardDataItemForMain commentCard;
        // A CommentBean becomes a top-level Comment card; any other subtype is cast to ReplyBean
        // and becomes a ChildComment card marked as sent by this user.
        if (commentBean instanceof CommentBean) {
            commentCard = new CardDataItemForMain(CardType.Comment, null);
            commentCard.setComment((CommentBean) commentBean);
        } else {
            commentCard = new CardDataItemForMain(CardType.ChildComment, null);
            ((ReplyBean) commentBean).setSendBySelf(true);
            commentCard.setReply((ReplyBean) commentBean);
        }
        // The card's hashCode is stored as sortIndex; deleteComment uses it to find a card whose
        // cmtId is still empty.
        commentCard.setSortIndex(commentCard.hashCode());
        int firstCommentIndex = CardListHelper.findFirstCommentPosition(mCardAdapter);
        // With existing comments, the new card goes directly before the first one by inserting
        // into the adapter's item list and then notifying.
        if (firstCommentIndex != -1) {
            mCardAdapter.getItems().add(firstCommentIndex, commentCard);
            mCardAdapter.notifyDataSetChanged();
        } else {
            // With no comments yet, a split-line header is added first (except for source 67) and
            // paging is closed, since the server had nothing more to load.
            List<CardDataItemForMain> list = new ArrayList<>();
            if (getFromSource() != 67) {
                list.add(new CardDataItemForMain(CardType.BlockHeader, BlockType.SplitLine));
                mListView.setActive(false);
                mListView.setNoMoreData(true);
                mListView.getFooterRefreshView().showNoMoreData();
            }
            list.add(commentCard);
            mCardAdapter.addItems(list);
        }
        // Every added card raises the visible comment count by one.
        updateCommentCount(commentBean.getCmtId(), null, true);
    }

    public void updateCommentCount(String mainId, String replyId, boolean isAdd) {
        if (getCurrentBbMediaItem() != null && getCurrentBbMediaItem().getBbMediaStat() != null) {
            // Parses the stored count, clamps negatives to 0, then adds or subtracts one; for
            // example "5" with isAdd gives 6, written back to the media item and the bar.
            int commentNum = Math.max(StringUtils.toInt(getCurrentBbMediaItem().getBbMediaStat().getCommentNum(), 0), 0);
            if (isAdd) {
                commentNum++;
            } else {
                commentNum--;
            }
            getCurrentBbMediaItem().getBbMediaStat().setCommentNum(String.valueOf(commentNum));
            comment_input_area.setCommentCount(String.valueOf(commentNum));
            CardListHelper.updateReplyCount(mListView, mCardAdapter, mainId, replyId, isAdd);
            // A removal with a reply id also drops that reply's card from the adapter.
            if (!isAdd && !TextUtils.isEmpty(replyId)) {//remove reply comment
                CardDataItemForMain cardDataItemForMain = findSpecialCommentCardItemByCmtId(mCardAdapter, replyId);
                if (cardDataItemForMain != null && mCardAdapter != null) {
                    mCardAdapter.removeItem(cardDataItemForMain);
                }
            }
        }
    }

    private void deleteComment(final CardDataItemForMain item) {
        // Nothing is deleted until the user confirms in this dialog.
        DialogHelper.show(getActivity(), getResources().getString(R.string.kg_send_comment_delete_confirm), getResources().getString(R.string.common_dialog_delete),
                getResources().getString(R.string.common_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (item != null) {
                            String cmtId;
                            // The cmtId and videoId come from the ReplyBean for ChildComment cards
                            // and from the CommentBean otherwise; a missing bean gives "".
                            if (item.getCardType() == CardType.ChildComment) {
                                cmtId = item.getReply() != null ? item.getReply().getCmtId() : "";
                            } else {
                                cmtId = item.getComment() != null ? item.getComment().getCmtId() : "";
                            }
                            String videoId;
                            if (item.getCardType() == CardType.ChildComment) {
                                videoId = item.getReply() != null ? item.getReply().getVideoId() : "";
                            } else {
                                videoId = item.getComment() != null ? item.getComment().getVideoId() : "";
                            }
                            // A card with an id goes to the server, and the card is removed later
                            // by dealWithDeleteCommentResult.
                            if (!TextUtils.isEmpty(cmtId)) {
                                mCommentPresenter.deleteComment(cmtId, videoId);
                                ToastManager.getInstance().showToast((Context) getActivity(), getResources().getString(R.string.kg_send_comment_deleting));
                            } else {
                                // comment is in sending process, remove it from list
                                if (item.getSortIndex() != 0) {
                                    CardDataItemForMain sendingItem = findSendingCommentCardByHashCode(item.getSortIndex());
                                    if (sendingItem != null) {
                                        mCardAdapter.removeItem(sendingItem);
                                        // 检查是否需要显示脚部
                                        int firstCommentIndex = CardListHelper.findCommentPosition(mCardAdapter, false, null);
                                        // When no comment card remains, the footer shows the
                                        // add-comment prompt.
                                        if (firstCommentIndex < 0) {
                                            mListView.getFooterRefreshView().showAddComment(BaseCommentFragment.this);
                                        }
                                    }
                                } else {
                                    ToastManager.getInstance().showToast((Context) getActivity(), getResources().getString(R.string.kg_send_comment_delete_failed));
                                }
                            }
                        } else {
                            ToastManager.getInstance().showToast((Context) getActivity(), getResources().getString(R.string.kg_send_comment_delete_failed));
                        }
                    }
                }, null, false);
    }

    private void overrideRequestSupportComment(CardDataItemForMain item, String videoId,
                                               int mediaType, int cardUiType, String recType) {
        // Only Comment, CommentHot and ChildComment cards fill targetId; any other type leaves it
        // null and only logs a warning.
        String targetId = null;
        int voteState = 0;// 0 :not vote  =1 :support == -1 :not support
        boolean isHot = false;
        int annexType = 0;
        int replyStyle = -1;
        if (item.getCardType() == CardType.Comment || item.getCardType() == CardType.CommentHot) {
            CommentBean commentBean = item.getComment();
            targetId = commentBean.getCmtId();
            // voteState is 1 when the bean currently reports support and -1 otherwise; that value
            // goes to the presenter, is posted as a boolean and is reported as "1" or "2".
            voteState = commentBean.isSupport() ? 1 : -1;
            isHot = commentBean.isFeatured();
            annexType = commentBean.getCommentAnnexType();
        } else if (item.getCardType() == CardType.ChildComment) {
            ReplyBean replyBean = item.getReply();
            targetId = replyBean.getCmtId();
            voteState = replyBean.isSupport() ? 1 : -1;
            isHot = replyBean.isFeatured();
            annexType = replyBean.getCommentAnnexType();
            if (replyBean.getReplyComment() != null) {
                // replyStyle stays -1 when there is no replied-to comment; otherwise it is 2 if
                // that comment is featured and 1 if not.
                replyStyle = replyBean.getReplyComment().isFeatured() ? 2 : 1;
            }
        }
        if (TextUtils.isEmpty(targetId)) {
            DebugLog.w(TAG, "send comment support but cmt id is empty !!!");
        } else {
            // The event carries this fragment's source, so its own subscriber skips it and only
            // other comment areas react.
            EventBus.getDefault().post(new CommentSupportEvent(targetId, voteState == 1, getCommentSource()));
            mCommentPresenter.supportComment(targetId, String.valueOf(voteState), videoId);
            StatisticsReporter.getInstance().reportSupportComment(isHot, TextUtils.isEmpty(videoId) ? "" : videoId, getCurrentBbMediaItem() != null ? getCurrentBbMediaItem().getTopicIdList() : null,
                    mediaType, cardUiType, targetId, recType, String.valueOf(getCommentSource()), annexType,
                    replyStyle, voteState == 1 ? "1" : "2");
        }
    }

    @Override
    public void updateCommentSupport(String cmtId, boolean support) {
        if (!TextUtils.isEmpty(cmtId)) {
            CardDataItemForMain item = findSpecialCommentCardItemByCmtId(mCardAdapter, cmtId);
            if (item != null) {
                // Example: up 10 with support true becomes 11 and with false becomes 9; only the
                // card's CommentBean is changed, and the card view is then refreshed.
                item.getComment().setSupport(support);
                item.getComment().setUp(item.getComment().getUp() + (support ? 1 : -1));
                CardListHelper.refreshCardView(mListView, item);
            }
        }
    }

    /**
     * Deal with Send Comment Result
     *
     * @param commentBean send comment response
     * @param error        send comment error
     */
    protected void dealWithSendCommentResult(AbsCommentBean commentBean, NetException error) {
        // Send results can arrive after detach; they are dropped so no view or resource is
        // touched.
        if (!isAdded()) {
            return;
        }
        BbMediaItem mediaItem = getCurrentBbMediaItem();
        boolean sendCommentSuccess = (commentBean != null);
        String commentContent = commentBean != null ? commentBean.getComment() : "";
        // Send Comment Failed
        if (!sendCommentSuccess) {
            // statics comment failed
            if (mediaItem != null)
                StatisticsReporter.getInstance().reportSendComment(commentBean instanceof CommentBean ? 0 : 1,
                        mediaItem.getMediaId(), mediaItem.getTopicIdList(),
                        mediaItem.getMediaType(), mediaItem.getCardUiType(),
                        mediaItem.getChannelId(), "", mediaItem.getStatisticFromSource() + "",
                        getCommentSource() + "", mediaItem.getImpressionId(), commentContent, null, null, 0,
                        -1, false, error == null ? "" : error.getMessage());
            // A null error or a server-error cause shows the generic failure string; any other
            // network error shows its own message.
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), (error == null || error.getCause() instanceof ServerErrorException) ? AppContextHolder.getAppContext()
                    .getString(R.string.kg_send_comment_failed) : error.getMessage());
            // The input bar gets the same call as when a login is requested, and the typed draft
            // is not reset on failure.
            comment_input_area.sendComment();
        } else {
            // 已发表
            commentBean.setSendBySelf(true);
            // On success the input is cleared and the dialog closed before the new card is added.
            comment_input_area.resetComment();
            comment_input_area.dismissDialog();
            if (DebugLog.isDebug()) DebugLog.d(TAG, "send comment ");

            // show prompt information
            ToastManager.getInstance().showToast((Context) getActivity(), getResources().getString(R.string.kg_send_comment_ok));
            addCommentCard(commentBean);
            // With a pinned header the new comment is a reply: the header's reply count rises by
            // one and the event names the header's video and cmtId. Otherwise the event carries
            // this media id and the comment text.
            if (commentHeader != null) {
                commentHeader.setReplyNum(commentHeader.getReplyNum() + 1);
                CommentEvent eventBus = new CommentEvent(true, commentBean.getCmtId(),
                        commentHeader.getVideoId(), mediaItem != null ? mediaItem.hashCode() : -1);
                eventBus.setHeadCmtId(commentHeader.getCmtId());
                EventBus.getDefault().post(eventBus);
            } else {
                CommentEvent eventBus = new CommentEvent(true, commentBean.getCmtId(), getMediaId(),
                        mediaItem != null ? mediaItem.hashCode() : -1);
                eventBus.setAddCommentContent(commentContent);
                EventBus.getDefault().post(eventBus);
            }
            // Sources 2 and 67 record in PlayerStats that the user commented.
            if (getFromSource() == 2 || getFromSource() == 67) {
                PlayerStats.getInstance().markCommented();
            }
            // scroll to comment
            scrollToComment(null);

            //statics this comment send result. success
            if (mediaItem != null)
                StatisticsReporter.getInstance().reportSendComment(commentBean instanceof CommentBean ? 0 : 1,
                        mediaItem.getMediaId(), mediaItem.getTopicIdList(),
                        mediaItem.getMediaType(), mediaItem.getCardUiType(),
                        mediaItem.getChannelId(), commentBean.getCmtId(), mediaItem.getStatisticFromSource() + "",
                        getCommentSource() + "", mediaItem.getImpressionId(), commentContent,
                        commentBean instanceof ReplyBean && !TextUtils.isEmpty(((ReplyBean) commentBean).getReplyCmtId()) ? ((ReplyBean) commentBean).getReplyCmtId() :
                                commentHeader != null ? commentHeader.getCmtId() : null,
                        commentBean instanceof ReplyBean && ((ReplyBean) commentBean).getReplyUser() != null && !TextUtils.isEmpty(((ReplyBean) commentBean).getReplyUser().getUserId())
                                ? ((ReplyBean) commentBean).getReplyUser().getUserId() : commentHeader != null ? commentHeader.getUserId() : null, commentBean.getCommentAnnexType(),
                        commentBean instanceof ReplyBean ? (((ReplyBean) commentBean).getReplyComment() == null ? -1 : (((ReplyBean) commentBean).getReplyComment().isFeatured() ? 2 : 1))
                                : -1, true, null);
        }
    }

    /**
     * Scroll comment recycler view to specify comment
     *
     * @param cmtId which one you want to scroll to show
     */
    protected void scrollToComment(String cmtId) {
        // An empty cmtId skips the lookup and falls through to the first comment card.
        int commentHeaderIndex = TextUtils.isEmpty(cmtId) ? -1 : getCommentIndex(cmtId);
        // A found comment is selected and then smooth-scrolled to.
        if (commentHeaderIndex >= 0) {
            // select second header item to scroll comment
            mListView.setSelection(commentHeaderIndex);
            //smooth to position
            if (!TextUtils.isEmpty(cmtId))
                mListView.smoothScrollToPosition(commentHeaderIndex);
            isCommentAreaScroll = true;
        } else {

            // Guard for an empty adapter: the selection is clamped to 0 when no comment is found
            // (-1), and the flag is set only when the first comment sits after position 0.
            if (mCardAdapter.getItemCount() > 0) {
                // 边界异常保护
                int firstCommentIndex = CardListHelper.findCommentPosition(mCardAdapter, false, null);
                mListView.setSelection(Math.max(0, firstCommentIndex));
                if (firstCommentIndex > 0) {
                    isCommentAreaScroll = true;
                }
            }
        }
    }

    protected int getCommentIndex(String headId) {
        // An empty headId is passed to findCommentPosition with the boolean set to true; a null
        // adapter gives -1.
        return mCardAdapter != null ? CardListHelper.findCommentPosition(mCardAdapter, TextUtils.isEmpty(headId), headId) : -1;
    }

    /**
     * Looks up a card by cmtId in the adapter; the overload below does the same in a plain list.
     */
    protected CardDataItemForMain findSpecialCommentCardItemByCmtId(MainCardAdapter adapter, String cmtId) {
        return CardListHelper.findCommentCard(adapter, cmtId);
    }

    /**
     * Matches both cmtId and card type, so a comment of another card type with the same id is not
     * returned.
     */
    protected CardDataItemForMain findSpecialCommentCardItemByCmtIdAndType(List<CardDataItemForMain> list, String cmtId, CardType type) {
        return CardListHelper.findCardByTypeAndCmtId(list, cmtId, type);
    }

    protected CardDataItemForMain findSpecialChildCommentCardItemByCmtId(List<CardDataItemForMain> list, String cmtId) {
        return CardListHelper.findChildCommentCard(list, cmtId);
    }

    /**
     * Used to filter freshly loaded pages before they reach the adapter.
     */
    protected CardDataItemForMain findSpecialCommentCardItemByCmtId(List<CardDataItemForMain> list, String cmtId) {
        return CardListHelper.findCommentCardInList(list, cmtId);
    }

    /**
     * Scans the adapter in order and returns the first Comment, CommentHot or ChildComment card
     * whose sortIndex equals the given value, or null.
     */
    private CardDataItemForMain findSendingCommentCardByHashCode(int hashCode) {
        CardDataItemForMain resultData = null;
        if (mCardAdapter != null) {
            List<CardDataItemForMain> dataList = mCardAdapter.getItems();
            if (dataList != null && !dataList.isEmpty()) {
                for (CardDataItemForMain cardData : dataList) {
                    if (cardData.getCardType() == CardType.Comment
                            || cardData.getCardType() == CardType.CommentHot
                            || cardData.getCardType() == CardType.ChildComment) {
                        if (cardData.getSortIndex() == hashCode) {
                            resultData = cardData;
                            break;
                        }
                    }
                }
            }
        }
        return resultData;
    }

    private void sendComment(CommentInputContent content) {
        // With no media id nothing is sent and the draft stays cached.
        if (!TextUtils.isEmpty(getMediaId())) {
            // The draft is cleared before the request, so a later login event cannot resend it.
            mCacheCommentForUserLoginBack = null;
            mCommentPresenter.sendComment(content, getMediaId(),
                    commentHeader != null ? commentHeader.getCmtId() : null,
                    getReplyBean());
        }
    }

    /**
     * Deal With Delete Comment Result.
     *
     * @param isSuccess Delete Success or Failed
     */
    protected void dealWithDeleteCommentResult(boolean isSuccess, String cmtId) {
        // Dropped after detach, like the other presenter results.
        if (!isAdded()) {
            return;
        }
        if (isSuccess && mCardAdapter != null) {
            // Only a found card that carries a CommentBean is handled; when none is found, nothing
            // changes and no toast is shown.
            CardDataItemForMain delCardItem = findSpecialCommentCardItemByCmtId(mCardAdapter, cmtId);
            if (delCardItem != null && delCardItem.getComment() != null) {
                int replyCount = delCardItem.getComment().getReplyNum();
                // A comment with no replies is removed. If that leaves no comment card, the
                // split-line header goes too, and the add-comment footer stays visible only if
                // other items remain.
                if (replyCount <= 0) {
                    mCardAdapter.removeItem(delCardItem);
                    int firstCommentIndex = CardListHelper.findFirstCommentPosition(mCardAdapter);
                    if (firstCommentIndex < 0) {
                        CardDataItemForMain headerCardItem = mCardAdapter.findByCardType(CardType.BlockHeader);
                        if (headerCardItem != null) {
                            mCardAdapter.removeItem(headerCardItem);
                        }
                        boolean needFooter = mCardAdapter.getItemCount() != 0;
                        mListView.getFooterRefreshView().showAddComment(BaseCommentFragment.this);
                        mListView.getFooterRefreshView().setVisibility(needFooter ? View.VISIBLE : View.GONE);
                    }
                } else {
                    // A comment that still has replies stays as a placeholder with the "deleted"
                    // text, so its thread keeps its parent.
                    delCardItem.getComment().setComment(getString(R.string.kg_comment_has_deleted));
                    delCardItem.getComment().setIsDel(true);
                    CardListHelper.refreshCardView(mListView, delCardItem);
                }
                // Taken out of the sent-id filter so the id no longer hides cards in later pages.
                if (mCommentSendCacheList != null && mCommentSendCacheList.contains(cmtId)) {
                    mCommentSendCacheList.remove(cmtId);
                }
                // Lowers the visible count by one and posts a removal event, which other comment
                // areas receive through onCommentSendEvent.
                updateCommentCount(cmtId, null, false);
                if (getCurrentBbMediaItem() != null) {
                    CommentEvent eventBus = new CommentEvent(false, cmtId, getCurrentBbMediaItem().getMediaId(),
                            getCurrentBbMediaItem() != null ? getCurrentBbMediaItem().hashCode() : -1);
                    EventBus.getDefault().post(eventBus);
                }
                // statics this comment delete result. success
                if (delCardItem != null && delCardItem.getComment() != null) {
                    if (getCurrentBbMediaItem() != null) {
                        CommentBean commentBean = delCardItem.getComment();
                        StatisticsReporter.getInstance().reportDeleteComment(commentBean.getVideoId(), getCurrentBbMediaItem().getMediaType(), getCurrentBbMediaItem().getCardUiType(),
                                commentBean.getCmtId(), getCurrentBbMediaItem().getStatisticFromSource() + "", getCommentSource() + "");
                    }
                }
            }
        } else {
            ToastManager.getInstance().showToast((Context) getActivity(), getResources().getString(R.string.kg_send_comment_delete_failed));
        }
    }

    /**
     * 显示评论输入弹窗.
     */
    protected void showInputCommentDialog(CardDataItemForMain item) {
        // Offline, the dialog does not open and no report is made.
        if (PlayerExtras.isNetworkAvailable()) {
            if (comment_input_area != null) {
                comment_input_area.showAddCommentDialog(getActivity());
            }
            BbMediaItem mediaItem = getCurrentBbMediaItem();
            if (null != mediaItem) {
                StatisticsReporter.getInstance().reportCommentInputShow(mediaItem);
            }
        }
    }

    protected boolean isNobodyCommented() {
        // Returns true for a null adapter, an empty list, or a list without Comment, CommentHot,
        // CommentReply or ChildComment cards.
        if (mCardAdapter != null) {
            List<CardDataItemForMain> list = mCardAdapter.getItems();
            if (list != null && !list.isEmpty()) {
                for (CardDataItemForMain cardDataItem : list) {
                    if (cardDataItem.getCardType() == CardType.Comment || cardDataItem.getCardType() == CardType.CommentHot ||
                            cardDataItem.getCardType() == CardType.CommentReply || cardDataItem.getCardType() == CardType.ChildComment) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return true;
        }
    }

    protected final boolean isCommendRequestFail() {
        // True only after a failed first page (258) with no comment cards shown; a new requestData
        // resets the status to 256.
        return commentDataRequestStatus == 258 && isNobodyCommented();
    }

    protected String getMediaId() {
        // Returns "" rather than null when there is no current media item, which the
        // TextUtils.isEmpty checks rely on.
        return getCurrentBbMediaItem() != null ? getCurrentBbMediaItem().getMediaId() : "";
    }

    /**
     * 获取当前视频的推荐类型.
     */
    protected String getRecType() {
        // Returns "" when the media item or its reason is missing.
        return this.getCurrentBbMediaItem() != null && this.getCurrentBbMediaItem().getReason() != null
                ? this.getCurrentBbMediaItem().getReason().getRecType() : "";
    }

    protected boolean isFav() {
        // Returns false when the media item or its relation is missing.
        return getCurrentBbMediaItem() != null
                && getCurrentBbMediaItem().getBbMediaRelation() != null
                && getCurrentBbMediaItem().getBbMediaRelation().getFavorite();
    }

    protected String favNum() {
        // Raw server string, given unparsed to the like bar; "0" when unavailable.
        return getCurrentBbMediaItem() != null && getCurrentBbMediaItem().getBbMediaStat() != null ?
                getCurrentBbMediaItem().getBbMediaStat().getFavoriteNum() : "0";
    }

    protected String commentNum() {
        // Raw string for the comment count; "0" when unavailable.
        return getCurrentBbMediaItem() != null && getCurrentBbMediaItem().getBbMediaStat() != null ?
                getCurrentBbMediaItem().getBbMediaStat().getCommentNum() : "0";
    }

    protected CardEventHandler getCardEventListener() {
        // Default card click handler; a subclass can return its own, and onCreateView uses it once
        // for the adapter.
        return new CommentCardEventImpl(getActivity());
    }

    /**
     * Inner class, so each card action runs on the enclosing fragment and its current media item.
     */
    public class CommentCardEventImpl extends CardEventHandler {
        public CommentCardEventImpl(Activity releatedActivity) {
            super(releatedActivity);
        }

        @Override
        protected void showCommentDetails(CardDataItemForMain item, CardEventData eventData) {
            // isSingleBackVideo is true only when the event position is 1; replies open details
            // with false.
            detailsShowCommentDetails(item, null, eventData.getPosition() == 1);
        }

        @Override
        protected void showCommentReply(CardDataItemForMain item) {
            detailsShowCommentDetails(item, null, false);
        }

        /**
         * Replying to a comment and replying to a reply both open the same input dialog.
         */
        @Override
        protected void replyComment(CardDataItemForMain item, CardEventData eventData) {
            showInputCommentDialog(item);
        }

        @Override
        protected void deleteComment2(CardDataItemForMain item, CardEventData eventData) {
            // Goes through the confirmation dialog in deleteComment.
            deleteComment(item);
        }

        @Override
        protected void replyToReply(CardDataItemForMain item, CardEventData eventData) {
            showInputCommentDialog(item);
        }

        @Override
        protected void supportComment(CardDataItemForMain item, CardEventData eventData) {
            // Support is not sent when there is no current media item; the statistic-from-source
            // value is passed as the rec type argument.
            if (getCurrentBbMediaItem() != null) {
                BaseCommentFragment.this.overrideRequestSupportComment(item, BaseCommentFragment.this.getCurrentBbMediaItem().getMediaId(),
                        BaseCommentFragment.this.getCurrentBbMediaItem().getMediaType(), BaseCommentFragment.this.getCurrentBbMediaItem().getCardUiType(),
                        String.valueOf(BaseCommentFragment.this.getCurrentBbMediaItem().getStatisticFromSource()));
            }
        }

        @Override
        protected void shareComment(CardDataItemForMain item) {
            if (getCurrentBbMediaItem() != null) {
                // Only cards with a CommentBean can be shared this way.
                if (item != null && item.getComment() != null) {
                    CommentBean commentBean = item.getComment();
                    ShareBean shareContent = ShareHelper.fromComment(commentBean,
                            getCurrentBbMediaItem().getLogoJpg(),
                            2);
                    // Failures while creating the share view are only printed, so the click and
                    // comment-share reports below are still sent.
                    try {
                        MineComponentProxy.getInstance().createShareView(getActivity(), 0, shareContent);
                        StatisticsReporter.getInstance().reportShareViewShow(shareContent.getVideoId(), shareContent.getMediaType(), shareContent.getCardType(),
                                shareContent.getCmtId(), shareContent.getStatisticFromSource() + "", getCommentSource() + "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    StatisticsReporter.getInstance().reportShareClick(shareContent, "");
                    StatisticsReporter.getInstance().reportCommentShare(shareContent.getVideoId(), shareContent.getMediaType(), shareContent.getCardType(),
                            shareContent.getCmtId(), getCommentSource() + "", commentBean.getStatisticFromSource());

                }
            }
        }
    }

}
