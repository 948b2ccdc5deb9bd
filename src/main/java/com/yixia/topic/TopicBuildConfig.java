/*
 * Holds fixed build constants for this module: a release, non-debug build of the bblite flavor,
 * with its application id, version code and version name.
 */
package com.yixia.topic;

public final class TopicBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.yixia.topic";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "bblite";
    public static final int VERSION_CODE = 10001;
    public static final String VERSION_NAME = "1.0-bblite";
}
