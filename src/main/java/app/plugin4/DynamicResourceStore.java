/*
 * Keeps per-type install state in the app's PrefsStore: newest and old version numbers, newest and
 * old folder paths, the raw server config and a so load order. Every accessor builds a key from
 * the type, then reads it or writes it asynchronously. Setters ignore empty types and values, so
 * they never blank a key. Install tasks move the newest folder to the old key before writing the
 * new one, and clearOldFiles later deletes every folder stored under an old key. It also maps a
 * request url to a file inside the newest web-resources folder.
 */
package app.plugin4;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.common3.PrefsStore;
import app.context.AppContextHolder;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;

public class DynamicResourceStore {
	public static final String PLAY_TYPE = "play";
	public static final String SDT_TYPE = "sdt";
	public static final String THEME_TYPE = "theme";
	public static final String TRADE_TYPE = "BBTrade";
	public static final String AD_SDK_TYPE = "BBAdSdk";

	public static final String WEB_RESOURCES_TYPE = "BBWebResources";

	private static final String SEPARATOR = "_";
	private static final String DYNAMIC_KEY_PART = "dynamic";
	private static final String NEWEST_SO_VERSION_KEY = "newestSoFolderVersion";
	private static final String NEWEST_SO_LOAD_ORDER_KEY = "newestSoLoadOrder";
	private static final String OLD_SO_VERSION_KEY = "oldSoFolderVersion";
	private static final String NEWEST_FOLDER_SUFFIX = "_newest_dynamic_folder";
	private static final String OLD_FOLDER_SUFFIX = "_old_dynamic_folder";
	private static final String CONFIG_SUFFIX = "_dynamic_config";

	private static class InstanceHolder {
		static DynamicResourceStore INSTANCE = new DynamicResourceStore();
	}

	private DynamicResourceStore() {}

	public static DynamicResourceStore getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * A missing key or an empty type gives -1, so any positive offered version counts as newer.
	 */
	public int getNewestSoVersion(@NonNull final String plugType) {
		if (!TextUtils.isEmpty(plugType)) {
			String key = newestSoVersionKey(plugType);
			return PrefsStore.getInstance().getInt(key, -1);
		}
		return -1;
	}

	public void setNewestSoVersion(final String plugType, int newestVersion) {
		if (!TextUtils.isEmpty(plugType)) {
			String key = newestSoVersionKey(plugType);
			PrefsStore.getInstance().putIntAsync(key, newestVersion);
		}
	}

	public int getOldSoVersion(@NonNull final String plugType) {
		if (!TextUtils.isEmpty(plugType)) {
			String key = oldSoVersionKey(plugType);
			return PrefsStore.getInstance().getInt(key, -1);
		}
		return -1;
	}

	public void setOldSoVersion(final String plugType, int oldVersion) {
		if (!TextUtils.isEmpty(plugType)) {
			String key = oldSoVersionKey(plugType);
			PrefsStore.getInstance().putIntAsync(key, oldVersion);
		}
	}

	public String getNewestFolder(@NonNull final String plugType) {
		if (TextUtils.isEmpty(plugType)) {
			return "";
		}
		String newestFolderKey = newestFolderKey(plugType);
		String newestFolderPath = PrefsStore.getInstance().getString(newestFolderKey, "");
		// Play and sdt entries that have a version but no stored folder get one rebuilt as <so
		// dir>/<version>/ and saved. For example, play version 7 gives .../7/, the folder where
		// PlayOrSdtDownloadItem puts its zip.
		if (TextUtils.isEmpty(newestFolderPath) && (TextUtils.equals(plugType, PLAY_TYPE) || TextUtils.equals(plugType, SDT_TYPE))) {
			int oldVersion = getNewestSoVersion(plugType);
			if (oldVersion > 0) {
				newestFolderPath = DownloadPaths.getSoDir(AppContextHolder.getAppContext(), plugType) + File.separator + oldVersion + File.separator;
				setNewestFolder(plugType, newestFolderPath);
			}
		}
		return newestFolderPath;
	}

	public void setNewestFolder(final String plugType, String newestFolder) {
		if (!TextUtils.isEmpty(plugType) && !TextUtils.isEmpty(newestFolder)) {
			String newestFolderKey = newestFolderKey(plugType);
			PrefsStore.getInstance().putStringAsync(newestFolderKey, newestFolder);
		}
	}

	public String getOldFolder(@NonNull String plugType) {
		if (TextUtils.isEmpty(plugType)) {
			return "";
		}
		String oldFolderKey = oldFolderKey(plugType);
		return PrefsStore.getInstance().getString(oldFolderKey, "");
	}

	public void setOldFolder(final String plugType, String oldFolder) {
		// An empty old folder is not written, so a first install records no old entry and leaves
		// any earlier one in place until it is cleared.
		if (!TextUtils.isEmpty(plugType) && !TextUtils.isEmpty(oldFolder)) {
			String oldFolderKey = oldFolderKey(plugType);
			PrefsStore.getInstance().putStringAsync(oldFolderKey, oldFolder);
		}
	}

	public String getConfig(@NonNull final String pluginType) {
		if (TextUtils.isEmpty(pluginType)) {
			return "";
		}
		String configKey = configKey(pluginType);
		return PrefsStore.getInstance().getString(configKey, "");
	}

	public void setConfig(@NonNull final String pluginType, @NonNull final String value) {
		if (!TextUtils.isEmpty(pluginType) && !TextUtils.isEmpty(value)) {
			String configKey = configKey(pluginType);
			PrefsStore.getInstance().putStringAsync(configKey, value);
		}
	}

	public String getSoLoadOrder(String type) {
		if (TextUtils.isEmpty(type)) {
			return "";
		}
		String key = soLoadOrderKey(type);
		return PrefsStore.getInstance().getString(key, "");
	}

	public void setSoLoadOrder(String type, String soLoadOrder) {
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(soLoadOrder)) {
			String key = soLoadOrderKey(type);
			PrefsStore.getInstance().putStringAsync(key, soLoadOrder);
		}
	}

	/**
	 * The file of the newest web resources package that stands for the url's path, or "" when the
	 * package has no such file.
	 */
	public String getResourcePath(String url) {
		String folder = getNewestFolder(WEB_RESOURCES_TYPE);
		// Only the url's path is used; host and query are dropped.
		String path = TextUtils.isEmpty(url) ? null : Uri.parse(url).getPath();
		if (TextUtils.isEmpty(folder) || TextUtils.isEmpty(path)) {
			return "";
		}
		// The file is returned only if it is a regular file whose canonical path starts with the
		// folder's canonical path plus a separator. A path that resolves outside, such as /../x,
		// or a directory yields "". Example: path /js/app.js gives <folder>/js/app.js.
		File file = new File(folder, path);
		try {
			String root = new File(folder).getCanonicalPath() + File.separator;
			return file.isFile() && file.getCanonicalPath().startsWith(root) ? file.getPath() : "";
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * The MIME type for the file's extension, or null when none is known.
	 */
	public static String getMimeType(String path) {
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
	}

	/**
	 * Starts a new thread on each call, so deletion runs off the caller's thread and two calls may
	 * scan at the same time.
	 */
	public void clearOldFiles() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (DebugLog.isDebug()) {
					DebugLog.d("BbDownloadMetaManager", "execute clear old file start");
				}
				deleteOldFolders();
				if (DebugLog.isDebug()) {
					DebugLog.d("BbDownloadMetaManager", "execute clear old file finish");
				}
			}
		}).start();
	}

	private void deleteOldFolders() {
		// Scans every stored preference, so the old folders of all types are cleared, not just the
		// caller's.
		Map<String, ?> valueList = PrefsStore.getInstance().getPreferences().getAll();
		if (valueList != null && !valueList.isEmpty()) {
			for (Map.Entry<String, ?> entry : valueList.entrySet()) {
				if (!TextUtils.isEmpty(entry.getKey()) && entry.getKey().endsWith(OLD_FOLDER_SUFFIX)) {
					if (DebugLog.isDebug()) {
						DebugLog.d("BbDownloadMetaManager", "execute clear old file " + entry.getValue());
					}
					try {
						String path = String.valueOf(entry.getValue());
						// The key is removed only if clearing returns without throwing; on an
						// exception the entry stays for the next run.
						FileUtils.clearDirectory(new File(path), true);
						PrefsStore.getInstance().remove(entry.getKey());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Play uses the bare key names and other types a <type>_ prefix, e.g.
	 * sdt_newestSoFolderVersion. The old version, dynamic and load order keys follow the same
	 * rule.
	 */
	private String newestSoVersionKey(final String plugType) {
		if (TextUtils.equals(plugType, PLAY_TYPE)) {
			return NEWEST_SO_VERSION_KEY;
		}
		return plugType + SEPARATOR + NEWEST_SO_VERSION_KEY;
	}

	private String oldSoVersionKey(final String plugType) {
		if (TextUtils.equals(plugType, PLAY_TYPE)) {
			return OLD_SO_VERSION_KEY;
		}
		return plugType + SEPARATOR + OLD_SO_VERSION_KEY;
	}


	String dynamicKey(final String plugType) {
		if (TextUtils.equals(plugType, PLAY_TYPE)) {
			return DYNAMIC_KEY_PART;
		}
		return plugType + SEPARATOR + DYNAMIC_KEY_PART;
	}

	/**
	 * Folder and config keys always take the type as a prefix, play included, e.g.
	 * play_newest_dynamic_folder.
	 */
	private String newestFolderKey(final String plugType) {
		return plugType + NEWEST_FOLDER_SUFFIX;
	}

	private String oldFolderKey(final String plugType) {
		return plugType + OLD_FOLDER_SUFFIX;
	}

	private String configKey(final String plugType) {
		return plugType + CONFIG_SUFFIX;
	}

	private String soLoadOrderKey(final String plugType) {
		if (TextUtils.equals(plugType, PLAY_TYPE)) {
			return NEWEST_SO_LOAD_ORDER_KEY;
		}
		return plugType + SEPARATOR + NEWEST_SO_LOAD_ORDER_KEY;
	}

}
