/*
 * Lazily built singleton using the holder class idiom; isEnabled always returns true, and track
 * does nothing with its event name.
 */
package tv.yixia.bobo.coins;

public class CoinsHelper {

    private CoinsHelper() {}

    public static CoinsHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static CoinsHelper INSTANCE = new CoinsHelper();
    }

    public boolean isEnabled() {
        return true;
    }

    public void track(String eventName) {
    }
}
