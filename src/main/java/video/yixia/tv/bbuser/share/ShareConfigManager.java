/*
 * Fills in share content before a share is launched. Board styles numbered 1 to 8 are read from
 * the config store into a sparse array of ShareType lists, and a fixed six-entry list is the
 * fallback for any style not configured. requestShareConfig and requestTopicConfig post a request,
 * copy the server's values into the caller's ShareBean and hand that same bean to the
 * ShareCallback. Each request is tagged, and a cancel for that tag is posted 2000 ms later on the
 * UI handler. loadBoardStyles has to run before getShareTypes can return configured styles.
 */
package video.yixia.tv.bbuser.share;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import bobo.config.BoboConfigStore;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;

import com.mirovex.model.ServerDataResult;
import com.commonview.prompt.ToastManager;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareConfig;
import com.kg.v1.share.ShareGroup;
import com.kg.v1.share.ShareType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.lab.thread.UIHandlerUtils;

public class ShareConfigManager {

	/**
	 * 普通分享配置请求的tag,取消网络用
	 */
	public static final String ITEM_CONFIG_TAG = "request_share_item_config";
	/**
	 * 话题分享配置请求的tag,取消网络用
	 */
	public static final String TOPIC_CONFIG_TAG = "request_share_topic_config";

	public static final String DEFAULT_TYPE = "default";
	public static final String H5_TYPE = "h5";
	public static final String IMG_TYPE = "img";
	public static final String TEXT_TYPE = "text";
	public static final String PROGRAM_TYPE = "program";


	/**
	 * Receives the same ShareBean that was passed in, after any server values have been copied
	 * into it.
	 */
	public interface ShareCallback {
		void onConfigLoaded(ShareBean result);
	}

	// 默认分享布局
	private List<ShareType> defaultShareTypes;

	/**
	 * The holder class creates the instance the first time getInstance touches it.
	 */
	private static class SingletonHolder {
		private static ShareConfigManager instance = new ShareConfigManager();
	}

	public static ShareConfigManager getInstance() {
		if (SingletonHolder.instance == null) {
			synchronized (ShareConfigManager.class) {
				if (SingletonHolder.instance == null) {
					SingletonHolder.instance = new ShareConfigManager();
				}
			}
		}
		return SingletonHolder.instance;
	}

	private ShareConfigManager() {
		initDefaultTypes();
	}

	/**
	 * Fallback order that getShareTypes returns when no board style applies.
	 */
	private void initDefaultTypes() {
		defaultShareTypes = new LinkedList<>();
		defaultShareTypes.add(ShareType.WEIXIN_FRIEND);
		defaultShareTypes.add(ShareType.WEIXIN_PYQ);
		defaultShareTypes.add(ShareType.QQ_FRIEND);
		defaultShareTypes.add(ShareType.QQ_KJ);
		defaultShareTypes.add(ShareType.SINA);
		defaultShareTypes.add(ShareType.MORE);
	}

	/**
	 * Keyed by style number 1 to 8; null until loadBoardStyles runs.
	 */
	private SparseArray<List<ShareType>> boardStyles;

	/**
	 * Replaces the whole map on each call, so a later load drops any styles missing from the new
	 * config.
	 */
	public void loadBoardStyles() {
		boardStyles = new SparseArray<>();
		String stylesJsonStr = BoboConfigStore.getInstance().getString("bb_share_board_style_config", "");
		if (!TextUtils.isEmpty(stylesJsonStr)) {
			try {
				JSONObject stylesJson = new JSONObject(stylesJsonStr);
				// Only keys "1" to "8" are read. For example {"2":["wx","system"]} yields style 2
				// = [WEIXIN_FRIEND, MORE]. Unknown tags are skipped, so an array of only unknown
				// tags stores an empty list, and getShareTypes returns that empty list instead of
				// the default.
				for (int i = 0; i < 8; i++) {
					JSONArray arr = stylesJson.optJSONArray(String.valueOf(i + 1));
					if (arr != null && arr.length() > 0) {
						List<ShareType> shareTypes = new LinkedList<>();
						for (int j = 0; j < arr.length(); j++) {
							// A non-string element throws here; the catch ends the loop but keeps
							// the styles already stored.
							String typeTag = (String) arr.get(j);
							if ("wx".equals(typeTag)) {
								shareTypes.add(ShareType.WEIXIN_FRIEND);
							} else if ("wxFriend".equals(typeTag)) {
								shareTypes.add(ShareType.WEIXIN_PYQ);
							} else if ("wb".equals(typeTag)) {
								shareTypes.add(ShareType.SINA);
							} else if ("qq".equals(typeTag)) {
								shareTypes.add(ShareType.QQ_FRIEND);
							} else if ("Qzone".equals(typeTag)) {
								shareTypes.add(ShareType.QQ_KJ);
							} else if ("system".equals(typeTag)) {
								shareTypes.add(ShareType.MORE);
							}
						}
						boardStyles.put(i + 1, shareTypes);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 根据样式查找分享类型
	 */
	public List<ShareType> getShareTypes(int shareStyle) {
		List<ShareType> types = null;
		// Falls back to defaultShareTypes when nothing is loaded, when the map is empty, or when
		// the style has no entry.
		if (boardStyles != null && boardStyles.size() > 0) {
			types = boardStyles.get(shareStyle);
		}
		return types != null ? types : defaultShareTypes;
	}

	/**
	 * shareBean must be non-null, since its fields are read directly.
	 */
	public void requestShareConfig(final ShareBean shareBean, final ShareCallback callback) {
		Map<String, String> hashMap = new HashMap<>();

		hashMap.put("videoId", shareBean.getShareId());
		// mediaType is sent only when it is positive.
		if (shareBean.getMediaType() > 0) {
			hashMap.put("mediaType", String.valueOf(shareBean.getMediaType()));
		}
		hashMap.put("shareType", String.valueOf(shareBean.getShareType()));
		hashMap.put("channelId", String.valueOf(shareBean.getChannelId()));
		requestItemConfig(hashMap, shareBean, callback);
	}

	public void requestTopicConfig(@NonNull final ShareBean shareBean, @NonNull final ShareCallback callback) {
		Map<String, String> hashMap = new HashMap<>();
		hashMap.put("mediaId", shareBean.getShareId());
		hashMap.put("topicId", shareBean.getTopicId());
		final String topicUrl = BoboConfigStore.getInstance().getString("topic_share_url", "");
		// The configured URL is a template. Without a {groupId} placeholder no request is made and
		// a failure toast is shown.
		if (!TextUtils.isEmpty(topicUrl) && topicUrl.contains("{groupId}")) {
			NetGo.<ServerDataResult<ShareGroup>>post(AppEndpoints.V3ApiPaths.V3_GROUP_INIT)
					.tag(TOPIC_CONFIG_TAG)
					.addParams(hashMap)
					.requestType(0)
					.enqueue(new JavaBeanCallback<ServerDataResult<ShareGroup>>() {
						@Override
						public void onSuccess(NetResponse<ServerDataResult<ShareGroup>> response) {
							ServerDataResult<ShareGroup> result = response.getBody();
							String groupId = null;
							if (result != null && result.getData() != null) {
								groupId = result.getData().getGroupId();
							}
							// The callback runs only when a group id came back; an empty id or a
							// failure shows a toast and the callback is not called.
							if (!TextUtils.isEmpty(groupId)) {
								String topicWebUrl = topicUrl.replace("{groupId}", groupId);
								shareBean.setShareWebUrl(topicWebUrl);
								if (callback != null) {
									callback.onConfigLoaded(shareBean);
								}
							} else {
								// The toast is posted to the main thread, since the network
								// callback may run on another thread.
								UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
									@Override
									public void run() {
										ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), AppContextHolder.getAppContext().getString(R.string.kg_share_get_config_fail));
									}
								});

							}
						}

						@Override
						public void onFailure(NetException exception) {
							UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
								@Override
								public void run() {
									ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), AppContextHolder.getAppContext().getString(R.string.kg_share_get_config_fail));
								}
							});
						}
					});

			// Posts a cancel for this tag 2000 ms after enqueueing, bounding how long the topic
			// lookup is given.
			UIHandlerUtils.getInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					NetGo.cancel(TOPIC_CONFIG_TAG, 0);
				}
			}, 2000);
		} else {
			ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "获取配置失败");
		}
	}

	/**
	 * 获取分享配置
	 */
	private void requestItemConfig(Map<String, String> params, final ShareBean shareBean, final ShareCallback callback) {
		NetGo.<ServerDataResult<ShareConfig>>post(AppEndpoints.V3ApiPaths.V3_SHARE_CONFIG)
				.tag(ITEM_CONFIG_TAG)
				.addParams(params)
				.requestType(0)
				.enqueue(new JavaBeanCallback<ServerDataResult<ShareConfig>>() {
					@Override
					public void onSuccess(NetResponse<ServerDataResult<ShareConfig>> response) {
						ServerDataResult<ShareConfig> result = response == null ? null : response.getBody();
						// Server values are applied only for code A0000, and only when data and
						// channels are present.
						if (result != null && TextUtils.equals(result.getCode(), "A0000")) {
							ShareConfig config = result.getData();
							if (config != null) {
								ShareConfig.ShareChannels channels = config.getChannel();
								if (channels != null) {
									ShareConfig.ShareItem item = null;
									// shareWay picks the channel: 1 wx, 2 wxFriend, 3 qq, 4 qzone,
									// 5 wb, 6 system. Any other value leaves item null and the
									// bean unchanged.
									if (shareBean.getShareWay() == 1) {
										item = channels.getWx();
									} else if (shareBean.getShareWay() == 2) {
										item = channels.getWxFriend();
									} else if (shareBean.getShareWay() == 5) {
										item = channels.getWb();
									} else if (shareBean.getShareWay() == 3) {
										item = channels.getQq();
									} else if (shareBean.getShareWay() == 4) {
										item = channels.getQzone();
									} else if (shareBean.getShareWay() == 6) {
										item = channels.getSystem();
									}
									if (item != null) {
										// Each field overrides the bean only when it is non-empty,
										// so blank server values keep the local ones.
										if (!TextUtils.isEmpty(item.getTitle())) {
											shareBean.setShareTitle(item.getTitle());
										}
										if (!TextUtils.isEmpty(item.getDescription())) {
											shareBean.setShareContent(item.getDescription());
										}
										if (!TextUtils.isEmpty(item.getImgUrl())) {
											shareBean.setShareImageUrl(item.getImgUrl());
										}
										if (!TextUtils.isEmpty(item.getType())) {
											shareBean.setShareStyle(item.getType());
										}
										if (!TextUtils.isEmpty(item.getShareUrl())) {
											shareBean.setShareWebUrl(item.getShareUrl());
										}
									}
								}
							}
						}

						// Placeholders are filled whether or not server values were applied; an
						// empty URL becomes an empty string.
						if (shareBean != null) {
							shareBean.setShareWebUrl(ShareHelper.replaceUrlPlaceholders(shareBean.getShareWebUrl(), shareBean));
						}

						if (callback != null) {
							callback.onConfigLoaded(shareBean);
						}
					}

					@Override
					public void onFailure(NetException exception) {
						// On failure the callback still receives the unchanged bean, so the share
						// goes ahead with local content.
						if (callback != null) {
							callback.onConfigLoaded(shareBean);
						}
					}
				});

		// Same 2000 ms cancel by tag as the topic request, here for the item request.
		UIHandlerUtils.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				NetGo.cancel(ITEM_CONFIG_TAG, 0);
			}
		}, 2000);
	}

	/**
	 * Wraps the toast call so an exception from it is printed instead of thrown.
	 */
	private void showToast(String data) {
		try {
			ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
