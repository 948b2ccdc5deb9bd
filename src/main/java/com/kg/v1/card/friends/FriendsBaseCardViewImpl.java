/*
 * A base card view for friend posts in a feed. initViews finds the child views, wires their clicks
 * to this view and measures the edit-mode checkbox, so it must run before bindData. bindData fills
 * the views from the card's display media item. handleEvent applies partial updates from card
 * events, and onViewClick turns taps into card events. The flags summaryEnabled, clickEnabled,
 * cardEnabled and clickSource are written by binding, events and clicks, and read by
 * openFriendDetails. Subclasses can override the layout, the title line limit and the
 * refreshFeaturedComments hook.
 */
package com.kg.v1.card.friends;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.friends.BbFriendsUtils;
import app.friends.PlayUrlState;
import app.model.RangeHolder;

import com.mirovex.v3.model.BbFriendsVideoBindAudio;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.commonview.view.LabelsView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.PermissionableCardItemViewForMain;
import com.kg.v1.comment.view.FeaturedCommentContainerView;
import com.kg.v1.friends.view.FriendCardOperationView;
import com.kg.v1.friends.view.SubscribeFriendCombinationView;
import com.kg.v1.index.follow.TopicCombinationView;

import java.util.List;

import video.yixia.tv.bbfeedplayer.R;

/**
 * bb首页朋友动弹的通用卡片view的父类
 */
public abstract class FriendsBaseCardViewImpl extends PermissionableCardItemViewForMain implements PlayUrlState {
    /**
     * Set to this view in initViews.
     */
    protected View cardRootView;
    protected View topLine;
    protected View bottomLine;
    protected TextView titleView;
    protected FriendCardOperationView operationView;
    protected TopicCombinationView topicView;
    protected SubscribeFriendCombinationView subscribeView;
    protected LabelsView topicLabelsView;
    /**
     * Stays null until a media item with a featured comment is bound, then is kept, and bindCard
     * runs on every later bind, even for items without one.
     */
    protected FeaturedCommentContainerView featuredCommentView;
    /**
     * 是否可以展开
     */
    protected boolean summaryEnabled = true;
    /**
     * 是否可以点击进入详情
     */
    protected boolean clickEnabled = true;
    /** 卡片是否可点按*/
    protected boolean cardEnabled = true;
    /**
     * 是否显示全文的点击来源
     */
    protected int clickSource = 4;


    protected CheckBox checkBox;
    protected LinearLayout contentView;
    /**
     * Horizontal space the checkbox takes with its margins, measured once in initViews and used to
     * shift the content in edit mode.
     */
    private int checkBoxOffset;

    public FriendsBaseCardViewImpl(Context context) {
        super(context);
    }

    public FriendsBaseCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsBaseCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getLayoutResourceId() {
        // Subclasses may return another layout, but it must hold every id that initViews looks up,
        // since most of them are used without null checks.
        return R.layout.bb_v3_friend_text_card_view;
    }


    @Override
    protected void initViews() {
        topLine = findViewById(R.id.friend_top_line);
        bottomLine = findViewById(R.id.friend_buttom_line);
        titleView = (TextView) findViewById(R.id.friend_article_title_tx);
        topicLabelsView = (LabelsView) findViewById(R.id.friend_topic_labels_view);
        contentView = (LinearLayout) findViewById(R.id.friend_area_container);

        checkBox = (CheckBox) findViewById(R.id.news_item_check);

        subscribeView = (SubscribeFriendCombinationView) findViewById(R.id.user_info_area);
        // Starting sizes; action 14 switches them to 12, 14, 54.
        subscribeView.setSizes(11, 15, 54);
        operationView = (FriendCardOperationView) findViewById(R.id.friend_base_info_layout);
        operationView.setOnClickListener(this);
        topicView = (TopicCombinationView) findViewById(R.id.friend_topic_info_area);
        // The topic area may be missing from the layout, which is why it is null-checked here and
        // wherever it is used.
        if(topicView!=null)
            topicView.setOnClickListener(this);
        cardRootView = this;

        titleView.setOnClickListener(this);
        // The card, its title, the operation view and the topic area all report clicks to this
        // view, so they all end up in onViewClick.
        setOnClickListener(this);

        if (topicLabelsView != null) {
            topicLabelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(TextView label, Object data, int position) {
                    // Only a label whose data is a BbFriendsVideoBindAudio with a non-empty media
                    // id posts the topic-page event; any other label click is ignored.
                    if (data != null) {
                        if (data instanceof BbFriendsVideoBindAudio) {
                            BbFriendsVideoBindAudio topic = (BbFriendsVideoBindAudio) data;
                            if (topic.getBasic() != null && !TextUtils.isEmpty(topic.getBasic().getMediaId())) {
                                CardEventData cardEventData = new CardEventData(CardEvent.CardEvent_enter_Topic_Page);
                                cardEventData.setPayload(topic.getBasic().getMediaId());
                                postCardEvent(cardEventData);
                            }
                        }
                    }
                }
            });
        }

        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, gives the checkbox a width before
        // layout. For example, margins of 10 and 10 around a 40 px box give an offset of 60.
        checkBox.measure(0, 0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
        checkBoxOffset = lp.leftMargin + checkBox.getMeasuredWidth() + lp.rightMargin;
    }

    @Override
    protected void bindData(CardDataItemForMain cardDataItem) {
        BbMediaItem mediaItem = cardDataItem.getDisplayMediaItem();
        if (mediaItem != null) {
            // The top divider is hidden for the first card, and for the second card when
            // canShowSingleItem allows that source and channel; every other card shows it.
            if (cardDataItem.getPosition() == 0 || (cardDataItem.getPosition() == 1 && BbFriendsUtils.canShowSingleItem(mediaItem.getStatisticFromSource(), mediaItem.getChannelId()))){
                topLine.setVisibility(View.GONE);
            }else{
                topLine.setVisibility(View.VISIBLE);
            }
            // This is set before the edit mode and child views are bound, and subclasses call
            // super first, so they see the current value.
            cardEnabled = BbFriendsUtils.isMediaVisible(mediaItem);
            updateEditMode(mediaItem.getStatisticFromSource());
            BbMediaBasic basic = mediaItem.getBbMediaBasic();
            // The title is shown only for a non-empty summary, limited to getTitleMaxLines lines.
            if (basic != null && !TextUtils.isEmpty(basic.getSummary())) {
                titleView.setVisibility(View.VISIBLE);
                BbFriendsUtils.setTitleText(titleView, mediaItem, basic.getSummary(), getTitleMaxLines(mediaItem), summaryEnabled, 0);
            } else {
                titleView.setVisibility(View.GONE);
            }
            boolean noTopics = hasNoBindTopics(mediaItem);
            subscribeView.setNoBindTopics(noTopics);

            // When feed topics are not allowed, both topic views are hidden so a reused card does
            // not keep the previous item's topics.
            if (BbFriendsUtils.canShowFeedItem(mediaItem.getStatisticFromSource(), mediaItem.getChannelId()))
                bindTopicLabels(mediaItem);
            else{
                if (topicView != null){
                    topicView.setShown(false);
                }
                if(topicLabelsView!= null) {
                    topicLabelsView.setVisibility(View.GONE);
                }
            }
            subscribeView.bindData(mediaItem);
            operationView.bindData(mediaItem);
            final boolean containsFeaturedComment = mediaItem.containsFeaturedComment();
            if(containsFeaturedComment && featuredCommentView==null) {
                // The first lookup finds the ViewStub and inflates it. If the lookup returns the
                // container itself, it is used directly.
                View viewStub = findViewById(R.id.bb_featured_comment_layout);
                if(viewStub instanceof ViewStub) {
                    featuredCommentView = ((FeaturedCommentContainerView)((ViewStub)viewStub).inflate());
                } else if(viewStub instanceof FeaturedCommentContainerView) {
                    featuredCommentView = (FeaturedCommentContainerView)viewStub;
                }
            }
            if(featuredCommentView != null) {
                featuredCommentView.bindCard(this, mediaItem, cardEventListener);
            }
        }
    }


    /**
     * 卡片title的高度
     */
    public int getTitleHeight(){
        // Adds the subscribe view's top offset to its height, giving its bottom edge inside this
        // card; for example, top 20 and height 54 give 74.
        return subscribeView.getHeight()+subscribeView.getTop();
    }



    @Override
    public Object handleEvent(int actionType, Object... params) {
        // Action 14 is a one-way switch: it stops summary expansion and detail clicks, hides the
        // operation bar, shows the bottom line and resizes the header.
        if (actionType == 14) {
            summaryEnabled = false;
            if (operationView != null)
                operationView.hide();
            if(bottomLine!=null){
                bottomLine.setVisibility(View.VISIBLE);
            }
            clickEnabled = false;
            subscribeView.setSizes(12, 14, 54);
        }else if(actionType == 15){
            // Action 15 returns right away, without calling the superclass.
            return getTitleHeight();
        } else if (actionType == 6 || actionType == 11) {
            // Actions 6 and 11 need a CardDataItemForMain in params[0]. The follow button shows
            // the relation's follow flag, and false when the item or relation is missing.
            if (applyCardData(params)) {
                BbMediaItem mediaItem = cardDataItem.getDisplayMediaItem();
                BbMediaRelation bbMediaRelation = mediaItem == null ? null : mediaItem.getBbMediaRelation();
                subscribeView.updateSubscribeButton(bbMediaRelation != null && bbMediaRelation.getFollow());
            }
        } else if (actionType == 8) {
            if (applyCardData(params)) {
                BbMediaItem mediaItem = cardDataItem.getDisplayMediaItem();
                operationView.updateLikeCount(mediaItem);
            }
        } else if (actionType == 9) {
            if (applyCardData(params)) {
                BbMediaItem mediaItem = cardDataItem.getDisplayMediaItem();
                operationView.updateCommentCount(mediaItem);
            }
        } else if(actionType == 13) {
            if(applyCardData(params)) {
                // Action 13 also needs a RangeHolder in params[1].
                if(subscribeView != null && params[1] instanceof RangeHolder) {
                    subscribeView.onLoginEvent((RangeHolder)params[1]);
                }
            }
        } else if (actionType == 17) {
            if (applyCardData(params)){
                // Action 17 recomputes visibility and updates the operation view. It then calls
                // refreshFeaturedComments, which subclasses use to redraw their content.
                cardEnabled = BbFriendsUtils.isMediaVisible(cardDataItem.getDisplayMediaItem());
                if(operationView!=null)
                    operationView.setMediaItem(cardDataItem.getDisplayMediaItem());
                refreshFeaturedComments();
            }
        }
        // Every action except 15 is also passed on to the superclass.
        return super.handleEvent(actionType, params);
    }

    /**
     * Hook for action 17; it does nothing here.
     */
    protected void refreshFeaturedComments() {
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.friend_topic_info_area) {
            // A tap on the topic area opens only the first bound topic, and only if it has a media
            // id.
            List<BbFriendsVideoBindAudio> bindTopics = cardDataItem.getDisplayMediaItem().getBindTopics();
            BbFriendsVideoBindAudio topic = bindTopics != null && !bindTopics.isEmpty() ? bindTopics.get(0) : null;
            if (topic != null && topic.getBasic() != null && !TextUtils.isEmpty(topic.getBasic().getMediaId())) {
                CardEventData cardEventData = new CardEventData(CardEvent.CardEvent_enter_Topic_Page);
                cardEventData.setPayload(topic.getBasic().getMediaId());
                postCardEvent(cardEventData);
            }
        } else if (handleItemClick(v)) {
            // clickSource must be set before openFriendDetails reads it.
            if (v.getId() == R.id.friend_article_title_tx) {
                clickSource = 1;
            } else {
                clickSource = 4;
            }

            // A comment tap posts JumpDetails with position 1 and skips openFriendDetails.
            if (v.getId() == R.id.friend_comment_tx) {//评论：进入评论页
                CardEventData cardEventData = new CardEventData(CardEvent.JumpDetails);
                cardEventData.setPosition(1);
                postCardEvent(cardEventData);
            } else {//其他：进入详情
                openFriendDetails(v);
            }
        }
    }

    /**
     * 点击进入动弹详情
     */
    protected void openFriendDetails(View v) {
        // Needs clickEnabled, cardEnabled and a display item. Only media type 10 posts
        // FriendDetails; other types do nothing.
        if (clickEnabled && getCardDataItem().getDisplayMediaItem() != null && cardEnabled) {
            switch (getCardDataItem().getDisplayMediaItem().getMediaType()) {
                case 10:
                    CardEventData cardEventData = new CardEventData(CardEvent.FriendDetails);
                    cardEventData.setPosition(clickSource);
                    // The extra is 1 only when the comment view is passed; a null view, as the
                    // covers subclass passes, gives 0.
                    cardEventData.setExtra((v != null && v.getId() == R.id.friend_comment_tx) ? 1 : 0);
                    cardEventData.setPayload(cardDataItem.getViewType());
                    postCardEvent(cardEventData);
                    break;
            }
        }
    }

    /**
     * 读取cardItem数据
     */
    private boolean applyCardData(Object... params) {
        // Replaces the stored card item only when params[0] is one. Otherwise nothing changes, and
        // callers skip their update.
        if (params != null && params.length > 0 && params[0] instanceof CardDataItemForMain) {
            this.cardDataItem = (CardDataItemForMain) params[0];
            return true;
        }
        return false;
    }


    protected int getTitleMaxLines(BbMediaItem mediaItem) {
        // Default line limit; the covers subclass lowers it to 3 for some items.
        return 6;
    }

    /**
     * 更新编辑模式
     */
    private void updateEditMode(int fromSource) {
        // Edit mode is applied only for from-sources 7, 63 and 8; for other sources the checkbox,
        // content offset and click interception are left untouched.
        if (fromSource == 7 || fromSource == 63 || fromSource == 8) {
            if (cardDataItem.isEditMode()) {
                checkBox.setChecked(cardDataItem.isSelected());
                // A negative x scroll moves the content right by checkBoxOffset, which uncovers
                // the checkbox.
                contentView.scrollTo(-checkBoxOffset, 0);
                checkBox.setVisibility(View.VISIBLE);
            } else {
                contentView.scrollTo(0, 0);
                checkBox.setVisibility(View.GONE);
            }
            operationView.setEditMode(cardDataItem.isEditMode());
            // In edit mode the subscribe view routes its clicks to this view.
            subscribeView.setClickInterceptor(cardDataItem.isEditMode(), this);
        }
    }

    /**
     * Flips the selection stored in the card item, mirrors it on the checkbox and sends EDIT_CARD.
     */
    protected void toggleChecked() {
        cardDataItem.setSelected(!cardDataItem.isSelected());
        checkBox.setChecked(cardDataItem.isSelected());
        // 发送编辑事件
        sendEvent(CardEvent.EDIT_CARD);
    }

    protected boolean hasNoBindTopics(BbMediaItem mediaItem) {
        // Returns false only when the topic area exists, canShowTopicItem allows the source and
        // channel, and at least one topic is bound.
        if (topicView != null && BbFriendsUtils.canShowTopicItem(mediaItem.getStatisticFromSource(), mediaItem.getChannelId())) {

            List<BbFriendsVideoBindAudio> topics = mediaItem.getBindTopics();

            if (topics != null && !topics.isEmpty()) {
                return false;
            }
        }


        return true;
    }

    /**
     * 显示话题标签
     */
    private void bindTopicLabels(BbMediaItem mediaItem) {
        // Both topic views are hidden first, so a reused card starts with neither.
        if (topicView != null)
            topicView.setShown(false);
        if (topicLabelsView != null)
            topicLabelsView.setVisibility(View.GONE);

        // When labels are enabled, the topic area shows only the first topic if topic items are
        // allowed; otherwise the label row shows every topic's title.
        if (BbFriendsUtils.isTopicShowLabel()) {
            final boolean canShowTopicArea = BbFriendsUtils.canShowTopicItem(mediaItem.getStatisticFromSource(), mediaItem.getChannelId());
            List<BbFriendsVideoBindAudio> topics = mediaItem.getBindTopics();

            if (canShowTopicArea) {
                if (topicView != null && topics != null && !topics.isEmpty()) {
                    topicView.bindData(topics.get(0));
                    topicView.setShown(true);
                }
            } else {
                if (topicLabelsView != null && topics != null && !topics.isEmpty()) {
                    topicLabelsView.setVisibility(View.VISIBLE);
                    topicLabelsView.setLabels(topics, new LabelsView.LabelTextProvider<BbFriendsVideoBindAudio>() {
                        @Override
                        public CharSequence getLabelText(TextView label, int position, BbFriendsVideoBindAudio data) {
                            return data.getBasic().getTitle();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // The header portrait is released after the superclass recycle.
        subscribeView.releasePortrait();
    }
}
