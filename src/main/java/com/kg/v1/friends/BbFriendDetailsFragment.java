/*
 * Friend details screen built on RecommendAndCommentFragment: a header card for the media item, a
 * subscribe bar that fades in on scroll and a comment list, with the recommendation list turned
 * off. onCreate takes the item from the arguments; if it is not friend-valid the view waits on a
 * loading tip while requestMediaInfo fetches it, and MediaInfoCallback hands the reply to
 * dealWithMediaInfoData, which swaps in the item and calls initData or shows an error tip.
 * mediaInfoDataRequestStatus tracks that fetch for the base class. A named GifAutoPlayManager
 * instance drives GIF playback and is removed, and the pending request cancelled, in
 * onDestroyView.
 */
package com.kg.v1.friends;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;

import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import app.model.RangeHolder;
import app.model.TextState;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.commonview.card.CardView;
import com.commonview.prompt.ToastManager;
import com.commonview.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.CardViewFactory;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.index.GifAutoPlayManager;
import com.kg.v1.index.follow.SubscribeCombinationView;
import com.kg.v1.player.RecommendAndCommentFragment;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareHelper;

import statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.qcode.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.IntentUtils;

public class BbFriendDetailsFragment extends RecommendAndCommentFragment
        implements Tips.TipsCallback, SubscribeCombinationView.SubscribeCallback {

    private static final String TAG = "BbFriendDetailsFragment";


    /**
     * Key of this screen's GifAutoPlayManager instance; the same key is used to fetch, reset and
     * remove it.
     */
    private final String TAG_GIF_PLAY = "bb_gif_play";

    /**
     * Tag on the media-info request so onDestroyView can cancel it.
     */
    private final String TAG_REQUEST_FRIEND_MEDIAITEM = "tag_request_friend_mediaitem";

    private CardView absCardItemView;

    /**
     * Card type ordinal from the arguments; 0 means none is known yet, and createHeaderView then
     * builds no header.
     */
    private int cardType = 0;
    //0代表为赋值  1代表1调接口成功02代表调　接口失败
    private int mediaInfoDataRequestStatus = 0x100;


    @Override
    protected int getFromSource() {
        return 49;
    }

    @Override
    protected int getCommentSource() {
        return 10;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.bb_v3_friend_details_ly;
    }

    @Override
    protected View createHeaderView() {
        // Returns null while the card type is unknown, so no header card exists yet.
        if (cardType == 0) {
            return null;
        }
        absCardItemView = CardViewFactory.getInstance()
                .createCardView(getContext(), cardType);
        absCardItemView.setCardEventListener(new CardEventHandler(getActivity()));
        SkinManager.getInstance().applySkin(absCardItemView.getView(), true);

        return absCardItemView.getView();
    }

    @Override
    protected boolean isChildApiRequestFailure() {
        return mediaInfoDataRequestStatus == 0x102;
    }

    @Override
    protected boolean isChildControlTipsUi() {
        return true;
    }

    //判断是否需要加载推荐列表
    @Override
    protected boolean canRequestData() {
        // Always false, so the base class skips the recommendation list and only comments are
        // loaded through requestCommentData.
        return false;
    }

    private SubscribeCombinationView mSubscribeCombinationView;
    private ImageView mPageMoreImg;

    private boolean mAnimStart;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold an item under params_mediaitem, since isFriendValid is called on
        // it without a null check.
        mBbMediaItem = (BbMediaItem) getArguments().getSerializable("params_mediaitem");
        cardType = getArguments().getInt("cardType");
        String lastGifTag = IntentUtils.getStringExtra(getArguments(), "last_gif");
        // Sets a static flag, so the value is shared with every other user of GifAutoPlayManager.
        GifAutoPlayManager.resumePending = IntentUtils.getBooleanExtra(getArguments(), "resume_last_play", false);
        // A friend-invalid item is fetched again and the status stays pending; a valid one gets
        // its card type derived when none was passed and is marked loaded at once.
        if (!mBbMediaItem.isFriendValid()) {
            requestMediaInfo(mBbMediaItem.getMediaId());
        } else {
            if (cardType == 0) {
                cardType = CardParser.getCardType(51, mBbMediaItem).ordinal();
            }
            mediaInfoDataRequestStatus = 0x101;
        }

        // Hands the caller's last GIF tag, which may be null, to this screen's GIF manager.
        GifAutoPlayManager.getInstance(TAG_GIF_PLAY).setPlayTarget(2, lastGifTag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The loading tip stays until initData hides it through hideErrorPage or a failed fetch
        // replaces it through loadErrorPage.
        mTips.showTip(Tips.TipType.LoadingTip);
        initView(mView);
        // Only a valid item is bound here; otherwise binding waits for dealWithMediaInfoData.
        if (mBbMediaItem.isFriendValid()) {
            initData(0);
        }

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the named GIF manager and cancels the pending media request; the callback also
        // checks isAdded, so a late reply does not reach the torn-down view.
        GifAutoPlayManager.getInstance(TAG_GIF_PLAY).reset();
        GifAutoPlayManager.removeInstance(TAG_GIF_PLAY);
        NetGo.cancel(TAG_REQUEST_FRIEND_MEDIAITEM, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the list as not idle while paused; onResume reports it idle again.
        GifAutoPlayManager.getInstance(TAG_GIF_PLAY).setScrollIdle(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        GifAutoPlayManager.getInstance(TAG_GIF_PLAY).setScrollIdle(true);
    }

    private void initView(View mView) {
        mListView.setCheckFocusedChild(true);
        mSubscribeCombinationView = (SubscribeCombinationView) mView.findViewById(R.id.v3_details_user_info_ly);
        //默认为全透明状态
        mSubscribeCombinationView.setAlpha(0f);
        mSubscribeCombinationView.setStatData(
                12, //上报需要
                14,
                getFromSource());

        mSubscribeCombinationView.setSubscribeCombinationCallback(this);

        mPageMoreImg = (ImageView) mView.findViewById(R.id.v3_details_page_more);
        // Both title buttons route to onClick below.
        mPageMoreImg.setOnClickListener(this);

        mView.findViewById(R.id.v3_details_title_back_img).setOnClickListener(this);
        // Tip actions come back to onRequestRetry and onRequestJump.
        mTips.setTipCallback(this);
    }

    @Override
    public void onRequestRetry() {
        // Retry refetches only while the item is still friend-invalid; with a valid item it only
        // logs.
        if (!mBbMediaItem.isFriendValid()) {
            requestMediaInfo(mBbMediaItem.getMediaId());
        } else {
            DebugLog.w(TAG, "onRequestRetry ");
        }
    }

    @Override
    public void onRequestJump() {
    }

    /**
     * Binds mBbMediaItem to the header card and subscribe bar, then loads comments; requestIndex
     * goes on to the base requestData, 0 on first show and 1 after a fetch or a new intent.
     */
    public void initData(final int requestIndex) {

        // Adds the header only once; updateCardType removes it when the type changes, which lets a
        // header of the new type be built here.
        if (mListView.getHeaderViewsCount() == 0 && cardType != 0) {
            View view = createHeaderView();
            if (view != null) {
                mListView.addHeaderView(view, null, true);
            }
        }

        StatisticsReporter.getInstance().reportItemView(mBbMediaItem);
        mSubscribeCombinationView.bindData(mBbMediaItem);

        CardDataItemForMain itemForMain = new CardDataItemForMain(CardType.getCardType(cardType));
        itemForMain.setMediaItem(mBbMediaItem);

        absCardItemView.handleEvent(14);
        absCardItemView.setCardDataItem(itemForMain);

        // Posted so it runs after the card is laid out; the card's reply to event 15, when it is
        // an Integer, replaces the default 108 used as the fade threshold in
        // setUserinfoVisibility.
        absCardItemView.getView().post(new Runnable() {
            @Override
            public void run() {
                if (absCardItemView.handleEvent(15) instanceof Integer) {
                    mTitleBarHeight = (int) absCardItemView.handleEvent(15);
                }
                DebugLog.w(TAG, "FriendsBaseCardViewImpl : " + mTitleBarHeight);

                //有标题时进入二级详情，需要处理首次显示自动播放的状态
                GifAutoPlayManager.getInstance(TAG_GIF_PLAY).updateForCard(absCardItemView, false);
            }
        });

        requestCommentData(requestIndex);//评论+赞

        // Clears the loading or error tip now that data is bound.
        hideErrorPage();
    }

    @Override
    public void onSubscribeCombinationViewEvent(int eventType, int arg1, boolean toLogin) {
    }

    @Override
    public void onSubscribeData(boolean success, List<CardDataItemForMain> cardDataItemForMainList) {
        // Refreshes the header card with its current data; onUpdateFollow sends the same event 6
        // after a follow change.
        if (absCardItemView != null) {
            absCardItemView.handleEvent(6, absCardItemView.getCardDataItem());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v3_details_title_back_img) {
            getActivity().finish();
        } else if (v.getId() == R.id.v3_details_page_more) {
            if (mBbMediaItem != null && mBbMediaItem.getMediaId() != null && mBbMediaItem.getMediaId().startsWith("file://")) {
                ToastManager.getInstance().showToast(
                        AppContextHolder.getAppContext(),
                        AppContextHolder.getAppContext().getString(R.string.bb_friend_uploading)//视频上传中，请稍后分享
                );
            } else {
                showShareDialog();
                StatisticsReporter.getInstance().reportEvent("news_more_click", mBbMediaItem);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected ShareBean buildShareBean() {
        // Null when there is no item.
        return mBbMediaItem != null ? ShareHelper.fromMediaItem(mBbMediaItem, 162) : null;
    }

    @Override
    protected void showShareDialog() {
        super.showShareDialog();
        if (shareDialog != null && mBbMediaItem != null) {
            shareDialog.setMediaItem(mBbMediaItem);
        }
    }

    @Subscribe
    public void onUpdateFollow(UpdateFollow updateFollowEvent) {
        // Any code other than FOLLOW counts as an unfollow.
        boolean follow = (updateFollowEvent.follow == UpdateFollow.FOLLOW) ? true : false;
        BbMediaRelation bbMediaRelation = mBbMediaItem.getBbMediaRelation();
        // With no relation on the item, the subscribe button is left as it is.
        if (bbMediaRelation != null) {
            bbMediaRelation.setFollow(follow);
            mSubscribeCombinationView.updateSubscribeButton(bbMediaRelation.getFollow());
        }
        if (absCardItemView != null) {
            absCardItemView.handleEvent(6, absCardItemView.getCardDataItem());
        }
    }

    @Subscribe
    public void onEventShareDelete(TextState event) {
        // Closes the screen when the event's text equals this item's media id.
        if (TextUtils.equals(event.getText(), mBbMediaItem.getMediaId())) {
            getActivity().finish();
        }
    }

    /**
     * 请求需要咨询详情数据
     *
     * @param mId
     */
    private void requestMediaInfo(String mId) {
        DebugLog.d(TAG, "requestMediaInfo videoId = " + mId);
        // Marks the fetch pending, so isChildApiRequestFailure reads false until a reply arrives.
        mediaInfoDataRequestStatus = 0x100;
        HashMap<String, Object> params = new HashMap<>();
        // A null or empty id is sent as an empty string.
        params.put("videoIds", TextUtils.isEmpty(mId) ? "" : mId);
        MediaInfoCallback mediaInfoCallback = new MediaInfoCallback();
        NetGo.post(AppEndpoints.V3ApiPaths.V3_VIDEO_INFOS)
                .addObjectParams(params)
                .tag(TAG_REQUEST_FRIEND_MEDIAITEM)
                .requestType(0)
                .enqueue(mediaInfoCallback);
    }

    private class MediaInfoCallback extends StringCallback {

        @Override
        public void onSuccess(NetResponse<String> netResponse) {
            // Replies that arrive after the fragment is detached are dropped.
            if (BbFriendDetailsFragment.this.isAdded()) {
                // A missing response passes null, the same value onFailure passes.
                String json = netResponse == null ? null : netResponse.getBody();
                dealWithMediaInfoData(json);
            }
        }

        @Override
        public void onFailure(NetException e) {
            if (BbFriendDetailsFragment.this.isAdded()) {
                dealWithMediaInfoData(null);
            }
        }
    }

    private void dealWithMediaInfoData(String json) {
        // Only the first item of the parsed list is used.
        List<BbMediaItem> list = CardParser.parseMediaList(json);
        if (list != null && !list.isEmpty()) {
            BbMediaItem item = list.get(0);
            updateCardType(item);
            mediaInfoDataRequestStatus = 0x101;
            // Carries the old item's statistic source over to the fetched item, so the source
            // stamped at launch survives the refetch.
            item.setStatisticFromSource(mBbMediaItem.getStatisticFromSource());
            mBbMediaItem = item;

            // Rebinds with index 1 between the base class's clean and resetListView, the same
            // sequence requestRetryGetNewsInfo uses for a valid item.
            clean();
            initData(1);
            resetListView(false);
        } else {
            loadErrorPage(list);
            // Set after the tip is shown, so the base class sees the failure from now on.
            mediaInfoDataRequestStatus = 0x102;
        }
    }

    /**
     * Takes the item's card type. A header card of another type is removed, so initData builds
     * one of the new type.
     */
    private void updateCardType(BbMediaItem item) {
        int newCardType = CardParser.getCardType(51, item).ordinal();
        // absCardItemView still points at the removed view until createHeaderView replaces it
        // during initData.
        if (newCardType != cardType && absCardItemView != null) {
            mListView.removeHeaderView(absCardItemView.getView());
        }
        cardType = newCardType;
    }

    private void requestCommentData(int requestIndex) {
        // The base requestData loads the comments; the input area then shows like and comment
        // counts, using an empty string when the item has no stats.
        super.requestData(requestIndex);
        if (comment_input_area != null) {
            comment_input_area.setLikeCount(isFav(), favNum());
            comment_input_area.setCommentCount(mBbMediaItem.getBbMediaStat() == null ? ""
                    : mBbMediaItem.getBbMediaStat().getCommentNum());
        }
    }

    /**
     * Called from the activity's onNewIntent; it replaces the item and then either refetches or
     * rebinds at once, following the same split as onCreate.
     */
    public void requestRetryGetNewsInfo(BbMediaItem mediaItem) {
        mBbMediaItem = mediaItem;
        if (!mBbMediaItem.isFriendValid()) {
            requestMediaInfo(mBbMediaItem.getMediaId());
        } else {
            updateCardType(mBbMediaItem);
            mediaInfoDataRequestStatus = 0x101;
            clean();
            initData(1);
            resetListView(false);
        }
    }

    @Subscribe
    @Override
    public void onUserLoginEvent(RangeHolder holder) {
        // Forwards login changes to the subscribe bar after the base handling, once its view
        // exists.
        super.onUserLoginEvent(holder);
        if (mSubscribeCombinationView != null) {
            mSubscribeCombinationView.onLoginEvent(holder);
        }
    }

    /**
     * 向上传递用户点击返回的事件
     */
    public boolean keyBack() {
        // True means the base class handled back; otherwise the activity finishes.
        return super.onBackPressed();
    }

    @Override
    protected int getCommentIndex(String commentId) {
        // Position 1 when the adapter has rows, otherwise 0, whatever the comment id.
        return mCardAdapter != null && mCardAdapter.getCount() > 0 ? 1 : 0;
    }

    @Override
    public String getMediaId() {
        return mBbMediaItem == null ? null : mBbMediaItem.getMediaId();
    }

    @Override
    public boolean isNeedRecommend() {
        return false;
    }

    @Override
    public void cmd(int what, Object... params) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Recomputes the subscribe bar's alpha on every state change; on idle the GIF manager also
        // rechecks the header card.
        setUserinfoVisibility();

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            GifAutoPlayManager.getInstance(TAG_GIF_PLAY).updateForCard(absCardItemView, false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // Skipped while a fade is running so scroll frames do not start overlapping animators;
        // onScrollStateChanged recomputes regardless.
        if (!mAnimStart) {
            setUserinfoVisibility();
        }

        //列表滚动时，都尝试释放子被释放gif
        GifAutoPlayManager.getInstance(TAG_GIF_PLAY).releaseSubGifs();
    }

    /**
     * Fade threshold in pixels until initData replaces it with the card's value.
     */
    private int mTitleBarHeight = 108;

    /**
     * Shows the subscribe bar fully once the top row is off screen, and otherwise fades it by how
     * far the header has scrolled against mTitleBarHeight.
     */
    private void setUserinfoVisibility() {
        int firstVisibleItem = mListView.getFirstVisiblePosition();
        // 第一个child不可见时直接完全显示用户信息
        if (firstVisibleItem > 0) {
            if (mSubscribeCombinationView.getAlpha() != 1.0f) {
                mSubscribeCombinationView.setAlpha(1.0f);
            }
            return;
        }

        View firstVisibleView = null;
        // getChildAt takes a child index, not an adapter position; here firstVisibleItem is 0, so
        // this is the top child.
        if (firstVisibleItem >= 0 && firstVisibleItem < mListView.getChildCount()) {
            firstVisibleView = mListView.getChildAt(firstVisibleItem);
        }

        if (firstVisibleView != null) {
            // With firstVisibleItem 0 the product is 0 and distance is minus the top: a header
            // scrolled up 150 px gives 150, above the default 108, so the bar fades to 1; at 50 px
            // it fades to 0.
            int distance = firstVisibleItem * firstVisibleView.getHeight() - firstVisibleView.getTop();
            if (distance > mTitleBarHeight) {
                animUserInfoVisibility(mSubscribeCombinationView, 1);
            } else {
                animUserInfoVisibility(mSubscribeCombinationView, 0);
            }
        }
    }

    /**
     * 动画显示用户信息
     */
    private void animUserInfoVisibility(View view, int value) {
        // mAnimStart stays true until the animation ends or is cancelled, which gates onScroll.
        mAnimStart = true;
        // With one value the animator starts from the view's current alpha.
        ObjectAnimator mAlphaAnim = ObjectAnimator.ofFloat(view, "alpha", value);
        mAlphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mAnimStart = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mAnimStart = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Runs the fade over 100 ms at constant speed.
        AnimatorSet gifBoomBoomAnimSet = new AnimatorSet();
        gifBoomBoomAnimSet.play(mAlphaAnim);
        gifBoomBoomAnimSet.setDuration(100);
        gifBoomBoomAnimSet.setInterpolator(new LinearInterpolator());
        gifBoomBoomAnimSet.start();
    }

    /**
     * 异常显示
     *
     * @param list
     */
    private void loadErrorPage(List<BbMediaItem> list) {
        // A lost network gives a no-network retry tip; otherwise an empty list gives the deleted
        // tip and a null list a plain retry tip, both with the deleted-content text.
        if (mTips != null) {
            if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                mTips.showTip(Tips.TipType.NO_Net_Retry);
            } else {
                mTips.showTip(
                        list != null && list.isEmpty() ? Tips.TipType.NoDataTip_Delete : Tips.TipType.Retry,
                        getResources().getString(R.string.bb_friend_content_delete));
            }
        }
    }

    private void hideErrorPage() {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.HideTip);
        }
    }
}
