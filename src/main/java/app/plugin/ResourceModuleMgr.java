/*
 * Downloads and installs zip resource modules. launch reads the saved PluginStatus for the module;
 * a download is needed when that status is missing or unreadable, has an older version than the
 * module, or is not marked successful. In that case the module goes into pendingModules, which
 * isRunning reports on, and a FileDownloader task starts. Otherwise the callback reports a result
 * at once. A listener chained after the caller's own listener installs the module on completion or
 * reports failure on error, and each end path calls back and removes the module from
 * pendingModules. Only ZipPluginModule instances are handled.
 */
package app.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import app.callback.ModuleInstallCallback;
import app.download.ChainedDownloadListener;
import app.download.DownloadManager2;
import app.plugin2.PluginCallbacks;
import app.plugin2.PluginModule;
import app.plugin2.PluginStatus;
import app.plugin2.PluginStatusStore;
import app.plugin2.ZipPluginModule;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask;

import downloadutil.TaskIdGenerator;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import yixia.lib.core.util.HashUtils2;
import yixia.lib.core.util.ThreadPools2;

/**
 * 资源型模块管理类
 */
public class ResourceModuleMgr implements PluginLauncher {
	private static final String TAG = "ResourceModuleMgr";

	/**
	 * 加载成功
	 */
	public static final int RESULT_SUCCESS = 1;
	/**
	 * 加载失败
	 */
	public static final int RESULT_FAILED = -1;

	/**
	 * 资源下载失败
	 */
	public static final int ERROR_DOWNLOAD_FAILED = -1001;
	/**
	 * SD 卡空间不足
	 */
	public static final int ERROR_SDCARD_FULL = -1002;
	/**
	 * 模块不可用
	 */
	public static final int ERROR_MODULE_INVALID = -1003;



	/**
	 * 下载待安装的模块列表
	 */
	private ConcurrentHashMap<String, PluginModule> pendingModules = new ConcurrentHashMap<>();




	private static final int TYPE_NONE = 0;

	private static final int TYPE_DEFAULT = 1;

	/**
	 * Private, so getInstance is the only entry point; InstanceHolder builds the instance when it
	 * is first accessed.
	 */
	private ResourceModuleMgr() {
	}

	public static ResourceModuleMgr getInstance() {
		return InstanceHolder.INSTANCE;
	}

	@Override
	public void setAutoStart(boolean autoStart) {

	}

	@Override
	public void removeTask(final String taskId) {

	}

	@Override
	public boolean isInstalled(final String moduleId) {
		return false;
	}

	/**
	 * True while at least one module is between launch and the end of its download or install.
	 */
	@Override
	public boolean isRunning() {
		return !this.pendingModules.isEmpty();
	}

	/**
	 * PluginStatusStore calls back before returning, so the status check and the download start
	 * run on the caller's thread.
	 */
	@Override
	public void launch(final Context context, final PluginModule module, final Object data, final boolean startWhenFinish,
			final ChainedDownloadListener downloadListener, final ModuleInstallCallback callback) {
		if (module instanceof ZipPluginModule) {
			final ZipPluginModule zipPluginModule = ((ZipPluginModule) module);

			// This is the module's zip path, the same file ZipPluginModule.load later reads.
			final String targetDir = zipPluginModule.getModulePath();
			final File zipPlugin = new File(targetDir);

			PluginStatusStore.getInstance(context).loadPluginStatus(zipPluginModule.name,
					new PluginCallbacks.PluginStatusCallback() {
				@Override
				public void onStatusLoaded(@NonNull final PluginStatus status) {
					// A saved version 3 against module version 4 needs an update. A saved version
					// 4 with status RESULT_FAILED is downloaded again as well.
					boolean needsUpdate = status.version < module.version;
					if (needsUpdate || status.status != RESULT_SUCCESS) {
						// Keyed by a hash of name plus url, so the same name from a different url
						// is tracked separately.
						pendingModules.put(moduleKey(zipPluginModule), zipPluginModule);

						Log.d(TAG, "offer module: " + module.name);

						startDownload(context, zipPlugin, zipPluginModule, data, startWhenFinish, downloadListener, callback);
					} else {
						// Already installed successfully at this version, so the result is
						// reported without any download.
						if (callback != null) {
							callback.onResult(false);
						}
					}
				}

				@Override
				public void onError() {
					// No saved status, or status JSON that cannot be parsed, is treated as not
					// installed.
					pendingModules.put(moduleKey(zipPluginModule), zipPluginModule);

					Log.d(TAG, "offer module: " + module.name);

					startDownload(context, zipPlugin, zipPluginModule, data, startWhenFinish, downloadListener, callback);
				}
			});
		}
	}

	/**
	 * 开始下载
	 */
	private void startDownload(final Context context, final File zipPlugin, final PluginModule module, final Object data,
			final boolean startWhenFinish, final ChainedDownloadListener downloadListener, final ModuleInstallCallback callback) {
		try {
			// The install and error handling are chained on first, so they are in place before a
			// new task can start.
			registerDownloadListener(context, zipPlugin, module, downloadListener, callback);

			BaseDownloadTask task = null;
			// The id comes from url and module path, so a task already known for the same pair is
			// reused instead of creating a second one.
			final int id = TaskIdGenerator.generateId(module.url, module.getModulePath());
			final BaseDownloadTask oldTask = DownloadManager2.getInstance().getRunningTask(id);
			if (null == oldTask) {
				// Progress is reported at most 100 times over the download.
				task = FileDownloader.getImpl().create(module.url).setPath(zipPlugin.getPath()).setCallbackProgressTimes(100).setListener(downloadListener);

				Log.d(TAG, "new task, download resource! task url: " + module.url);

				if (!task.isRunning()) {
					task.start();
					Log.d(TAG, "download, start task, id: " + task.getId() + ", module id: " + module.name);
				} else {
					Log.d(TAG, "download, task already running, id: " + task.getId() + ", module id: " + module.name);
				}
			} else {
				task = oldTask;

				Log.d(TAG, "old task, download resource! task url: " + module.url);

				// For an existing task, startWhenFinish pauses it. Otherwise an idle task is
				// reused and restarted, and a running one is left alone.
				if (startWhenFinish) {
					task.pause();

					Log.d(TAG, "download, pause task, id: " + task.getId() + ", module id: " + module.name);
				} else if (!task.isRunning()) {
					// reuse resets a finished or paused FileDownloader task so that start can run
					// it again.
					task.reuse();
					task.start();

					Log.d(TAG, "download, reuse task, id: " + task.getId() + ", module id: " + module.name);
				} else {
					Log.d(TAG, "download, task already running, id: " + task.getId() + ", module id: " + module.name);
				}
			}

			// New and existing tasks alike are tracked by DownloadManager2 and get the caller's
			// data attached under the task id.
			DownloadManager2.getInstance().trackTask(task);
			DownloadManager2.getInstance().setTaskData(task.getId(), data);
			DownloadManager2.getInstance().addTask(task.getUrl(), task.getPath());
		} catch (Exception e) {
			// A failure while setting up the task ends the launch: the callback fails and the
			// module leaves pendingModules, but no status is saved.
			Log.e(TAG, "download may occurred an error! error: " + e.getMessage());

			if(null != callback) {
				callback.onFailed();
			}

			pendingModules.remove(moduleKey(module));

			Log.d(TAG, "poll module: " + module.name + ", download error!");
		}
	}

	/**
	 * 注册下载监听器
	 */
	private void registerDownloadListener(final Context context, final File zipPlugin, final PluginModule module,
			final ChainedDownloadListener downloadListener, final ModuleInstallCallback callback) {
		// Runs after the caller's listener in the chain; only completion and error are handled
		// here.
		downloadListener.setNextListener(new ChainedDownloadListener() {
			@Override
			public void completed(final BaseDownloadTask task) {
				if (module instanceof ZipPluginModule) {
					installModule(context, (ZipPluginModule) module, callback);
				}
			}

			@Override
			public void error(final BaseDownloadTask task, final Throwable error) {
				// Out-of-space errors get a toast and ERROR_SDCARD_FULL; every other error saves
				// ERROR_DOWNLOAD_FAILED.
				if (error instanceof FileDownloadOutOfSpaceException) {
					Toast.makeText(context, "sdcard is full!", Toast.LENGTH_SHORT).show();
					reportModuleState(context, ERROR_SDCARD_FULL, module);
				} else {
					reportModuleState(context, ERROR_DOWNLOAD_FAILED, module);
				}

				if(null != callback) {
					callback.onFailed();
				}

				pendingModules.remove(moduleKey(module));

				Log.d(TAG, "poll module: " + module.name + ", download failed: " + error.getMessage());
			}
		});
	}

	/**
	 * 安装插件
	 */
	private void installModule(final Context context, final ZipPluginModule module, final ModuleInstallCallback callback) {
		// Loading unzips and verifies files, so it runs on a pool thread, and the callback is
		// invoked from that thread.
		ThreadPools2.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (module.load(context, null, null)) {
					reportModuleState(context, RESULT_SUCCESS, module);

					if(null != callback) {
						callback.onResult(false);
					}
				} else {
					reportModuleState(context, RESULT_FAILED, module);

					if(null != callback) {
						callback.onFailed();
					}
				}

				// Removed whether load succeeded or failed.
				pendingModules.remove(moduleKey(module));

				Log.d(TAG, "poll module: " + module.name + ", install lib");
			}
		});
	}

	/**
	 * 保存插件安装结果
	 */
	private void reportModuleState(final Context context, int state, PluginModule module) {
		// The status is stored under the module name, the key launch reads back; the version also
		// goes into the share_res_sp preferences.
		if(module instanceof ZipPluginModule) {
			ZipPluginModule zipPluginModule = (ZipPluginModule)module;

			PluginStatus pluginStatus = new PluginStatus();
			pluginStatus.moduleName = zipPluginModule.name;
			pluginStatus.version = zipPluginModule.version;
			pluginStatus.installType = zipPluginModule.installType;
			pluginStatus.status = state;

			PluginStatusStore.getInstance(context).savePluginStatus(pluginStatus, null);

			saveModuleVersion(context, zipPluginModule.name, zipPluginModule.version);
		}
	}

	private void saveModuleVersion(final Context context, String moduleName, int version) {
		Context appContext = context.getApplicationContext();
		SharedPreferences preferences = appContext.getSharedPreferences("share_res_sp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(moduleName, version);
		// commit writes to disk before returning, unlike apply.
		editor.commit();
	}

	/**
	 * A hash of name concatenated with url identifies a pending module.
	 */
	private String moduleKey(PluginModule module) {
		String key = module.name + module.url;
		return HashUtils2.hash(key);
	}

	/**
	 * Holder idiom: INSTANCE is created when this class is first loaded, which happens on the
	 * first getInstance call.
	 */
	private static class InstanceHolder {
		public static ResourceModuleMgr INSTANCE = new ResourceModuleMgr();
	}

}
