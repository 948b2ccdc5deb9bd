/*
 * Reads and writes the test-environment flag under one preferences key, defaulting to false when
 * unset.
 */
package com.yixia.plugin.tools.utils;

import app.common3.PrefsStore;

/**
 * 测试环境配置类
 */

public class TestEnvConfig {

	public static boolean isTestEnv(){
		return PrefsStore.getInstance().getBoolean("test_env_switch",  false);
	}

	public static void setTestEnv(boolean env){
		PrefsStore.getInstance().putBooleanAsync("test_env_switch", env );
	}

}
