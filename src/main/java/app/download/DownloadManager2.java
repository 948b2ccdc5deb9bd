package app.download;

/**
 * Download manager for file download tasks (type=1).
 * Singleton implementation based on BaseDownloadManager.
 */
public class DownloadManager2 extends BaseDownloadManager {
    /**
     * The holder class delays creation until the first getInstance call; JVM class initialization
     * makes it happen once.
     */
    private static final class InstanceHolder {
        private static final DownloadManager2 INSTANCE = new DownloadManager2();
    }

    public static DownloadManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Base-class fields are set before this body runs, so the repository exists when type 1 tasks
     * load.
     */
    private DownloadManager2() {
        initialize();
    }

    @Override
    public void initialize() {
        loadTasks(1);
    }
}
