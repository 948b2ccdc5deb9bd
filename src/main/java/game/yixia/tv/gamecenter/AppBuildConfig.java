/*
 * Compile-time constants for the app: release build with debug off, its application id, an empty
 * flavor, and its version code and name.
 */
package game.yixia.tv.gamecenter;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "game.example.tv.gamecenter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "3.20.1";
}
