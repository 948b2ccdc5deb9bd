package downloader;

import android.content.Context;

import com.download.v1.bean.ApkDownloadObject;

import downloadcore.DownloadEnvironment;

/**
 * The download engine's downloader of app packages.
 */
public class ApkDownloader extends TaskDownloader<ApkDownloadObject> {

    public ApkDownloader(Context context, DownloadEnvironment environment) {
        super(context, environment);
    }
}
