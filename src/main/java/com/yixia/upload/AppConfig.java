/*
 * Build-time constants for the upload module: package name, build type, flavor, version code and
 * name, two host base strings, and a DEBUG flag parsed from a string, so it is not a compile-time
 * constant.
 */
package com.yixia.upload;

public final class AppConfig {

    public static final String PACKAGE_NAME = "com.yixia.upload";

    public static final String BUILD_TYPE = "debug";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 10001;

    public static final String VERSION_NAME = "1.0";

    public static final String DEV_HOST = "http://192.168.210.67";

    public static final String PLUGIN_HOST = "http://plugin.upload.example";


    public static final boolean DEBUG = Boolean.parseBoolean("true");

}
