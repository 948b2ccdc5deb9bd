/*
 * Installs a downloaded play or sdt package from its unpacked folder and records it as the newest
 * for its type. If that type's package is not yet loaded in this process, it is loaded now; a
 * failed load deletes the files and returns 103. If one is already loaded, the new folder is only
 * recorded, for loadInstalledPlugins to use. On success the previous newest folder is saved as
 * old, so clearOldFiles can remove it.
 */
package app.plugin4;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.context.AppContextHolder;
import download.DownloadListener2;
import config.ConfigManager;
import dynamicso.DynamicSoManager;

public class PlayOrSdtDownloadTask extends PackageLoadTask<PlayOrSdtDownloadItem> {

	public PlayOrSdtDownloadTask(@NonNull final PlayOrSdtDownloadItem item, @Nullable final DownloadListener2 listener) {
		super(item, listener);
	}

	@Override
	protected void recordValidFiles(final String expectedSoLoadOrder) {
		// Stores the so load order handed in by the base task, keyed by type.
		DynamicResourceStore.getInstance().setSoLoadOrder(item.getPluginType(), expectedSoLoadOrder);
	}

	@Override
	protected int installFrom(String localIntactFolder) {
		int errorCode = 0;
		boolean isPlugInInviled = false;
		if (TextUtils.equals(item.getPluginType(), DynamicResourceStore.PLAY_TYPE)) {
			if (!ConfigManager.isLoaded()) {
				isPlugInInviled = !ConfigManager.getInstance().load(localIntactFolder);
				if (isPlugInInviled) {
					item.deleteSaveFile();
					errorCode = 103;
				} else {
					DynamicSoManager.getInstance().setLoadedVersion(item.getVersion());
					ConfigManager.getInstance().init(AppContextHolder.getAppContext());
				}
			}
		} else if (TextUtils.equals(item.getPluginType(), DynamicResourceStore.SDT_TYPE)) {
			if (!com.lanveto.sdt.Sdt.isLoaded()) {
				isPlugInInviled = !com.lanveto.sdt.Sdt.getInstance().load(localIntactFolder);
			} else {
				isPlugInInviled = false;
			}
			if (isPlugInInviled) {
				item.deleteSaveFile();
				errorCode = 103;
			}
		}

		if (errorCode == 0) {
			// Read before the writes so that the prior folder, not the new one, becomes old.
			String oldFolder = DynamicResourceStore.getInstance()
					.getNewestFolder(item.getPluginType());
			DynamicResourceStore.getInstance().setOldFolder(item.getPluginType(), oldFolder);
			DynamicResourceStore.getInstance().setNewestSoVersion(item.getPluginType(), item.getVersion());
			DynamicResourceStore.getInstance().setNewestFolder(item.getPluginType(), localIntactFolder);
		}
		return errorCode;
	}

}
