package downloader;

import android.content.Context;

import com.download.v1.bean.VideoDownObject;

import downloadcore.DownloadEnvironment;

/**
 * The download engine's downloader of offline videos.
 */
public class VideoDownloader extends TaskDownloader<VideoDownObject> {

    public VideoDownloader(Context context, DownloadEnvironment environment) {
        super(context, environment);
    }
}
