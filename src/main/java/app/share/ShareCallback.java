/*
 * Callback set on a MineComponent through setShareCallback. It receives share results and dialogs,
 * ad shares, clicks, views and results, and share events named by a function with a Bundle. It
 * also answers queries: whether sharing is enabled, whether an ad can be shared, and which ids a
 * share-ids string holds, returned as boxed Longs.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadCallback;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.share.ShareBean;

public interface ShareCallback {

    void onShareResult(int platform, ShareBean share);

    void onShareDialog(Activity activity, int platform, ShareBean share, DownloadCallback callback);

    void onAdShare(Activity activity, AdBeanContract adBean, BbMediaItem mediaItem, View view);

    void onShareStart(Activity activity, ShareBean share);

    void onShareEvent(Activity activity, String function, Bundle data);

    void onAdClick(View view, Context context, AdBeanContract adBean, int position);

    void onAdView(View view, AdBeanContract adBean);

    void onAdResult(AdBeanContract adBean, int state);

    void onShareToggle(ShareBean share, boolean hadPermission);

    void setShareEnabled(boolean hadPermission);

    boolean isShareEnabled();

    boolean canShareAd(AdBeanContract adBean);

    Long[] parseShareIds(String shareIdsStr);
}
