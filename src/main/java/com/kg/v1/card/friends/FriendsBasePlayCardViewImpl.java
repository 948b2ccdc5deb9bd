/*
 * Shared base for feed cards that carry a playable video. initViews wires up the header line,
 * author area, title, topic views, edit-mode checkbox and operation bar, and bindData fills them
 * from the card's display media item. Clicks land in onViewClick. It drops taps that come within
 * 310 ms of the last accepted one and sends the topic area to a topic-page event. Other clicks
 * become a Play event through playVideo when handleItemClick accepts them. handleEvent rebinds
 * cardDataItem from the event arguments before refreshing follow state, comment counts or the
 * operation bar, and resetAutoScroll is the hook subclasses fill in for their media area.
 */
package com.kg.v1.card.friends;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.RangeHolder;

import com.mirovex.v3.model.BbFriendsVideoBindAudio;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.commonview.view.LabelsView;
import com.daldevik.friends.ActivityEnterExitAnimator;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.comment.view.FeaturedCommentContainerView;
import com.kg.v1.friends.view.FriendCardOperationView;
import com.kg.v1.friends.view.SubscribeFriendCombinationView;
import com.kg.v1.index.follow.TopicCombinationView;

import statistics.StatisticsReporter;

import app.friends.BbFriendsUtils;
import app.friends.PlayUrlState;

import java.util.List;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * kg有视频内容卡片
 */
public abstract class FriendsBasePlayCardViewImpl extends AbsPlayerCardItemView implements PlayUrlState {

    //头部横线
    protected View topLine;

    protected SubscribeFriendCombinationView userInfoArea;
    protected FriendCardOperationView baseInfoLayout;

    protected TextView titleText;

    protected LabelsView topicLabels;
    protected TopicCombinationView topicInfoArea;

    protected LinearLayout checkContainer;
    protected CheckBox newsCheck;
    private int checkBoxOffset;

    protected View itemRoot;

    protected ImageView previewInvisible;

    protected FeaturedCommentContainerView featuredCommentContainer;

    /**
     * 防止快速重复点击
     */
    private long lastClickTime;
    /**
     * 点击来源
     */
    protected int clickSource;
    protected boolean squareMode = true;

    public FriendsBasePlayCardViewImpl(Context context) {
        super(context);
    }

    public FriendsBasePlayCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsBasePlayCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        super.initViews();

        topLine = findViewById(R.id.friend_top_line);
        titleText = findViewById(R.id.friend_article_title_tx);
        topicLabels = findViewById(R.id.friend_topic_labels_view);

        userInfoArea = findViewById(R.id.user_info_area);
        userInfoArea.setSizes(11, 15, 54);

        baseInfoLayout = findViewById(R.id.friend_base_info_layout);

        checkContainer = (LinearLayout) findViewById(R.id.friend_area_container);
        newsCheck = (CheckBox) findViewById(R.id.news_item_check);
        topicInfoArea = findViewById(R.id.friend_topic_info_area);

        previewInvisible = findViewById(R.id.friend_ui_preview_invisible);
        if (topicInfoArea != null) {
            topicInfoArea.setOnClickListener(this);
        }
        if (newsCheck != null) {
            // measure(0, 0) passes an unspecified size on both axes, so the checkbox reports its
            // natural width before layout. Adding both horizontal margins gives the distance the
            // row must shift to reveal it; for example, a width of 48 with margins of 8 and 8
            // gives an offset of 64.
            newsCheck.measure(0, 0);
            RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams) newsCheck.getLayoutParams();
            checkBoxOffset = newsCheck.getMeasuredWidth() + _params.leftMargin + _params.rightMargin;
        }

        // The card view itself is the root that gets the skinned background when attached.
        itemRoot = this;

        if (titleText != null) {
            titleText.setOnClickListener(this);
        }
        if (topicLabels != null) {
            // Each label holds one bound topic; a click opens that topic's page only when the
            // topic has a non-empty media id, otherwise nothing is posted.
            topicLabels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(final TextView label, final Object data, final int position_) {
                    if (data != null && data instanceof BbFriendsVideoBindAudio) {
                        BbFriendsVideoBindAudio audio = (BbFriendsVideoBindAudio) data;
                        if (audio.getBasic() != null && !TextUtils.isEmpty(audio.getBasic().getMediaId())) {
                            CardEventData event = new CardEventData(CardEvent.CardEvent_enter_Topic_Page);
                            event.setPayload(audio.getBasic().getMediaId());
                            postCardEvent(event);
                        }
                    }
                }
            });
        }
        // The whole card is clickable, so taps outside the child views also reach onViewClick.
        setOnClickListener(this);

        baseInfoLayout.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The background is reapplied through the skin manager with the card-item selector
        // drawable each time the card is attached.
        SkinManager.with(itemRoot)
                .setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
    }


    @Override
    protected void bindData(CardDataItemForMain ar) {
        final BbMediaItem item = ar.getDisplayMediaItem();
        if (item != null) {

            // The header divider is hidden for the first card, and for the second card when
            // canShowSingleItem holds for this item's source and channel; every other position
            // shows it.
            if (ar.getPosition() == 0 || (ar.getPosition() == 1 && BbFriendsUtils.canShowSingleItem(item.getStatisticFromSource(), item.getChannelId()))) {
                topLine.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
            }

            // Edit mode is applied first; it changes nothing unless the source is one of the three
            // values checked in updateEditMode.
            updateEditMode(item.getStatisticFromSource());

            if (titleText != null) {
                BbMediaBasic basic = item.getBbMediaBasic();
                if (basic != null && !TextUtils.isEmpty(basic.getTitle())) {
                    titleText.setVisibility(View.VISIBLE);
                    BbFriendsUtils.setTitleText(titleText, item, basic.getTitle(), getDisplayType(item), true, 0);
                } else {
                    titleText.setVisibility(View.GONE);
                }
            }

            // The no-topics flag is set before userInfoArea.bindData below. It is false only when
            // the topic area exists, topics may be shown for this source and channel, and at least
            // one topic is bound.
            userInfoArea.setNoBindTopics(hasNoBindTopics(item));
            // When feed items can't be shown for this source and channel, both topic views are
            // hidden so a previous item's topics don't remain.
            if (BbFriendsUtils.canShowFeedItem(item.getStatisticFromSource(), item.getChannelId())) {
                bindTopics(item);
            } else {
                if (topicInfoArea != null) {
                    topicInfoArea.setShown(false);
                }
                if (topicLabels != null) {
                    topicLabels.setVisibility(View.GONE);
                }
            }

            userInfoArea.bindData(item);

            baseInfoLayout.bindData(item);

            //精选评论
            if (item.containsFeaturedComment() && featuredCommentContainer == null) {
                // The featured comment view is created the first time a bound item has one: a
                // ViewStub is inflated once, and later binds reuse the stored container.
                final View view = findViewById(R.id.bb_featured_comment_layout);

                if (view instanceof ViewStub) {
                    featuredCommentContainer = (FeaturedCommentContainerView) ((ViewStub) view).inflate();
                } else if (view instanceof FeaturedCommentContainerView) {
                    featuredCommentContainer = (FeaturedCommentContainerView) view;
                }
            }

            // Once the container exists it is rebound for every later item, including items
            // without a featured comment.
            if (featuredCommentContainer != null) {
                featuredCommentContainer.bindCard(this, item, cardEventListener);
            }
        }
    }

    @Override
    public Object handleEvent(int type, Object... args) {
        // Every handled case first copies args[0] into cardDataItem through bindArgs and does
        // nothing more if that argument is not a card item; all types, handled or not, still go on
        // to super.handleEvent.
        switch (type) {
            case 6:
            case 11:
                if (bindArgs(args)) {
                    BbMediaRelation bbMediaRelation;
                    if (cardDataItem.getDisplayMediaItem() == null)
                        bbMediaRelation = null;
                    else
                        bbMediaRelation = cardDataItem.getDisplayMediaItem().getBbMediaRelation();

                    // The subscribe button shows as followed only when the item has a relation
                    // whose follow flag is true; a missing item or relation counts as not
                    // followed.
                    userInfoArea.updateSubscribeButton(bbMediaRelation != null && bbMediaRelation.getFollow());
                }
                break;
            case 17:
                if (bindArgs(args)) {
                    if (baseInfoLayout != null) {
                        baseInfoLayout.bindData(cardDataItem.getDisplayMediaItem());
                    }
                    // After the operation bar is rebound, subclasses refresh their media area
                    // through this hook.
                    resetAutoScroll();
                }
                break;
            case 8:
                if (bindArgs(args)) {
                    baseInfoLayout.updateCommentCount(cardDataItem.getDisplayMediaItem());
                }
                break;
            case 9:
                if (bindArgs(args)) {
                    baseInfoLayout.updateCommentCount(cardDataItem.getDisplayMediaItem());
                }
                break;
            case 13:
                if (bindArgs(args)) {
                    // The login payload is taken from args[1] and passed on only when it is a
                    // RangeHolder.
                    if (userInfoArea != null && args[1] instanceof RangeHolder) {
                        userInfoArea.onLoginEvent((RangeHolder) args[1]);
                    }
                }
                break;
        }
        return super.handleEvent(type, args);
    }

    /**
     * Empty here; a subclass can override it to refresh its media area, and handleEvent calls it
     * after event type 17.
     */
    protected void resetAutoScroll() {

    }

    @Override
    public void onViewClick(View v) {
        // The parent handler runs before the repeat check, so it still sees clicks that are
        // dropped below.
        super.onViewClick(v);
        long time = System.currentTimeMillis();
        // A click is dropped when it comes less than 310 ms after the last accepted one.
        // lastClickTime starts at 0, so the first click passes, and a zero or negative difference,
        // as when the clock moves back, is not treated as a repeat.
        if ((time - lastClickTime) > 0 && (time - lastClickTime) < 310) {
            // 相差小于0.31s, 直接return
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // The topic area opens the page of the first bound topic only, and only when that topic
        // has a non-empty media id.
        if (v.getId() == R.id.friend_topic_info_area) {
            BbFriendsVideoBindAudio data = null;
            List<BbFriendsVideoBindAudio> topics = cardDataItem.getDisplayMediaItem().getBindTopics();
            if (topics != null && !topics.isEmpty()) {
                data = topics.get(0);
            }
            if (data != null && data.getBasic() != null && !TextUtils.isEmpty(data.getBasic().getMediaId())) {
                CardEventData event = new CardEventData(CardEvent.CardEvent_enter_Topic_Page);
                event.setPayload(data.getBasic().getMediaId());
                postCardEvent(event);
            }
        } else {
            // Other views start playback only when handleItemClick accepts them; the title records
            // click source 1 and any other view records 4 for the play report.
            if (handleItemClick(v)) {
                if (v.getId() == R.id.friend_article_title_tx) {
                    clickSource = 1;
                } else {
                    clickSource = 4;
                }
                playVideo(v);
            }
        }
    }

    protected void playVideo(final View view) {
        // While the enter/exit animation runs, the click is only logged in debug builds and no
        // play is started or reported.
        if (ActivityEnterExitAnimator.getAnimating()) {
            if (DebugLog.isDebug()) {
                DebugLog.w("clickEvent", "ignore click play because friend video activity is running animation");
            }
        } else {
            // The play click is reported before the Play event is posted, using the click source
            // set in onViewClick.
            StatisticsReporter.getInstance().reportPlayClick(cardDataItem.getDisplayMediaItem(), clickSource);
            CardEventData event = new CardEventData(CardEvent.Play);
            //点击评论进入时为1
            event.setPosition(view.getId() == R.id.friend_comment_tx ? 1 : 0);
            postCardEvent(event);
        }
    }

    /**
     * Replaces the bound card item with args[0] when it is a CardDataItemForMain and reports
     * whether it did; a null or empty argument list returns false and keeps the current item.
     */
    private boolean bindArgs(Object... args) {
        if (args != null && args.length > 0 && args[0] instanceof CardDataItemForMain) {
            cardDataItem = (CardDataItemForMain) args[0];
            return true;
        }
        return false;
    }

    /**
     * Picks 3 for items from the friends category and 6 otherwise; bindData passes the value to
     * setTitleText.
     */
    protected int getDisplayType(BbMediaItem item) {
        if (BbFriendsUtils.isFromFriendsCate(item)) {
            return 3;
        }
        return 6;
    }

    /**
     * Only the source values 7, 63 and 8 touch the checkbox. For them, edit mode shows the
     * checkbox with the item's selection and shifts the row by checkBoxOffset. It also passes the
     * edit state to the operation bar and this card to the author area as its click interceptor.
     */
    private void updateEditMode(int statisticFrom) {
        if (newsCheck != null && (statisticFrom == 7 || statisticFrom == 63 || statisticFrom == 8)) {
            if (cardDataItem.isEditMode()) {
                newsCheck.setChecked(cardDataItem.isSelected());
                // A negative scroll x moves the content right; an offset of 64 shifts the row 64
                // px to uncover the checkbox.
                checkContainer.scrollTo(-checkBoxOffset, 0);
                newsCheck.setVisibility(View.VISIBLE);
            } else {
                checkContainer.scrollTo(0, 0);
                newsCheck.setVisibility(View.GONE);
            }
            baseInfoLayout.setEditMode(cardDataItem.isEditMode());
            userInfoArea.setClickInterceptor(cardDataItem.isEditMode(), this);
        }
    }

    /**
     * Flips the item's selection, mirrors it on the checkbox and sends EDIT_CARD; it expects
     * newsCheck to exist.
     */
    protected void toggleChecked() {
        cardDataItem.setSelected(!cardDataItem.isSelected());
        newsCheck.setChecked(cardDataItem.isSelected());
        sendEvent(CardEvent.EDIT_CARD);
    }


    protected boolean hasNoBindTopics(final BbMediaItem item) {
        boolean result = true;
        if (topicInfoArea != null && BbFriendsUtils.canShowTopicItem(item.getStatisticFromSource(), item.getChannelId())) {
            List<BbFriendsVideoBindAudio> topics = item.getBindTopics();
            if (topics != null && !topics.isEmpty()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Both topic views start hidden, and an empty or null topic list leaves them hidden. When
     * topic labels are enabled, the interaction area shows the first topic if topic items may be
     * shown for this source and channel. Otherwise the labels view lists every bound topic.
     */
    private void bindTopics(final BbMediaItem item) {
        if (topicInfoArea != null) {
            topicInfoArea.setShown(false);
        }
        if (topicLabels != null) {
            topicLabels.setVisibility(View.GONE);
        }
        if (BbFriendsUtils.isTopicShowLabel()) {
            final boolean showTopicItem = BbFriendsUtils.canShowTopicItem(item.getStatisticFromSource(), item.getChannelId());
            final List<BbFriendsVideoBindAudio> bindTopics = item.getBindTopics();
            if (showTopicItem) {
                //显示话题互动区
                if (topicInfoArea != null && bindTopics != null && !bindTopics.isEmpty()) {
                    topicInfoArea.bindData(bindTopics.get(0));
                    topicInfoArea.setShown(true);
                }
            } else {
                //显示话题标签
                if (topicLabels != null && bindTopics != null && !bindTopics.isEmpty()) {
                    topicLabels.setVisibility(View.VISIBLE);
                    topicLabels.setLabels(bindTopics, new LabelsView.LabelTextProvider<BbFriendsVideoBindAudio>() {
                        @Override
                        public CharSequence getLabelText(TextView label, int position, BbFriendsVideoBindAudio data) {
                            // Label text is each topic's title, which expects every bound topic to
                            // have a basic record.
                            return data.getBasic().getTitle();
                        }
                    });
                }
            }
        }
    }

    //动态卡片（含KG视频，长视频，外链视频）不显示标题下的评论入口，屏蔽掉本接口的所有实现
    @Override
    public boolean isCommentVisible() {
        return false;
    }

    @Override
    public void recycle() {
        super.recycle();
        // The author portrait is released when the card is recycled.
        if (userInfoArea != null) {
            userInfoArea.releasePortrait();
        }
    }
}
