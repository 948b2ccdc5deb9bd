/*
 * Shows an ad panel inside the player. Its layout is inflated in the constructor, and it displays
 * the sponsor's name plus either a portrait or a one-letter initial, then binds the ad to a
 * KgAdActionButton. Callers supply the ad through setBbAdBean and forward download progress
 * through updateDownloadStatus, which reaches the button only when the package name matches the
 * bound ad. Taps on the replay text are debounced and handed to an AdControllerCallback. Hiding
 * the view with GONE releases the button.
 */
package com.daldevik.simpleplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadStatus;
import com.daldevik.facade.PlayerUiNativeImpl;
import com.kg.v1.ads.view.webview.KgAdActionButton;

import imageloader.ImageLoader;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class UiPlayerAdControllerView extends RelativeLayout implements View.OnClickListener{

    private static final String TAG = "UiPlayerAdControllerView";

    /**
     * Holds the bound ad. It stays null until the first setBbAdBean, and while it is null the
     * binding and status methods do nothing.
     */
    private AdBeanContract bbAdBean;

    private TextView userIconText;
    private TextView sponsorNameText;
    private ImageView sponsorPortrait;
    private KgAdActionButton downloadButton;
    private TextView replayText;
    /**
     * Records when the last click was accepted, for the 200 ms debounce in onClick.
     */
    private long lastClickTime;
    private AdControllerCallback adControllerCallback;

    public interface AdControllerCallback {
        void onReplayClick();
    }

    public UiPlayerAdControllerView(Context context) {
        this(context, null);
    }

    public UiPlayerAdControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiPlayerAdControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views are inflated during construction, so setVisibility can rely on downloadButton from
        // the start.
        initViews();
    }

    @Override
    public void setVisibility(int visibility) {
        // Only GONE releases the button; INVISIBLE keeps it bound.
        if (visibility == GONE) {
            downloadButton.release();
        }
        super.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Example: last accepted click at 1000 ms, new click at 1150 ms gives a gap of 150 and is
        // dropped, while one at 1250 ms is accepted. A gap of zero or less also passes.
        if (System.currentTimeMillis() - lastClickTime > 0 &&
                System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.tip_ad_re_play_tx) {
            if (adControllerCallback != null) {
                adControllerCallback.onReplayClick();
            }
        }
    }

    public void setBbAdBean(AdBeanContract bbAdBean) {
        // 比较新的广告和旧的广告数据是否相同
        if (this.bbAdBean == null || !this.bbAdBean.getCreative_id().equals(bbAdBean.getCreative_id())) {
            this.bbAdBean = bbAdBean;
        }
        refreshAdBinding();
    }

    private void initViews() {
        View contentView = inflate(getContext(), R.layout.ui_player_tip_complete_ad, this);

        userIconText = (TextView) contentView.findViewById(R.id.ad_user_icon_tx);
        sponsorPortrait = (ImageView) contentView.findViewById(R.id.ad_user_info_portrait_img);
        sponsorNameText = (TextView) contentView.findViewById(R.id.ad_user_name_tx);
        downloadButton = (KgAdActionButton) contentView.findViewById(R.id.ad_download_action_layout);
        replayText = (TextView) contentView.findViewById(R.id.tip_ad_re_play_tx);

        replayText.setOnClickListener(this);
    }

    private void refreshAdBinding() {
        if (bbAdBean != null) {
            updateSponsorInfo();
            downloadButton.bindAd(bbAdBean, PlayerUiNativeImpl.initLogicManager() ? 35 : 32);
        }
    }

    public void updateDownloadStatus(String app_package_name, DownloadStatus downloadStatus) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "updateAdDownloadStatus bbAdBean = " + bbAdBean + " ,packageName =" + app_package_name);
        }
        // Status updates for any other package are ignored, so one shared listener can feed every
        // ad view.
        if (bbAdBean != null && bbAdBean.getApp_package_name().equals(app_package_name)) {
            downloadButton.updateDownloadStatus(app_package_name, downloadStatus);
        }
    }

    private void updateSponsorInfo() {
        if (bbAdBean != null) {
            sponsorNameText.setText(bbAdBean.getSponsor_name());
            sponsorPortrait.setVisibility(VISIBLE);

            // The icon URL takes priority. Without one, the first character of the sponsor name is
            // shown instead; for example "Nova" shows "N". If both are empty, only the name text
            // and portrait visibility change.
            if (!TextUtils.isEmpty(bbAdBean.getSponsor_icon())) {
                ImageLoader.getInstance().loadImage(
                        getContext(), sponsorPortrait, bbAdBean.getSponsor_icon(), R.drawable.item_user_icon_placeholder_color);
                userIconText.setVisibility(GONE);
            } else if (!TextUtils.isEmpty(bbAdBean.getSponsor_name())) {
                sponsorPortrait.setVisibility(GONE);
                userIconText.setText(bbAdBean.getSponsor_name().substring(0, 1));
                userIconText.setVisibility(VISIBLE);
            }
        }
    }

    public void setAdControllerViewCallback(AdControllerCallback callback) {
        adControllerCallback = callback;
    }
}
