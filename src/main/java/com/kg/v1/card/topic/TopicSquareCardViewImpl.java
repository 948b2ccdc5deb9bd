/*
 * Shows one topic card in the topic square: a cover with a colour background and logo, title,
 * summary, a styled stats line and a join button. bindData gives each data item a colour index the
 * first time it is bound, fills the views and keeps the item in mediaItem for toggleSubscribe.
 * Tapping the join button sends a join or exit request and posts a TopicSubscribeEvent on success.
 * handleEvent with command 17 then rebinds the button from the card data and moves the subscriber
 * count by one. Tapping anywhere else on the card posts an enter-topic-page event.
 */
package com.kg.v1.card.topic;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.screen.ScreenLayoutUtil;
import app.skin.PlayIconResolver;

import format.NumberFormatter;

import com.mirovex.model.RecommendResponse;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.commonview.prompt.ToastManager;
import com.commonview.view.LeftDrawableCenteredView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.eventbus.TopicSubscribeEvent;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.skin.SkinChangeHelper;

import imageloader.ImageLoader;

import statistics.StatisticsReporter;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;

/**
 * 话题圈item view
 */

public class TopicSquareCardViewImpl extends AbsCardItemViewForMain {

    /**
     * Its height is set to half the content height each time the card is attached.
     */
    private FrameLayout areaContainer;
    private ImageView coverImage;
    private TextView titleText;
    private TextView summaryText;
    private TextView relationText;
    private LeftDrawableCenteredView addGroupText;
    /**
     * Obtained and recycled inside each bindData call, so it is not usable outside that call.
     */
    private TypedArray colorArray;
    /**
     * The last bound display item, which toggleSubscribe reads. It is null until bindData has run
     * with an item.
     */
    private BbMediaItem mediaItem;


    public TopicSquareCardViewImpl(Context context) {
        super(context);
    }

    public TopicSquareCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicSquareCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This relies on initViews having already found areaContainer. The height is reset on
        // every attach rather than once.
        ViewGroup.LayoutParams params = areaContainer.getLayoutParams();
        params.height = ScreenLayoutUtil.getContentHalfHeight();
        areaContainer.setLayoutParams(params);
    }

    @Override
    protected void initViews() {
        areaContainer = (FrameLayout) findViewById(R.id.topic_area_container);
        coverImage = (ImageView) findViewById(R.id.topic_cover_img);
        titleText = (TextView) findViewById(R.id.topic_title_tx);
        summaryText = (TextView) findViewById(R.id.topic_summary_tx);
        relationText = (TextView) findViewById(R.id.topic_relation_tx);
        addGroupText = (LeftDrawableCenteredView) findViewById(R.id.topic_group_add_tx);
        // The card and the join button share this listener, and onViewClick tells them apart by
        // the button's id.
        setOnClickListener(this);
        addGroupText.setOnClickListener(this);
        // The elevation of 5 dp is converted to pixels for the current screen density.
        ViewCompat.setElevation(this, UIUtils.dp2px(getContext(), 5));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_topic_square_card_view;
    }

    @Override
    public Object handleEvent(int commandId, Object... args) {
        // Only command 17 is handled here, and args[0] must be a CardDataItemForMain.
        // checkCardData also replaces cardDataItem with that argument.
        if (commandId == 17
                && checkCardData(args)) {
            BbMediaRelation relation = cardDataItem.getDisplayMediaItem() == null ? null
                    : cardDataItem.getDisplayMediaItem().getBbMediaRelation();
            if (relation != null) {
                // Rebinds the button from the relation's current subscribe flag. Nothing is
                // changed when the relation is absent.
                bindSubscribe(relation.isSubscribe());
            }
            BbMediaStat stat = cardDataItem.getDisplayMediaItem() == null ? null
                    : cardDataItem.getDisplayMediaItem().getBbMediaStat();
            // A Boolean in args[1] adjusts the count: true adds one and false removes one. For
            // example, "12" with true becomes "13" and the stats are rebound. The stored count
            // must be a plain integer string for parseInt.
            if (args.length > 1 && args[1] instanceof Boolean && stat != null) {
                int subscriberNum = Integer.parseInt(stat.getSubscriberNum());
                int flag = (Boolean) args[1] ? 1 : -1;
                subscriberNum += flag;
                stat.setSubscriberNum(String.valueOf(subscriberNum));
                bindStats(stat);
            }
        }
        // Every command, including 17, is still passed to the superclass.
        return super.handleEvent(commandId, args);
    }

    @Override
    public void onViewClick(View v) {
        // The join button toggles the subscription. Any other click opens the topic page with the
        // media id as payload.
        if (v.getId() == R.id.topic_group_add_tx) {
            toggleSubscribe();
        } else {
            CardEventData data = new CardEventData(CardEvent.CardEvent_enter_Topic_Page);
            data.setPayload(getCardDataItem().getDisplayMediaItem().getMediaId());
            postCardEvent(data);
        }
    }

    @Override
    protected void bindData(CardDataItemForMain data) {
        // -1 means no colour has been chosen yet. nextInt(4) gives 0 to 3, and the value is stored
        // on the data item, so a rebind keeps the same colour.
        if (data.getIndex() == -1) {
            Random random = new Random();
            data.setIndex(random.nextInt(4));
        }
        // If the array has no colour at that index, 0 (transparent) is used.
        // Holds the cover background colours indexed by the card's stored index (0 to 3).
        colorArray = getResources().obtainTypedArray(R.array.topic_color_array);
        coverImage.setBackgroundColor(colorArray.getColor(data.getIndex(), 0));
        // The TypedArray is released as soon as the colour has been read.
        colorArray.recycle();
        mediaItem = data.getDisplayMediaItem();
        if (mediaItem != null) {
            // A logo is loaded only when its URL is non-empty. The play-button drawable from
            // PlayIconResolver is passed along with it.
            if (!TextUtils.isEmpty(mediaItem.getLogo())) {
                ImageLoader.getInstance().loadImage(getContext(), coverImage, mediaItem.getLogo(),
                        PlayIconResolver.getPlayButtonDrawable());
            }

            BbMediaBasic basic = mediaItem.getBbMediaBasic();
            if (basic != null) {
                titleText.setText(basic.getTitle());
                summaryText.setText(basic.getSummary());
            }

            // bindStats reads the stat without a null check, so a stat object must be present
            // here.
            bindStats(mediaItem.getBbMediaStat());
            // An absent relation is shown as not subscribed.
            bindSubscribe(mediaItem.getBbMediaRelation() != null && mediaItem.getBbMediaRelation().isSubscribe());
        }
    }

    private void bindStats(BbMediaStat stat) {
        // Formats the three counts into the relation string. It then enlarges each number by 1.083
        // and gives it the theme text colour, finding each number by the spaces that follow it.
        String vipNum = NumberFormatter.format(getContext(), stat.getSubscriberVipNum());
        String subNum = NumberFormatter.format(getContext(), stat.getSubscriberNum());
        String participationNum = NumberFormatter.format(getContext(), stat.getParticipationNum());
        SpannableString spanStr = new SpannableString(
                getContext().getString(R.string.bb_topic_relation_show, vipNum, subNum, participationNum));
        // Expects the text to start with the first number followed by a space. The first size and
        // colour spans cover the range from 0 to that space.
        int firstSpace = spanStr.toString().indexOf(" ");
        spanStr.setSpan(new RelativeSizeSpan(1.083f), 0, firstSpace, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour resource depends on whether SkinChangeHelper reports the default mode or the
        // night mode.
        spanStr.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(getContext(), SkinChangeHelper.getInstance().isDefaultMode() ?
                                R.color.theme_text_color_3B424C_dmodel : R.color.theme_text_color_3B424C_night)),
                0, firstSpace, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The size span starts two characters before the number, while the colour covers only the
        // number. For example, with subNum "12" and the second space at index 20, size covers 16
        // to 20 and colour covers 18 to 20.
        int secondIndex = spanStr.toString().indexOf(" ", firstSpace + 1);
        spanStr.setSpan(new RelativeSizeSpan(1.083f), secondIndex - (subNum.length() + 2), secondIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(getContext(), SkinChangeHelper.getInstance().isDefaultMode() ?
                        R.color.theme_text_color_3B424C_dmodel : R.color.theme_text_color_3B424C_night)),
                secondIndex - subNum.length(), secondIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The third number is located and styled the same way, ending at the third space.
        int thirdIndex = spanStr.toString().indexOf(" ", secondIndex + 1);

        spanStr.setSpan(new RelativeSizeSpan(1.083f), thirdIndex - (participationNum.length() + 2),
                thirdIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(getContext(), SkinChangeHelper.getInstance().isDefaultMode() ?
                                R.color.theme_text_color_3B424C_dmodel : R.color.theme_text_color_3B424C_night)),
                thirdIndex - participationNum.length(), thirdIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        relationText.setText(spanStr);
    }

    private void bindSubscribe(boolean isSubscribed) {
        addGroupText.setSelected(isSubscribed);
        // When subscribed, the add icon is removed and the "added" text is shown. When not
        // subscribed, the add-follow icon and the "add" text are shown, and the selected state
        // matches the flag.
        addGroupText.setCompoundDrawablesWithIntrinsicBounds(
                isSubscribed ? null : ContextCompat.getDrawable(AppContextHolder.getAppContext(), R.mipmap.kg_add_user_follow),
                null, null, null);
        addGroupText.setText(isSubscribed ? AppContextHolder.getAppContext().getString(R.string.bb_friend_topic_group_added) :
                AppContextHolder.getAppContext().getString(R.string.bb_friend_topic_group_add));
    }

    private boolean checkCardData(Object... args) {
        boolean result = false;
        // cardDataItem is replaced only when the first argument has the right type. Otherwise the
        // method returns false and the current data is kept.
        if (args != null && args.length > 0 && args[0] instanceof CardDataItemForMain) {
            cardDataItem = (CardDataItemForMain) args[0];
            result = true;
        }
        return result;
    }

    private void toggleSubscribe() {
        // Does nothing until an item with a relation has been bound.
        if (mediaItem != null && mediaItem.getBbMediaRelation() != null) {
            // The request asks for the opposite of the current flag. The item is captured so that
            // the callbacks use the item the request was sent for, even if mediaItem is rebound
            // before they run.
            final boolean subscribe = !mediaItem.getBbMediaRelation().isSubscribe();
            final BbMediaItem requestItem = mediaItem;
            InteractionApi.joinTopicGroup(mediaItem.getMediaId(), subscribe,
                    new InteractionApi.ResultCallback2<Object, RecommendResponse>() {

                        @Override
                        public void onSuccess5(Object result) {
                            // Type 1 means join and 2 means exit, and the event carries the media
                            // id. The local relation flag is not changed in this callback.
                            TopicSubscribeEvent event = new TopicSubscribeEvent(subscribe ? 1 : 2,
                                    requestItem.getMediaId());
                            EventBus.getDefault().post(event);
                        }

                        @Override
                        public void onFailure2(RecommendResponse response) {
                            // The message is chosen from the relation flag when the failure
                            // arrives: still unsubscribed gives the add-failed text, otherwise the
                            // exit-failed text.
                            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(),
                                    !requestItem.getBbMediaRelation().isSubscribe() ?
                                            R.string.bb_friend_topic_group_add_failed
                                            : R.string.bb_friend_topic_group_exit_failed);
                        }

                        @Override
                        public Object getData() {
                            return null;
                        }
                    });
            // Reports the requested state, the negation of the current flag, right after the
            // request is sent and before any result arrives.
            StatisticsReporter.getInstance().reportTopicSubscribe(mediaItem,
                    mediaItem.getStatisticFromSource(),
                    !mediaItem.getBbMediaRelation().isSubscribe());
        }
    }
}
