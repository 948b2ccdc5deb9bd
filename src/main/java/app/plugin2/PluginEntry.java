package app.plugin2;

/**
 * 插件下载
 */

public class PluginEntry {
	/**
	 * 插件包文件下载地址
	 */
	public String url;
	/**
	 * 版本号
	 */
	public int version;
	/**
	 * MD5
	 */
	public String md5;
	/**
	 * 插件名字
	 */
	public String name;
	/**
	 * 文件大小
	 */
	public int fileSize;
}
