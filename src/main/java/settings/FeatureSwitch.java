package settings;

import bobo.config.BoboConfigStore;

/**
 * Feature switches from the server config (GlobalConfig stores them).
 */
public class FeatureSwitch {

    private static final FeatureSwitch INSTANCE = new FeatureSwitch();

    public static FeatureSwitch getInstance() {
        return INSTANCE;
    }

    /**
     * Animated covers play in the feed when feed autoplay ("bobo.feed.is.play") is on; on by
     * default.
     */
    public boolean isGifAutoPlayEnabled() {
        return BoboConfigStore.getInstance().getBoolean("bobo.feed.is.play", true);
    }
}
