/*
 * Static helpers for the friends and feed screens. They decide whether a media item or feed row
 * may be shown from privacy type, subscription, preference flags and source codes, format play
 * counts, and size images against the screen. They also truncate titles by measuring them with
 * StaticLayout, turn a local upload into a feed item, and start a video-info request behind a
 * loading dialog. Title truncation runs setTitleText, then buildTitleWithLines, then buildTitle,
 * then trimToLineLimit, with createLayout doing every measurement. All of these steps share the
 * static trimCount and ellipsis values.
 */
package app.friends;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.v3.model.BbFriendsVideoBindAudio;
import com.mirovex.v3.model.BbFriendsVideoPlayWrapper;
import com.mirovex.v3.model.BbPhotoPlayUrl;
import com.mirovex.v3.model.BbPhotoWrapper;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaCover;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaExtChain;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.FriendVideoPlayTipEvent;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareHelper;
import com.kg.v1.share.ShareView;
import com.yixia.plugin.ui.gpuinfo.DeviceCapability;
import com.yixia.upload.entities.VSUploadDataEntity;
import com.yixia.upload.entities.VSUploadEntity;
import com.yixia.upload.entities.VSUploadEntityImpl;
import com.yixia.upload.entities.VSUploadVideoEntity;

import app.account.UserSession;
import app.common2.AppConfig;
import app.context.AppContextHolder;
import com.commonview.view.LoadingDialogFactory;
import app.endpoints.AppEndpoints;
import feed.FeedConfig;
import app.common3.AppPreferences;
import app.common3.PrefsStore;
import app.screen.ScreenLayoutUtil;
import app.share.MineComponentProxy;

import statistics.StatisticsReporter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.crop.ImageCropUtils;
import video.yixia.tv.lab.logger.DebugLog;

import yixia.lib.core.util.CommonUtils2;

/**
 * 	好友相关工具类
 */
public class BbFriendsUtils {
	

	/**
	 * Used only as the tag for logs written when DebugLog.isDebug() is true.
	 */
	private static final String LOG_TAG = "BbFriendsUtils";
	/**
	 * Number of characters cut from the end of a truncated title segment. buildTitle may cut it
	 * once more twice over, so a segment can lose 15 characters in total.
	 */
	private static int trimCount = 5;
	/**
	 * 加在末尾的省略号，默认为空字符。
	 */
	private static String ellipsis = "";
	
	/**
	 * Determine whether the GPU can hardware acceleration
	 */
	public static boolean isGpuSupported() {
		// Delegates entirely to the DeviceCapability singleton.
		return DeviceCapability.getInstance().isGpuSupported();
	}

	/**
	 * 是否开启话题展示
	 * 
	 * @return 默认不开启
	 */
	public static boolean isTopicShowLabel() {

		// Flag read from AppPreferences, false when unset. It gates canShowFeedItem,
		// canShowTopicItem and canShowSingleItem.
		return AppPreferences.getInstance().getBoolean("bb_topic_show_label", false);
	}

	/**
	 * A null item, basic or relation counts as visible. Otherwise privacy type 0 is visible to
	 * all, 2 to the owner or subscribers, and 3 to the owner or VIP subscribers. Any other type,
	 * including 1, yields false; for example type 2 viewed by a non-owner who is not subscribed
	 * returns false.
	 */
	public static boolean isMediaVisible(BbMediaItem mediaItem) {
		if (mediaItem == null || mediaItem.getBbMediaBasic() == null || mediaItem.getBbMediaRelation() == null) {
			return true;
		}
		BbMediaBasic mediaBasic = mediaItem.getBbMediaBasic();
		BbMediaRelation mediaRelation = mediaItem.getBbMediaRelation();

		// TextUtils.equals treats two nulls as equal, so a null session user id matches an owner
		// whose id is null.
		boolean isMy = TextUtils.equals(UserSession.getInstance().getUserId(), mediaBasic.getUserId());
		switch (mediaBasic.getPrivateType()) {
		case 0: //公开
			return true;

		case 2: //粉丝可见
			if(isMy || mediaRelation.isSubscribe()){
				return true;
			}else{
				return false;
			}

		case 3: //vip可以
			if(isMy || mediaRelation.isSubscribeVip()){
				return true;
			}else{
				return false;
			}

		default:
			return false;
		}
	}

	/**
	 * 封面高斯模糊
	 */
	public static String toImageBlurUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// The suffix can be overridden by preference. With the default, "a.jpg" becomes
		// "a.jpg?imageMogr2/blur/25x25".
		return url + AppPreferences.getInstance().getString("bb_topic_image_blur_suffix", "?imageMogr2/blur/25x25");
	}

	/**
	 * 封面gif高斯模糊
	 */
	public static String toGifBlurUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// The default suffix chains a format conversion ahead of the same blur, so GIF covers are
		// blurred as a still image.
		return url + AppPreferences.getInstance().getString("bb_topic_gif_blur_suffix",
				"?imageMogr2/format/jpg|imageMogr2/blur/25x25");
	}

	/**
	 * 高斯模糊
	 */
	public static String toBlurUrl(String url, boolean isGif) {
		return isGif ? toGifBlurUrl(url) : toImageBlurUrl(url);
	}


	/**
	 * With the topic label off this is always true. With it on, source 120 is rejected. Source 1,
	 * and source 51 while the upload feed is enabled, pass only in the recommend channel; every
	 * other source passes. Example: source 1 in a non-recommend channel gives false.
	 */
	public static boolean canShowFeedItem(int fromSource, String currentCateId) {
		return !isTopicShowLabel() || (fromSource != 120 && ((fromSource != 1 && (!FeedConfig.getInstance().isUploadFeedEnabled() || fromSource != 51)) || AppConfig.isRecommendChannel(currentCateId)));
	}

	/**
	 * True only with the label on, in the recommend channel, and for source 1, source 5, or source
	 * 51 while the upload feed is enabled.
	 */
	public static boolean canShowTopicItem(int fromSource, String currentCateId) {
		if (isTopicShowLabel()) {

			if ((fromSource != 1 && fromSource != 5 && (!FeedConfig.getInstance().isUploadFeedEnabled() || fromSource != 51)) || !AppConfig.isRecommendChannel(currentCateId)) {

				return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * True only with the label on, for source 1 outside the recommend channel. For source 1 this
	 * is the opposite of canShowFeedItem, which accepts it only inside that channel.
	 */
	public static boolean canShowSingleItem(int fromSource, String currentCateId) {
		if (isTopicShowLabel()) {

			if (fromSource != 1 || AppConfig.isRecommendChannel(currentCateId)) {
				return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * A null ShareBean stops everything, so nothing is reported or shown. The share event is
	 * reported before the view is built, so it is counted even when building the view throws; such
	 * exceptions are printed and swallowed. The anchor view is attached only when the bean shows a
	 * dislike button.
	 */
	public static void shareMediaItem(Activity activity, BbMediaItem mediaItem, View anchor, int actionType, int sharePos, boolean isHomeData) {
		ShareBean bean = ShareHelper.fromMediaItem(mediaItem, actionType);
		if(bean != null) {
			bean.setSharePosition(sharePos);
			StatisticsReporter.getInstance().reportShare(bean,mediaItem.getReason() == null ? "" : mediaItem.getReason().getJsonString()); //统计数据，分享事件
			try {
				ShareView shareView = MineComponentProxy.getInstance().createShareView(activity, 0, bean);
				if(shareView != null) {
					shareView.setMediaItem(mediaItem);
					if(bean.isShowDisLike()){  //是否有不喜欢按钮
						shareView.setAnchorView(anchor);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取开关是否开启 (默认开启)
	 * */
	private static final String KEY_FRIEND_SWITCH = "bb_friend_switch"; //(默认开启)

	/**
	 * Reads PrefsStore, unlike the other flags here, which come from AppPreferences, and defaults
	 * to true when unset.
	 */
	public static boolean isFriendSwitchOn(){
		return PrefsStore.getInstance().getBoolean(KEY_FRIEND_SWITCH, true);
	}

	/**
	 * Grows the view on both axes from 80% to full size over 100 ms, so the view ends at its
	 * normal scale.
	 */
	public static void playScaleAnimation(View view) {
		PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f);
		PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, p1, p2);
		objectAnimator.setDuration(100).setInterpolator(new FastOutLinearInInterpolator());
		objectAnimator.start();
	}

	/**
	 * 判断是否是属于登录用户自己的item
	 * @param mediaItem 当前的item
	 * @return true:用户自己的,  false:其他人的
	 */
	public static boolean isOwnMedia(BbMediaItem mediaItem) {
		// A null item or a null user means not own media.
		if (mediaItem == null || mediaItem.getBbMediaUser() == null) {
			return false;
		}
		BbMediaUser mediaUser = mediaItem.getBbMediaUser();
		return TextUtils.equals(mediaUser.getUserId(), UserSession.getInstance().getUserId());
	}

	/**
	 * 判断是否是为正在关注的动态/推荐  cate为261
	 * @param mediaItem 当前的item
	 * @return true:为正在关注的动态/推荐  false:不为正在关注的动态/推荐
	 */
	public static boolean isFromFriendsCate(BbMediaItem mediaItem) {
		// The item must be non-null, since it is dereferenced without a check. Both the source (1
		// or 51) and the cate id "261" must match.
		return (mediaItem.getStatisticFromSource() == 1 || mediaItem.getStatisticFromSource() == 51) && "261".equals(mediaItem.getCateId());
	}

	/**
	 * Needs the guide flag to be exactly 1, a non-empty tip text, and a non-empty action id that
	 * differs from the last shown one. It then posts FriendVideoPlayTipEvent(2) and returns true.
	 * This method never writes the last-shown id, so it keeps posting until that key changes.
	 */
	public static boolean tryShowShotGuideTip(){
		if(AppPreferences.getInstance().getInt("bb_friend_shot_guide_show", 0) == 1){
			String actionTip = AppPreferences.getInstance().getString("bb_friend_shot_action_id", "");
			String lastActionDesc = AppPreferences.getInstance().getString("bb_friend_shot_last_show_action_id", "");
			if(!TextUtils.isEmpty(AppPreferences.getInstance().getString("bb_friend_shot_guide_action_tip", "")) && !TextUtils.isEmpty(actionTip)
					&& !lastActionDesc.equals(actionTip)){ //有新的动作时才显示
				EventBus.getDefault().post(new FriendVideoPlayTipEvent(2)); //开关打开的情况下，提示图
				return true;
			}
		}
		return false;
	}


	/**
	 *
	 * @param actionType 为1时需判断是否在显示间隔内
	 */
	public static boolean shouldShowShotGuide(int actionType) {
		//根据开关控制
		if(AppPreferences.getInstance().getInt("bb_friend_shot_guide_show", 0) == 0) {
			return false;
		}

		// Any non-zero flag enables the guide here, while tryShowShotGuideTip needs exactly 1. The
		// interval defaults to 168 hours. The last show time defaults to 0, so with no record the
		// interval check passes.
		int intervalTime = AppPreferences.getInstance().getInt("bb_friend_shot_guide_interval_show_time", 168); //间隔时间（默认1周时间）, 单位小时
		long lastShowTime = AppPreferences.getInstance().getLong("bb_friend_shot_guide_last_show_time", 0);

		if (actionType == 1) { //对于直接播放时需要判断是否在间隔内
			// Applies only to action type 1. The 3600L factor keeps the product in long: 168 ×
			// 3600 × 1000 = 604,800,000 ms. Nothing here records a new show time.
			if(System.currentTimeMillis() - lastShowTime < intervalTime * 3600L * 1000) { //单位小时
				return false;
			}
		}

		return true;
	}

	/**
	 * Always true, whatever the configuration.
	 */
	public static boolean isFriendsEnabled() {
				return true;
	}

	/**
	 * A null item or stat gives "". Counts of 10000 or more are shown in units of ten thousand
	 * with at most one decimal: 123456 / 10000 = 12.3456, shown as "12.3" under DecimalFormat's
	 * half-even rounding. A play number that is missing or not an integer throws, and the catch
	 * shows "0".
	 */
	public static String formatFriendPlayCount(BbMediaItem item){
		BbMediaStat stat = item == null ? null : item.getBbMediaStat();
		if(stat == null){
			return "";
		}
		try{
			int playCount = Integer.valueOf(stat.getPlayNum());
			if(playCount >= 10000){
				DecimalFormat decimalFormat = new DecimalFormat("0.#");
				return AppContextHolder.getAppContext().getString(R.string.watch_time_friend_wan, decimalFormat.format(playCount / 10000f));
			}else{
				return AppContextHolder.getAppContext().getString(R.string.watch_time_friend_count, stat.getPlayNum());
			}
		}catch (Throwable e){
			return AppContextHolder.getAppContext().getString(R.string.watch_time_friend_count, "0");
		}

	}

	/**
	 * 25000 becomes "2.5" inside the count_format string. Counts below 10000, negatives included,
	 * are plain digits, and any exception also falls back to plain digits. Float division loses
	 * precision for very large counts.
	 */
	public static String formatCount(Context context, long count) {

		try {
			if(count >= 10000){
				return String.format(context.getString(R.string.count_format),new DecimalFormat("0.#").format(count/10000f));
			}else{
				return String.valueOf(count);
			}
		}catch (Throwable e){
			return String.valueOf(count);
		}


	}

	/**
	 * Same rules as formatFriendPlayCount, but uses the watch_video strings and double division.
	 */
	public static String formatVideoPlayCount(BbMediaItem item){
		BbMediaStat stat = item == null ? null : item.getBbMediaStat();
		if(stat == null){
			return "";
		}
		try{
			int playCount = Integer.valueOf(stat.getPlayNum());
			if(playCount >= 10000){
				DecimalFormat decimalFormat = new DecimalFormat("0.#");
				return AppContextHolder.getAppContext().getString(R.string.watch_video_wan,  decimalFormat.format(playCount / 10000.0));
			}else{
				return AppContextHolder.getAppContext().getString(R.string.watch_video_count, stat.getPlayNum());
			}
		}catch (Throwable e){
			return AppContextHolder.getAppContext().getString(R.string.watch_video_count, "0");
		}
	}

	/**
	 * 图片是否需要裁剪
	 * @param adBean 广告的信息
	 * @return true:需要裁剪, false:不需要裁剪
	 */
	public static boolean needsAdCrop(AdBeanContract adBean) {
		// Crops only when the computed display width differs from the content width and the height
		// differs from the content video height by more than 20 px. A null bean never crops.
		if(adBean != null) {   //对于有广告的图片若高度差超过20px,则进行裁剪
			int[] imageSize = getImageSizeOrDefault(adBean.getWidth(), adBean.getHeight());
			return imageSize[0] != ScreenLayoutUtil.getContentWidth()
					&& (Math.abs(imageSize[1] - ScreenLayoutUtil.getContentVideoHeight()) > 20);
		}
		return false;
	}

	/**
	 * A non-positive width or height falls back to the content width and content video height,
	 * without calling calcImageSize.
	 */
	public static int[] getImageSizeOrDefault(int width, int height) {
		int[] imageSize = new int[] {
				ScreenLayoutUtil.getContentWidth(),
				ScreenLayoutUtil.getContentVideoHeight()};

		if (width > 0 && height > 0) {
			imageSize = calcImageSize(width, height);
		}
		return imageSize;
	}

	/**
	 * 图片的计算规格（大图特殊处理）
	 * @param width 图片的宽
	 * @param height 图片的高
	 * @return [0]为图片的宽， [1]为图片的高
	 */
	public static int[] calcImageSize(int width , int height) {
		// Target width is the screen width minus margin_30, and the cap for tall images is half
		// the screen height. On a 1080×1920 screen with a 60 px margin the target width is 1020.
		// An 800×600 image (ratio 0.75) gets height 765 at width 1020. A 600×900 image (ratio 1.5)
		// gets height 960 and width 960×600/900 = 640.
		final int screenWidth = ScreenLayoutUtil.getScreenWidth();
		final int screenHeight = ScreenLayoutUtil.getScreenHeight();

		final int targetMatchWidth = screenWidth - AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.margin_30);
		final float targetMatchHeight = 0.5f;

		int imageTargetWidth = targetMatchWidth;
		int imageTargetHeight = (int) (screenHeight * targetMatchHeight);
		// Non-positive input yields a square of 55% of the screen width, for example 594×594 on a
		// 1080-pixel screen. Images with a ratio up to 1.1 may be taller than half the screen, up
		// to 1.1 times the target width.
		int defaultWidthHeight = (int) (screenWidth * 0.55f);

		int imageSize[] = { defaultWidthHeight , defaultWidthHeight};
		if(width > 0 && height > 0){
			if(height * 1.0f/width <= 1.1f) { //宽高比不超过1.1时按宽度等比计算高度
				imageTargetHeight = (int) (height * 1.0f/width * imageTargetWidth);
			}else{  // 将高为1/2的屏幕时，将宽进行减少
				imageTargetWidth = (imageTargetHeight * width)/height;
			}
			imageSize[0] = imageTargetWidth;
			imageSize[1] = imageTargetHeight;
		}
		return imageSize;
	}

	/**
	 * item标题文本处理
	 *
	 * @param itemTitleTv 标题文本控件
	 * @param itemTitle   标题文本内容
	 * @param maxLine     标题文本最大行数
	 * @param needGreyColor 最后两个字符是否加颜色
	 * @param fixedMaxWidth 最大宽度
	 */
	public static void setTitleText(TextView itemTitleTv, BbMediaItem mediaItem, String itemTitle, int maxLine, boolean needGreyColor, int fixedMaxWidth) {

		if (DebugLog.isDebug()) {
			DebugLog.i(LOG_TAG, "title = " + itemTitle + " , maxLine = " + maxLine + " ,textView = " + itemTitleTv + " ,needEndLabel = " + needGreyColor);
		}

		// A null TextView makes the whole method a no-op. itemTitle must be non-null, because
		// startsWith is called on it.
		if (itemTitleTv != null) {
			// 去掉头尾的换行符
			while (itemTitle.startsWith("\n")) {
				// Strips one leading newline per pass until none remain; the loop at the next step
				// does the same at the end.
				itemTitle = itemTitle.substring(itemTitle.indexOf("\n") + 1);
			}

			while (itemTitle.endsWith("\n")) {
				itemTitle = itemTitle.substring(0, itemTitle.lastIndexOf("\n"));
			}

			// A title that is empty after trimming is still set, which clears the view.
			if (!TextUtils.isEmpty(itemTitle)) {
				if (!needGreyColor) {

					itemTitleTv.setText(itemTitle);

				} else {
					if (itemTitle == null || itemTitle.length() < 1 || maxLine < 1) {

						itemTitleTv.setText(itemTitle);
					} else {
						String title = itemTitle;

						float viewWidth;

						// Width preference: an explicit fixedMaxWidth, else the measured width,
						// else the screen width minus margin_30. Before the first layout pass the
						// measured width is 0.
						if (fixedMaxWidth > 0) {
							viewWidth = fixedMaxWidth;
						} else {
							// 底部边距宽度
							int bottomMarigin = AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.margin_30);
							if (itemTitleTv.getMeasuredWidth() > 0) { // 标题框的最大宽度
								viewWidth = itemTitleTv.getMeasuredWidth();

							} else { // 标题框的最大宽度
								viewWidth = ScreenLayoutUtil.getScreenWidth() - bottomMarigin;
							}
						}
						// Line counts are computed with this text_size_15 paint, not with the
						// TextView's own paint.
						float textSize = AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.text_size_15);

						TextPaint textPaint = createTextPaint(AppContextHolder.getAppContext(), textSize, Paint.Align.LEFT);

						StaticLayout layout = createLayout(title, textPaint, (int) viewWidth);
						// 如果视频描述的行数小于定义的行数，则直接返回描述信息
						if (layout.getLineCount() <= maxLine) {
							// Text that fits within maxLine is set without the coloured tail.
							itemTitleTv.setText(title);
						} else {

							SpannableStringBuilder ssb = null;
							if (mediaItem != null) {
								// A builder cached on the item skips recomputation. It is reused
								// whatever width or maxLine this call passes.
								ssb = mediaItem.getSpannableStringBuilder();
							}
							if (ssb == null) {

								String newTitle = buildTitleWithLines(title, maxLine, layout, textPaint);

								if (DebugLog.isDebug()) {
									DebugLog.i(LOG_TAG, "newTitle = " + newTitle);
								}

								ssb = new SpannableStringBuilder(newTitle);
								ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor(""));
								// Colours the last two characters; for a 30-character result that
								// is indices 28 to 30. newTitle must have at least two characters.
								ssb.setSpan(fcs, newTitle.length() - 2, newTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

								if (mediaItem != null) {

									// Caches the result so later binds of the same item reuse it.
									mediaItem.setSpannableStringBuilder(ssb);
								}
							}
							itemTitleTv.setText(ssb);
						}

					}
				}

			} else {
				itemTitleTv.setText(itemTitle);

			}
		}
	}

	/**
	 * An empty title or a missing app context returns the input unchanged. The chars-per-line
	 * estimate divides the layout width by text_size_17: 1020 / 51 gives 20. The layout passed in
	 * measures the title before the <<< >>> markers are removed. Any exception prints its trace
	 * and returns the title as modified so far.
	 */
	public static String buildTitleWithLines(String title, int maxLine, StaticLayout layout, TextPaint textPaint) {
		try {
			if (TextUtils.isEmpty(title) || AppContextHolder.getAppContext() == null) {
				return title;
			}
			// 标题框的最大宽度
			float viewWidth = layout.getWidth();
			float textSize = AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.text_size_17);
			title = stripAngleBrackets(title);
			if (DebugLog.isDebug()) {
				DebugLog.i(LOG_TAG, "title = " + title + " ,LineCount = " + layout.getLineCount());
			}

			// When the layout already fits, the title is returned with only its markers removed.
			if (layout.getLineCount() > maxLine) {

				String[] lines = title.split("\n");
// 待优化
				int numCharPerLine = (int) (viewWidth / (textSize));

				// split returns an empty array only when the title is made up entirely of
				// newlines. In that case the text is cut to numCharPerLine × maxLine characters,
				// for example 20 × 2 = 40, before fitting.
				if (lines.length == 0) {

					if (DebugLog.isDebug()) {
						DebugLog.i(LOG_TAG, "不包含换行符 = " + title);
					}

					int line = maxLine;

					title = title.substring(0, numCharPerLine * line);

					title = buildTitle(title, textPaint, (int) viewWidth, maxLine, numCharPerLine);
				} else {

					if (DebugLog.isDebug()) {
						DebugLog.i(LOG_TAG, "");
					}

					// When the first paragraph alone exceeds maxLine, the result is that paragraph
					// truncated to maxLine lines, and all later paragraphs are dropped.
					String firstLine = lines[0]; // 先判断第一行是否超过最大行数
					StaticLayout layout2 = createLayout(firstLine, textPaint, (int) viewWidth);
					int lineCount = layout2.getLineCount();
					int line1 = lineCount;
					if (line1 > maxLine) {

						// 第一段就超过最大行数时，按最大行数截取
						if (DebugLog.isDebug()) {
							DebugLog.i(LOG_TAG, "包含换行符，第一个换行就超过最大行数 lineCount = " + line1);
						}

						int line = maxLine;
						title = buildTitle(firstLine, textPaint, (int) viewWidth, line, numCharPerLine);

					} else { // line1 累计最后一段之前的行数，line2 为最后一段的行数

						// line1 sums the lines of paragraphs before index, and line2 holds the
						// lines of paragraph index. Example: maxLine 3 and paragraphs of 1, 1 and
						// 2 lines. Pass one gives line1=1, line2=1; pass two gives line1=2,
						// line2=2, the sum reaches 4 and the loop stops. That leaves index 2 and
						// needLine 1.
						int line2 = 0;
						int index = 0;
						while (line1 + line2 < maxLine && index < lines.length) {
							index += 1;
							String lineStr = lines[index];
							StaticLayout layout3 = createLayout(lineStr, textPaint, (int) viewWidth);
							line1 += line2;
							line2 = layout3.getLineCount();
						}

						// 最后一段还能占用的行数
						int needLine = maxLine - line1;

						String lastLineStr = lines[index];

						int indexLineStr = lastLineStr.indexOf('\n');

						if (indexLineStr > -1) {

							lastLineStr = lastLineStr.substring(0, indexLineStr);
							if (DebugLog.isDebug()) {
								DebugLog.i(LOG_TAG, "after substring '\n' lastLineStr = " + lastLineStr.length() + " ,title = " + lastLineStr);
							}
						}

						// needLine is 0 only when the first paragraph fills exactly maxLine lines.
						// The loop then never runs, index and line2 stay 0, and the length test
						// compares against -trimCount. The paragraph therefore loses its last
						// trimCount characters.
						if (needLine == 0) { // 包括换行符，line1 = 最大行数
							if (DebugLog.isDebug()) {
								DebugLog.i(LOG_TAG, "包含换行符， lineCount 为最大行数 lastLineStr = " + lastLineStr);
							}
							if (lastLineStr.length() < (line2 * numCharPerLine - trimCount)) {
								lastLineStr = lastLineStr + ellipsis;
							} else {
								lastLineStr = lastLineStr.substring(0, lastLineStr.length() - trimCount) + ellipsis;
							}

						} else { // 包括换行符，line1 < 最大行数，按 needLine 能容纳的字符数截取
							// A long final paragraph is first cut to needLine × numCharPerLine
							// characters, for example 1 × 20 = 20, before buildTitle fits it to
							// needLine lines.
							if (lastLineStr.length() > (line2 * numCharPerLine - trimCount)) {
								lastLineStr = lastLineStr.substring(0, needLine * numCharPerLine);
							}

							int line = needLine;
							lastLineStr = buildTitle(lastLineStr, textPaint, (int) viewWidth, line, numCharPerLine);

							if (DebugLog.isDebug()) {
								DebugLog.i(LOG_TAG, "包含换行符，缺少的行数 needLine = " + needLine + "  ,lastLineStr = " + lastLineStr);
							}
						}

						// Rebuilds the text: paragraphs before index unchanged, each followed by a
						// newline, then the truncated final paragraph.
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < index; i++) {
							sb.append(lines[i]);
							sb.append("\n");
						}
						sb.append(lastLineStr);
						title = sb.toString();

					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}

	/**
	 * build title
	 *
	 * @param str 显示的标题
	 * @param textPaint 文本字体
	 * @param viewWidth 文本框的宽度
	 * @param lineCount 文本框的行数
	 * @param numCharPerLine 每一行的最大字符
	 * @return 建立完后的文本
	 */
	private static String buildTitle(String str, TextPaint textPaint, int viewWidth, int lineCount, int numCharPerLine) {
		// Removes one character per pass and lays the text out again each time, so the cost grows
		// with how far the text overflows. Any text after the first newline is then discarded.
		StaticLayout layout = createLayout(str, textPaint, viewWidth);
		while (layout.getLineCount() > lineCount) {
			str = trimToLineLimit(str, textPaint, viewWidth, lineCount);
			layout = createLayout(str, textPaint, viewWidth);
		}
		if (DebugLog.isDebug()) {
			DebugLog.i(LOG_TAG, "buildTitle = " + str.length() + " ,title = " + str);
		}
		// substring '\n'
		int indexLineStr = str.indexOf('\n');

		if (indexLineStr > -1) {

			str = str.substring(0, indexLineStr);
			if (DebugLog.isDebug()) {
				DebugLog.i(LOG_TAG, "after substring '\n' title = " + str.length() + " ,title = " + str);
			}
		}

		// With lineCount 2 and 20 chars per line the threshold is 35, so a fitted 38-character
		// string drops to 33.
		if (str.length() > (lineCount * numCharPerLine - trimCount)) {
			str = str.substring(0, str.length() - trimCount);
		}
		// With the default empty ellipsis this re-measures text that already fits. If the ellipsis
		// still overflows, ten more characters go, taken from the already shortened text.
		if (createLayout(str + ellipsis, textPaint, viewWidth).getLineCount() > lineCount) { // 加上省略号后超过行数时，再多截掉一些
			str = str.substring(0, str.length() - trimCount - trimCount);
		}
		str += ellipsis;

		return str;
	}

	/**
	 * 删除括号<<< >>>
	 */
	private static String stripAngleBrackets(String str) {
		// Null or empty input gives "". Markers are removed only when both <<< and >>> appear; a
		// title with only one kind keeps it.
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		if (str.contains("<<<") && str.contains(">>>")) {
			str = str.replace("<<<", "").replace(">>>", "");
		}
		return str;
	}

	private static String trimToLineLimit(String str, TextPaint textPaint, int viewWidth, int lineCount) {
		StaticLayout layout = createLayout(str, textPaint, viewWidth);
		// Drops exactly one character per call; buildTitle supplies the loop.
		if (layout.getLineCount() > lineCount) { // 大于行数时，去掉最后一个字符
			str = str.substring(0, str.length() - 1);
		}

		return str;
	}


	/**
	 * 创建Layout，用于计算文本框能显示多少行文本
	 *
	 * @param placeholder 要显示的文本
	 * @return StaticLayout
	 */
	private static StaticLayout createLayout(String placeholder, TextPaint textPaint, int viewWidth) {
		// Line spacing multiplier 1, no extra spacing and no font padding, so the line count
		// depends only on the text, the paint and the width.
		StaticLayout layout = new StaticLayout(placeholder, textPaint, viewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
				0f, false);
		return layout;
	}

	/**
	 * 创建一个TextPaint，封装一些初始化方法
	 */
	private static TextPaint createTextPaint(Context c, float textSize, Paint.Align align) {
		// textSize is already in pixels. COMPLEX_UNIT_PX returns it unchanged, so the display
		// metrics do not scale it.
		DisplayMetrics ds = c.getResources().getDisplayMetrics();
		TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textPaint.setDither(true);
		textPaint.setFilterBitmap(true);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, ds));
		textPaint.setTextAlign(align);
		textPaint.setAntiAlias(true);
		return textPaint;
	}

	public static BbMediaItem buildMediaItemFromUpload(VSUploadEntity entity) {
		BbMediaItem item = new BbMediaItem();
		item.setStatisticFromSource(51);
		item.setMediaId("file://" + entity.getUploadId());
		BbMediaBasic basic = new BbMediaBasic();
		basic.setMediaId(entity.getUploadId());
		basic.setUserId(entity.getUserId());
		basic.setTitle(entity.getTitle());
		basic.setSummary(entity.getSummary());

		BbMediaUser user = new BbMediaUser();
		user.setUserId(entity.getUserId());
		user.setNickName(UserSession.getInstance().getNickName());
		user.setUserIcon(UserSession.getInstance().getUserIcon());

		// item stat
		BbMediaStat stat = new BbMediaStat();

		if (entity.getItems() != null && !entity.getItems().isEmpty()) {
			BbPhotoWrapper wrapper = new BbPhotoWrapper();

			List<BbPhotoPlayUrl> urls = new ArrayList<BbPhotoPlayUrl>();
			for (VSUploadDataEntity data : entity.getItems()) {
				if (TextUtils.isEmpty(data.getFilePath())) {
					continue;
				}
				BbPhotoPlayUrl url = new BbPhotoPlayUrl();
				BbMediaCoverType type = new BbMediaCoverType();
				BbMediaCover cover = new BbMediaCover();
				cover.setLogo(data.getFilePath());
				// Index 0 of the result is used as the width and index 1 as the height.
				int[] imageInfo = ImageCropUtils.getImageSize(data.getFilePath());
				cover.setWidth(imageInfo[0]);
				cover.setHeight(imageInfo[1]);
				type.setCover_1(cover);
				type.setCover_4(cover);
				type.setCover_12(cover);
				url.setBbMediaPictures(type);

				urls.add(url);
			}
			if (!TextUtils.isEmpty(entity.getTopicIds())) {
				// has bind topic
				List<BbFriendsVideoBindAudio> audios = new ArrayList<BbFriendsVideoBindAudio>(1);
				BbFriendsVideoBindAudio audio = new BbFriendsVideoBindAudio();
				BbMediaBasic basic1 = new BbMediaBasic();
				// The whole topic-id string becomes the media id of a single bound entry, without
				// splitting.
				basic1.setMediaId(entity.getTopicIds());
				basic1.setUserId(entity.getUserId());
				audio.setBasic(basic1);
				audios.add(audio);

				wrapper.setBindTopics(audios);
			}
			wrapper.setBbPhotoPlayUrl(urls);

			item.setBbFriendArticleWrapper(wrapper);
		}


		if (entity instanceof VSUploadVideoEntity) { // video data
			item.setMediaType("boVideo"); // video type
			VSUploadVideoEntity videoEntity = (VSUploadVideoEntity) entity;
			basic.setDuration(String.valueOf(videoEntity.getVideoDuration()));

			BbPhotoWrapper photoWrapper = new BbPhotoWrapper();
			List<BbPhotoPlayUrl> photoPlayUrls = new ArrayList<BbPhotoPlayUrl>();
			BbPhotoPlayUrl photoPlayUrl = new BbPhotoPlayUrl();
			BbMediaCoverType mediaCoverType = new BbMediaCoverType();
			BbMediaCover picture = new BbMediaCover();
			picture.setLogo(videoEntity.getCoverPath());
			mediaCoverType.setCover_1(picture);
			mediaCoverType.setCover_4(picture);
			mediaCoverType.setCover_12(picture);
			photoPlayUrl.setBbMediaPictures(mediaCoverType);
			photoPlayUrls.add(photoPlayUrl);

			photoWrapper.setBbPhotoPlayUrl(photoPlayUrls);
			// For video uploads this replaces any photo wrapper set earlier with a single cover
			// taken from the video's cover path.
			item.setBbFriendArticleWrapper(photoWrapper);

			// video play wrapper
			BbFriendsVideoPlayWrapper playWrapper = new BbFriendsVideoPlayWrapper();

			List<BbVideoPlayUrl> videoPlayUrls = new ArrayList<BbVideoPlayUrl>();
			BbVideoPlayUrl videoPlayUrl = new BbVideoPlayUrl();
			videoPlayUrl.setUrl("file://" + videoEntity.getVideoPath());
			videoPlayUrl.setWidth(videoEntity.getVideoWidth());
			videoPlayUrl.setHeight(videoEntity.getVideoHeight());
			videoPlayUrls.add(videoPlayUrl);

			playWrapper.setBbVideoPlayUrl(videoPlayUrls);

			if (!TextUtils.isEmpty(entity.getTopicIds())) {
				// has bind topic
				List<BbFriendsVideoBindAudio> audios = new ArrayList<BbFriendsVideoBindAudio>(1);
				BbFriendsVideoBindAudio audio = new BbFriendsVideoBindAudio();
				BbMediaBasic basic1 = new BbMediaBasic();
				basic1.setMediaId(entity.getTopicIds());
				basic1.setUserId(entity.getUserId());
				audio.setBasic(basic1);
				audios.add(audio);

				playWrapper.setBindTopics(audios);
			}

			// bind audio
			ArrayList<String> audios = new ArrayList<>(CommonUtils2.toList(CommonUtils2.split(entity.getAudioId(), ',')));
			if (audios != null && !audios.isEmpty()) {
				BbFriendsVideoBindAudio audio = new BbFriendsVideoBindAudio();
				BbMediaBasic basic1 = new BbMediaBasic();
				basic1.setMediaId(audios.get(0));
				basic1.setTitle(entity.getMusicName());
				BbMediaUser user1 = new BbMediaUser();
				user1.setUserIcon(entity.getMusicCover());
				audio.setBasic(basic1);
				audio.setUser(user1);
				playWrapper.setBindAudio(audio);
			}
			item.setBbFriendVideoWrapper(playWrapper);

		} else if (entity instanceof VSUploadEntityImpl) {
			VSUploadEntityImpl bbEntity = (VSUploadEntityImpl) entity;
			if (!TextUtils.isEmpty(bbEntity.getShareUrl())) {
				item.setMediaType("");
				basic.setDisplayUrl(bbEntity.getShareUrl());
				// The title falls back to the share URL when the share title is empty.
				basic.setTitle(!TextUtils.isEmpty(bbEntity.getShareTitle()) ? bbEntity.getShareTitle() : bbEntity.getShareUrl());

				BbMediaExtChain chain = new BbMediaExtChain();
				chain.setExtLink(bbEntity.getShareUrl());
				item.setExternalChain(chain);
			} else {
				item.setMediaType("boArticle"); // article
			}

		} else {
			item.setMediaType("boArticle"); // article
		}
		// basic is attached last, so the branches above can still set its duration, display URL
		// and title.
		item.setBbMediaBasic(basic);
		item.setBbMediaUser(user);
		item.setBbMediaStat(stat);
		return item;
	}

	/**
	 * 请求音乐视频信息
	 *
	 * 重要：	调用此方法时，请确保回调在销毁的时候取消，或者在非主线程上执行，或者NetGo里面配置callBackInMainThread(false)
	 * 以免内存泄露
	 */
	public static Dialog createAudioRequestDialog(@NonNull Activity context,
												  @NonNull String videoIds, @NonNull StringCallback callback) {
		// Shows a cancelable loading dialog and posts the video ids to V3_VIDEO_INFOS, with the
		// callback run on the main thread. Cancelling the dialog cancels the request by its tag.
		// The method never dismisses the dialog; it returns it to the caller.
		Dialog loadingDialog = LoadingDialogFactory.create(context, null, true);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// This tag must match the one set on the request below, or cancelling the dialog
				// would not reach the request.
				NetGo.cancel("requestAudioForShot", 0);

			}
		});
		loadingDialog.show();

		HashMap<String, Object> params = new HashMap<String, Object>();
		// An empty or null id string is sent as "".
		videoIds = TextUtils.isEmpty(videoIds) ? "" : videoIds;
		params.put("videoIds", videoIds);
		PostRequest request = NetGo.post(AppEndpoints.V3ApiPaths.V3_VIDEO_INFOS)
				.addObjectParams(params)
				.tag("requestAudioForShot")
				.callBackInMainThread(true)
				.requestType(0);
		request.enqueue(callback);

		return loadingDialog;
	}

	/**
	 * A null list is a no-op. Cards without a display item or a relation are skipped, and list
	 * elements themselves are dereferenced without a null check.
	 */
	public static void setSubscribeForCards(List<CardDataItemForMain> cardList, boolean subscribe) {
		if (cardList == null) {
			return;
		}
		for (CardDataItemForMain item : cardList) {
			if (item.getDisplayMediaItem() != null) {
				if (item.getDisplayMediaItem().getBbMediaRelation() != null) {
					item.getDisplayMediaItem().getBbMediaRelation().setSubscribe(subscribe);
				}
			}
		}
	}

	/**
	 * Prints each top-level key as "key = value" on its own line: {"a":1,"b":"x"} gives "a = 1\nb
	 * = x\n", in the order JSONObject iterates its keys. Nested values appear as their JSON text,
	 * an empty object gives "", and unparsable input is returned unchanged.
	 */
	public static String formatJsonToText(String json) {
		String result = json;
		StringBuilder builder = new StringBuilder();
		try {
			JSONObject jo = new JSONObject(json);
			Iterator<String> iterator = jo.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				builder.append(key);
				builder.append(" = ");
				builder.append(jo.get(key));
				builder.append("\n");
			}
			result = builder.toString();
		} catch (Exception e) {
		}

		return result;
	}
}
