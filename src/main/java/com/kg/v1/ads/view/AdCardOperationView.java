/*
 * Renders the action row of an ad card: a call-to-action button whose icon and label follow the
 * ad's jump type and, for app-download ads, the install and download state, plus a share button
 * the model can hide. Child views are found in onFinishInflate, so the layout must be inflated
 * before bindAd or updateAppDownloadState run. updateAppDownloadState can be called again after
 * binding to refresh the label as a download moves through its states. onTouch records the press
 * position and duration into fields that onClick passes to the ad model for click tracking before
 * routing the tap, by view id, to AdClickHandler.
 */
package com.kg.v1.ads.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;

import app.component.core.ComponentManager;
import app.friends.BbFriendsUtils;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;

public class AdCardOperationView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    protected static final String TAG = "AdCardOperationView";
    private ImageView actionImage;
    private TextView actionText;
    private TextView downloadProgressText;
    private TextView shareImage;
    private AdBeanContract adModel;
    /**
     * Time of the last accepted click; onClick drops any click within 200 ms of it, so a second
     * tap 150 ms after the first is ignored.
     */
    private long lastClickTime;
    /**
     * Optional outside listener, consulted only for taps on the operation layout when the bound
     * ad's creative type is 2.
     */
    private View.OnClickListener clickListener;
    long downTime;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN and ACTION_UP seen by onTouch; they keep
     * the previous gesture's values until overwritten.
     */
    protected int downRawX, downRawY, upRawX, upRawY;
    /**
     * Milliseconds between the latest down and up; stays 0 until the first ACTION_UP arrives.
     */
    protected int pressDuration = 0;

    public AdCardOperationView(Context context) {
        super(context);
    }

    public AdCardOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCardOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only once inflation has finished, so the lookups run here rather
        // than in the constructors.
        initViews();
    }

    private void initViews() {
        downloadProgressText = (TextView) findViewById(R.id.ad_download_progress_tx);
        actionImage = (ImageView) findViewById(R.id.ad_action_img);
        actionText = (TextView) findViewById(R.id.ad_action_tx);
        shareImage = (TextView) findViewById(R.id.ad_share_img);
        findViewById(R.id.ad_operation_layout).setOnClickListener(this);
        findViewById(R.id.ad_action_ll).setOnClickListener(this);
        shareImage.setOnClickListener(this);
        // Touch listeners sit on the same children as the click listeners, so onTouch stores the
        // coordinates before onClick reads them.
        findViewById(R.id.ad_operation_layout).setOnTouchListener(this);
        findViewById(R.id.ad_action_ll).setOnTouchListener(this);
        findViewById(R.id.ad_share_img).setOnTouchListener(this);
        // The root view is also listened to, so touches on its own area update the press fields.
        setOnTouchListener(this);
    }


    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * A null model returns early and leaves the previous binding and adModel unchanged.
     */
    public void bindAd(AdBeanContract model) {
        if (model == null) {
            return;
        }

        adModel = model;
        shareImage.setVisibility(adModel.showShareButton() ? VISIBLE : GONE);

        // Jump types 1, 4 and 6 show a details button, 2 a call button, and 3 and 5 an app button;
        // any other value leaves every view as it was last bound.
        switch (adModel.getJump_type()) {
            case 1:
            case 4:
            case 6: //微信小程序
                actionText.setSelected(false);
                actionImage.setVisibility(VISIBLE);
                SkinManager.with(actionImage).setViewAttrs("src", R.mipmap.kg_v1_square_ad_see_detail_dmodel).applySkin(false);
                // Type 6 defaults to the kg_v1_square_ad_wx_program string, types 1 and 4 to the
                // see-detail string; a non-empty btn_text from the model overrides either default.
                String defaultBtn = getContext().getString(adModel.getJump_type() == 6 ? R.string.kg_v1_square_ad_wx_program : R.string.kg_v1_square_ad_see_detail);
                actionText.setText(!TextUtils.isEmpty(adModel.getBtn_text()) ? adModel.getBtn_text() : defaultBtn);
                downloadProgressText.setVisibility(GONE);
                break;
            case 2:
                actionText.setSelected(false);
                actionImage.setVisibility(VISIBLE);
                SkinManager.with(actionImage).setViewAttrs("src", R.mipmap.kg_v1_square_ad_call_phone_dmodel).applySkin(false);
                actionText.setText(!TextUtils.isEmpty(adModel.getBtn_text()) ? adModel.getBtn_text() : getContext().getString(R.string.kg_v1_square_ad_call));
                downloadProgressText.setVisibility(GONE);
                break;
            case 3:
            case 5:
                DownloadTask task = null;
                // Checked in priority order: an installed package shows the launch label;
                // otherwise a download status already on the model is rendered by
                // updateAppDownloadState; otherwise the download controller is asked for a task.
                if (AppUtils.isInstalled(getContext(), adModel.getApp_package_name())) {
                    actionImage.setVisibility(GONE);
                    actionText.setText(getContext().getString(R.string.kg_v1_square_ad_app_launch));
                    actionText.setSelected(true);
                    downloadProgressText.setVisibility(GONE);
                } else if (adModel.getAppDownloadStatus() != null) {
                    DebugLog.i(TAG, " AppDownloadProgress----> " + adModel.getAppDownloadProgress());
                    updateAppDownloadState(adModel);
                } else {
                    // The controller provider may be absent, in which case both lookups are
                    // skipped and task stays null.
                    DownloadController controller = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
                    if (controller != null && !TextUtils.isEmpty(adModel.getApp_package_name())) {
                        // The package name is tried first as the task key, and the creative id is
                        // used as a fallback when that finds nothing.
                        task = controller.getTaskByUrl(adModel.getApp_package_name());
                    }
                    if (task == null) {
                        task = controller == null ? null : controller.getTaskById(adModel.getCreative_id());
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, " AppDownloadProgress----> data = " + task);
                    }
                    // No task, or a task in any state but FINISHED, shows the download button;
                    // only a finished task shows the install label with the icon hidden.
                    if (task == null || task.status != DownloadStatus.FINISHED) {
                        actionImage.setVisibility(VISIBLE);
                        SkinManager.with(actionImage).setViewAttrs("src", R.mipmap.kg_v1_square_ad_app_download_dmodel).applySkin(false);
                        actionText.setSelected(false);
                        actionText.setText(!TextUtils.isEmpty(adModel.getBtn_text()) ? adModel.getBtn_text() : getContext().getString(R.string.kg_v1_square_ad_app_down));
                        downloadProgressText.setVisibility(GONE);
                    } else {
                        actionImage.setVisibility(GONE);
                        actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_install));
                        actionText.setSelected(true);
                        downloadProgressText.setVisibility(GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Clicks before the first successful bindAd do nothing beyond updating lastClickTime.
        if (adModel == null) {
            return;
        }
        // The model's width and height, or defaults from the helper, are recorded together with
        // the press data from onTouch before any handler runs.
        int[] outer = BbFriendsUtils.getImageSizeOrDefault(adModel.getWidth(), adModel.getHeight());
        adModel.setTrackReplaceForXy(pressDuration, downRawX, downRawY, upRawX, upRawY, outer[0], outer[1]);
        if (view.getId() == R.id.ad_share_img) {
            BbFriendsUtils.playScaleAnimation(view);
            // The cast requires the view's context to be an Activity.
            AdClickHandler.shareAd((Activity) getContext(), adModel, shareImage, adModel.getStatisticFromSource());
        } else if (view.getId() == R.id.ad_action_ll) {
            AdClickHandler.handleAdClick(view, getContext(), adModel, adModel.getStatisticFromSource());
        } else if (view.getId() == R.id.ad_operation_layout) {
            // For creative type 2 with a listener set, the outside listener takes the tap and the
            // default handling with position code 102 is skipped.
            if (isInteractiveCreative(adModel) && clickListener != null) {
                clickListener.onClick(view);
                return;
            }
            AdClickHandler.handleAdClickWithPosition(view, getContext(), adModel, 102, adModel.getStatisticFromSource());
        }
    }

    /**
     * A creative type of 2 is what counts as interactive here.
     */
    private boolean isInteractiveCreative(AdBeanContract model) {
        return model.getCreative_type() == 2;
    }

    public void updateAppDownloadState(AdBeanContract adBeanContract) {
        // Only app-download jump types 3 and 5 are handled; for any other type the call changes
        // nothing.
        if (adBeanContract.getJump_type() == 3 || adBeanContract.getJump_type() == 5) {
            // The icon is hidden for every status except UNINSTALL, which restores it below.
            actionImage.setVisibility(GONE);
            switch (adBeanContract.getAppDownloadStatus()) {
                // DEFAULT and STARTING show the wait label with progress hidden; WAITING, the
                // pausing states and DOWNLOADING show the model's progress text.
                case DEFAULT:
                case STARTING://开始
                    actionText.setSelected(false);
                    actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_wait));
                    downloadProgressText.setVisibility(GONE);
                    break;
                case WAITING://等待中
                    actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_start));
                    actionText.setSelected(false);
                    downloadProgressText.setText(adBeanContract.getAppDownloadProgress());
                    downloadProgressText.setVisibility(VISIBLE);
                    break;
                case FAILED: //下载失败
                    actionText.setSelected(false);
                    actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_restart));
                    downloadProgressText.setVisibility(GONE);
                    break;
                case PAUSING: //暂停
                case PAUSING_SDFULL:
                case PAUSING_NO_NETWORK:
                case PAUSING_SDREMOVE:
                    actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_start));
                    actionText.setSelected(false);
                    downloadProgressText.setText(adBeanContract.getAppDownloadProgress());
                    downloadProgressText.setVisibility(VISIBLE);
                    break;
                case DOWNLOADING://下载中
                    actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_stop));
                    actionText.setSelected(false);
                    downloadProgressText.setText(adBeanContract.getAppDownloadProgress());
                    downloadProgressText.setVisibility(VISIBLE);
                    break;
                case FINISHED://下载完成
                    actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_install));
                    // The text is selected only in the install, launch and install-finished
                    // states, matching what bindAd does for installed apps and finished tasks.
                    actionText.setSelected(true);
                    downloadProgressText.setVisibility(GONE);
                    break;
                case INSTALL://安装中
                    actionText.setText(getContext().getString(R.string.kg_v1_square_ad_app_launch));
                    actionText.setSelected(true);
                    downloadProgressText.setVisibility(GONE);
                    break;
                case INSTALLFINISHED://安装结束
                    actionText.setText(getContext().getString(R.string.kg_v1_square_ad_app_install_finish));
                    actionText.setSelected(true);
                    downloadProgressText.setVisibility(GONE);
                    break;
                // UNINSTALL resets the button to the same look bindAd gives a fresh download ad,
                // including the btn_text override.
                case UNINSTALL:
                    actionImage.setVisibility(VISIBLE);
                    SkinManager.with(actionImage).setViewAttrs("src", R.mipmap.kg_v1_square_ad_app_download_dmodel).applySkin(false);
                    actionText.setSelected(false);
                    actionText.setText(!TextUtils.isEmpty(adBeanContract.getBtn_text()) ? adBeanContract.getBtn_text() : getContext().getString(R.string.kg_v1_square_ad_app_down));
                    downloadProgressText.setVisibility(GONE);
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downTime = System.currentTimeMillis();
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP:
                // Elapsed milliseconds since ACTION_DOWN, narrowed to int.
                pressDuration = (int) (System.currentTimeMillis() - downTime);
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // and onClick fires.
        return false;
    }
}
