package download;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The plug-in download engine: items wait in a queue until start, or run at once, on as many
 * threads as the config allows; each item's save path is fetched once at a time. Registered
 * listeners hear every item.
 */
public abstract class DownloadManager {

    private final DownloadConfig config;
    private final ExecutorService executor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, BaseDownloadItem> waiting = new LinkedHashMap<>();
    private final List<String> running = new ArrayList<>();
    private final List<DownloadListener2> listeners = new CopyOnWriteArrayList<>();

    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            startNow();
        }
    };

    private final DownloadListener2 dispatcher = new DownloadListener2() {
        @Override
        public void onAdded(BaseDownloadItem item) {
            for (DownloadListener2 listener : listeners) {
                listener.onAdded(item);
            }
        }

        @Override
        public void onStarted(BaseDownloadItem item) {
            for (DownloadListener2 listener : listeners) {
                listener.onStarted(item);
            }
        }

        @Override
        public void onProgress(BaseDownloadItem item, long alreadyDown, long totalSize) {
            for (DownloadListener2 listener : listeners) {
                listener.onProgress(item, alreadyDown, totalSize);
            }
        }

        @Override
        public void onFinished(BaseDownloadItem item) {
            finished(item);
            for (DownloadListener2 listener : listeners) {
                listener.onFinished(item);
            }
        }

        @Override
        public void onError(BaseDownloadItem item, int errorCode) {
            finished(item);
            for (DownloadListener2 listener : listeners) {
                listener.onError(item, errorCode);
            }
        }

        @Override
        public void onCancelled(BaseDownloadItem item) {
            finished(item);
            for (DownloadListener2 listener : listeners) {
                listener.onCancelled(item);
            }
        }
    };

    protected DownloadManager(DownloadConfig config) {
        this.config = config;
        this.executor = Executors.newFixedThreadPool(config.maxTaskCount);
    }

    protected abstract BaseDownloadTask createTask(BaseDownloadItem item, DownloadListener2 listener);

    /**
     * Queues the item until startNow; false when it is invalid or already queued or running.
     */
    public synchronized boolean enqueue(BaseDownloadItem item) {
        if (!item.isParamsValid() || waiting.containsKey(item.savePath) || running.contains(item.savePath)) {
            return false;
        }
        waiting.put(item.savePath, item);
        dispatcher.onAdded(item);
        return true;
    }

    /**
     * Starts the item at once; false when it is invalid or already running.
     */
    public synchronized boolean downloadNow(BaseDownloadItem item) {
        if (!item.isParamsValid() || running.contains(item.savePath)) {
            return false;
        }
        if (waiting.remove(item.savePath) == null) {
            dispatcher.onAdded(item);
        }
        run(item);
        return true;
    }

    public synchronized void startNow() {
        handler.removeCallbacks(startRunnable);
        List<BaseDownloadItem> items = new ArrayList<>(waiting.values());
        waiting.clear();
        for (BaseDownloadItem item : items) {
            run(item);
        }
    }

    public void startDelayed(int delayMillis) {
        handler.removeCallbacks(startRunnable);
        handler.postDelayed(startRunnable, delayMillis);
    }

    public void addListener(DownloadListener2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener2 listener) {
        listeners.remove(listener);
    }

    private void run(BaseDownloadItem item) {
        BaseDownloadTask task = createTask(item, dispatcher);
        task.retryCount = config.retryCount;
        running.add(item.savePath);
        executor.execute(task);
    }

    private synchronized void finished(BaseDownloadItem item) {
        running.remove(item.savePath);
    }
}
