/*
 * Shows the signed-in user's message feed as a paged, pull-to-refresh card list, and handles
 * follow, play and delete actions on those cards. parse stores the next page token in mPageToken.
 * getRequestParams sends that token back on every non-refresh request, and noMoreDataTip treats an
 * empty token as the end of the list. afterDealWithData and onRequestFail decide between filling
 * the adapter, showing a tip, toasting or marking load-more as finished. The inner
 * MessageCardHelper turns card events into follow requests, video playback with a comment context
 * built from the message type, or a confirmed server delete followed by local removal.
 * startCalculateClientShow and stopCalculateClientShow share squareShowTime to measure how long
 * the page is shown.
 */
package com.kg.v1.mine.news;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanveto.player.R;
import com.mirovex.model.CommentBeanMsg;
import com.mirovex.model.RecommendResponse;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.prompt.DialogHelper;
import com.commonview.prompt.ToastManager;
import com.commonview.view.PushNotificationsDialog;
import com.commonview.view.Tips;
import com.kg.v1.base.AbsEditableCardFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.MainCardAdapter;
import com.kg.v1.card.SelectableCardAdapter;
import com.kg.v1.eventbus.RetDotEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.index.follow.FollowLoginActivity;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.mine.MineDataManager;
import com.kg.v1.model.MessageContent;
import com.kg.v1.model.SystemMessage;

import app.feed.card.CardParser;
import app.feed.card.CommentParser;
import app.account.UserSession;
import app.analytics.NoopAnalytics;
import app.analytics.UmengAgent;
import app.common3.PrefsStore;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import statistics.AdMacroHelper;
import statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.qcode.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class MineMessageFragment extends AbsEditableCardFragment {

    /**
     * Used as the log tag and also as the network tag of the delete request.
     */
    private final String TAG = "MineMessageFragment";
    /**
     * Holds the start timestamp in milliseconds while the page is being timed, and 0 otherwise;
     * stopCalculateClientShow turns it into a duration.
     */
    private long squareShowTime = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog type depends on MineFavoriteFragment.sInitialized; onResume dismisses the
        // dialog and onDestroy dismisses it immediately.
        PushNotificationHelper.getInstance().showNotificationDialog((Activity) getContext(),
                MineFavoriteFragment.sInitialized ? PushNotificationsDialog.Type.Message_Buttom_padding : PushNotificationsDialog.Type.Message_Buttom, 6);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is skinned as a whole tree and then its own title area is hidden.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        SkinManager.getInstance().applySkin(mView, true);
        mView.findViewById(R.id.main_title_area).setVisibility(View.GONE);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run after super.onViewCreated, which is where mListView becomes available to set
        // these pull labels on.
        mListView.setPullLabel(getContext().getString(R.string.pull_to_refresh2));
        mListView.setReleaseLabel(getContext().getString(R.string.release_to_refresh2));
        mListView.setRefreshingLabel(getContext().getString(R.string.refreshing2));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the "message" page session that onResume opens with UmengAgent.pageStart.
        UmengAgent.pageEnd("message");
        NoopAnalytics.trackEvent("message");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entering the page removes any notification prompt that onCreate may have shown.
        PushNotificationHelper.getInstance().dismissNotificationDialog();
        UmengAgent.pageStart("message");
        NoopAnalytics.pageEnd("message");
    }

    @Override
    public void onDestroy() {
        PushNotificationHelper.getInstance().dismissNotificationDialogNow();
        super.onDestroy();
    }

    @Override
    protected int getTitle() {
        return R.string.kg_center_news;
    }

    @Override
    protected void executeDelete(List<CardDataItemForMain> items) {

    }

    /**
     * Because this returns true, onRequestFail on an empty list with tips enabled always takes the
     * retry-tip branch.
     */
    @Override
    protected boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected boolean isPullModeBoth() {
        return true;
    }

    @Override
    protected boolean isEditView() {
        return false;
    }

    /**
     * A null list means the view does not exist yet. When cards are shown, autoRefresh runs the
     * pull-to-refresh flow; when the list is empty, a retry request is made instead.
     */
    public void clickToRefreshData() {
        if (mListView == null) {
            return;
        }
        if (!mCardAdapter.isEmpty()) {
            mListView.autoRefresh();
        } else {
            onRequestRetry();
        }
    }

    @Override
    protected List<CardDataItemForMain> parse(String res) {
        // The page's title field is used as the next page token. If parsing yields no page, this
        // returns null and the previous token is kept.
        CardParser.CardPage page = CardParser.parseMessageList(res);
        List<CardDataItemForMain> mes = null;
        if (page != null) {
            mPageToken = page.title;
            mes = page.cards;
            // Tags every parsed card with statistics source 27 before it reaches the adapter.
            AdMacroHelper.setStatisticSourceForList(mes, 27);
        }
        return mes;
    }

    @Override
    protected void afterDealWithData(List<CardDataItemForMain> resultList) {
        DebugLog.i(TAG, "afterDealWithData isRefreshData = " + isRefreshData);
        // Null means the request failed, and an empty list means the server returned no items; the
        // else branch below tells these cases apart.
        boolean hasNoData = resultList == null || resultList.isEmpty();
        if (!hasNoData) {
            //有更新数据
            if (isRefreshData) {
                //刷新数据
                if ((!this.mEnableCanAddToHead)
                        && !CollectionUtil.empty(resultList)) {
                    // On a refresh the old cards are replaced unless new items are meant to be
                    // added at the head.
                    mCardAdapter.clear();
                }
            }

            // Runs the pre-cache hook on a refresh, or on the first page that fills an empty list.
            if (isRefreshData || mCardAdapter.getCount() == 0) {
                onRefreshDataFinishForPreCache();
            }
            mCardAdapter.addItems(resultList, isRefreshData);
            mTips.showTip(Tips.TipType.HideTip);

            if (!isNoSubscribe && isLoadMoreData) {
                setPullUpRefreshComplete();
            }
            // An empty token from the last parse means the server has no further pages.
            if (noMoreDataTip()) {
                setNoMoreData(true);
            }
        } else {
            //无更新数据
            boolean showTip = isShowTip;
            // When the server returns an empty list and nothing is shown, tips are turned off for
            // one call. For example, with resultList empty and the adapter empty,
            // onRequestFail(true) reaches the branch that shows the NoDataTip_Message tip, not the
            // retry tip. The saved flag is restored afterwards.
            if (resultList != null && mCardAdapter != null && resultList.isEmpty() && mCardAdapter.isEmpty()) {
                setShowTip(false);
            }
            onRequestFail(resultList != null);
            setShowTip(showTip);
        }

        if (isRefreshData) {
            // With no data the refresh spinner is stopped here and the flag is cleared; otherwise
            // message 16 is sent to mWorkerHandler and neither step happens here.
            if (hasNoData) {
                mListView.onRefreshComplete();
                isRefreshData = false;
            } else {
                mWorkerHandler.sendEmptyMessage(16);
            }
        }
    }

    @Override
    protected void onRequestFail(boolean hasData) {
        // An empty list gets a full-page tip. A non-empty list keeps its cards: an empty page
        // (hasData true) ends paging, while a failure (null result) toasts and marks load-more as
        // failed.
        if (mCardAdapter.getCount() == 0) {
            if (isShowTip) {
                if (isCanRetry()) {
                    mTips.showTip(Tips.TipType.Retry,
                            getString(video.perfection.com.commonbusiness.R.string.tip_click_to_retry),
                            R.mipmap.kg_tip_video_list_no_data_msg, "");
                } else {
                    mTips.showTip(Tips.TipType.SimpleTextTip,
                            getActivity().getString(video.perfection.com.commonbusiness.R.string.tip_fetch_net_data_fail));
                }
            }
            else {
                mTips.showTip(getTipType(),
                        (getTipType() == Tips.TipType.SimpleTextTip ? getActivity()
                                .getString(video.perfection.com.commonbusiness.R.string.tip_no_data) : null));
            }
        } else {
            if (hasData) {
                setNoMoreData(true);
            } else {
                ToastManager.getInstance().showToast(getActivity(),
                        getResources().getString(video.perfection.com.commonbusiness.R.string.tip_fetch_net_data_fail));
                setLoadMoreDataFail();
            }
        }
    }

    @Override
    public boolean noMoreDataTip() {
        // TextUtils.isEmpty is true for both null and "", so the end of the list is reached when
        // no token has been parsed yet or the server sent an empty one.
        return TextUtils.isEmpty(mPageToken);
    }

    @Override
    protected String getLoadCompleteMessage() {
        return getString(R.string.tip_no_more_message_data);
    }

    @Override
    protected Tips.TipType getTipType() {
        return Tips.TipType.NoDataTip_Message;
    }

    @Override
    public void setNoMoreData(boolean isNoMoreData) {
        super.setNoMoreData(isNoMoreData);
    }


    @Override
    protected View createHeaderView() {
        // An empty list header 10dp tall that adds space above the first card; it needs
        // AbsListView.LayoutParams because it sits inside a list.
        View headView = new View(getContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dipToPx(getContext(), 10));
        headView.setLayoutParams(layoutParams);
        return headView;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> param = new HashMap<>();
        param.put("cate", "all");
        // A refresh leaves out the token so the first page is fetched; load-more sends the token
        // stored by the latest parse.
        if (!isRefreshData) {
            param.put("pageToken", mPageToken);
        }
        return param;
    }

    @Override
    public String getRequestUri() {
        return AppEndpoints.V3ApiPaths.V3_MESSAGE_LIST;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    /**
     * Card event handler for message cards, bound to the adapter in createCardAdapter.
     */
    private class MessageCardHelper extends CardEventHandler {

        public MessageCardHelper(Activity context) {
            super(context);
        }

        @Override
        protected void followUser(final CardDataItemForMain item, CardEventData data) {
            super.followUser(item, data);
            // A selected item means the user is already followed, so the request asks for the
            // opposite state.
            final boolean follow = !item.isSelected();
            BbMediaUser user = item.getCardModel().getContent().getUser();
            InteractionApi.followUser(user.getUserId(), follow,
                    new InteractionApi.ResultCallback2() {

                        @Override
                        public void onFailure2(Object response) {
                            handleFailure((RecommendResponse)response);
                        }

                        @Override
                        public Object getData() {
                            return provideData();
                        }

                        @Override
                        public void onSuccess5(Object response) {
                            handleSuccess((List<CardDataItemForMain>) response);
                        }

                        public List<CardDataItemForMain> provideData() {
                            return null;
                        }

                        public void handleSuccess(List<CardDataItemForMain> list) {
                            updateFollowState(item, follow);
                        }

                        // 请求网络errorListener回调
                        public void handleFailure(RecommendResponse errorBody) {
                            if (!isAdded()) {
                                return;
                            }
                            if (follow) {
                                if (errorBody != null && errorBody.isLoginRequired()) {
                                    if (isAdded() && getActivity() != null) {
                                        FollowLoginActivity.start(getActivity(), String.valueOf(errorBody.getCount()), 27);
                                    }
                                } else {
                                    ToastManager.getInstance().showToast(
                                            getActivity(),
                                            getResources().getString(R.string.kg_tips_follow_error));
                                }
                            } else {
                                ToastManager.getInstance().showToast(
                                        getActivity(),
                                        getResources().getString(R.string.kg_tips_unfollow_error));
                            }
                        }
                    });
            // Reported straight after the request is queued, without waiting for its result.
            StatisticsReporter.getInstance().reportFollow(null, user,
                    27, follow);

        }

        /**
         * The nickname has its "<<<" and ">>>" markers removed before it is shown, so "<<<Ann>>>"
         * becomes "Ann". Then an UpdateFollow event is posted (1 for follow, 2 for unfollow,
         * source 6002), the selection state is stored, and card event 6 is sent to the item's
         * view.
         */
        private void updateFollowState(final CardDataItemForMain item, boolean isFollow) {
            if (item == null || !isAdded()) return;
            final BbMediaUser user = item.getCardModel().getContent().getUser();
            if (user != null) {
                String s = user.getNickName().replace("<<<", "").replace(">>>", "");
                ToastManager.getInstance().showToast(getActivity(), isFollow ?
                        getResources().getString(R.string.kg_tips_follow_someone, s)
                        : getResources().getString(R.string.kg_tips_unfollow));
            }
            UpdateFollow updateFollow = new UpdateFollow(
                    isFollow ? 1 : 2,
                    user.getUserId());
            updateFollow.source = 6002;
            EventBus.getDefault().post(updateFollow);
            item.setSelected(isFollow);
            findSpecialCardItemView(item).handleEvent(6,
                    item, isFollow);
        }

        @Override
        protected void playVideo(CardDataItemForMain items, CardEventData data) {
            SystemMessage model = items.getCardModel();
            if (model != null) {
                CommentBeanMsg msg = null;
                int msgType = model.getMsgType();
                // Only these four message types get a CommentBeanMsg; for any other type, msg
                // stays null and null is attached to the media item.
                if (msgType == 3010 ||
                        msgType == 3011 ||
                        msgType == 3020 ||
                        msgType == 3030) {
                    MessageContent messageContent = model.getContent();
                    if (messageContent != null) {
                        msg = new CommentBeanMsg();
                        msg.msgType = msgType;
                        BbMediaUser retUser = messageContent.getUser();
                        // When the message has no single user, the first entry of its sender list
                        // is used.
                        if (retUser == null) {
                            List<BbMediaUser> users = messageContent.getFromUserList();
                            if (!CollectionUtil.empty(users)) {
                                retUser = users.get(0);
                            }
                        }
                        if (msgType == 3010) {
                            msg.videoComment = messageContent.getComment();
                            msg.user = retUser;
                        } else if (msgType == 3011) {
                            // The video comment is the top comment when getIsRepliesReply is 1,
                            // and the parent comment otherwise. The reply target fields come from
                            // the parent and fall back to empty strings when it is null.
                            CommentBean parent = messageContent.getParentComment();
                            msg.videoComment = messageContent.getIsRepliesReply() == 1 ? messageContent.getTopComment() : messageContent.getParentComment();
                            msg.user = retUser;
                            msg.replayToCmdId = parent != null ? parent.getCmtId() : "";
                            msg.replayToCmdIdContent = parent != null ? parent.getComment() : "";
                            msg.replayComment = messageContent.getComment();
                        } else if (msgType == 3030) {
                            // The user is built from the UserSession getters as shown, not taken
                            // from the message sender.
                            msg.videoComment = messageContent.getComment();
                            BbMediaUser hostUser = new BbMediaUser();
                            hostUser.setUserId(UserSession.getInstance().getPhone());
                            hostUser.setNickName(UserSession.getInstance().getEmail());
                            hostUser.setUserIcon(UserSession.getInstance().getCity());
                            msg.user = hostUser;
                        } else if (msgType == 3020) {
                            CommentBean bean;
                            // A reply becomes type 9000: the top comment is shown, and the reply
                            // text and target come from the parent. Otherwise the type stays 3020
                            // and the message's own comment is used.
                            if (messageContent.getIsReply() == 1) {
                                msg.msgType = 9000;
                                bean = messageContent.getTopComment();
                                msg.replayComment = messageContent.getComment();
                                msg.replayToCmdUserId = messageContent.getParentComment() != null ? messageContent.getParentComment().getUserId() : "";
                                msg.replayToCmdId = messageContent.getParentComment() != null ? messageContent.getParentComment().getCmtId() : "";
                                msg.replayToCmdIdContent = messageContent.getParentComment() != null ? messageContent.getParentComment().getComment() : "";
                            } else {
                                msg.msgType = 3020;
                                bean = messageContent.getComment();

                            }
                            msg.videoComment = bean;
                            BbMediaUser hostUser = new BbMediaUser();
                            hostUser.setUserId(UserSession.getInstance().getPhone());
                            hostUser.setNickName(UserSession.getInstance().getEmail());
                            hostUser.setUserIcon(UserSession.getInstance().getCity());
                            msg.user = hostUser;
                        }
                    }
                }
                // Playback happens only when the card has a display media item; the comment
                // context is attached to that item, and it is set as the card's media item before
                // the base handler plays it.
                if (items.getDisplayMediaItem() != null) {
                    BbMediaItem item = items.getDisplayMediaItem();
                    item.setCommentBeanMsg(msg);
                    items.setMediaItem(item);
                    super.playVideo(items, data);
                }
            }
        }

        @Override
        public final void handleCardEvent(CardDataItemForMain items, CardEventData data) {
            // System-message delete events are handled here with a confirm dialog, and only when
            // the card has a model; every other event goes to the base handler.
            if (data.getEvent() == CardEvent.cardEvent_Delete_system) {
                SystemMessage model = items.getCardModel();
                if (model != null) {
                    showDeleteSystemDialog(model.getMsgId(), model.getMsgType());
                }
            } else {
                super.handleCardEvent(items, data);
            }
        }
    }

    @Override
    protected MainCardAdapter createCardAdapter() {
        // Created once; later calls return the same adapter, so the MessageCardHelper stays the
        // one bound to it.
        if (mCardAdapter == null) {
            mCardAdapter = new SelectableCardAdapter(getActivity(), new MessageCardHelper(getActivity()));
        }
        return mCardAdapter;
    }

    private void removeNewsSystemByCommentId(String commentId, int msgType) {
        List<CardDataItemForMain> items = mCardAdapter.getItems();
        CardDataItemForMain tarItem = null;
        // Finds the first card whose message matches both type and id; only that card is removed.
        for (CardDataItemForMain item : items) {
            SystemMessage systemMessage = item.getCardModel();
            if (systemMessage != null && systemMessage.getMsgType() == msgType && TextUtils.equals(commentId, systemMessage.getMsgId())) {
                tarItem = item;
                break;
            }
        }
        mCardAdapter.removeItem(tarItem);
    }

    private void showDeleteSystemDialog(final String msgId, final int msgType) {
        // Confirming runs the server delete; the cancel button has no listener and only closes the
        // dialog.
        DialogHelper.show(getActivity(),
                getString(R.string.msg_system_confirm_delete),
                getString(R.string.common_dialog_confirm),
                getString(R.string.common_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executeDeleteSystemInMyVideo(msgId, msgType);
                    }
                }, null);
    }

    private void executeDeleteSystemInMyVideo(final String msgId, final int msgType) {
        Map<String, Object> params = new HashMap<>();
        params.put("msgId", msgId);
        params.put("msgType", String.valueOf(msgType));
        // The id and the message type as a string are POSTed. The local list changes only after
        // the server confirms the delete.
        NetGo.<String>post(AppEndpoints.V1ApiPaths.V1_MESSAGE_DEL)
                .addObjectParams(params)
                .tag(TAG)
                .requestType(0)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        // A null response is parsed as "". A result code of 1 counts as success;
                        // any other code shows the failure toast and keeps the card.
                        String rs = response == null ? "" : response.getBody();
                        DebugLog.w(TAG, "onResponse : " + rs);
                        int resultCode = CommentParser.parseResultCode(rs);
                        if (resultCode == 1) {
                            // Toasts use the application context, not the fragment's activity.
                            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), AppContextHolder.getAppContext().getString(R.string.msg_system_delete_ok));
                            removeNewsSystemByCommentId(msgId, msgType);
                            StatisticsReporter.reportEvent("message_comment_delete_success");
                        } else {
                            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), AppContextHolder.getAppContext().getString(R.string.msg_comment_delete_fail));
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        String errorMsg = exception.getMessage();
                        DebugLog.w(TAG, "onErrorResponse : " + errorMsg);
                        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), AppContextHolder.getAppContext().getString(R.string.msg_comment_delete_fail));
                    }
                });
    }

    @Override
    protected void stopCalculateClientShow() {
        // Zero means timing is not running, so nothing is reported twice. For example, a start of
        // 1000 and a current time of 4500 report 3500 ms, and then the field is reset to 0.
        if (squareShowTime != 0) {
            squareShowTime = System.currentTimeMillis() - squareShowTime;
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, " 页面展现时长 squareShowTime =" + squareShowTime);
            }
            StatisticsReporter.getInstance().reportShowTime(squareShowTime);
            squareShowTime = 0;
        }
    }

    @Override
    protected void startCalculateClientShow() {
        // Counts as shown only when the page is not hidden, the app is in the foreground and the
        // page is visible to the user.
        if (!mIsHidden) {
            if (isForeground && mIsVisibleToUser) {
                StatisticsReporter.reportEvent("message_show");
                EventBus.getDefault()
                        .post(new RetDotEvent(0, PrefsStore.getInstance().getInt("kg_gossip_count", 0)));
                PrefsStore.getInstance().putIntAsync("kg_message_count", 0);
                squareShowTime = System.currentTimeMillis();
            }
        }
    }
}
