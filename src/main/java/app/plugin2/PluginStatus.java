package app.plugin2;

/**
 * 插件安装状态
 */
public class PluginStatus {
	public String moduleName;
	public int version;
	public int installType;

	/**
	 * 插件安装状态结果
	 * @see app.plugin.ResourceModuleMgr#RESULT_SUCCESS
	 * @see app.plugin.ResourceModuleMgr#RESULT_FAILED
	 */
	public int status;
}
