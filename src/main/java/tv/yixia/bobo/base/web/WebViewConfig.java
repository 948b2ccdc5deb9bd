package tv.yixia.bobo.base.web;

/**
 * Process-wide switches of the app's web views.
 */
public class WebViewConfig {

    private static boolean nonGoogleMarket = true;
    private static boolean debug;

    /**
     * Builds for other markets than Google Play may let pages download apps.
     */
    public static void setNonGoogleMarket(boolean nonGoogleMarket) {
        WebViewConfig.nonGoogleMarket = nonGoogleMarket;
    }

    /**
     * Debug builds let the pages be inspected from a desktop browser.
     */
    public static void setDebug(boolean debug) {
        WebViewConfig.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
