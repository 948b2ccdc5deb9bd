/*
 * Implements the share module's callback interface by forwarding each event to app-side helpers.
 * Web pages open through WebViewLauncher, and a share start opens SimpleFragmentActivity carrying
 * the ShareBean. Toggles and results update video ratings and support through PlayerExtras and
 * InteractionApi, and ad events go to AdClickHandler or StatisticsDeliver. It holds no state, so
 * each method stands alone.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.share.ShareCallback;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadCallback;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.ads.view.AdClickHandler;
import com.kg.v1.base.DownloadHelper;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.share.ShareBean;
import com.kg.v1.webview.WebViewLauncher;

import app.dislike.DislikeCheckView;

import constants.AppConstants;

import statistics.PlayStatistics;
import statistics.StatisticsDeliver;

public class ShareAdsBridge implements ShareCallback {

    @Override
    public void setShareEnabled(boolean isEnabled) {

    }

    @Override
    public void onShareEvent(Activity activity, String actionUrl, Bundle bundle) {
        // Business type 0 is fixed, and the bundle argument is not passed on.
        new WebViewLauncher.Builder(activity)
                .setUrl(actionUrl)
                .setBusinessType(0)
                .build()
                .launch();
    }

    @Override
    public void onShareStart(Activity activity, ShareBean bean) {

        Intent intent = new Intent(activity, SimpleFragmentActivity.class);
        // The fragment id and the "params_sharebean" key are what the launched activity receives,
        // so both must match what SimpleFragmentActivity reads.
        intent.putExtra("fragmentWho", 74504);
        intent.putExtra("params_sharebean", bean);
        activity.startActivity(intent);
    }

    @Override
    public void onShareToggle(ShareBean bean, boolean isToggled) {
        // A null bean is ignored rather than reported, here and in onAdResult and onShareResult.
        if (null != bean) {
            PlayerExtras.updateVideoRating(bean.getShareId(), bean.getRecType(), isToggled);
        }
    }

    @Override
    public void onAdResult(AdBeanContract ad, int errorCodeStart) {

        if (null != ad) {
            // The second argument 3 is fixed for this path, and the source comes from the ad
            // itself.
            StatisticsDeliver.sendAdClickStatistics(ad, 3,
                    errorCodeStart, ad.getStatisticFromSource());
        }
    }

    @Override
    public void onAdShare(Activity activity, AdBeanContract ad, BbMediaItem media, View shareView) {
        new DislikeCheckView.DislikeReasonContent()
                .show(activity, ad, media, shareView);
    }

    @Override
    public boolean isShareEnabled() {

        return AppConstants.isShareEnabled();
    }

    @Override
    public void onShareResult(int resultCode, ShareBean bean) {

        if (null != bean) {
            InteractionApi.supportVideo(resultCode,
                    bean.getShareId(), 0, bean.getRecType(), bean.getUid());
        }
    }

    @Override
    public void onShareDialog(Activity activity, int position, ShareBean bean, DownloadCallback callback) {
        DownloadHelper.downloadShareBean(activity, position, bean, callback);
    }

    @Override
    public Long[] parseShareIds(String tag) {

        // Element 0 is the play duration and element 1 the duration that PlayStatistics keeps for
        // the tag, so callers must read them in that order.
        return new Long[]{PlayStatistics.getInstance().getPlayDurationForSource(tag), PlayStatistics.getInstance().getDurationForSource(tag)};
    }

    @Override
    public void onAdClick(View view, Context context, AdBeanContract ad, int errorCodeStart) {
        // Passes the caller's error code start together with the ad's own statistic source.
        AdClickHandler.handleAdClickWithPosition(view, context, ad, errorCodeStart, ad.getStatisticFromSource());
    }

    @Override
    public void onAdView(View view, AdBeanContract ad) {
        AdClickHandler.recordImpressionDefault(view, ad);
    }

    @Override
    public boolean canShareAd(AdBeanContract ad) {
        // Only ads that AdClickHandler classes as download ads count as shareable.
        return AdClickHandler.isDownloadAd(ad);
    }
}
