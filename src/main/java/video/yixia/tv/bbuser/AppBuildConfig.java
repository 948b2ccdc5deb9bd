/*
 * Compile-time constants for a release build with debugging off, an empty flavor, version code 7
 * and version name 3.20.1.
 */
package video.yixia.tv.bbuser;

public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "video.yixia.tv.bbuser";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "3.20.1";
}
