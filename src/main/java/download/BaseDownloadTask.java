package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.debug.DebugSwitches;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * Downloads one item's url to its save path, trying again up to the engine's retry count, then
 * lets the subclass process the file (verify, unzip, install). 0 from processing means done.
 */
public abstract class BaseDownloadTask<T extends BaseDownloadItem> implements Runnable {

    protected static String TAG = "BaseDownloadTask";

    /**
     * The error code of a download that failed after all retries.
     */
    public static final int ERROR_DOWNLOAD = 100;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(DebugSwitches.TEST_HOST_INTERCEPTOR).build();

    protected final T downloadItem;
    protected final T item;
    private final DownloadListener2 listener;
    int retryCount;

    public BaseDownloadTask(T item, DownloadListener2 listener) {
        this.downloadItem = item;
        this.item = item;
        this.listener = listener;
    }

    public T getItem() {
        return item;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onStarted(item);
        }
        int errorCode = ERROR_DOWNLOAD;
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            try {
                prepareSaveDir();
                download();
                errorCode = verifyAndUnzip();
                break;
            } catch (IOException e) {
                DebugLog.w(TAG, "download " + item.url + " failed: " + e);
            }
        }
        if (errorCode == 0) {
            if (listener != null) {
                listener.onFinished(item);
            }
        } else {
            onLoadFailed(errorCode);
            if (listener != null) {
                listener.onError(item, errorCode);
            }
        }
    }

    private void download() throws IOException {
        Response response = CLIENT.newCall(new Request.Builder().url(item.url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("answer " + response.code());
            }
            long total = response.body().contentLength();
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(new File(item.savePath));
            try {
                byte[] buffer = new byte[8 * 1024];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (listener != null) {
                        listener.onProgress(item, done, total);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
    }

    /**
     * Readies the folder of the save path.
     */
    protected void prepareSaveDir() {
        new File(item.savePath).getParentFile().mkdirs();
    }

    /**
     * Checks the downloaded file and puts it in place; 0 when it is good.
     */
    protected int verifyAndUnzip() {
        return processDownloadedFile();
    }

    protected int processDownloadedFile() {
        return 0;
    }

    protected void onLoadFailed(int errorCode) {
    }
}
