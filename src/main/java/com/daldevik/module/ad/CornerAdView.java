/*
 * Shows a small image ad in a corner of the player and hides it after a short countdown.
 * onAdStateChanged stores the ad model and tag, then loads the logo through ImageLoader with this
 * view as the Glide listener. A successful load makes the view visible, records an impression and
 * starts a one-second tick on CountdownHandler that hides the ad after ten ticks. AdStateListener
 * callbacks hide the ad while playback hides it and show it again later, and onAdEnd clears all
 * state. onTouch records press position and duration, which onClick hands to the model before
 * handling an ad click or a close.
 */
package com.daldevik.module.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.Downsampler;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.mirovex.ads.model.AdBeanContract;
import com.daldevik.facade.PlayerUiLogicManager;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.ads.view.AdClickHandler;

import java.lang.ref.WeakReference;

import app.context.AppContextHolder;
import imageloader.ImageLoader;
import statistics.StatisticsReporter;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.UIUtils;

/**
 * * <p/>
 * * 页面逻辑：展示、隐藏
 * * 事件响应：中央监听流程【onStart，onEnd】
 * * [功能说明]
 * * 1、点击时会区分Logo Close
 * * 2、关闭广告时，会停止下一次的展示
 * * 3、播放广告时，需要加载一次图片，并跟随播放状态，图片缓存由GLIDE维护
 * * 4、图片加载成功后触发广告展示，并启用计时器，10秒自动关闭，专门发日志统计
 * * 5、隐藏时保留引用，以便再次显示
 */

public class CornerAdView extends FrameLayout implements View.OnClickListener,
        View.OnTouchListener, RequestListener<Drawable>, AdStateListener {
    private static final int MSG_COUNTDOWN = 1;
    /**
     * Each tick is 1000 ms, so the ad hides itself about ten seconds after it is shown.
     */
    private static final int MAX_COUNTDOWN = 10;

    private ImageView contentImage;
    private ImageView closeImage;

    /**
     * The logo is decoded as ARGB_8888 without hardware bitmaps and kept out of the memory cache.
     * Its source data is cached on disk, and it is sized to an 80 dp square.
     */
    private RequestOptions requestOptions;
    private CountdownHandler handler;

    private String sourceTag;
    private AdBeanContract adModel;
    private PlayStyle playStyle;

    /**
     * Counts the ticks since the ad appeared. It resets only on start, end and close, so an ad
     * hidden by onVisibilityChanged and shown again continues from the count it had.
     */
    private int countdown;

    private CornerAdListener listener;
    /**
     * Set only when a visible ad is hidden by onVisibilityChanged(false), so only that ad is shown
     * again when visibility returns.
     */
    private boolean pendingShow = false;

    /**
     * Filled by onTouch and read by onClick for click tracking; the positions are raw screen
     * coordinates.
     */
    protected long downTime;
    protected int pressDuration;

    protected int downX;
    protected int downY;
    protected int upX;
    protected int upY;

    public static interface CornerAdListener {

        void onCornerAdShown();

        void onCornerAdHidden();
    }

    public void setOnCornerAdChangeListener(CornerAdListener listener) {
        this.listener = listener;
    }

    public void setPlayStyle(PlayStyle playStyle) {
        this.playStyle = playStyle;
    }

    public CornerAdView(Context context) {
        this(context, null);
    }

    public CornerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .set(Downsampler.ALLOW_HARDWARE_CONFIG, false)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(UIUtils.dipToPx(AppContextHolder.getAppContext(), 80));
        handler = new CountdownHandler(this);

        // The view starts hidden. No listener can be set yet, and self is false, so no auto-close
        // event is reported here.
        hideAd(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain both ids, or the listener calls below throw.
        closeImage = (ImageView) findViewById(R.id.id_player_module_ad_corner_close_img);
        contentImage = (ImageView) findViewById(R.id.id_player_module_ad_corner_content_img);
        closeImage.setOnClickListener(this);
        contentImage.setOnClickListener(this);
        contentImage.setOnTouchListener(this);

        updateLayoutSize();
    }

    private long lastClickTime;

    @Override
    public void onClick(View view) {
        // ignore clicks within 200 ms of the previous one
        if (System.currentTimeMillis() > lastClickTime && System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        // A click goes through when the clock reads the same as or earlier than lastClickTime,
        // since the guard needs the time to be strictly later.
        lastClickTime = System.currentTimeMillis();
        AdBeanContract model = adModel;
        if (model == null) {
            return;
        }
        // Only contentImage has the touch listener, so a click on the close image sends the values
        // of the last touch on the content image.
        model.setTrackReplaceForXy(pressDuration, downX, downY, upX, upY, getWidth(), getHeight());
        String type = null;
        if (view.getId() == R.id.id_player_module_ad_corner_content_img) {
            type = "play_ad_corner_click";
            AdClickHandler.handleAdClickWithPosition(this, getContext(), model, 109, 103);
        } else if (view.getId() == R.id.id_player_module_ad_corner_close_img) {
            type = "play_ad_corner_close";
            // After a close, pendingShow stays false, so the ad does not come back on a later
            // visibility change. It appears again only after a new image load succeeds.
            countdown = 0;
            cancelCountdown();
            hideAd(false);
        }
        if (type != null) {
            StatisticsReporter.getInstance().reportAdEvent(
                    type,
                    PlayerUiLogicManager.getStatisticPlayType(getContext(), playStyle),
                    sourceTag,
                    model.getCreative_id());
        }
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutSize();
    }

    private void updateLayoutSize() {
        if (contentImage == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = contentImage.getLayoutParams();
        // Landscape gives an 80 dp square and portrait 50 dp; the decoded image is always 80 dp,
        // from requestOptions.
        int dp = CommonTools.isLandscape(getContext()) ? 80 : 50;
        layoutParams.width = UIUtils.dipToPx(getContext(), dp);
        layoutParams.height = UIUtils.dipToPx(getContext(), dp);
        contentImage.setLayoutParams(layoutParams);
    }

    @Override
    public void onAdStart() {
        // Only resets counters; it neither hides the view nor cancels a queued tick.
        countdown = 0;
        pendingShow = false;
    }

    @Override
    public void onAdEnd() {
        //资源释放
        countdown = 0;
        pendingShow = false;
        sourceTag = null;
        cancelCountdown();
        // An auto-close event is reported only if the view was still visible. sourceTag is already
        // null when that happens.
        hideAd(true);
        ImageLoader.getInstance().clear(contentImage);
    }

    @Override
    public void onVisibilityChanged(boolean adShouldShow) {
        // pendingShow must be checked first, so an ad the user closed, or one that was never
        // shown, does not appear here.
        if (adShouldShow) {
            if (pendingShow) {
                pendingShow = false;
                showAd();
                scheduleCountdown();
            }
        } else {
            if (isShowing()) {
                hideAd(false);
                pendingShow = true;
            }
            // The tick is cancelled even when nothing was visible, so no hide fires while the ad
            // is meant to be hidden.
            cancelCountdown();
        }
    }

    @Override
    public void onAdStateChanged(String tag, AdBeanContract model) {
        sourceTag = tag;
        adModel = model;
        // model must be non-null, because getLogo is called on it. The load is asynchronous, and
        // the ad appears in onResourceReady.
        ImageLoader.getInstance().loadImage(
                getContext(),
                contentImage,
                adModel.getLogo(),
                requestOptions,
                this);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (DebugLog.isDebug()) {
            DebugLog.d("cornerAd", "e:" + e);
        }
        // Returning false leaves the failure to Glide's default handling. The ad stays hidden and
        // no countdown starts.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // showAd only acts on a hidden view, and the countdown is not reset here. A second load
        // while visible just restarts the next one-second tick.
        showAd();
        scheduleCountdown();
        // Returning false lets Glide put the drawable into contentImage.
        return false;
    }

    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    /**
     * self marks a hide by the timer or by ad end, and only that kind reports
     * play_ad_corner_auto_close. The listener is told before the view becomes GONE.
     */
    private void hideAd(boolean self) {
        if (this.getVisibility() == View.VISIBLE) {
            if (listener != null) {
                listener.onCornerAdHidden();
            }
            this.setVisibility(View.GONE);

            if (self && adModel != null) {
                StatisticsReporter.getInstance().reportAdEvent(
                        "play_ad_corner_auto_close",
                        PlayerUiLogicManager.getStatisticPlayType(getContext(), playStyle),
                        sourceTag,
                        adModel.getCreative_id());
            }
        }
    }

    /**
     * The impression and show event fire only on a change from hidden to visible, so repeated
     * calls count once.
     */
    private void showAd() {
        if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);

            AdBeanContract model = adModel;
            if (model != null) {
                AdClickHandler.recordImpressionDefault(this, model);
                StatisticsReporter.getInstance().reportAdEvent(
                        "play_ad_corner_show",
                        PlayerUiLogicManager.getStatisticPlayType(getContext(), playStyle),
                        sourceTag,
                        model.getCreative_id());
            }

            if (listener != null) {
                listener.onCornerAdShown();
            }
        }
    }

    private void scheduleCountdown() {
        // Removing first keeps at most one tick queued. Repeated calls therefore never speed up
        // the countdown.
        handler.removeMessages(MSG_COUNTDOWN);
        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
    }

    private void cancelCountdown() {
        handler.removeMessages(MSG_COUNTDOWN);
    }

    /**
     * Ticks 1 to 9 each schedule the next one, and tick 10 hides the ad. If the ad was hidden at
     * count 4 and shown again, six more ticks remain.
     */
    private void handleCountdown(Message msg) {
        switch (msg.what) {
            case MSG_COUNTDOWN:
                countdown = countdown + 1;
                if (countdown >= MAX_COUNTDOWN) {
                    hideAd(true);
                } else {
                    scheduleCountdown();
                }
                break;
        }
    }

    /**
     * The handler is static and holds the view through a WeakReference, so a queued message does
     * not hold the view in memory. A message that arrives after the view is collected is ignored.
     */
    private static class CountdownHandler extends Handler {

        WeakReference<CornerAdView> viewRef;

        CountdownHandler(CornerAdView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CornerAdView view = viewRef.get();
            if (view != null) {
                view.handleCountdown(msg);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event to the view's normal handling, which still fires
        // onClick.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Holds the press length in milliseconds from ACTION_DOWN to ACTION_UP.
                pressDuration = (int) (System.currentTimeMillis() - downTime);
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                break;
            default:
                break;
        }
        return false;
    }
}
