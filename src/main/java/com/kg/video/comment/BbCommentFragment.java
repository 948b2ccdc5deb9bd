/*
 * Shows the comment list for one media item and lets the user reply, using the media item's id and
 * source as request parameters. A new item is stored through setBbMediaItem, which starts a
 * request only when the fragment is attached, has a view and the media id actually changed;
 * cleanCommentData resets the list to a loading state under the same condition. When a result
 * arrives, dealWithCommentResult chooses between hiding the tip and showing the retry tip, and may
 * open the reply box once. Closing, opening a single comment's details and the source values are
 * handed to the host through BbCommentListener. Client-show tracking is started and stopped
 * through EventBus events.
 */
package com.kg.video.comment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import app.endpoints.AppEndpoints;

import com.lanveto.util.Unobfuscatable;
import com.mirovex.model.CommentBeanMsg;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.comment.model.CommentFeedData;
import com.kg.v1.eventbus.ClientShowEvent;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class BbCommentFragment extends BaseCommentFragment implements Unobfuscatable {
    protected static final String TAG = "BbCommentFragment";
    /**
     * Host callback for the source values, hiding and detail navigation; each use is null-checked,
     * so without a listener those actions are skipped and both sources read -1.
     */
    protected BbCommentListener mIBbCommentListener;
    /** 当前播放的MediaItem **/
    protected BbMediaItem mBbMediaItem;

    /**
     * One-shot flag: dealWithCommentResult opens the reply box and then clears it, so it applies
     * to a single result only.
     */
    private boolean showInputDialog;
    protected final int DataRequestFrom_OnViewCreate = 0;
    protected final int DataRequestFrom_ResetData = 1;
    protected final int DataRequestFrom_RetryParent = 2;

    @Override
    protected ShareBean buildShareBean() {
        // Null when no media item is set; otherwise the share data is built from whichever item
        // setBbMediaItem stored last.
        ShareBean shareBean = null;
        if (mBbMediaItem != null) {
            shareBean = ShareHelper.fromMediaItem(mBbMediaItem, 162);
        }
        return shareBean;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.bb_comment_fragment_ly;
    }

    @Override
    public BbMediaItem getCurrentBbMediaItem() {
        return mBbMediaItem;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // Null with no media item. Otherwise videoId falls back to an empty string when the id is
        // empty, and source is the item's statistic-from-source value converted with
        // String.valueOf, so the map always holds string values.
        Map<String, Object> params = null;
        if (null != mBbMediaItem) {
            params = new HashMap<String, Object>();
            params.put("videoId",
                    TextUtils.isEmpty(mBbMediaItem.getMediaId()) ? "" : mBbMediaItem.getMediaId());
            params.put(
                    "source",
                    String.valueOf((null != mBbMediaItem ? mBbMediaItem
                            .getStatisticFromSource() : 0)));
        }
        return params;
    }

    @Override
    protected String getRequestCommentUrl() {
        return AppEndpoints.V2ApiPaths.V2_COMMENT_LIST;
    }

    @Override
    protected int getCommentSource() {
        // Falls back to -1 when no listener has been set; the same holds for getFromSource.
        return null != mIBbCommentListener ? mIBbCommentListener.getCommentSource2() : -1;
    }

    @Override
    protected int getFromSource() {
        return null != mIBbCommentListener ? mIBbCommentListener.getFromSource2() : -1;
    }

    public void cleanCommentData(BbMediaItem newMediaItem){
        // True only when the fragment is attached, its view exists and either no item was set or
        // the media id differs, so repeated calls for the same video leave the list as it is.
        boolean needRequestData = isAdded() && mView != null && (mBbMediaItem == null || !TextUtils.equals(newMediaItem.getMediaId(), mBbMediaItem.getMediaId()));
        if (needRequestData) {
            clean();
        }
    }

    public void setBbMediaItem(BbMediaItem newMediaItem) {
        // Evaluated before the field is overwritten because it compares against the old item; the
        // new item is stored in every case, so a fragment without a view still keeps it for its
        // later load.
        boolean needRequestData = isAdded() && mView != null && (mBbMediaItem == null || !TextUtils.equals(newMediaItem.getMediaId(), mBbMediaItem.getMediaId()));
        this.mBbMediaItem = newMediaItem;
        if (needRequestData) {
            requestData();
        }
    }

    /**
     * 设置是否在评论结果返回后自动打开回复框；
     *
     * @param show true:自动显示回复框
     */
    public void setNeedShowInputDialog(boolean show) {
        showInputDialog = show;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates and stores mView, which initTitleView then searches for the
        // title bar.
        super.onCreateView(inflater, container, savedInstanceState);
        //初始化头部视图
        initTitleView(mView);

        return mView;
    }

    protected void initTitleView(View view) {
        // Layouts without a top_view skip the title setup; once it exists, the back image and
        // title views inside it are used without null checks.
        View titleView = view.findViewById(R.id.top_view);
        if (titleView != null) {
            View titleBackImg = titleView.findViewById(R.id.title_back_img);
            titleBackImg.setVisibility(View.VISIBLE);
            titleBackImg.setOnClickListener(this);

            TextView titleText = (TextView) titleView.findViewById(R.id.title);
            titleText.setText(R.string.comment);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases skin attributes, closes any open input dialog, resets the presenter and drops
        // queued worker messages, so no pending work touches the destroyed view.
        SkinManager.with(mView).cleanAttrs(true);
        
        if(null!=comment_input_area){
            comment_input_area.dismissDialogIfAdded();
        }

        cancelRequestAll();
        mWorkerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        DebugLog.i(TAG, "handleMessageImpl msg.what = " + msg.what);
    }

    @Override
    public void onClick(View v) {
        //关闭按钮
        if (v.getId() == R.id.title_back_img) {
            if (null != mIBbCommentListener) {
                mIBbCommentListener.hideComments(false);
            }
        } else {
            // Views other than the back button carry a string tag under the footer tag key:
            // "retry" reloads the comments and "input" opens the reply box; any other tag or a
            // non-string tag is ignored.
            Object data = v.getTag(R.id.refresh_list_view_footer_view_tag);
            if (data instanceof String) {
                if (TextUtils.equals("retry", String.valueOf(data))) {
                    //点击重试
                    requestData();
                } else if (TextUtils.equals("input", String.valueOf(data))) {
                    showInputCommentDialog(null);
                }
            }
        }
    }

    /**
     * 取消所有的请求；
     */
    protected void cancelRequestAll(){
        
        // Cancelling is done through the presenter's refresh; nothing happens before the presenter
        // exists.
        if(null!=mCommentPresenter){
            mCommentPresenter.refresh();
        }
    }

    protected void clean(){
        // Passing false hides the list footer instead of showing its loading state, since the
        // loading tip below covers the whole area.
        cleanRecommendAndCommentUi(false);
        if (null != mTips) {
            mTips.showTip(Tips.TipType.LoadingTip);
        }
        if (mCardAdapter != null) {
            mCardAdapter.clear();
        }
    }

    /**
     * Resets the presenter, the input box, the cache of sent comments and the list's no-more-data
     * and loading-more state; initLoadMorePage chooses between showing the footer's loading view
     * and hiding the footer.
     */
    private void cleanRecommendAndCommentUi(boolean initLoadMorePage){
        if(null!=mCommentPresenter){
            mCommentPresenter.refresh();
        }
        //清空输入框内容
        if (null != comment_input_area) {
            comment_input_area.reset();
        }

        if(null!=mCommentSendCacheList){
            mCommentSendCacheList.clear();
        }
        if (null != mListView) {
            mListView.setNoMoreData(false);
            mListView.finishLoadingMore();
            if (initLoadMorePage) {
                mListView.getFooterRefreshView().showLoading();
            } else {
                mListView.getFooterRefreshView().hideFooter();
            }
        }
        // 清除输入回车；
        if (null != comment_input_area) {
            comment_input_area.reset();
        }
    }


    @Override
    public void onHideComment() {
        DebugLog.e(TAG, "onHideComment");
    }

    @Override
    protected void dealWithCommentResult(boolean isInitLoadMorePage, int from, CommentFeedData commentFeedData) {
        // Runs after the base class has handled the result: an initial load-more page or any rows
        // in the adapter hide the tip; an empty result shows the retry tip and hides the footer,
        // so only one retry control is visible.
        super.dealWithCommentResult(isInitLoadMorePage,from,commentFeedData);
        boolean hasData = (mCardAdapter != null && mCardAdapter.getCount() > 0);
        if (isInitLoadMorePage || hasData) {
            mTips.showTip(Tips.TipType.HideTip);
        } else {
            mTips.showTip(Tips.TipType.Retry);
            mListView.getFooterRefreshView().hideFooter();
        }
        //自动显示输入框
        if (showInputDialog) {
            showInputCommentDialog(null);
            showInputDialog = false;
        }
    }

    /*
     * 跳转到唯一页,显示单条评论展示数据
     */
    @Override
    protected void detailsShowCommentDetails(CardDataItemForMain cardItem, CommentBeanMsg msg, boolean showKeyBoard) {
        super.detailsShowCommentDetails(cardItem,msg,showKeyBoard);
        // The base call runs first, but navigation is skipped while the fragment is in the
        // background, and also when the media item, the card, its comment or the listener is
        // missing.
        if (!isForeground) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "in background,so we ignore show comment details command");
            }
            return;
        }
        if (null != mBbMediaItem
                && null != cardItem
                && null != cardItem.getComment()
                && null != mIBbCommentListener) {

            mIBbCommentListener.showCommentDetails(mBbMediaItem, cardItem.getComment(), showKeyBoard, null);

        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        //每次滑动停止的时候，计算可见item区域；
        if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            startCalculateCommentClientShow();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    protected void startCalculateClientShow(){
        if(DebugLog.isDebug()){
            DebugLog.w("TAG","clientShow"," startCalculateClientShow " + mIsHidden+" ： "+isForeground+ " : "+mIsVisibleToUser);
        }
        // The show event with true is posted only when the fragment is not hidden, is in the
        // foreground and is visible to the user; the per-comment calculation starts in every case.
        if (!mIsHidden && isForeground && mIsVisibleToUser) {
            EventBus.getDefault().post(new ClientShowEvent(33, true));
        }else{
            if(DebugLog.isDebug()){
                DebugLog.w("TAG","clientShow"," startCalculateClientShow ignore");
            }
        }
        startCalculateCommentClientShow();
    }
    @Override
    protected void stopCalculateClientShow(){
        if(DebugLog.isDebug()){
            DebugLog.w("TAG","clientShow"," stopCalculateClientShow");
        }
        // Stopping posts the matching event with false without any visibility check, then stops
        // the per-comment calculation.
        EventBus.getDefault().post(new ClientShowEvent(33,false));
        stopCaculateCommentClientShow();
    }

    /**
     * 设置评论事件监听接口；
     *
     * @param l
     */
    public void setBbCommentListener(BbCommentListener l) {
        this.mIBbCommentListener = l;
    }

    /**
     * Implemented by the host: the two source values used for requests, opening one comment's
     * details, and hiding the panel. byBackKey is true when a finished swipe-back closed it in the
     * friends subclass, and false when a button was tapped.
     */
    public interface BbCommentListener {

        int getCommentSource2();

        int getFromSource2();

        void showCommentDetails(BbMediaItem mediaItem, CommentBean commentBean, boolean showKeyboard, Bundle data);

        void hideComments(boolean byBackKey);

    }
}
