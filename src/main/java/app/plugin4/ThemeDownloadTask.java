/*
 * Installs a downloaded theme package. For the theme type it asks the skin helper to switch to
 * themeresources.apk in the unpacked folder. Then it moves the stored newest folder to old and
 * records the new folder and version. It returns 0 every time and does not wait for the switch.
 */
package app.plugin4;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.kg.v1.skin.SkinChangeHelper;

import download.DownloadListener2;

public class ThemeDownloadTask extends PackageLoadTask<ThemeDownloadItem> {

	public ThemeDownloadTask(@NonNull final ThemeDownloadItem item, @Nullable final DownloadListener2 listener) {
		super(item, listener);
	}

	@Override
	protected int installFrom(String localIntactFolder) {
		if (TextUtils.equals(item.getPluginType(), DynamicResourceStore.THEME_TYPE)) {
			// The folder is joined to the file name with no separator added, so it must already
			// end in one.
			final String themeApkPath = localIntactFolder + "themeresources.apk";
			SkinChangeHelper.getInstance().switchThemeSkinMode(new SkinChangeHelper.OnSkinChangeListener() {
				@Override
				public void onSuccess() {
					// If the switch reported success but theme mode is still off, it switches once
					// more with no listener.
					if (!SkinChangeHelper.getInstance().isThemetMode()) {
						SkinChangeHelper.getInstance().switchThemeSkinMode(null, themeApkPath);
					}
				}

				@Override
				public void onError() {

				}
			}, themeApkPath);
		}
		String oldFolder = DynamicResourceStore.getInstance()
				.getNewestFolder(item.getPluginType());
		DynamicResourceStore.getInstance().setOldFolder(item.getPluginType(), oldFolder);
		DynamicResourceStore.getInstance().setNewestSoVersion(item.getPluginType(), item.getVersion());
		DynamicResourceStore.getInstance().setNewestFolder(item.getPluginType(), localIntactFolder);
		return 0;
	}

}
