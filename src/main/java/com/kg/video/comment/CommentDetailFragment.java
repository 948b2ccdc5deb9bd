/*
 * Shows one top-level comment with its reply list and an input bar, as a fragment hosted inside a
 * player page. showInManager or showInFragment either creates the fragment and attaches it under
 * TAG, or reuses an existing instance and shows it again. In both cases showComment stores the
 * media item and head comment id, resets the list and asks for the first page. Each loaded page
 * comes back through dealWithCommentResult, which moves a targeted reply to the top, keeps the
 * pinned header card and refreshes the header views from the inherited commentHeader. Lifecycle
 * callbacks share viewStartTime to report how long the page stayed visible. Click handlers,
 * EventBus events and closeFragment keep like and reply counts in step with playerCallback.
 */
package com.kg.video.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.commponent.feedplayer.PlayerStats;
import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.model.CommentBeanMsg;
import com.mirovex.model.ServerDataResult;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.comment.IndexedReply;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.prompt.ToastManager;
import com.commonview.view.SwipeBackLayout;
import com.commonview.view.Tips;
import com.daldevik.module.primaryplayer.CommentCallback;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardType;
import com.kg.v1.card.MainCardAdapter;
import com.kg.v1.comment.model.CommentFeedData;
import com.kg.v1.comment.view.CommentActionListener;
import com.kg.v1.comment.view.CommentAtlasRecyclerView;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.CommentSupportEvent;
import com.kg.v1.logic.LikeGuideTip;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.share.ShareBean;
import com.kg.v1.skin.SkinChangeHelper;

import app.common3.PrefsStore;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.feed.card.CommentParser;
import app.flavor.FlavorManager;
import app.videocard.VideoCardStyle;
import bobo.config.BoboConfigStore;
import statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import imageloader.ImageLoader;
import imageloader.ImageRequestBuilder;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import clock.ClockUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.qcode.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.convert.StringConvert;
import tv.yixia.component.third.net.model.NetException;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 评论详情页，带输入框
 */

public class CommentDetailFragment extends BaseCommentFragment implements View.OnClickListener, SwipeBackLayout.SwipeBackListener, CommentActionListener {

    /**
     * Fragment-manager tag used by showInManager both to add the fragment and to find an instance
     * it can reuse.
     */
    public static final String TAG = "CommentDetailFragmentInPlayerDetails";
    /**
     * Used only for the debug warning in showComment.
     */
    private final String logTag = "CommentDetailsFragment";
    protected SwipeBackLayout swipeBackLayout;

    private TextView userNameView;
    private TextView timeView;
    private TextView replyView;
    private TextView supportView;
    private TextView contentView;
    private ImageView userImgView;
    private ImageView shareTipView;//分享按钮
    private ImageView featuredTagView;//精选评论标签
    private TextView authorTagView;//作者标签
    private TextView noCommentTipView;
    private CommentAtlasRecyclerView atlasListView;
    private View contentAreaView;

    /**
     * Time from ClockUtils when the page last became visible. It stays zero until first set, and
     * onPause and onHiddenChanged only report a stay when it is positive.
     */
    private long viewStartTime;

    private BbMediaItem mediaItem;
    /**
     * Pinned card from the last loaded page. The like and avatar click handlers pass it to
     * mCardEventImpl, and updateSupportState reads its comment.
     */
    private CardDataItemForMain headerCardItem;
    /**
     * Card the input dialog is currently replying to. When it is null or not a ChildComment card,
     * getReplyBean returns null.
     */
    private CardDataItemForMain replyCardItem;

    /**
     * One-shot flag set by showComment. refreshHeaderView opens the input dialog once header data
     * has arrived, then clears the flag.
     */
    private boolean showInputOnLoad;

    private String mediaId;
    /**
     * headCmtId is sent as cmtId in list requests and matched against CommentEvent head ids.
     * logoUrl is the preferred share image.
     */
    private String headCmtId, logoUrl;   //顶层评论id
    private int mediaType;
    private int cardUiType;
    private String cateId;
    private String channelId, impressionId;
    private String fromSource;
    private VideoModel videoModel;
    /**
     * Told when the page hides and when reply counts change. closeFragment clears it, so
     * onHideComment fires once for each show.
     */
    private CommentCallback playerCallback;

    public CommentDetailFragment() {
        super();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.kg_v1_comment_details_ly;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lookups below depend on mView, mListView and comment_input_area being ready once the
        // super call returns.
        super.onCreateView(inflater, container, savedInstanceState);
        swipeBackLayout = (SwipeBackLayout) mView.findViewById(R.id.swipe_back_layout);
        swipeBackLayout.setOnSwipeBackListener(this);

        TextView tvTitle = (TextView) mView.findViewById(R.id.title);
        tvTitle.setText(R.string.comment_details_title);
        ImageView closeBtn = (ImageView) mView.findViewById(R.id.title_more_tx);
        closeBtn.setOnClickListener(this);
        // Each background is bound to a skin-aware resource so it recolors when the skin changes.
        // The title and the input cover are looked up with null checks before binding.
        SkinManager.with(comment_input_area)
                .setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel)
                .applySkin(false);
        View title = mView.findViewById(R.id.id_bb_comment_details_title);
        if(title != null) {
            SkinManager.with(title).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel)
                    .applySkin(true);
        }
        View input = mView.findViewById(R.id.player_module_comment_bg_cover);
        if(input != null) {
            SkinManager.with(input).setViewAttrs("background", R.drawable.kk_common_shape_translucent_corner_bg_dmodel).applySkin(false);
        }
        SkinManager.with(mView.findViewById(R.id.tmp_comment_top_line)).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        SkinManager.with(mListView)
                .setViewAttrs("background", R.color.theme_page_bg_F6F6F6_dmodel)
                .applySkin(false);
        // Every onScroll call, including those during a fling, recomputes which comments count as
        // shown. Scroll-state changes are ignored.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                startCalculateCommentClientShow();
            }
        });
        return mView;
    }

    @Override
    public void onViewPositionChanged(float fractionScreen, float horizontalScroll) {
    }

    @Override
    public void swipeBackFinish() {
        // A finished swipe goes through the same hide path as the close button, so playerCallback
        // is still notified.
        closeFragment();
    }

    @Override
    public boolean forbiddenSwipeInSpecialStatus() {
        // Returning false never blocks swipe-back, whatever state the page is in.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        //时长统计
        if (!isHidden()) {            //如果没有实时监听到隐藏和显示状态变化，则当为可见性处理
            if (viewStartTime > 0) {
                //停留时长统计
                StatisticsReporter.reportCommentStay(mediaId, mediaType, cardUiType, channelId, fromSource, impressionId, String.valueOf(7), Math.max(0, ClockUtils.currentTime() - viewStartTime));
            }
            viewStartTime = ClockUtils.currentTime();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment does not start timing here. That happens in onHiddenChanged when it is
        // shown.
        if (!isHidden()) {           //如果没有实时监听到隐藏和显示状态变化，则当为可见性处理
            viewStartTime = ClockUtils.currentTime();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hide, the elapsed stay is reported. The reset below runs on both transitions, so on
        // show it marks the new start.
        if (hidden) {
            if (viewStartTime > 0) {
                //停留时长统计
                StatisticsReporter.reportCommentStay(mediaId, mediaType, cardUiType, channelId, fromSource, impressionId, String.valueOf(7), Math.max(0, ClockUtils.currentTime() - viewStartTime));
            }
        }
        viewStartTime = ClockUtils.currentTime();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.with(mView).cleanAttrs(true);
    }

    @Override
    protected void dealWithCommentResult(boolean isRefresh, int actionType, CommentFeedData commentFeedData) {
        // Results can arrive after the fragment has been detached. At that point the views and
        // resources must not be touched.
        if (!isAdded()) {

            return;
        }
        // A null result shows the error tip and leaves the adapter as it was.
        if (commentFeedData == null) {
            mTips.showTip(Tips.TipType.NoDataTip_CommentDetail, AppContextHolder.getAppContext().getString(R.string.tip_request_comment_detail_error));
        } else {
            List<CardDataItemForMain> cardList = commentFeedData.getCardItems();
            //如果是第一页，检查评论下发参数replayComment,
            //如果列表里没有，则默认拼接一个子评论
            if (actionType == 1 && replyCommentMsg != null && replyCommentMsg.replayComment != null) {
                CardDataItemForMain dataItemForMain = findSpecialChildCommentCardItemByCmtId(cardList, replyCommentMsg.replayComment.getCmtId());
                if (dataItemForMain != null) {
                    cardList.remove(dataItemForMain);
                    cardList.add(0, dataItemForMain);
                } else {
                    // the reply's own request must not run on the UI thread: fetched on the pool,
                    // the card is put at the head once it is there
                    final CommentBeanMsg replyMsg = replyCommentMsg;
                    ThreadPools.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            final CardDataItemForMain replyCard = fetchReplyCard(replyMsg);
                            if (replyCard != null) {
                                UIHandlerUtils.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again on the UI thread because the fetch may
                                        // finish after the fragment has left. The tip is hidden
                                        // because the list now holds at least one card.
                                        if (isAdded() && mCardAdapter != null) {
                                            mCardAdapter.addItem(replyCard, true);
                                            noCommentTipView.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
            //其他页请看移除子评论
            if (actionType > 1 && replyCommentMsg != null && replyCommentMsg.replayComment != null) {
                CardDataItemForMain dataItemForMain = findSpecialChildCommentCardItemByCmtId(cardList, replyCommentMsg.replayComment.getCmtId());
                if (dataItemForMain != null) {
                    cardList.remove(dataItemForMain);
                }
            }
            // The pinned card is stored before the base class processes the page.
            // refreshHeaderView then runs after that processing.
            headerCardItem = commentFeedData.getPinnedCard();
            super.dealWithCommentResult(isRefresh, actionType, commentFeedData);
            refreshHeaderView();
            mTips.showTip(Tips.TipType.HideTip);
            // The empty-state tip lives in the header. It shows when there is no adapter or the
            // adapter holds no items.
            if (mCardAdapter == null || mCardAdapter.getItemCount() == 0) {
                noCommentTipView.setVisibility(View.VISIBLE);
            } else {
                noCommentTipView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected View createHeaderView() {

        // Inflated without a parent, and the skin is applied at once so the header matches the
        // current mode.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.kg_v1_comment_details_header, null);
        SkinManager.getInstance().applySkin(view, true);

        userImgView = (ImageView) view.findViewById(R.id.comment_user_img);
        userNameView = (TextView) view.findViewById(R.id.comment_user_name_tx);
        timeView = (TextView) view.findViewById(R.id.comment_time_tx);
        replyView = (TextView) view.findViewById(R.id.comment_reply_tx);
        supportView = (TextView) view.findViewById(R.id.comment_support_tx);
        contentView = (TextView) view.findViewById(R.id.comment_content_tx);
        noCommentTipView = (TextView) view.findViewById(R.id.tv_no_comment_tip);
        shareTipView = (ImageView) view.findViewById(R.id.comment_share_tip_view);
        featuredTagView = (ImageView) view.findViewById(R.id.featured_comment_tag_view);
        authorTagView = (TextView) view.findViewById(R.id.author_tag_view);
        atlasListView = (CommentAtlasRecyclerView) view.findViewById(R.id.comment_atlas_listview);

        userImgView.setOnClickListener(this);
        shareTipView.setOnClickListener(this);
        supportView.setOnClickListener(this);
        contentAreaView = view.findViewById(R.id.comment_details_content_area);
        contentAreaView.setOnClickListener(this);

        replyView.setOnClickListener(this);

        boolean defaultMode = SkinChangeHelper.getInstance().isDefaultMode();
        // The empty tip is drawn at half opacity outside the default skin mode.
        noCommentTipView.setAlpha(defaultMode ? 1 : 0.5f);
        // Tapping the empty tip opens the input dialog aimed at the head comment; see onClick.
        noCommentTipView.setOnClickListener(this);
        return view;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        // Returns null until showComment has set mediaItem. Otherwise it holds cmtId, videoId
        // (empty string when missing) and the statistic source.
        Map<String, Object> params = null;
        if (mediaItem != null) {
            params = new HashMap<>();
            params.put("cmtId", StringUtils.maskNull(headCmtId));
            params.put("videoId", TextUtils.isEmpty(mediaItem.getMediaId()) ? "" : mediaItem.getMediaId());
            params.put("source", String.valueOf(mediaItem != null ? mediaItem.getStatisticFromSource() : 0));
        }
        return params;
    }

    @Override
    protected String getRequestCommentUrl() {
        return AppEndpoints.V2ApiPaths.V2_COMMENT_REPLY_LIST;
    }

    /**
     * Runs synchronously on the calling pool thread. It posts videoId and cmtId to the
     * comment-info endpoint and parses the response. The card is accepted only when the code is
     * "A0000" and a reply is present. Any exception or other code yields null. msg.replayComment
     * must be non-null; the caller checks this.
     */
    private CardDataItemForMain fetchReplyCard(CommentBeanMsg msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", msg.replayComment.getVideoId());
        params.put("cmtId", msg.replayComment.getCmtId());
        // The card is built up front as a ChildComment and returned only if a reply was set on it.
        CardDataItemForMain dataItem = new CardDataItemForMain(CardType.ChildComment, null);
        try {
            //get comment info by api
            //创建请求
            String param = NetGo.post(AppEndpoints.V2ApiPaths.V2_COMMENT_INFO)//
                    .tag("attachComment") //
                    .requestType(2) //
                    .addParams(params) //
                    .execute(new StringConvert());
            ServerDataResult<IndexedReply> msgResult = CommentParser.parseCommentDetail(mediaItem, param);
            if (msgResult != null && TextUtils.equals(msgResult.getCode(), "A0000")) {
                IndexedReply commentBeanMsg = msgResult.getData();
                if (commentBeanMsg != null) {
                    if (commentBeanMsg.getReply() != null) {
                        dataItem.setReply(commentBeanMsg.getReply());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dataItem.getReply() != null) {
            return dataItem;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_more_tx) {
            closeFragment();
        } else if (v.getId() == R.id.comment_support_tx) {
            // The like is toggled locally only while the network is available. For example, 10
            // likes unliked becomes 11 liked, and a second tap returns to 10 unliked. The updated
            // header is then written into headerCardItem and a COMMENT_SUPPORT or
            // COMMENT_CANCEL_SUPPORT event is sent through mCardEventImpl.
            if (commentHeader != null && PlayerExtras.isNetworkAvailable()) {
                if (commentHeader.isSupport()) {
                    commentHeader.setUp(commentHeader.getUp() - 1);
                } else {
                    commentHeader.setUp(commentHeader.getUp() + 1);
                }
                commentHeader.setSupport(!commentHeader.isSupport());

                supportView.setText(String.valueOf(commentHeader.getUp()));
                supportView.setSelected(commentHeader.isSupport());

                headerCardItem.setComment(commentHeader);
                if (mCardEventImpl != null) {
                    CardEventData cardEvent = new CardEventData(commentHeader.isSupport() ? CardEvent.COMMENT_SUPPORT : CardEvent.COMMENT_CANCEL_SUPPORT);
                    mCardEventImpl.onEvent(headerCardItem, cardEvent);
                }
                // The like guide appears only when liking, not when cancelling.
                if (commentHeader.isSupport()) {
                    LikeGuideTip.getInstance().showGuide(supportView);
                }
            }

        } else if (v.getId() == R.id.comment_details_content_area || v.getId() == R.id.tv_no_comment_tip) {
            // A null card makes the dialog reply to the head comment.
            showInputCommentDialog(null);
        } else if (v.getId() == R.id.comment_share_tip_view) {
            showShareDialog();
        } else if (v.getId() == R.id.comment_user_img) {
            // Asks the card event handler to show the author of the pinned comment.
            if (mCardEventImpl != null && headerCardItem != null) {
                CardEventData cardEvent = new CardEventData(CardEvent.ShowUserInfo);
                mCardEventImpl.onEvent(headerCardItem, cardEvent);
            }
        } else if (v.getId() == R.id.comment_reply_tx) {
            // Tapping the reply count opens input only when there are no replies yet; otherwise it
            // does nothing.
            if (commentHeader != null) {
                if (commentHeader.getReplyNum() == 0) {
                    showInputCommentDialog(null);
                }
            }
        }
    }

    /**
     * Entry point for each display. When the media item or comment id is missing, it logs and
     * returns, leaving the previous state untouched. If the fragment is not yet added, it stops
     * after storing fields, because the views do not exist yet.
     */
    public void showComment(BbMediaItem mediaItem, String cmtId, boolean showInput, CommentCallback playerCallback) {
        if (mediaItem == null || TextUtils.isEmpty(cmtId)) {
            if (DebugLog.isDebug()) {
                DebugLog.w(logTag, "show comment detail,but commentId is empty");
            }
            return;
        }

        this.mediaItem = mediaItem;

        this.mediaId = mediaItem.getMediaId();
        this.mediaType = mediaItem.getMediaType();
        this.cardUiType = mediaItem.getCardUiType();
        this.logoUrl = mediaItem.getLogoJpg();
        this.cateId = mediaItem.getCateId();
        this.channelId = mediaItem.getChannelId();
        this.fromSource = String.valueOf(mediaItem.getStatisticFromSource());
        this.impressionId = mediaItem.getImpressionId();
        this.showInputOnLoad = showInput;
        this.playerCallback = playerCallback;
        // The previous id is kept so the list is scrolled to the top and the draft cleared only
        // when a different head comment is shown. Reopening the same comment keeps the typed text.
        String previousCmtId = this.headCmtId;
        this.headCmtId = cmtId;

        // The send cache holds state for the previous head comment, so it is emptied before the
        // new one loads.
        if (mCommentSendCacheList != null) {
            mCommentSendCacheList.clear();
        }

        // The VideoModel is reused across shows and only its id, category and channel are
        // refreshed.
        if (videoModel == null) {
            videoModel = new VideoModel(VideoType.LocalVideo);
        }
        videoModel.setVideoId(mediaId);
        videoModel.setCategoryId(cateId);
        videoModel.setChannelId(channelId);

        if (!isAdded()) {
            return;
        }

        if (!TextUtils.equals(cmtId, previousCmtId)) {
            if (mListView != null) {
                mListView.setSelection(0);
            }
            comment_input_area.resetComment();
        }

        // The visible state is reset to loading: loading tip, load-more stopped, footer hidden,
        // adapter cleared and presenter refreshed. Only then is the first page requested.
        if (mTips != null) {
            mTips.showTip(Tips.TipType.LoadingTip);
        }
        if (mListView != null) {
            mListView.finishLoadingMore();
            if (mListView.getFooterRefreshView() != null) {
                mListView.getFooterRefreshView().hideFooter();
            }
        }
        if (mCardAdapter != null) {
            mCardAdapter.clear();
        }
        if (mCommentPresenter != null) {
            mCommentPresenter.refresh();
        }
        //拉取评论页
        requestData();

    }

    /**
     * The fragment is hidden, not removed, so showInManager can find it by TAG and reuse it.
     * commitAllowingStateLoss lets the commit run after state is saved. Any exception, for example
     * from a null fragment manager once detached, is swallowed so the callback below still runs.
     */
    public void closeFragment() {
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            transaction.hide(this);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
        // The callback is notified once and then dropped until the next showComment.
        if (playerCallback != null) {
            playerCallback.onHideComment();
            playerCallback = null;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSupportEvent(CommentSupportEvent supportEvent) {
        // Delivered on the main thread, so header views can be updated directly.
        updateSupportState(supportEvent.getCmtId(), supportEvent.isSupport());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent commentEvent) {
        // Only events for the head comment shown here refresh the reply-count text.
        if (StringUtils.maskNull(commentEvent.getHeadCmtId()).equals(headCmtId)) {
            updateReplyText(commentHeader);
        }
    }

    /**
     * Applies only when cmtId matches the pinned card's comment and a header exists. The like
     * state comes from the argument, but the count is copied from the pinned card's comment.
     */
    public void updateSupportState(String cmtId, boolean support) {
        CommentBean commentBean = headerCardItem == null ? null : headerCardItem.getComment();
        if (commentBean != null && TextUtils.equals(commentBean.getCmtId(), cmtId) && commentHeader != null) {
            commentHeader.setSupport(support);
            commentHeader.setUp(commentBean.getUp());
            supportView.setText(String.valueOf(commentHeader.getUp()));
            supportView.setSelected(commentHeader.isSupport());
        }
    }

    /**
     * 更新评论头信息
     */
    private void refreshHeaderView() {
        // A missing or invalid header leaves the views showing earlier content.
        if (commentHeader == null || !commentHeader.isValide()) {
            return;
        }
        atlasListView.setCommentBean(commentHeader);//创建图集
        ImageLoader.getInstance().loadImage(getActivity(), userImgView, commentHeader.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        userNameView.setText(commentHeader.getNickName());
        supportView.setText(String.valueOf(commentHeader.getUp()));
        supportView.setSelected(commentHeader.isSupport());
        contentView.setText(commentHeader.getComment());
        timeView.setText(commentHeader.getAddTime());
        updateReplyText(commentHeader);
        // The author tag shows only when configured text is non-empty and the comment is by the
        // author.
        String author_tag_content = BoboConfigStore.getInstance().getString("author_tag_content_config", "");
        authorTagView.setText(StringUtils.maskNull(author_tag_content));
        authorTagView.setVisibility(TextUtils.isEmpty(author_tag_content) || !commentHeader.isAuthor() ? View.GONE : View.VISIBLE);
        comment_input_area.setCommentInputText(AppContextHolder.getAppContext().getString(R.string.kg_reply_to_user, commentHeader.getNickName()));
        //精选评论标签
        String featuredTagUrl = PrefsStore.getInstance().getString("kg_featured_comment_tag_image_url", "");
        // The featured tag needs this card style, a featured comment and a configured image URL.
        if (VideoCardStyle.isBoboCardStyle() && commentHeader.isFeatured() && !TextUtils.isEmpty(featuredTagUrl)) {
            ImageRequestBuilder.with(this).load(featuredTagUrl).placeholder(0).into(new DrawableImageViewTarget(featuredTagView));
            featuredTagView.setVisibility(View.VISIBLE);
        } else {
            featuredTagView.setVisibility(View.GONE);
        }
        //分享按钮
        String shareTagUrl = PrefsStore.getInstance().getString("kg_mine_comment_share_image_url", "");
        // The share icon shows only for the user's own non-featured comment when an icon URL is
        // set and sharing is enabled. The nickname is then narrowed to leave room for it.
        if (!commentHeader.isFeatured() && commentHeader.isSendBySelf() && !TextUtils.isEmpty(shareTagUrl) && FlavorManager.getInstance().isShareEnabled()) {
            ImageLoader.getInstance().loadImage(getActivity(), shareTipView, shareTagUrl, 0);
            shareTipView.setVisibility(View.VISIBLE);
            adjustNickNameWidth(true);
        } else {
            shareTipView.setVisibility(View.GONE);
            adjustNickNameWidth(false);
        }
        //拉起输入
        if (showInputOnLoad) {
            showInputCommentDialog(null);
            showInputOnLoad = false;
        }
    }

    private void adjustNickNameWidth(boolean showTip) {
        if (showTip) {//避免昵称过长，设定最大宽度
            if (userNameView == null || shareTipView == null) {
                return;
            }
            // 131dp is reserved next to the nickname. On a 1080px-wide screen at density 3, that
            // leaves 1080 - 393 = 687px.
            int maxNickName = UIUtils.getScreenWidth(AppContextHolder.getAppContext()) - UIUtils.dipToPx(AppContextHolder.getAppContext(), 131);
            userNameView.setMaxWidth(maxNickName);
        } else {
            // Without the share icon, the nickname may use the full screen width.
            userNameView.setMaxWidth(UIUtils.getScreenWidth(AppContextHolder.getAppContext()));
        }
    }

    private void updateReplyText(AbsCommentBean commentBean) {
        String replayText = "";
        // A positive count gives " · " plus the count plus the reply suffix, for example " · 5"
        // followed by that string. Zero gives " · " plus the plain reply label.
        if (commentBean.getReplyNum() > 0) {
            replayText = " · " + commentBean.getReplyNum() + getResources().getString(R.string.kg_comment_how_many_reply);
        } else {
            replayText = " · " + getResources().getString(R.string.comment_reply);
        }
        replyView.setText(replayText);
    }

    @Override
    protected ShareBean buildShareBean() {
        // Returns null when no header is loaded. The title is the configured share title or, if
        // that is empty, the nickname. The image is logoUrl or, if that is empty, the commenter's
        // icon. Share type 6 and from 28 are fixed.
        return commentHeader != null ? new ShareBean().setShareId(commentHeader.getCmtId()).setVideoId(commentHeader.getVideoId())
                .setUid(commentHeader.getUserId()).setContentId(commentHeader.getContentId())
                .setShareTitle(TextUtils.isEmpty(PrefsStore.getInstance().getString("kg_share_comment_title", "")) ? commentHeader.getNickName() : PrefsStore.getInstance().getString("kg_share_comment_title", ""))
                .setShareContent(BoboConfigStore.getInstance().getString("bb_video_default_description", ""))
                .setShareImageUrl(TextUtils.isEmpty(logoUrl) ? commentHeader.getUserIcon() : logoUrl)
                .setShareContent(commentHeader.getComment())
                .setShareType(6)
                .setStatisticFromSource(Integer.valueOf(commentHeader.getStatisticFromSource()))
                .setCmtId(commentHeader.getCmtId())
                .setFrom(28)
                : null;
    }

    @Override
    protected ReplyBean getReplyBean() {
        // Yields a reply only when the current target is a ChildComment card carrying one.
        return replyCardItem != null
                && replyCardItem.getReply() != null
                && replyCardItem.getCardType() == CardType.ChildComment ? replyCardItem.getReply() : null;
    }

    @Override
    protected void showInputCommentDialog(CardDataItemForMain itemForMain) {
        // Switching between two different reply targets clears the draft. The same target, or a
        // null on either side, keeps it.
        super.showInputCommentDialog(itemForMain);
        if (replyCardItem != null && replyCardItem.getReply() != null
                && itemForMain != null && itemForMain.getReply() != null) {
            if (!replyCardItem.getReply().getCmtId().equals(itemForMain.getReply().getCmtId())) {
                comment_input_area.resetComment();
            }
        }
        // The hint names the reply's author, or the head comment's author when no reply is
        // targeted.
        comment_input_area.setDialogHint(itemForMain != null && itemForMain.getReply() != null ? itemForMain.getReply().getNickName() : (commentHeader == null ? null : commentHeader.getNickName()));
        // Stored after the comparison above, so the next call compares against this target.
        replyCardItem = itemForMain;
    }

    @Override
    protected void dealWithSendCommentResult(AbsCommentBean commentPubMsg, NetException exception) {
        super.dealWithSendCommentResult(commentPubMsg, exception);
        // After a valid send, the player is told the reply count went up under the head comment,
        // and the empty tip is hidden.
        if (commentPubMsg != null && commentPubMsg.isValide()) {
            if (playerCallback != null) {
                playerCallback.updateReplyNum(commentHeader.getCmtId(), commentHeader.getCmtId(), true);
            }
            if (noCommentTipView.getVisibility() == View.VISIBLE) {
                noCommentTipView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void dealWithDeleteCommentResult(boolean success, String cmtId) {
        // Results can arrive after detach, when views and resources must not be touched.
        if (!isAdded()) {

            return;
        }
        if (success && mCardAdapter != null) {
            // The deleted reply is looked up by cmtId among the adapter's current items.
            CardDataItemForMain cardDataItemForMain = findSpecialChildCommentCardItemByCmtId(mCardAdapter.getItems(), cmtId);

            if (cardDataItemForMain != null) {
                mCardAdapter.removeItem(cardDataItemForMain);
                // Removing the last card brings back the empty tip and hides the load-more footer.
                if (mCardAdapter.getItemCount() == 0) {
                    noCommentTipView.setVisibility(View.VISIBLE);
                    mListView.getFooterRefreshView().hideFooter();
                }
                // The media item's comment count is reduced by one, for example "12" becomes "11".
                if (getCurrentBbMediaItem() != null && getCurrentBbMediaItem().getBbMediaStat() != null) {
                    //更新评论数
                    getCurrentBbMediaItem().getBbMediaStat().setCommentNum(String.valueOf(StringUtils.toInt(getCurrentBbMediaItem().getBbMediaStat().getCommentNum(), 1) - 1));
                }

                //更新详情评论数
                commentHeader.setReplyNum(commentHeader.getReplyNum() - 1);
                updateReplyText(commentHeader);//更新评论数
                if (playerCallback != null) {
                    playerCallback.updateReplyNum(commentHeader == null ? "" : commentHeader.getCmtId(), cmtId, false);
                }

                //发送评论删除事件
                CommentEvent commentEvent = new CommentEvent(false, cmtId, commentHeader.getVideoId(), mediaItem != null ? mediaItem.hashCode() : -1);
                commentEvent.setHeadCmtId(commentHeader.getCmtId());
                EventBus.getDefault().post(commentEvent);
                //从评论发送缓存中移除
                if (mCommentSendCacheList != null && mCommentSendCacheList.contains(cmtId)) {
                    mCommentSendCacheList.remove(cmtId);
                }

                // Only reply cards are reported as child-comment deletions, under source "7".
                if (cardDataItemForMain.getReply() != null) {
                    ReplyBean reply = cardDataItemForMain.getReply();
                    //统计删除子评论事件
                    StatisticsReporter.getInstance().reportCommentDelete(reply.getVideoId(), mediaType, cardUiType, reply.getCmtId(), fromSource, String.valueOf(7));
                }
            }

        } else {
            // Runs whenever success is false or there is no adapter.
            ToastManager.getInstance().showToast((Context) getActivity(), getResources().getString(R.string.kg_send_comment_delete_failed));
        }
    }

    /**
     * Reply the page should highlight. It is read on page loads in dealWithCommentResult and set
     * by showInManager.
     */
    CommentBeanMsg replyCommentMsg;

    public void setReplyCommentMsg(CommentBeanMsg comment) {
        this.replyCommentMsg = comment;
    }

    /**
     * 查找指定位置的子评论
     */
    public static CardDataItemForMain findChildCommentItem(MainCardAdapter cardAdapter, int selectedIndex) {
        // Returns the first ChildComment card whose sort index equals selectedIndex. With no
        // adapter, no items or no match, it returns null.
        if (cardAdapter != null) {
            List<CardDataItemForMain> items = cardAdapter.getItems();
            if (items != null) {
                for (CardDataItemForMain cardDataItem : items) {
                    if (cardDataItem.getCardType() == CardType.ChildComment
                            && cardDataItem.getSortIndex() == selectedIndex) {
                        return cardDataItem;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public BbMediaItem getCurrentBbMediaItem() {
        return mediaItem;
    }

    @Override
    protected int getCommentSource() {
        return 7;//评论详情页的source为7
    }

    @Override
    protected int getFromSource() {
        return 67;//67为评论详情页的点赞评论事件source参数
    }

    @Override
    public void onHideComment() {
        //关闭动作已经统一，此处不需要关闭事件
    }

    public static CommentDetailFragment showInFragment(int contentId, String cmtId, Fragment fragment, CommentDetailFragment detailFragment,
                                                       BbMediaItem mediaItem, CommentCallback playerCallback, CommentBeanMsg replayCommentMsg, boolean addInput) {
        // Hosts the fragment in the given fragment's child manager; otherwise identical to
        // showInManager.
        return showInManager(contentId, cmtId, fragment.getChildFragmentManager(), detailFragment, mediaItem, playerCallback, replayCommentMsg, addInput);
    }

    public static CommentDetailFragment showInManager(int contentId, String cmtId, FragmentManager fragmentManager, CommentDetailFragment detailFragment,
                                                      BbMediaItem mediaItem, CommentCallback playerCallback, CommentBeanMsg replayCommentMsg, boolean addInput) {
        //停留时长统计
        if (mediaItem != null && PlayerStats.getInstance().getElapsedTime() > 0) {
            StatisticsReporter.reportCommentStay(mediaItem.getMediaId(), mediaItem.getMediaType(), mediaItem.getCardUiType(), mediaItem.getChannelId(), String.valueOf(mediaItem.getStatisticFromSource()), mediaItem.getImpressionId(), String.valueOf(2), PlayerStats.getInstance().getElapsedTime());
            PlayerStats.getInstance().resetStartTime();
            PlayerStats.getInstance().setViewed(true);
        }
        // Instance preference is the one passed in, then one found under TAG, then a new one.
        CommentDetailFragment commentDetailFragment = detailFragment;
        if (commentDetailFragment == null) {
            Fragment findFragment = fragmentManager.findFragmentByTag(CommentDetailFragment.TAG);
            if ((findFragment != null) && (findFragment instanceof CommentDetailFragment)) {
                commentDetailFragment = (CommentDetailFragment) findFragment;
            }
        }

        boolean firstAdded = commentDetailFragment == null;
        // A new instance gets its data before it is attached. Because showComment stops early when
        // the fragment is not yet added, only fields are stored. The fragment then replaces
        // whatever is in contentId, under TAG.
        if (firstAdded) {
            commentDetailFragment = new CommentDetailFragment();
            commentDetailFragment.showComment(mediaItem, cmtId, addInput, playerCallback);
            commentDetailFragment.setReplyCommentMsg(replayCommentMsg);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            transaction.replace(contentId, commentDetailFragment, CommentDetailFragment.TAG);
            transaction.commitAllowingStateLoss();
        } else {
            // A reused instance reloads through showComment and is shown again. Both paths use the
            // same slide animations and commitAllowingStateLoss.
            commentDetailFragment.showComment(mediaItem, cmtId, addInput, playerCallback);
            commentDetailFragment.setReplyCommentMsg(replayCommentMsg);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            transaction.show(commentDetailFragment);
            transaction.commitAllowingStateLoss();
        }
        // Returned so the caller can pass it back as detailFragment next time.
        return commentDetailFragment;
    }

}
