/*
 * Shows a single ad inside a share dialog's header, records where and how long it was touched, and
 * reports views and clicks to UserServiceImpl. The constructor starts the ad load and registers
 * for activity lifecycle events. When the loader delivers ads, the first one is bound to the
 * header views, animated in, and reported as viewed once laid out. onTouch stores press and
 * release coordinates and the press duration in fields that onClick then hands to the ad before
 * reporting the click and dismissing the dialog. onResume re-reports the view when the dialog's
 * owning activity returns.
 */
package video.yixia.tv.bbuser.share;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.base.ActivityLifecycleManager;
import com.mirovex.base.BaseFragmentActivity;

import bobo.ad.BbAdLoader;
import bobo.config.BoboConfigStore;
import app.skin.PlayIconResolver;
import imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;

import tv.yixia.component.third.net.model.NetException;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.UserServiceImpl;

public class ShareAdController implements View.OnClickListener, View.OnTouchListener, ActivityLifecycleManager.ActivityLifecycleCallback {

	/**
	 * Held weakly so the controller does not keep a dismissed dialog alive; each use re-reads it
	 * and skips the work when it has been collected.
	 */
	private WeakReference<Dialog> dialogRef;
	private BbAdLoader adLoader;
	/**
	 * The ad currently bound to the header: set in showAd, cleared by hideAd, and required by
	 * onResume before it re-reports.
	 */
	private AdBeanContract ad;
	private View adView;

	/**
	 * Touch data written by onTouch and read by the next onClick: raw screen coordinates in pixels
	 * and a press duration in milliseconds.
	 */
	private int clickDuration;
	private int downX;
	private int downY;
	private int upX;
	private int upY;
	private long downTime;
	/**
	 * Time of the last accepted press, used to drop presses that follow it within 200 ms.
	 */
	private long lastDownTime;

	/**
	 * Loading starts and the lifecycle listener is registered as soon as the controller exists;
	 * unregister() is the matching call that removes the listener.
	 */
	public ShareAdController(Dialog dialog) {
		this.dialogRef = new WeakReference<>(dialog);
		adLoader = new BbAdLoader(13, new AdListener());
		adLoader.loadAds();
		register();
	}

	/**
	 * Stops the loader and hides the header. The split line goes INVISIBLE and keeps its space,
	 * while the ad holder goes GONE; the lifecycle listener stays registered.
	 */
	public void hideAd() {
		if (adLoader != null) {
			adLoader.release();
			adLoader = null;
		}
		ad = null;
		Dialog dialog = dialogRef == null || dialogRef.get() == null ? null : dialogRef.get();
		if (dialog != null) {
			View lineView = dialog.findViewById(R.id.share_head_ad_split_line);
			View adHolder = dialog.findViewById(R.id.share_head_ad_ly);
			lineView.setVisibility(View.INVISIBLE);
			adHolder.setVisibility(View.GONE);
		}
	}

	private void showAd(final AdBeanContract ad) {
		Dialog dialog = dialogRef == null || dialogRef.get() == null ? null : dialogRef.get();
		if (dialog != null) {
			this.ad = ad;
			View lineView = dialog.findViewById(R.id.share_head_ad_split_line);
			adView = dialog.findViewById(R.id.share_head_ad_ly);
			ImageView cover = (ImageView) dialog.findViewById(R.id.share_head_ad_image);
			TextView adTip = (TextView) dialog.findViewById(R.id.share_head_ad_tip);
			TextView adText = (TextView) dialog.findViewById(R.id.share_head_ad_txt);
			// Tagging each clickable view with the ad lets onClick read it back from the tapped
			// view rather than from this.ad.
			adView.setTag(ad);
			cover.setTag(ad);
			adText.setTag(ad);
			// The holder, image and text each get both listeners, so a tap on any of them is
			// measured and reported.
			adView.setOnClickListener(ShareAdController.this);
			cover.setOnClickListener(ShareAdController.this);
			adText.setOnClickListener(ShareAdController.this);
			adView.setOnTouchListener(this);
			cover.setOnTouchListener(this);
			adText.setOnTouchListener(this);
			ImageLoader.getInstance().loadImage(dialog.getContext(),
					cover,
					ad.getLogo(),
					PlayIconResolver.getPlayButtonDrawable());
			// 广告来源为1时显示广点通角标
			adTip.setCompoundDrawablesWithIntrinsicBounds(ad.getSource() == 1 ? R.mipmap.kg_gdt_ad_logo : 0, 0, 0, 0);
			adText.setText(ad.getCreative_title());

			Animation enter = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.share_ad_enter);
			adView.startAnimation(enter);
			lineView.setVisibility(View.VISIBLE);
			adView.setVisibility(View.VISIBLE);
			// Posted so it runs after layout, when getWidth and getHeight return measured sizes;
			// onClick passes this stored size along with the tap coordinates.
			adView.post(new Runnable() {
				@Override
				public void run() {
					ad.setAdWidth(adView.getWidth());
					ad.setAdHeight(adView.getHeight());
					UserServiceImpl.getInstance().onAdView(adView, ad);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.share_head_ad_ly
				|| vid == R.id.share_head_ad_image
				|| vid == R.id.share_head_ad_txt) {
			AdBeanContract ad = (AdBeanContract) v.getTag();
			// Gives the ad the last recorded press and release coordinates, the press duration and
			// its laid-out size before the click is reported.
			ad.setTrackReplaceForXy(clickDuration, downX, downY, upX, upY, ad.getAdWidth(), ad.getAdHeight());
			// The track type depends on which view was tapped: 101 for the image, 108 for the text
			// and 102 for the holder itself.
			int clickTrackType = 102;
			if (vid == R.id.share_head_ad_image) {
				clickTrackType = 101;
			} else if (vid == R.id.share_head_ad_txt) {
				clickTrackType = 108;
			}
			final Dialog dialog = dialogRef == null || dialogRef.get() == null ? null : dialogRef.get();
			// The click is reported only while the dialog still exists and has an owner activity.
			if (dialog != null
					&& dialog.getOwnerActivity() != null) {
				UserServiceImpl.getInstance().onAdClick(adView, dialogRef.get().getOwnerActivity(), ad, clickTrackType);
			}
			if (dialog != null) {
				// When canShareAd rejects the ad the dialog stays open; otherwise it is dismissed
				// after the click.
				if (!UserServiceImpl.getInstance().canShareAd(ad)) {
					return;
				}
				dialog.dismiss();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				// A negative gap means the clock went backwards, so the press is accepted and the
				// baseline reset. Otherwise a press within 200 ms of the previous one is consumed:
				// presses at 1000 and 1150 ms give 150 < 200, so the second returns true and keeps
				// the earlier coordinates.
				if (downTime - lastDownTime < 0) {
					lastDownTime = downTime;
				} else {
					if ((downTime - lastDownTime < 200)) {
						return true;
					}
				}
				lastDownTime = downTime;
				downX = (int) event.getRawX();
				downY = (int) event.getRawY();
				break;

			case MotionEvent.ACTION_UP:
				// Measured from the last accepted press, so after a consumed press the older
				// downTime is still used.
				clickDuration = (int) (System.currentTimeMillis() - downTime);
				upX = (int) event.getRawX();
				upY = (int) event.getRawY();
				break;

			default:
				break;
		}

		// Returning false lets the view's own click handling run after the coordinates are stored.
		return false;
	}

	/**
	 * Only the first ad of a non-empty result is shown; a failed load leaves the header as it is.
	 */
	private class AdListener implements BbAdLoader.AdLoadListener {

		@Override
		public void onAdsLoaded(List<AdBeanContract> ads) {
			if (ads != null && !ads.isEmpty()) {
				showAd(ads.get(0));
			}
		}

		@Override
		public void onAdsFailed(NetException e) {

		}
	}

	/**
	 * Reads a JSON array of share types from the config store and returns true only when an
	 * Integer element equals shareType. For example "[1,2]" matches 2 but not 3, and elements of
	 * any other type never match. Parse failures are caught and give false.
	 */
	public static boolean supportsAd(int shareType) {
		final String SHARE_SUPPORTS_AD_KEY = "bobo_share_support_ad";
		String adsShareTypes = null;
		adsShareTypes = BoboConfigStore.getInstance().getString(SHARE_SUPPORTS_AD_KEY, null);
		try {
			JSONArray types = new JSONArray(adsShareTypes);
			for (int i = 0; i < types.length(); i++) {
				Object obj = types.get(i);
				if ((obj instanceof Integer) && ((Integer) obj).intValue() == shareType) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void register() {
		ActivityLifecycleManager.getInstance().addListener(this);
	}

	public void unregister() {
		ActivityLifecycleManager.getInstance().removeListener(this);
	}

	@Override
	public void onCreate(BaseFragmentActivity activity, Bundle saveInstanceState) {

	}

	@Override
	public void onStart(BaseFragmentActivity activity) {

	}

	@Override
	public void onRestart(BaseFragmentActivity activity) {

	}

	/**
	 * Re-reports the view only for the activity that owns the dialog, and only after showAd has
	 * bound both an ad and its view.
	 */
	@Override
	public void onResume(BaseFragmentActivity activity) {
		Dialog dialog = dialogRef == null || dialogRef.get() == null ? null : dialogRef.get();
		if (activity == (dialog == null ? null : dialog.getOwnerActivity()) && ad != null && adView != null) {
			// 宿主页面恢复时再次上报广告展示
			UserServiceImpl.getInstance().onAdView(adView, ad);
		}
	}

	@Override
	public void onPause(BaseFragmentActivity activity) {

	}

	@Override
	public void onStop(BaseFragmentActivity activity) {

	}

	@Override
	public void onSaveInstanceState(BaseFragmentActivity activity, Bundle outState) {

	}

	@Override
	public void onDestroy(BaseFragmentActivity activity) {

	}

	@Override
	public void onActivityResult(BaseFragmentActivity activity, int requestCode, int resultCode, Intent data) {

	}

	/**
	 * This listener supplies no dialog.
	 */
	@Override
	public Dialog onCreateDialog(BaseFragmentActivity activity, int id, Bundle args) {
		return null;
	}
}
