/*
 * Compile-time constants for the logger module: release build with debug off, its application id,
 * and its version name and code.
 */
package app.logger;

public final class LogBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.log";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "3.20.1";
}
