/*
 * Singleton that wires the app's listener implementations into their host components.
 * registerListeners creates each listener the first time and installs it into DownloadManager2,
 * BridgeManager, StatisticFacade and FeedPlayerManager. Calling it again creates nothing new; it
 * reinstalls the same four instances.
 */
package appbridge;

import app.bridge.BbFeedNavigator;
import app.module.bridge.BridgeManager;
import com.mirovex.commponent.download.DownloadManager2;
import com.mirovex.statistic.StatisticFacade;
import video.yixia.tv.bbfeedplayer.FeedPlayerManager;

public class ListenerRegistry {

    private DownloadStatusListener downloadListener;
    private FragmentLauncher fragmentListener;
    private AppStatsListener statisticsListener;
    private BbFeedNavigator playerListener;

    private static class InstanceHolder {
        /**
         * The holder class is loaded on first access, so the JVM creates the instance lazily and
         * thread-safely.
         */
        static ListenerRegistry INSTANCE = new ListenerRegistry();
    }

    public static ListenerRegistry getInstance() {
        // INSTANCE is already set once the holder loads, so the locked branch runs only if the
        // field is null at that point.
        if (InstanceHolder.INSTANCE == null) {
            synchronized (ListenerRegistry.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new ListenerRegistry();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    private ListenerRegistry() {
    }

    public void registerListeners() {
        if (downloadListener == null) {
            downloadListener = new DownloadStatusListener();
        }
        DownloadManager2.getInstance().setComponent(downloadListener);
        if (fragmentListener == null) {
            fragmentListener = new FragmentLauncher();
        }
        BridgeManager.getInstance().setComponent(fragmentListener);
        if (statisticsListener == null) {
            statisticsListener = new AppStatsListener();
        }
        StatisticFacade.setDelegate(statisticsListener);
        if (playerListener == null) {
            playerListener = new BbFeedNavigator();
        }
        FeedPlayerManager.getInstance().setDelegate(playerListener);
    }

}
