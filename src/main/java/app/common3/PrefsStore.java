package app.common3;

import video.yixia.tv.lab.cache.BaseSPTools;

/**
 * The app's local settings and state (user token, update checks, push, counters). A file of its
 * own, apart from AppPreferences and the server config in BoboConfigStore.
 */
public class PrefsStore extends BaseSPTools {

    public static final String lastCheckUpdate = "lastCheckUpdate";
    public static final String autoUpdateVersionTaskId = "autoUpdateVersionTaskId";
    public static final String ployUpdateId = "ployUpdateId";

    private static final String PREFS_NAME = "kg_prefs_store";

    private static volatile PrefsStore instance;

    private PrefsStore() {
        super(AppInfo2.getApplicationContext(), PREFS_NAME);
    }

    public static PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore();
                }
            }
        }
        return instance;
    }
}
