package com.yixia.plugin.tools;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.yixia.plugin.tools";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "bblite";
    public static final int VERSION_CODE = 10001;
    public static final String VERSION_NAME = "1.0-bblite";
    public static final boolean ENABLE_CACHE = true;
    public static final String HOST_URL = "http://203.0.113.10/";
    public static final String PLUGIN_URL = "http://plugin.example/";
    public static final String TEST_HOST = "test.plugin.example";
}
