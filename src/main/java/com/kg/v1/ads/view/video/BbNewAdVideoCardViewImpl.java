/*
 * A feed video ad card that binds an ad creative's preview image, title, operation bar and user
 * info, and reports clicks with touch tracking data. onTouch only records the raw down and up
 * positions and the press time, and returns false so the click listener still fires. onViewClick
 * then copies those values, the preview size and the current source's play durations from
 * PlayStatistics into the ad bean before reportClick posts a Play event and sends the monitor and
 * statistics reports. Card commands 10 and 8 post Play and SquarePlay events with this card as
 * payload. Event type 5 refreshes the operation bar's download state.
 */
package com.kg.v1.ads.view.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.ads.model.AdBeanContract;
import com.kg.v1.ads.view.AdCardOperationView;
import com.kg.v1.ads.view.AdCombinationView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.index.base.BasePageHelper;

import statistics.AdMonitorDeliver;
import statistics.StatisticsDeliver;
import statistics.PlayStatistics;

import app.screen.ScreenLayoutUtil;
import app.videocard.VideoCardStyle;

import imageloader.ImageLoader;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class BbNewAdVideoCardViewImpl extends AbsPlayerCardItemView implements View.OnTouchListener {

    protected View topLine;
    protected FrameLayout areaContainer;
    protected TextView titleView;
    protected AdCombinationView userInfoView;
    protected ImageView previewImage;
    protected AdCardOperationView operationView;


    /**
     * Raw screen coordinates of the last down and up touches on the title or area container,
     * written by onTouch and read by onViewClick.
     */
    protected int downRawX;
    protected int downRawY;
    protected int upRawX;
    protected int upRawY;

    /**
     * Milliseconds between the last down and up, cast to int; it stays 0 until the first up.
     */
    protected int pressDuration = 0;
    long touchDownTime;


    public BbNewAdVideoCardViewImpl(Context context) {
        this(context, null);
    }

    public BbNewAdVideoCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbNewAdVideoCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_v3_ad_video_card_view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so the height follows the current card style: content video height
        // in the isBoboCardStyle style, plain video height otherwise.
        View container = findViewById(R.id.ad_area_container);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.height = VideoCardStyle.isBoboCardStyle() ? ScreenLayoutUtil.getContentVideoHeight() : ScreenLayoutUtil.getVideoHeight();
        container.setLayoutParams(lp);
    }

    @Override
    public void getScreenLocation(int[] screenPos) {
        // Player placement and the float-player anchor both use the area container, so the player
        // covers the whole ad area.
        areaContainer.getLocationOnScreen(screenPos);
    }

    @Override
    public View getFloatPlayerAnchorView() {
        return areaContainer;
    }

    @Override
    public void release() {
        userInfoView.recycleImage();
        ImageLoader.getInstance().clear(previewImage);
    }

    @Override
    protected void initViews() {
        topLine = findViewById(R.id.ad_top_line);
        titleView = (TextView) findViewById(R.id.ad_title_tx);
        areaContainer = (FrameLayout) findViewById(R.id.ad_area_container);
        previewImage = (ImageView) findViewById(R.id.ad_ui_preview_img);
        userInfoView = (AdCombinationView) findViewById(R.id.ad_user_info_ll);
        operationView = (AdCardOperationView) findViewById(R.id.ad_operation_layout);
        titleView.setOnClickListener(this);
        areaContainer.setOnClickListener(this);
        // Only the title and area container get the touch listener, so a click on the operation
        // layout reports coordinates from the last touch on one of those two views.
        findViewById(R.id.ad_title_tx).setOnTouchListener(this);
        findViewById(R.id.ad_area_container).setOnTouchListener(this);
        operationView.setClickListener(this);
    }

    @Override
    protected void bindData(CardDataItemForMain card) {
        AdBeanContract adBean = card.getAdCreative();
        // With no creative, nothing is rebound.
        if (null != adBean) {
            // The top divider is hidden only for the card at position 0.
            if (card.getPosition() == 0) {
                topLine.setVisibility(GONE);
            } else {
                topLine.setVisibility(VISIBLE);
            }
            ImageLoader.getInstance().loadImage(getContext(), previewImage, adBean.getLogo(), requestOptions);
            // A null or empty title hides the title view, so a recycled card never shows the
            // previous ad's title.
            if (TextUtils.isEmpty(adBean.getCreative_title())) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setVisibility(VISIBLE);
                titleView.setText(adBean.getCreative_title());
            }
            operationView.bindAd(adBean);
            userInfoView.bindAd(adBean);
        }
    }

    @Override
    public Object handleCardCommand(int event, Object... objects) {
        // Command 10 posts Play with flag 1. The existing comment covers 8, which posts SquarePlay
        // with flag -2048. Both carry this card as payload so the receiver knows which card to act
        // on, and both still fall through to super.
        if (event == 10) {
            CardEventData playData = new CardEventData(CardEvent.Play);
            playData.setFlags(1);
            playData.setPayload(this);
            postCardEvent(playData);
        } else if (event == 8) {//通知打开控屏播放动画
            CardEventData playData = new CardEventData(CardEvent.SquarePlay);
            playData.setPayload(this);
            playData.setFlags(-2048);
            postCardEvent(playData);
        }
        return super.handleCardCommand(event, objects);
    }

    @Override
    public Object handleEvent(int msgType, Object... objects) {
        // The creative is only passed on when the first argument is a card item, so a null or
        // empty argument list just goes to super.
        if (msgType == 5 && null != objects &&
                objects.length > 0 && objects[0] instanceof CardDataItemForMain) {
            operationView.updateAppDownloadState(((CardDataItemForMain) objects[0]).getAdCreative());
        }
        return super.handleEvent(msgType, objects);
    }

    @Override
    public void onViewClick(View v) {
        final AdBeanContract adBean = cardDataItem.getAdCreative();
        if (null != adBean) {
            // Tracking values are stamped before the view id is checked, so even an unmatched id
            // updates the bean without reporting anything.
            adBean.setTrackReplaceForXy(pressDuration, downRawX, downRawY,
                    upRawX, upRawY, previewImage.getWidth(), previewImage.getHeight());
            // Total and played durations are looked up under the current source key, so they
            // describe whatever PlayStatistics is tracking at click time.
            String key = PlayStatistics.getInstance().getSourceKey();
            adBean.setTotalDuration(PlayStatistics.getInstance().getDurationForSource(key));
            adBean.setPlayDuration(PlayStatistics.getInstance().getPlayDurationForSource(key));
            // The view id selects the position code sent to statistics: 101 for the area
            // container, 108 for the title, 102 for the operation layout.
            if (v.getId() == R.id.ad_area_container) {
                reportClick(adBean, 101);
            } else if (v.getId() == R.id.ad_title_tx) {
                reportClick(adBean, 108);
            } else if (v.getId() == R.id.ad_operation_layout) {
                reportClick(adBean, 102);
            }
        }
    }

    private void reportClick(AdBeanContract adBean, int position) {
        // Playback starts only when isMainClickTimeout returns true; otherwise the click is logged
        // as ignored. The monitor and statistics reports below are sent in both cases.
        if (BasePageHelper.isMainClickTimeout()) {
            if (DebugLog.isDebug()) {
                DebugLog.w("playerControlLogic", "watchPreCache", "user Click Play");
            }
            CardEventData playData = new CardEventData(CardEvent.Play);
            playData.setPayload(this);
            postCardEvent(playData);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w("playerControlLogic", "animation square onClick ignore");
            }
        }
        AdMonitorDeliver.reportClicks(adBean);
        // A position of -1 skips the statistics report. Every caller here passes 101, 108 or 102.
        if (position != -1) {
            StatisticsDeliver.sendAdClickStatistics(adBean, 1, position, adBean.getStatisticFromSource());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Example: a down at 1000 ms and an up at 1180 ms give pressDuration 180.
                pressDuration = (int) (System.currentTimeMillis() - touchDownTime);
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the view's click handling still runs
        // after the values are recorded.
        return false;
    }
}
