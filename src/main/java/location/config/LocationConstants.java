/*
 * Compile-time module constants; ENABLED parses the literal "true", so it is always true, and
 * TIMEOUT_MS is one second.
 */
package location.config;

public final class LocationConstants {
    public static final String PACKAGE_NAME = "tv.yixia.bobo.lib.location";
    public static final String BUILD_TYPE = "debug";

    public static final boolean ENABLED = Boolean.parseBoolean("true");
    public static final int     TIMEOUT_MS = 1000;

    public static final String EMPTY = "";
    public static final String VERSION_NAME = "1.0.0";
}
