/*
 * Shared limits for plugin operations: a timeout in seconds and a maximum retry count.
 */
package app.plugin2;

/**
 * 插件配置类
 */

public interface PluginConfig {
	int TIMEOUT_SECONDS = 60;

	int MAX_RETRY_COUNT = 6;
}
