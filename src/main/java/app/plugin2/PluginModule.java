/*
 * Base for downloadable plugin modules identified by name, version and url; subclasses supply
 * loading, readiness and the on-disk path. Equality and hashing use only the name, so two versions
 * of one module compare equal.
 */
package app.plugin2;

import android.content.Context;
import android.text.TextUtils;

import app.module2.ModulePaths;
import app.plugin.PluginLoader;

import java.util.Map;

/**
 * 插件模块
 */

public abstract class PluginModule {

	/**
	 * 模块名称
	 */
	public String name;
	/**
	 * 模块版本号
	 */
	public int version;
	/**
	 * 模块下载地址
	 */
	public String url;

	/**
	 * 加载模块
	 */
	abstract public boolean load(final Context context, final Map<String, ?> typeSpecificParams,
								 final PluginLoader.StartListener startListener);

	public abstract boolean needsUpdate();

	protected abstract boolean isInstalled();

	protected abstract boolean isReady();

	/**
	 * 模块路径
	 */
	public abstract String getModulePath();

	/**
	 * 获取模块资源文件路径
	 */
	public String getResourcePath(String moduleName, int version) {
		return ModulePaths.getVersionDir(moduleName, version);
	}

	@Override
	public boolean equals(Object obj) {
		// Modules are equal when their names match, including when both names are null; any other
		// object falls back to identity comparison.
		if(null != obj && obj instanceof PluginModule) {
			return TextUtils.equals(name, ((PluginModule) obj).name);
		}

		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// The same polynomial as String.hashCode but seeded with 7, so it agrees with equals. For
		// example, "ab" gives (7*31+97)*31+98 = 9832, and a null name gives 7.
		int hash = 7;

		int length = null != name ? name.length() : 0;
		for (int i = 0; i < length; i++) {
			hash = hash * 31 + name.charAt(i);
		}

		return hash;
	}

}
