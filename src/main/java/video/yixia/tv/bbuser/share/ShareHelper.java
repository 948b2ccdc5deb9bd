/*
 * Launches a share for a ShareBean in two stages. share first asks ShareConfigManager for topic or
 * regular content, and its callback then routes the filled bean by shareWay to the handler for
 * that channel. The handlers set per-channel URL details such as the {source} value, start the
 * matching controller, activity or system chooser, and report statistics through
 * UserStatisticReporter. getShareText, getShareUrl and replaceUrlPlaceholders build the text and
 * link, and ShareConfigManager also calls replaceUrlPlaceholders.
 */
package video.yixia.tv.bbuser.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.commonview.prompt.ToastManager;
import com.kg.v1.share.ShareBean;

import app.account.UserSession;
import app.common3.DeviceInfo;
import app.common3.PrefsStore;
import app.context.AppContextHolder;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.SocialLoginAvailability;
import video.yixia.tv.bbuser.UserStatisticReporter;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class ShareHelper {

	public static void share(final Context context, final ShareBean shareBean) {
		if (shareBean == null) {
			return;
		}
		//获取分享文案
		final ShareConfigManager.ShareCallback shareCallback = new ShareConfigManager.ShareCallback() {
			@Override
			public void onConfigLoaded(ShareBean result) {
				if (result.getShareWay() == 1) {
					shareWeixin(context, result, true);
				} else if (result.getShareWay() == 2) {
					shareWeixin(context, result, false);
				} else if (result.getShareWay() == 3) {
					shareQq(context, result, true);
				} else if (result.getShareWay() == 4) {
					shareQq(context, result, false);
				} else if (result.getShareWay() == 5) {
					shareSina(context, result);
				} else if (result.getShareWay() == 6) {
					shareAsText(context, result);
				}
			}
		};
		// functionLimitType 1 takes the topic path, which reaches the callback only when a group
		// id is returned.
		if (shareBean.getFunctionLimitType() == 1) {
			//话题
			ShareConfigManager.getInstance().requestTopicConfig(shareBean, shareCallback);
		} else {
			//普通配置
			ShareConfigManager.getInstance().requestShareConfig(shareBean, shareCallback);
		}
	}


	@SuppressWarnings("all")
	private static void shareAsText(Context context, ShareBean bean) {
		if (bean == null) {
			return;
		}
		Intent textIntent = new Intent(Intent.ACTION_SEND);
		textIntent.setType("text/plain");
		// Share type 3 sends the bare URL. Every other type sends the share text, then a newline
		// and the URL with {source} set to 8.
		if (bean.getShareType() == 3) {
			textIntent.putExtra(Intent.EXTRA_TEXT, bean.getShareWebUrl());
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append(getShareText(context, bean));
			if (!TextUtils.isEmpty(bean.getShareWebUrl())) {
				builder.append("\n");
				builder.append(bean.getShareWebUrl().replace("{source}", "8"));
			}
			textIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
		}
		// When no activity can handle the chooser, a not-installed toast is shown instead.
		if (!IntentUtils.safeStartActivity(context, Intent.createChooser(textIntent, context.getString(R.string.share_choice)))) {
			ToastManager.getInstance().showToast(context, context.getString(R.string.app_not_install));
		}
	}

	private static void shareWeixin(Context context, ShareBean shareBean, boolean friend) {
		if (shareBean == null) {
			return;
		}
		UserStatisticReporter.setShareInfo(friend ? 1 : 2, shareBean);
		String webUrl = shareBean.getShareWebUrl();
		WeixinShareController mWeixinController = new WeixinShareController(context);
		// {source} becomes 1 for friend shares and 2 otherwise, except for share types 3, 5 and 7,
		// whose URL is left as it is.
		if (shareBean.getShareType() != 3
				&& shareBean.getShareType() != 5
				&& shareBean.getShareType() != 7
				&& null != webUrl) {
			shareBean.setShareWebUrl(webUrl.replace("{source}", friend ? "1" : "2"));
		}
		// 0 for a friend share, 1 otherwise.
		shareBean.setWeixinShareType(friend ? 0 : 1);
		mWeixinController.share(shareBean);
		//友盟统计处理
		UserStatisticReporter.setReportEnabled(context, !friend);
	}

	private static void shareQq(Context context, ShareBean shareBean, final boolean friend) {
		// The activity starts only when checkQqAvailable returns false and a bean is present; it
		// is passed way 1 for friend and 2 otherwise.
		if (!SocialLoginAvailability.checkQqAvailable() && shareBean != null) {
			Intent sendIntent = new Intent(context, QQShareActivity.class);
			sendIntent.putExtra("QQShare_way", friend ? 1 : 2);
			sendIntent.putExtra("params_sharebean", shareBean);
			// NEW_TASK is required when the context is not an Activity, for example the
			// application context.
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sendIntent);
			//友盟统计处理
			UserStatisticReporter.setUploadEnabled(context, friend);
		}
	}

	private static void shareSina(Context context, ShareBean shareBean) {
		if (shareBean != null) {
			Intent sendIntent = new Intent(context, SinaShareActivity.class);
			sendIntent.putExtra("params_sharebean", shareBean);
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sendIntent);
			UserStatisticReporter.flushStatistics(context);
		}
	}

	/**
	 * 获取分享文案
	 */
	public static String getShareText(Context context, ShareBean shareBean) {
		String content = shareBean.getShareTitle();
		// Only share type 2 with a non-empty title is wrapped, and a title that already starts
		// with the 推荐【 prefix is kept as it is so it is not wrapped twice.
		if (!TextUtils.isEmpty(content) && shareBean.getShareType() == 2) {
			if (!content.startsWith("推荐【")) {
				content = AppContextHolder.getAppContext().getString(R.string.kg_share_user_tip, shareBean.getShareTitle());
			}
		}
		return content;
	}

	public static String getShareUrl(ShareBean shareBean) {
		String url;
		// Types 1, 9, 10 and 11 use the stored video link, type 2 the user link, type 6 the
		// comment link (no default), and anything else the bean's own URL.
		if (shareBean.getShareType() == 1
				|| shareBean.getShareType() == 9
				|| shareBean.getShareType() == 10
				|| shareBean.getShareType() == 11
				) {
			url = PrefsStore.getInstance().getString("lanmeZaShareVideoUri", "https://a.app.qq.com/o/simple.jsp?pkgname=tv.yixia.bobo&ckey=CK1379352072782");
		} else if (shareBean.getShareType() == 2) {
			url = PrefsStore.getInstance().getString("lanmeZaShareUserUri", "https://a.app.qq.com/o/simple.jsp?pkgname=tv.yixia.bobo&ckey=CK1379352072782");
		} else if (shareBean.getShareType() == 6) {
			url = PrefsStore.getInstance().getString("lanmeZaShareCommentUri", "");
		} else {
			url = shareBean.getShareWebUrl();
		}
		// An empty result returns "" without any placeholder filling.
		if (TextUtils.isEmpty(url)) {
			url = "";
		} else {
			if (TextUtils.isEmpty(url)) {
				url = PrefsStore.getInstance().getString("lanmeZaShareVideoUri", "https://a.app.qq.com/o/simple.jsp?pkgname=tv.yixia.bobo&ckey=CK1379352072782");
			}
			url = replaceUrlPlaceholders(url, shareBean);
		}
		return url;
	}

	/**
	 * 描述：替换url占位符.
	 */
	public static String replaceUrlPlaceholders(String url, ShareBean shareBean) {
		// An empty or null URL gives "", so callers always receive a non-null string.
		if (TextUtils.isEmpty(url))
			return "";

		// videoId占位符替换
		if (url.contains("{videoId}")) {
			url = url.replace("{videoId}", TextUtils.isEmpty(shareBean.getVideoId()) ?
					"" : shareBean.getVideoId());
		}
		// uid占位符替换
		if (url.contains("{userId}")) {
			url = url.replace("{userId}", TextUtils.isEmpty(shareBean.getUid()) ?
					"" : shareBean.getUid());
		}

		// shareuid占位符替换
		if (url.contains("{shareuid}")) {
			url = url.replace("{shareuid}", TextUtils.isEmpty(UserSession.getInstance()
					.getPhone()) ?
					"" : UserSession.getInstance().getPhone());
		}

		// cmtId占位符替换
		if (url.contains("{cmtId}"))
			if (!TextUtils.isEmpty(shareBean.getCmtId())) {
				// {cmtId} is replaced only when the comment id is non-empty; otherwise it stays in
				// the URL. {source} is not handled here and is set later by the channel handlers.
				url = url.replace("{cmtId}", StringUtils.maskNull(shareBean.getCmtId()));
			}
		if (url.contains("{udid}")) {
			url = url.replace("{udid}", StringUtils.maskNull(DeviceInfo.getDeviceId(AppContextHolder.getAppContext())));
		}
		return url;
	}

}
