/*
 * A RelativeLayout that, once inflated, finds its back button, title, episode label, clock and
 * battery views and decides which to show from the screen orientation, the host's play style, a
 * global play status and the index card style. A PlayerHost given through setPlayerUICooperation
 * supplies the play data and style; until then both are null, clicks send nothing and the title
 * stays empty. Clicks on back and episode are debounced and forwarded to the host. The refresh
 * methods all go through setTitleVisible and then either hide the status views or hand them to
 * updateControlVisibility.
 */
package com.daldevik.simpleplayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.videocard.VideoCardStyle;
import textstyle.TextStyleHelper;
import com.daldevik.facade.PlayerUiLogicManager;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.module.primaryplayer.PlayerHost;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.view.BatteryLevelView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.CommonTools;

/**
 * Top bar of the player UI: back button, title, episode button, clock and battery level.
 */
public class UiPlayerControllerTop extends RelativeLayout implements View.OnClickListener {

    /**
     * Debounce window in milliseconds.
     */
    private static final long FAST_CLICK_THRESHOLD = 200L;

    /**
     * Time of the last accepted click; it starts at 0, so the first click always passes.
     */
    private long lastClickTime;

    private ImageView backImage;
    private TextView titleText;
    private TextView episodeText;
    private TextView timeText;
    private BatteryLevelView batteryView;
    /**
     * May stay null; every use checks for null first.
     */
    private PlayerHost uiCooperation;

    public UiPlayerControllerTop(Context context) {
        this(context, null);
    }

    public UiPlayerControllerTop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiPlayerControllerTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Clicks are dropped only when 1 to 199 ms have passed since the last accepted click; a zero
     * or negative gap is accepted. For example, with a last click at 1000 and a new one at 1150,
     * the gap of 150 is dropped and lastClickTime keeps 1000. Any accepted click ends with
     * setPlayMode(0), whichever view was clicked.
     */
    @Override
    public void onClick(View v) {
        // Ignore clicks that follow the previous one within the threshold
        if (System.currentTimeMillis() - lastClickTime > 0
                && System.currentTimeMillis() - lastClickTime < FAST_CLICK_THRESHOLD) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        if (v.getId() == R.id.player_top_back_img) {
            if (uiCooperation != null) {
                uiCooperation.sendEvent(EventMessageType.user_keyBack, null);
            }
        } else if (v.getId() == R.id.player_episode_tx) {
            if (uiCooperation != null) {
                uiCooperation.queryState(1);
            }
        }

        if (uiCooperation != null) {
            uiCooperation.setPlayMode(0);
        }
    }

    /**
     * Updates the visibility of the back button, the title and the status views.
     */
    public void refreshLayout(boolean canShow, boolean playModeExit) {
        // The cast requires the view's context to be an Activity, or a ClassCastException is
        // thrown.
        boolean isLandscape = CommonTools.isLandscape((Activity) getContext());
        PlayStyle playStyle = getCurrentPlayStyle();
        boolean shouldShowTitle;
        // The Default style and play status 2 share one rule: the back button hides only in
        // landscape when canShow and playModeExit are both false, and the title shows only in
        // landscape with canShow. For example, landscape with canShow false and playModeExit true
        // gives a visible back button and a hidden title.
        if (playStyle == PlayStyle.Default) {
            if (isLandscape && !canShow && !playModeExit) {
                backImage.setVisibility(GONE);
            } else {
                backImage.setVisibility(VISIBLE);
            }
            shouldShowTitle = isLandscape && canShow;
        } else if (PushNotificationHelper.getInstance().getPlayStatus() == 2) {
            if (isLandscape && !canShow && !playModeExit) {
                backImage.setVisibility(GONE);
            } else {
                backImage.setVisibility(VISIBLE);
            }
            shouldShowTitle = isLandscape && canShow;
        } else {
            // Any other style, including a null style when no host is set, hides the back button.
            // Play status 1 with card style 2 or 4 also clears canShow, so the status views are
            // hidden below.
            backImage.setVisibility(GONE);
            shouldShowTitle = canShow;
            if (PushNotificationHelper.getInstance().getPlayStatus() == 1
                    && (AppContextHolder.getIndexCardStyle() == 2
                    || AppContextHolder.getIndexCardStyle() == 4)) {
                shouldShowTitle = false;
                canShow = false;
            }
        }
        setTitleVisible(shouldShowTitle);
        if (canShow) {
            updateControlVisibility(isLandscape, playStyle);
        } else {
            episodeText.setVisibility(GONE);
            timeText.setVisibility(GONE);
            batteryView.setVisibility(GONE);
        }
    }

    public void setPlayerUICooperation(PlayerHost cooperation) {
        uiCooperation = cooperation;
    }

    /**
     * The argument is not used; orientation is read again inside applyLayoutMode.
     */
    public void updateLayout(boolean isLandscape) {
        applyLayoutMode(2);
    }

    public void updateTitle() {
        // The old title is cleared first, so it does not remain when there is no data or no active
        // video.
        titleText.setText("");
        PlayDataCenter playDataCenter = getCurrentPlayData();
        if (playDataCenter != null && playDataCenter.getActiveVideo() != null) {
            String title = playDataCenter.getVideoName();
            titleText.setText(title);
        }
    }

    public void updateTime() {
        Locale locale = Locale.getDefault();
        Date curDate = new Date();
        SimpleDateFormat str;
        // If the formatter cannot be built, the clock keeps its previous text.
        try {
            str = new SimpleDateFormat("HH:mm", locale);
        } catch (Exception ex) {
            return;
        }
        // The format is 24-hour in the device's default zone, so 9:05 pm shows as "21:05".
        str.setTimeZone(TimeZone.getDefault());
        String date = str.format(curDate);
        timeText.setText(date);
    }

    public void setBatteryLevel(float fillPercent) {
        batteryView.setFillPercent(fillPercent);
    }

    public void refreshLayoutSecond() {
        // Mode 1 hides the title in portrait for non-Default styles, while mode 2 from
        // updateLayout shows it.
        applyLayoutMode(1);
    }

    public void refreshLandscapeLayout() {
        boolean isLandscape = CommonTools.isLandscape((Activity) getContext());
        // The status views refresh only in landscape while the title is visible, so this never
        // restores views that a refresh has hidden along with the title.
        if (isLandscape && titleText.getVisibility() == VISIBLE) {
            updateControlVisibility(isLandscape, getCurrentPlayStyle());
        }
    }

    /**
     * Each id must exist in the inflated layout; a missing back or episode view fails at
     * setOnClickListener.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.player_top_back_img);
        titleText = (TextView) findViewById(R.id.player_title_textview);
        episodeText = (TextView) findViewById(R.id.player_episode_tx);
        timeText = (TextView) findViewById(R.id.time_tx);
        batteryView = (BatteryLevelView) findViewById(R.id.battery_img);
        backImage.setOnClickListener(this);
        episodeText.setOnClickListener(this);
        TextStyleHelper.styleTitle(titleText);
        TextStyleHelper.styleTime(timeText);
        TextStyleHelper.styleEpisode(episodeText);
        // The clock is set once here and changes only when updateTime is called again.
        updateTime();
        VideoCardStyle.applyTitleStyle(titleText);
    }

    private PlayDataCenter getCurrentPlayData() {
        return uiCooperation != null ? uiCooperation.getCurrentPlayDataCenter() : null;
    }

    private PlayStyle getCurrentPlayStyle() {
        return uiCooperation != null ? uiCooperation.getCurrentPlayStyle() : null;
    }

    private void applyLayoutMode(int mode) {
        boolean isLandscape = CommonTools.isLandscape((Activity) getContext());
        PlayStyle playStyle = getCurrentPlayStyle();
        // In portrait the title gets a left padding from the dimension resource, and in landscape
        // none; its other sides keep their padding.
        int padding = isLandscape ? 0 : (int) getResources().getDimension(R.dimen.common_margin_left_and_right);
        titleText.setPadding(padding, titleText.getPaddingTop(),
                titleText.getPaddingRight(), titleText.getPaddingBottom());

        boolean shouldShowTitle;
        if (playStyle == PlayStyle.Default) {
            backImage.setVisibility(VISIBLE);
            shouldShowTitle = isLandscape;
        } else {
            // Outside the Default style, the back button shows for play status 2 or in landscape.
            if (PushNotificationHelper.getInstance().getPlayStatus() == 2 || isLandscape) {
                backImage.setVisibility(VISIBLE);
            } else {
                backImage.setVisibility(GONE);
            }
            if (!isLandscape && PushNotificationHelper.getInstance().getPlayStatus() == 2) {
                shouldShowTitle = false;
            } else if (PushNotificationHelper.getInstance().getPlayStatus() == 1
                    && (AppContextHolder.getIndexCardStyle() == 2
                    || AppContextHolder.getIndexCardStyle() == 4)) {
                shouldShowTitle = false;
            } else {
                // The title shows unless mode is 1 in portrait: mode 1 in portrait gives false,
                // and mode 2 gives true in either orientation.
                shouldShowTitle = mode != 1 || isLandscape;
            }
        }
        // Content that isLandscape does not class as online hides the title and all three status
        // views, whatever was computed above.
        boolean isOnlineMode = PlayerUiLogicManager.isOnlineContent(
                uiCooperation != null ? uiCooperation.getCurrentPlayDataCenter() : null);
        setTitleVisible(isOnlineMode ? shouldShowTitle : false);

        if (!isOnlineMode) {
            episodeText.setVisibility(GONE);
            timeText.setVisibility(GONE);
            batteryView.setVisibility(GONE);
        } else {
            updateControlVisibility(isLandscape, playStyle);
        }
    }

    /**
     * Showing the title also applies the card background to the whole bar, and hiding it clears
     * the background.
     */
    private void setTitleVisible(boolean visible) {
        if (visible) {
            titleText.setVisibility(VISIBLE);
            VideoCardStyle.setCardBackground(this);
        } else {
            titleText.setVisibility(GONE);
            setBackgroundDrawable(null);
        }
    }

    private void updateControlVisibility(boolean isLandscape, PlayStyle playStyle) {
        PlayDataCenter playDataCenter = getCurrentPlayData();
        // In landscape the clock and battery always show, and the episode label shows only when
        // the play data has playlist items; in portrait all three are hidden.
        if (isLandscape) {
            if (playDataCenter != null && playDataCenter.hasPlaylistItems()) {
                episodeText.setVisibility(VISIBLE);
            } else {
                episodeText.setVisibility(GONE);
            }
            timeText.setVisibility(VISIBLE);
            batteryView.setVisibility(VISIBLE);
        } else {
            episodeText.setVisibility(GONE);
            timeText.setVisibility(GONE);
            batteryView.setVisibility(GONE);
        }
    }
}
