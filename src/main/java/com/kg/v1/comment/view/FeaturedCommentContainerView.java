/*
 * A container that shows a media item's featured comments as GodComment cards in a list, with an
 * optional tag image whose URL comes from preferences. bindCard stores the media item and listener
 * and rebuilds the cards, and the view hides itself when the item has no comments to show. Attach,
 * detach and visibility changes start and stop exposure tracking in ClientShowTracker, and each
 * visible span from visibleStartTime to its end is sent to StatisticsReporter. While attached, it
 * listens on EventBus for comment support changes made elsewhere and updates the matching card's
 * like state and count.
 */
package com.kg.v1.comment.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.card.CardEventListener;
import com.commonview.card.CardFactory;
import com.commonview.pulltorefresh.BBListView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.MainCardAdapter;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.card.view.CardViewFactory;
import com.kg.v1.eventbus.CommentSupportEvent;
import com.kg.v1.logic.ClientShowTracker;
import com.kg.v1.player.CardListHelper;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import imageloader.ImageRequestBuilder;
import app.common3.PrefsStore;
import app.videocard.VideoCardStyle;
import statistics.StatisticsReporter;
import clock.ClockUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * @ClassName: FeaturedCommentContainerView
 * @Description: 评论容器---仅用于展示精选的几条评论
 *
 */
public class FeaturedCommentContainerView extends RelativeLayout {
    protected CardFactory commentCard;
    private ImageView tagView;
    private BBListView listView;
    private CommentAdapter adapter;
    private AbsCardItemViewForMain parentCardView;
    private BbMediaItem mediaItem;

    private String tagImageUrl;
    private ClientShowTracker commentLogic;
    /**
     * Start of the current visible span; 0 means no span is open, so nothing is reported.
     */
    private long visibleStartTime;

    public FeaturedCommentContainerView(Context context) {
        this(context, null);
    }

    public FeaturedCommentContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeaturedCommentContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSupportEvent(CommentSupportEvent event) {
        // Events whose source equals this view's own comment source are ignored; only changes from
        // other sources are applied here.
        if (event.getSource() != getCommentSource()) {
            updateSupport(event.getCmtId(), event.isSupport());
        }
    }

    @Subscribe
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach can happen more than once over the view's life, and EventBus throws when the same
        // subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Tracking runs only for a bound item that actually has featured comments.
        if (commentLogic != null && mediaItem != null && !CollectionUtil.empty(mediaItem.getFeaturedComments())) {
            commentLogic.startCommentShow(mediaItem, getGodCommentViews(listView), getCommentSource());
            visibleStartTime = ClockUtils.now();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so a detached view gets no support events.
        EventBus.getDefault().unregister(this);
        if (commentLogic != null && mediaItem != null && !CollectionUtil.empty(mediaItem.getFeaturedComments())) {
            commentLogic.stopCommentShow(mediaItem, getCommentSource());
            // Reports only when a span is open; the duration is now minus start, floored at 0, so
            // a start of 1000 and now of 4500 reports 3500.
            if (visibleStartTime > 0) {
                StatisticsReporter.reportCommentShowTime(
                        mediaItem.getMediaId(),
                        mediaItem.getMediaType(),
                        mediaItem.getCardUiType(),
                        mediaItem.getChannelId(),
                        String.valueOf(mediaItem.getStatisticFromSource()),
                        mediaItem.getImpressionId(),
                        String.valueOf(getCommentSource()),
                        Math.max(0, ClockUtils.now() - visibleStartTime));
                // Clears the span so a later visibility change or detach cannot report the same
                // span again.
                visibleStartTime = 0;
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (commentLogic != null && mediaItem != null && !CollectionUtil.empty(mediaItem.getFeaturedComments())) {
            // Android calls this for changes to this view or any ancestor; VISIBLE opens a new
            // span and restarts tracking, and any other value closes it.
            if (visibility == View.VISIBLE) {
                visibleStartTime = ClockUtils.now();
                commentLogic.startCommentShow(mediaItem, getGodCommentViews(listView), getCommentSource());
            } else {
                commentLogic.stopCommentShow(mediaItem, getCommentSource());
                if (visibleStartTime > 0) {
                    StatisticsReporter.reportCommentShowTime(
                            mediaItem.getMediaId(),
                            mediaItem.getMediaType(),
                            mediaItem.getCardUiType(),
                            mediaItem.getChannelId(),
                            String.valueOf(mediaItem.getStatisticFromSource()),
                            mediaItem.getImpressionId(),
                            String.valueOf(getCommentSource()),
                            Math.max(0, ClockUtils.now() - visibleStartTime));
                    visibleStartTime = 0;
                }
            }
        }
    }

    /**
     * Source id 14 is passed to the tracker and to statistics, and is compared against event
     * sources; subclasses can override it.
     */
    protected int getCommentSource() {
        return 14;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initData() {
        // An empty default leaves the tag image hidden.
        tagImageUrl = PrefsStore.getInstance().getString("kg_featured_comment_tag_image_url", "");
        commentLogic = new ClientShowTracker("5");
    }

    private void initViews() {
        tagView = (ImageView) findViewById(R.id.featured_comment_tag_view);
        listView = (BBListView) findViewById(R.id.featured_comment_listview);
        commentCard = CardViewFactory.getInstance();
        // The adapter starts without a card listener; bindCard supplies one later.
        adapter = new CommentAdapter(getContext(), null);
        listView.setAdapter(adapter);

        if (!TextUtils.isEmpty(tagImageUrl)) {
            // Loads the tag image with no placeholder and no fade-in animation.
            ImageRequestBuilder.with(getContext())
                    .load(tagImageUrl)
                    .placeholder(0)
                    .dontAnimate()
                    .into(new DrawableImageViewTarget(tagView));
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called after inflation, because the adapter is created in onFinishInflate.
     */
    public final void bindCard(AbsCardItemViewForMain cv, BbMediaItem mediaItem, CardEventListener<CardDataItemForMain, CardEventData> listener) {
        this.mediaItem = mediaItem;
        parentCardView = cv;
        adapter.setCardListener(listener);
        updateFeaturedComments(mediaItem);
    }

    /**
     * Child index 0 is the first visible row, so the loop covers last minus first plus one
     * children; for example, positions 2 to 4 give indices 0, 1 and 2. Returns null when the list
     * or its context is null, and otherwise a possibly empty list.
     */
    public static List<CardItemView> getGodCommentViews(ListView listView) {
        if (listView != null && listView.getContext() != null) {
            int firstVisibleIndex = listView.getFirstVisiblePosition();
            int lastVisibleIndex = listView.getLastVisiblePosition();
            List<CardItemView> mediaList = new ArrayList<CardItemView>();
            for (int index = 0; index <= lastVisibleIndex - firstVisibleIndex; index++) {
                View view = listView.getChildAt(index);
                if (view instanceof CardItemView) {
                    CardItemView card = (CardItemView) view;
                    // Only GodComment cards that carry a comment are collected.
                    if (card.getCardDataItem().getCardType() == CardType.GodComment && card.getCardDataItem().getComment() != null) {
                        mediaList.add(card);
                    }
                }
            }
            return mediaList;
        }
        return null;
    }


    public AbsCardItemViewForMain getParentCardView() {
        return parentCardView;
    }

    private void updateFeaturedComments(BbMediaItem item) {
        // Clears first so a reused view never keeps the previous item's comments.
        adapter.clear();
        // 渠道ID=49 下面不展示评论
        if (VideoCardStyle.isBoboCardStyle() && item != null && item.containsFeaturedComment() && item.getStatisticFromSource() != 49) {
            List<CardDataItemForMain> dataitems = new ArrayList<CardDataItemForMain>();
            for (CommentBean comment : item.getFeaturedComments()) {
                CardDataItemForMain dataitem = new CardDataItemForMain(CardType.GodComment);
                // Uses the field set by bindCard, which holds the same item as the parameter when
                // called from there.
                dataitem.setMediaItem(mediaItem);
                dataitem.setComment(comment);
                // Stamps each comment with the item's statistic source as a string for later
                // reporting.
                comment.setStatisticFromSource(String.valueOf(item.getStatisticFromSource()));
                dataitems.add(dataitem);
            }
            adapter.addItems(dataitems, true);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void updateSupport(String cmtId, boolean isNewSupport) {
        if (!TextUtils.isEmpty(cmtId)) {
            // Finds the card by comment id; an empty id or no match leaves everything unchanged.
            CardDataItemForMain cardDataItem = CardListHelper.findCommentCard(adapter, cmtId);
            if (cardDataItem != null) {
                cardDataItem.getComment().setSupport(isNewSupport);
                // Adjusts the count by one, so 10 becomes 11 on support and 9 on withdrawal.
                cardDataItem.getComment().setUp(cardDataItem.getComment().getUp() + (isNewSupport ? 1 : -1));
                // Refreshes only the affected card's view, not the whole list.
                CardListHelper.refreshCardView(listView, cardDataItem);
            }
        }
    }

    private class CommentAdapter extends MainCardAdapter {
        public CommentAdapter(Context context, CardEventListener<CardDataItemForMain, CardEventData> cardListener) {
            super(context, cardListener);
        }

        /**
         * Lets bindCard set the listener after the adapter was built without one.
         */
        public void setCardListener(CardEventListener<CardDataItemForMain, CardEventData> cardListener) {
            this.cardEventListener = cardListener;
        }
    }
}
