package downloader;

import android.content.Context;

import com.download.v1.DownloadTaskListener;
import com.download.v1.Downloader;

import core.DownloadObject;
import downloadcore.DownloadEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the engine's three downloaders share: their task list, listener and running state.
 */
public abstract class TaskDownloader<T extends DownloadObject> implements Downloader<T> {

    protected final Context context;
    protected final DownloadEnvironment environment;
    protected final List<T> tasks = new ArrayList<>();
    protected DownloadTaskListener listener;
    private boolean running;

    protected TaskDownloader(Context context, DownloadEnvironment environment) {
        this.context = context;
        this.environment = environment;
    }

    @Override
    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        if (listener != null) {
            listener.onLoad2(tasks);
            listener.onNoDowningTask();
        }
    }

    @Override
    public void stop() {
        running = false;
        if (listener != null) {
            listener.onPauseAll();
        }
    }
}
