/*
 * Builds the player's top bar, which holds a share button. The button is visible only in landscape
 * and only when the active video has a non-empty id. The orientation comes either from the caller
 * through onOrientationChanged or from the current resource configuration through
 * refreshShareButton, and both paths run the same check against the PlayerHost's PlayDataCenter.
 * Tapping share calls queryState(2) on the host.
 */
package com.daldevik.simpleplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldevik.module.primaryplayer.PlayerHost;

import video.yixia.tv.bbfeedplayer.R;

public class UiPlayerControllerTile extends RelativeLayout implements View.OnClickListener {

    private ImageView shareButton;
    private PlayerHost cooperation;

    public UiPlayerControllerTile(Context context) {
        this(context, null);
    }

    public UiPlayerControllerTile(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiPlayerControllerTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.player_land_share_img) {
            if (null != cooperation) {
                cooperation.queryState(2);
            }
        }
    }

    public void setPlayerUICooperation(PlayerHost cooperation) {
        this.cooperation = cooperation;
    }

    public void onOrientationChanged(boolean isLandscape) {
        updateShareVisibility(isLandscape);
    }

    public void refreshShareButton() {
        // Reads the orientation from the current configuration, for callers that have no
        // orientation value to pass.
        updateShareVisibility(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
    /////////////////////////////private methods/////////////////////////
    private void initViews() {
        shareButton = (ImageView) findViewById(R.id.player_land_share_img);
        shareButton.setOnClickListener(this);
    }

    private void updateShareVisibility(boolean isLandscape) {
        PlayDataCenter dataCenter = null;
        if (null != cooperation) {
            dataCenter = cooperation.getCurrentPlayDataCenter();
        }
        // Example: in landscape with no host set, dataCenter stays null and the button is hidden.
        boolean visible = isLandscape && null != dataCenter && null != dataCenter.getActiveVideo() && !TextUtils.isEmpty(dataCenter.getActiveVideo().getVideoId());
        shareButton.setVisibility(visible ? VISIBLE : GONE);
    }
}
