package downloader;

import android.content.Context;

import com.download.v1.bean.ShortVideoObject;

import downloadcore.DownloadEnvironment;

/**
 * The download engine's downloader of short videos.
 */
public class ShortVideoDownloader extends TaskDownloader<ShortVideoObject> {

    public ShortVideoDownloader(Context context, DownloadEnvironment environment) {
        super(context, environment);
    }
}
