/*
 * Provides one process-wide upload manager. getInstance lazily builds an UploadTaskManagerImpl
 * under a class lock, and create passes the caller's settings to that object's init. The other
 * methods add, start, stop and cancel tasks keyed by an id string. reset only drops the shared
 * reference, so the next getInstance call builds a fresh object.
 */
package app.upload2;

import android.content.Context;

import com.yixia.upload.entities.UploadResult;
import com.yixia.upload.entities.VSUploadEntityImpl;

public abstract class UploadTaskManager {

	/**
	 * Volatile so that the unlocked first null check in getInstance sees a fully built object
	 * published by another thread.
	 */
	private static volatile UploadTaskManager instance;

	public static UploadTaskManager create(Context context,
										   int threadCount,
										   int retryCount,
										   long[] retryIntervals,
										   String tempRecordDir) {
		return getInstance().init(context, threadCount, retryCount, retryIntervals, tempRecordDir);
	}

	public static UploadTaskManager getInstance() {
		if (instance == null) {
			//DCL
			synchronized (UploadTaskManager.class) {
				if (instance == null) {
					instance = new UploadTaskManagerImpl();
				}
			}
		}
		return instance;
	}

	public boolean reset() {
		instance = null;
		return true;
	}

	public abstract UploadTaskManager init(Context context,
										   int threadCount,
										   int retryCount,
										   long[] retryIntervals,
										   String tempRecordDir);

	public abstract UploadResult addTask(VSUploadEntityImpl entity);

	public abstract UploadResult startTask(String taskId, String userId, String token, UploadCallback callback);

	public abstract boolean isActive();

	public abstract UploadResult stopTask(String taskId);

	public abstract UploadResult stopAllTasks();

	public abstract UploadResult cancelTask(String taskId);

	public abstract UploadResult cancelAllTasks();
}
