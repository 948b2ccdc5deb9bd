package dynamicso;

import feedstats.StatisticsCallback;

/**
 * Holds the state of the dynamically loaded player library: its loaded version, the network
 * timeouts from the global config, and the statistics callback of the host.
 */
public class DynamicSoManager {

    private static volatile DynamicSoManager instance;

    private StatisticsCallback statisticsCallback;
    /**
     * Version of the loaded player library; 0 until one is loaded.
     */
    private int loadedVersion;
    private int mobileConnectTimeout;
    private int mobileReadTimeout;
    private int wifiConnectTimeout;
    private int wifiReadTimeout;

    private DynamicSoManager() {
    }

    public static DynamicSoManager getInstance() {
        if (instance == null) {
            synchronized (DynamicSoManager.class) {
                if (instance == null) {
                    instance = new DynamicSoManager();
                }
            }
        }
        return instance;
    }

    public void init(StatisticsCallback callback) {
        this.statisticsCallback = callback;
    }

    public void setLoadedVersion(int version) {
        this.loadedVersion = version;
    }

    public int getLoadedVersion() {
        return loadedVersion;
    }

    /**
     * The player's version code is the loaded library's version.
     */
    public int getVersionCode() {
        return loadedVersion;
    }

    public void setMobileTimeout(int connectTimeout, int readTimeout) {
        this.mobileConnectTimeout = connectTimeout;
        this.mobileReadTimeout = readTimeout;
    }

    public void setWifiTimeout(int connectTimeout, int readTimeout) {
        this.wifiConnectTimeout = connectTimeout;
        this.wifiReadTimeout = readTimeout;
    }
}
