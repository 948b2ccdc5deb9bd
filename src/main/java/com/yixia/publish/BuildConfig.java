package com.yixia.publish;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yixia.publish";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bblite";
  public static final int VERSION_CODE = 10001;
  public static final String VERSION_NAME = "1.0-bblite";
}
