/*
 * Compile-time constants for the plugin UI package: a release build of the bblite flavor, version
 * code 10001, with debug output switched off.
 */
package com.yixia.plugin.ui;

public final class PluginBuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.yixia.plugin.ui";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "bblite";

  public static final int VERSION_CODE = 10001;

  public static final String VERSION_NAME = "1.0-bblite";
}
