/*
 * Keeps upload-task records keyed by uuid: open a connection, save, replace or delete a task,
 * update its state, progress, config or result, mark it completed, clear everything, and list or
 * find entries. All callers share one lazily created UploadTaskDb. get(context) hands it back only
 * after open(context); getInstance() skips that step.
 */
package app.upload.db;

import android.content.Context;

import com.yixia.upload.entities.VSConfigDataEntity;
import com.yixia.upload.entities.VSUploadEntity;
import com.yixia.upload.entities.VSUploadEntityImpl;

import java.util.List;

public abstract class UploadManager2 {
	/**
	 * Declared volatile so the double-checked locking in getInstance hands other threads a fully
	 * built instance, never a half-constructed one.
	 */
	private static volatile UploadManager2 instance;

	/**
	 * <h3>创建上传任务</h3> <h3>数据库单例</h3>
	 */
	public static UploadManager2 get(Context context) {
		// The caller receives whatever open returns, not the field itself.
		return getInstance().open(context);
	}

	public static UploadManager2 getInstance() {
		// The outer check avoids taking the lock once the instance exists. The inner check stops
		// two threads that both passed the outer check from each building one.
		if (instance == null) {
			synchronized (UploadManager2.class) {
				if (instance == null)
					instance = new UploadTaskDb();
			}
		}
		return instance;
	}

	/**
	 * 打开数据库连接
	 */
	public abstract UploadManager2 open(Context context);

	/**
	 * 保存进度到数据库
	 * 
	 * @param entity
	 * @return 如果没有对应保存进度，将保存进度，反之禁止重启上传任务
	 */
	public abstract boolean save(VSUploadEntity entity);

	/**
	 * <h3>移除单个</h3> <h3>与start/stop互斥</h3>
	 * 
	 * @param uuid
	 */
	public abstract boolean delete(String uuid);

	/**
	 * 替换数据库记录
	 * 
	 * @param entity
	 */
	public abstract boolean replace(String order, VSUploadEntity entity);

	/**
	 * <h3>上传文件状态</h3>
	 * <h3>与start/stop互斥</h3>
	 */
	public abstract boolean setState(String uuid, String state);

	/**
	 * <h3>上传文件进度</h3>
	 * <h3>与start/stop互斥</h3>
	 */
	public abstract boolean setProgress(String uuid, String state, float progress);

	/**
	 * <h3>上传文件状态</h3>
	 * <h3>与start/stop互斥</h3>
	 */
	public abstract boolean setConfig(String uuid, String state, VSConfigDataEntity config);

	/**
	 * <h3>上传文件状态</h3>
	 * <h3>与start/stop互斥</h3>
	 */
	public abstract boolean setResult(String uuid, String state, String result);

	/**
	 * 上传成功：记下服务端返回的id并标记完成
	 */
	public abstract boolean markCompleted(String uuid, String result);

	/**
	 * 删除所有任务
	 */
	public abstract boolean clear();

	/**
	 * 所有上传文件信息
	 */
	public abstract List<VSUploadEntityImpl> list();

	/**
	 * 查找上传文件信息
	 */
	public abstract VSUploadEntityImpl find(String uuid);

}
