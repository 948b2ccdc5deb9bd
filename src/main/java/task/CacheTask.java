package task;

import com.danikula.videocache.PreCacheListener;
import com.danikula.videocache.ProxyConfig;
import com.danikula.videocache.VideoCacheLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;

import app.component.precache.PreCacheModel;
import app.debug.DebugSwitches;
import clock.ClockUtils;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one news page into the pre-cache folder. Beside it, journal/NAME.journal holds the
 * page's ETag and the server time (seconds) until which the copy is fresh: "etag;expiry".
 */
public class CacheTask implements Runnable {

    private static final String TAG = "PreCache";

    /**
     * How long a page stays fresh when its answer gives no max-age, in seconds.
     */
    private static final long DEFAULT_MAX_AGE = 30 * 60;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(DebugSwitches.TEST_HOST_INTERCEPTOR).build();

    private final ProxyConfig config;
    private final PreCacheModel model;
    private final PreCacheListener listener;

    public CacheTask(ProxyConfig config, PreCacheModel model, PreCacheListener listener) {
        this.config = config;
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            download();
        } catch (IOException e) {
            VideoCacheLogger.logWarn(TAG, "pre cache " + model.getVideoUri() + " failed: " + e);
        } finally {
            if (listener != null) {
                listener.onResult(model.getVideoUri(), model);
            }
        }
    }

    private void download() throws IOException {
        File cacheFile = config.getCacheFile(model.getVideoId());
        File tempFile = new File(cacheFile.getParentFile(), cacheFile.getName() + ".download");
        Response response = CLIENT.newCall(new Request.Builder().url(model.getVideoUri()).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("answer " + response.code());
            }
            writeTo(response.body().byteStream(), tempFile);
            if (!tempFile.renameTo(cacheFile)) {
                throw new IOException("cannot rename " + tempFile);
            }
            config.cacheLimiter.touch(cacheFile);
            CacheControl cacheControl = response.cacheControl();
            long maxAge = cacheControl.maxAgeSeconds() > 0 ? cacheControl.maxAgeSeconds() : DEFAULT_MAX_AGE;
            String eTag = response.header("ETag", "");
            File journalFile = new File(new File(cacheFile.getParentFile(), "journal"), cacheFile.getName() + ".journal");
            journalFile.getParentFile().mkdirs();
            writeTo(new ByteArrayInputStream((eTag + ";" + (ClockUtils.getServerTime() + maxAge)).getBytes("UTF-8")), journalFile);
        } finally {
            response.close();
            tempFile.delete();
        }
    }

    private static void writeTo(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }
}
