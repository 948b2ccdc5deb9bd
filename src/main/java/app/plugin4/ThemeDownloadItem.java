/*
 * Download item for theme packages, made only through its builder because the constructor is
 * private. build() copies the fields and derives the zip's save path under the theme directory. It
 * throws IllegalArgumentException unless the base checks pass, the version is positive and the
 * type is non-empty. Deleting the save file targets the zip's whole version folder.
 */
package app.plugin4;

import android.text.TextUtils;

import app.context.AppContextHolder;
import download.BaseDownloadItem;

import java.io.File;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;

public class ThemeDownloadItem extends BaseDownloadItem {

	private ThemeDownloadItem() {
		super(3);
	}

	@Override
	public boolean isParamsValid() {
		boolean b = super.isParamsValid();
		b = b && version > 0;
		b = b && !TextUtils.isEmpty(pluginType);
		return b;
	}

	@Override
	public String computeSavePath() {
		File localBaseDir = DownloadPaths.getThemeDir(AppContextHolder.getAppContext(), pluginType);
		File plugInDir = null;
		// The theme type gets <theme dir>/<version>/theme.zip, e.g. version 4 gives
		// .../4/theme.zip. Other types nest an extra <type> folder before the version.
		if (TextUtils.equals(pluginType, DynamicResourceStore.THEME_TYPE)) {
			plugInDir = new File(localBaseDir, version + File.separator);
		} else {
			plugInDir = new File(localBaseDir, pluginType + File.separator + version + File.separator);
		}
		return plugInDir.getPath() + File.separator + pluginType + ".zip";
	}

	@Override
	public void deleteSaveFile() {
		if (!TextUtils.isEmpty(savePath)) {
			// Passes the parent version folder to clearDirectory rather than only the zip file.
			boolean isSuccess = FileUtils.clearDirectory(new File(savePath).getParentFile(), true);
			if (DebugLog.isDebug()) DebugLog.d("PluginDownloadItem", "deleteSaveFile = " + isSuccess);
		}
	}

	public static class ThemeDownloadItemBuilder {

		private int kind;
		private String id;
		private String pluginType;
		private String url;
		private int version;
		private Object extra;

		public ThemeDownloadItemBuilder(String id) {
			this.id = id;
		}

		public ThemeDownloadItemBuilder setKind(int kind) {
			this.kind = kind;
			return this;
		}

		public ThemeDownloadItemBuilder setVersion(int version) {
			this.version = version;
			return this;
		}

		public ThemeDownloadItemBuilder setUrl(String url) {
			this.url = url;
			return this;
		}

		public ThemeDownloadItemBuilder setPluginType(String pluginType) {
			this.pluginType = pluginType;
			return this;
		}

		public ThemeDownloadItemBuilder setExtra(Object extra) {
			this.extra = extra;
			return this;
		}

		public ThemeDownloadItem build() {
			ThemeDownloadItem item = new ThemeDownloadItem();
			item.id = this.id;
			item.kind = this.kind;
			item.pluginType = this.pluginType;
			item.url = this.url;
			item.version = this.version;
			item.extra = this.extra;
			// The save path is derived before validation, from the type and version set above.
			item.savePath = item.computeSavePath();
			if (!item.isParamsValid()) {
				throw new IllegalArgumentException("PluginDownloadItem params is inValid,please check it !!!");
			}
			return item;
		}
	}


}
