/*
 * Download item for the play and sdt native packages, built only through its nested builder since
 * the constructor is private. build() copies the fields and derives the zip's save path from type
 * and version. It then throws IllegalArgumentException unless the base checks pass, the version is
 * positive and the type is non-empty. Deleting the save file targets the whole version folder
 * around the zip.
 */
package app.plugin4;

import android.text.TextUtils;

import app.context.AppContextHolder;
import download.BaseDownloadItem;

import java.io.File;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;

public class PlayOrSdtDownloadItem extends BaseDownloadItem {

	private PlayOrSdtDownloadItem() {
		super(4);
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
		File localBaseDir = DownloadPaths.getSoDir(AppContextHolder.getAppContext(), pluginType);
		File plugInDir = null;
		// Play and sdt get <so dir>/<version>/<type>.zip, e.g. play 7 gives .../7/play.zip. Any
		// other type nests its own folder: <so dir>/<type>/<version>/<type>.zip.
		if (TextUtils.equals(pluginType, DynamicResourceStore.PLAY_TYPE)
				|| TextUtils.equals(pluginType, DynamicResourceStore.SDT_TYPE)) {
			plugInDir = new File(localBaseDir, version + File.separator);
		} else {
			plugInDir = new File(localBaseDir, pluginType + File.separator + version + File.separator);
		}
		return plugInDir.getPath() + File.separator + pluginType + ".zip";
	}

	@Override
	public void deleteSaveFile() {
		if (!TextUtils.isEmpty(savePath)) {
			// Passes the zip's parent, the version folder, to clearDirectory rather than only the
			// zip file.
			boolean isSuccess = FileUtils.clearDirectory(new File(savePath).getParentFile(), true);
			if (DebugLog.isDebug()) DebugLog.d("PluginDownloadItem", "deleteSaveFile = " + isSuccess);
		}
	}

	public static class PlayOrSdtDownloadItemBuilder {

		private int kind;
		private String id;
		private String pluginType;
		private String url;
		private int version;
		private Object extra;

		public PlayOrSdtDownloadItemBuilder(String id) {
			this.id = id;
		}

		public PlayOrSdtDownloadItemBuilder setKind(int kind) {
			this.kind = kind;
			return this;
		}

		public PlayOrSdtDownloadItemBuilder setVersion(int version) {
			this.version = version;
			return this;
		}

		public PlayOrSdtDownloadItemBuilder setUrl(String url) {
			this.url = url;
			return this;
		}

		public PlayOrSdtDownloadItemBuilder setPluginType(String pluginType) {
			this.pluginType = pluginType;
			return this;
		}

		public PlayOrSdtDownloadItemBuilder setExtra(Object extra) {
			this.extra = extra;
			return this;
		}

		public PlayOrSdtDownloadItem build() {
			PlayOrSdtDownloadItem item = new PlayOrSdtDownloadItem();
			item.id = this.id;
			item.kind = this.kind;
			item.pluginType = this.pluginType;
			item.url = this.url;
			item.version = this.version;
			item.extra = this.extra;
			// The save path is set before the validity check, from the type and version copied
			// above.
			item.savePath = item.computeSavePath();
			if (!item.isParamsValid()) {
				throw new IllegalArgumentException("PluginDownloadItem params is inValid,please check it !!!");
			}
			return item;
		}
	}


}
