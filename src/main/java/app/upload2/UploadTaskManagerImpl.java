/*
 * Keeps a map of upload handles keyed by upload id and runs their work on a fixed-size thread
 * pool. init must run before startTask: it fills the shared request parameters, builds the cloud
 * UploadManager with its resume recorder, registers for network changes and creates the pool.
 * startTask wraps a video entity in UploadVideoTask and any other entity in ImageTextUploadTask,
 * gives each a fresh copy of the parameters, and binds the submitted future to the handle. stop
 * calls cancel and keeps the handle, while cancel calls forceCancel and removes it. The network
 * listener keeps the _nId parameter current.
 */
package app.upload2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.debug.DebugSwitches;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.yixia.upload.UploadConfig;
import com.yixia.upload.entities.UploadResult;
import com.yixia.upload.entities.UploadResultImpl;
import com.yixia.upload.entities.UploadTaskHandle;
import com.yixia.upload.entities.VSUploadEntityImpl;
import com.yixia.upload.entities.VSUploadVideoEntityImpl;
import com.yixia.upload.util.NetWorkType;
import com.yixia.upload.util.SelfUuidProvider;

import java.util.ArrayList;
import okhttp3.HttpUrl;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.CommonUtils2;
import yixia.lib.core.util.Device;
import yixia.lib.core.util.FileUtils2;
import yixia.lib.core.util.NetworkWatcher;
import yixia.lib.core.util.Logger;

public class UploadTaskManagerImpl extends UploadTaskManager {

	/**
	 * Application context, set by init or later lazily by getContext from UploadConfig; cleared by
	 * reset.
	 */
	private Context appContext;
	/**
	 * Parameters sent with every request; built once and reused until _aKey is found empty.
	 */
	private HashMap<String, String> publicParams = new HashMap<>();
	private int retryMax = 3;
	private long[] sizeLimits;
	private String recorderDir;
	private NetChangeListener networkListener = new NetChangeListener();
	private UploadManager uploadManager;
	/**
	 * Handles keyed by upload id; an id added twice keeps its first handle.
	 */
	private HashMap<String, UploadTaskHandle> tasks = new HashMap<>();
	private ThreadPoolExecutor executor;

	@Override
	public UploadTaskManager init(Context context,
								  int threadCount,
								  int retryCount,
								  long[] retryIntervals,
								  String tempRecordDir) {

		Logger.d("UploadTaskManager.init");

		//拿到ApplicationContext
		appContext = context == null ? null : context.getApplicationContext();
		// These three values are handed unchanged to every task started afterwards.
		retryMax = retryCount;
		sizeLimits = retryIntervals;
		recorderDir = tempRecordDir;
		// Order matters: initPublicParams may fill appContext through getContext, which
		// refreshNetId and the network listener then read.
		initPublicParams();
		initRecorder();
		registerNetListener();
		initExecutor(threadCount);
		return this;
	}

	private void initPublicParams() {
		Logger.d("UploadTaskManager.initPublicParams");

		// Runs only when the map is empty or _aKey is missing, so a later init or
		// buildRequestParams does not rebuild values already collected.
		if (CommonUtils2.isEmpty(publicParams) || TextUtils.isEmpty(publicParams.get("_aKey"))) {
			Logger.d("UploadTaskManager.initPublicParams.start");

			Context context = getContext();
			publicParams.put("_aKey", UploadConfig.getInstance().getUploadPath());
			publicParams.put("_udid", getDeviceId());
			publicParams.put("_vApp", String.valueOf(Device.App.getVersionCode(context)));
			publicParams.put("_vName", Device.App.getVersionName(context));
			publicParams.put("_cpu", Device.Os.getCpuAbi());
			publicParams.put("_abId", "252-103,203-128,160-119,90-110");
			publicParams.put("_pName", Device.App.getPackageName(context));
			publicParams.put("_vOs", Device.Os.getVersion());
			publicParams.put("_lang", Device.Os.getLanguage(context));
			publicParams.put("_dId", Device.Os.getDeviceId());
			publicParams.put("_pcId", UploadConfig.getInstance().getCoverHost());
			publicParams.put("_nId", String.valueOf(NetWorkType.getNetType(context).getCode()));

			// Overwrites the _nId put just above, reading the appContext field that getContext has
			// just filled.
			refreshNetId();
		}
	}

	/**
	 * Uses the UploadConfig video host when it is non-empty, otherwise the locally provided uuid.
	 */
	private String getDeviceId() {
		return TextUtils.isEmpty(UploadConfig.getInstance().getVideoHost()) ?
				SelfUuidProvider.getUuid(getContext()) : UploadConfig.getInstance().getVideoHost();
	}

	private void initRecorder() {
		// Stays null when recorderDir is empty or the directory or recorder cannot be made, in
		// which case uploads run without resume records.
		FileRecorder fileRecorder = null;

		try {
			if (!TextUtils.isEmpty(recorderDir)) {
				FileUtils2.mkdirs(recorderDir);    //先创建目录
				fileRecorder = new FileRecorder(recorderDir);
			}
		} catch (Exception e) {
			Logger.error("init Recorder", e);
		}

		Configuration config = new Configuration.Builder()
				.recorder(fileRecorder)
				.retryMax(3)
				// the test-host setting sends the cloud upload to that address too, as the tasks' requests
				.zone(new FixedZone(new String[]{DebugSwitches.getTestHost() == null ? "up-miaopai-lt.qiniu.com"
						: HttpUrl.parse(DebugSwitches.getTestHost()).resolve("/upload/cloud").toString().replaceFirst("^https?://", "")}))
				.build();

		//配置recorder和zone
		uploadManager = new UploadManager(config);
	}

	private void initExecutor(int threadCount) {
		// Built only once, so a later init keeps the first threadCount.
		if (executor == null) {
			//使用自定义的ThreadPoolExecutor
			executor = new ThreadPoolExecutor(
					threadCount, threadCount,
					30L, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(512),
					new ThreadNameFactory());   //自定义的ThreadFactory
			// Idle threads end after the 30-second keep-alive, so an idle manager holds no
			// threads.
			executor.allowCoreThreadTimeOut(true);   //核心线程可以被回收
		}
	}

	private class ThreadNameFactory implements ThreadFactory {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(@NonNull Runnable r) {
			// Threads are numbered from 1 upward, so the first one is named HttpAsyncClient #1.
			return new Thread(r, "HttpAsyncClient #" + mCount.getAndIncrement());
		}
	}

	@Override
	public UploadResult addTask(VSUploadEntityImpl entity) {

		if (entity == null) {
			return UploadResultImpl.ofException(new CodeException(1001, "entity is null"));
		} else if (!tasks.containsKey(entity.getUploadId())) {
			UploadTaskHandle handle = new UploadTaskHandle(entity);
			tasks.put(entity.getUploadId(), handle);
		}

		//添加成功了，失败会在之前return
		return UploadResultImpl.ofDefault();
	}

	@Override
	public UploadResult startTask(String taskId, String userId, String token, UploadCallback callback) {
		// Checks run in order: empty id gives 102, an unknown or null handle 1003, no
		// UploadManager 1005, a null entity 1001. Any exception while building or submitting
		// becomes 1000.
		if (TextUtils.isEmpty(taskId)) {
			return UploadResultImpl.ofException(new CodeException(102, "taskId is empty"));
		} else if (tasks.containsKey(taskId) && tasks.get(taskId) != null) {
			if (uploadManager == null) {
				return UploadResultImpl.ofException(new CodeException(1005, "this manager is not initialized"));
			}

			try {
				UploadTaskHandle handle = tasks.get(taskId);
				if (handle.getEntity() == null) {
					return UploadResultImpl.ofException(new CodeException(1001, "task entity is null"));
				}

				// 仅在任务已结束时重新提交
				if (handle.isFinished()) {

					if (handle.getEntity() instanceof VSUploadVideoEntityImpl) {
						UploadVideoTask videoTask = new UploadVideoTask(uploadManager,
								(VSUploadVideoEntityImpl) handle.getEntity(),
								buildRequestParams(),
								UploadConfig.getInstance().getUploadHost(),
								userId,
								token,
								retryMax,
								sizeLimits,
								callback);
						// bind stores the task together with the Future returned by submit.
						handle.bind(videoTask, executor.submit(videoTask));
					} else {
						ImageTextUploadTask task = new ImageTextUploadTask(uploadManager,
								handle.getEntity(),
								buildRequestParams(),
								UploadConfig.getInstance().getUploadHost(),
								userId,
								token,
								retryMax,
								sizeLimits,
								callback);
						handle.bind(task, executor.submit(task));
					}

				}

				// Also reached when the handle was still running and nothing was submitted.
				return UploadResultImpl.ofDefault();
			} catch (Exception e) {
				Logger.error("startTask", e);
				return UploadResultImpl.ofException(new CodeException(1000, e));
			}
		} else {
			// 任务在队列不存在
			return UploadResultImpl.ofException(new CodeException(1003, "task is no found"));
		}
	}

	@Override
	public boolean isActive() {
		// True before init creates the pool, and afterwards until the pool has fully terminated
		// after reset's shutdown.
		return executor == null || !executor.isTerminated();
	}

	//公共参数加上当前时间戳
	private HashMap<String, String> buildRequestParams() {
		// Rebuilds the shared parameters first if an earlier call left _aKey empty.
		initPublicParams();

		HashMap<String, String> params = new HashMap<>();
		// Seconds since the epoch; for example, 1234567890 ms gives "1234567".
		params.put("_t", String.valueOf(System.currentTimeMillis() / 1000));

		params.putAll(publicParams);
		return params;
	}

	@Override
	public UploadResult stopTask(String taskId) {
		// Same lookup errors as startTask. A found handle is cancelled but stays in the map for a
		// later startTask.
		if (TextUtils.isEmpty(taskId)) {
			return UploadResultImpl.ofException(new CodeException(102, "taskId is empty"));
		} else if (tasks.containsKey(taskId) && tasks.get(taskId) != null) {
			try {
				tasks.get(taskId).cancel();
				return UploadResultImpl.ofDefault();
			} catch (Exception e) {
				Logger.error("stopTask", e);
				return UploadResultImpl.ofException(new CodeException(1000, e));
			}
		} else {
			// 任务在队列不存在
			return UploadResultImpl.ofException(new CodeException(1003, "task is no found"));
		}
	}

	@Override
	public UploadResult stopAllTasks() {
		// With no handles the map is cleared and the default result returned.
		if (CommonUtils2.isEmpty(tasks) || tasks.values().isEmpty()) {
			tasks.clear();
			return UploadResultImpl.ofDefault();
		}

		LinkedHashSet<String> ids = new LinkedHashSet<>();
		boolean results = true;
		// Iterates a copy of the values, skipping null and finished handles.
		for (UploadTaskHandle task : new ArrayList<>(tasks.values())) {
			if (task == null || task.isFinished()) {
				continue;
			}
			// Every remaining handle is tried even after one fails. ids collects each handle
			// attempted, whether or not its cancel succeeded.
			results &= task.cancel();
			ids.add(task.getEntity().getUploadId());
		}

		// For example, two running handles that both cancel give details listing both ids; if
		// either returns false, the result carries code 1000 and no ids.
		return results ? UploadResultImpl.ofDetails(new ArrayList<>(ids)) :
				UploadResultImpl.ofException(new CodeException(1000, "one or more task abort failed"));
	}

	@Override
	public UploadResult cancelTask(String taskId) {
		if (TextUtils.isEmpty(taskId)) {
			return UploadResultImpl.ofException(new CodeException(102, "taskId is empty"));
		} else if (tasks.containsKey(taskId) && tasks.get(taskId) != null) {
			try {
				// If forceCancel throws, remove is skipped and the handle stays registered.
				tasks.get(taskId).forceCancel();
				tasks.remove(taskId);
				return UploadResultImpl.ofDefault();
			} catch (Exception e) {
				Logger.error("stopTask", e);
				return UploadResultImpl.ofException(new CodeException(1000, e));
			}
		} else {
			// 任务在队列不存在
			return UploadResultImpl.ofException(new CodeException(1003, "task is no found"));
		}
	}

	@Override
	public UploadResult cancelAllTasks() {
		if (CommonUtils2.isEmpty(tasks) || tasks.values().isEmpty()) {
			tasks.clear();
			return UploadResultImpl.ofDefault();
		}

		// The map is copied and cleared before cancelling, so every handle is dropped even when a
		// force-cancel fails.
		Collection<UploadTaskHandle> ts = new ArrayList<>(tasks.values());
		tasks.clear();

		boolean results = true;
		for (UploadTaskHandle task : ts) {
			if (task == null || task.isFinished()) {
				continue;
			}

			results &= task.forceCancel();
		}

		// Passes null when every force-cancel returned true, otherwise code 1000.
		return UploadResultImpl.ofException(results ? null :
				new CodeException(1000, "one or more task abort failed"));
	}

	@Override
	public boolean reset() {
		// Clears the shared instance first, so the next getInstance builds a new manager while
		// this one shuts down.
		super.reset();
		try {
			unregisterNetListener();
			// With uploadManager null, any later startTask on this object returns 1005.
			uploadManager = null;
			stopAllTasks();
			// Any exception in these steps ends reset early with false, leaving the later steps
			// undone.
			executor.shutdown();
			appContext = null;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private Context getContext() {
		// Lazily falls back to UploadConfig's context when init received a null context.
		if (appContext == null && UploadConfig.getInstance().getContext() != null) {
			appContext = UploadConfig.getInstance().getContext().getApplicationContext();
		}
		return appContext;
	}

	private void refreshNetId() {
		// Reads the appContext field directly rather than going through getContext.
		publicParams.put("_nId", String.valueOf(NetWorkType.getNetType(appContext).getCode()));
	}

	/**
	 * NetworkWatcher invokes this on each network change. It only refreshes _nId, which later
	 * buildRequestParams copies pick up.
	 */
	private class NetChangeListener extends NetworkWatcher.Listener {
		@Override
		public void onNetChanged(Device.NetType nt) {
			refreshNetId();
		}
	}

	private void registerNetListener() {
		//注册网络变化监听，网络变化时更新_nId
		NetworkWatcher.getInstance().addListener(networkListener);
	}

	private void unregisterNetListener() {
		NetworkWatcher.getInstance().removeListener(networkListener);
	}
}
