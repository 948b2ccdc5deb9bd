/*
 * Keeps two views of download work: a list of persisted DownloadTask records loaded from and added
 * through a DownloadCallbacks repository, and a map of live FileDownloader tasks keyed by id that
 * callers register and remove. Subclasses fill the list by calling loadTasks with their type from
 * initialize, and addTask inserts type-1 records through the repository and appends what it
 * returns. Progress, byte counts and status come from the FileDownloader library by id.
 * startService and stopService bind and unbind its service, and stopService also drops every
 * tracked running task.
 */
package app.download;

import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import downloadutil.TaskIdGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载管理器基类
 * 管理下载任务的生命周期和状态
 */
public abstract class BaseDownloadManager {
    private static final String TAG = BaseDownloadManager.class.getSimpleName();

    /** 任务仓库，负责加载和添加任务 */
    protected DownloadCallbacks repository = TaskDatabase.getInstance();
    
    /** 
     * 已加载的任务列表
     * 使用 Collections.synchronizedList 确保线程安全
     */
    protected List<DownloadTask> tasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
    
    /** 正在运行的任务映射（任务 ID -> BaseDownloadTask） */
    private Map<Integer, BaseDownloadTask> runningTasks = new ConcurrentHashMap<>();
    
    /** 服务监听器 */
    private FileDownloadConnectListener serviceListener;

    /**
     * 根据类型加载任务
     * @param type 任务类型
     */
    protected void loadTasks(int type) {
        // Replaces the list contents with whatever the repository delivers for this type, while a
        // null list leaves the previously loaded tasks untouched.
        repository.refreshTasks(type, new DownloadCallbacks.TaskListLoadCallback() {
            @Override
            public void onTaskList(List<DownloadTask> loadedTasks) {
                if (loadedTasks != null) {
                    tasks.clear();
                    tasks.addAll(loadedTasks);
                }
            }
        });
    }

    /**
     * 跟踪正在运行的任务
     */
    public void trackTask(BaseDownloadTask task) {
        // Keyed by the library task's id, so tracking a second task with the same id replaces the
        // first, and a null task throws NullPointerException here.
        runningTasks.put(task.getId(), task);
    }

    /**
     * 停止跟踪任务
     */
    public void untrackTask(int taskId) {
        runningTasks.remove(taskId);
    }

    /**
     * 设置任务的关联数据
     */
    public void setTaskData(int taskId, Object data) {
        // Ids that are not tracked are ignored silently, so the tag only reaches tasks registered
        // through trackTask.
        BaseDownloadTask task = runningTasks.get(taskId);
        if (task != null) {
            task.setTag(data);
        }
    }

    /**
     * 清理所有正在运行的任务映射
     */
    public void clearRunningTasks() {
        runningTasks.clear();
    }

    /**
     * 从管理器中移除任务
     * @param taskId 任务 ID
     */
    public void removeTask(int taskId) {
        // Drops the id from both the running map and the loaded list; neither the repository
        // record nor the library download is touched here.
        runningTasks.remove(taskId);
        DownloadTask task = findTaskById(taskId);
        if (task != null) {
            tasks.remove(task);
        }
    }

    /**
     * 获取正在运行的任务实例
     * @param taskId 任务 ID
     * @return 返回任务实例，如果不存在则返回 null
     */
    public BaseDownloadTask getRunningTask(int taskId) {
        return runningTasks.get(taskId);
    }

    /**
     * 启动下载服务
     */
    public void startService() {
        // A bind failure is only logged, so the listener below is still registered even when
        // binding threw.
        try {
            FileDownloader.getImpl().bindService();
        } catch (Exception e) {
            Log.e(TAG, "start download service failed!");
        }
        // Removing the previous listener first keeps repeated startService calls from stacking
        // listeners on the library.
        if (serviceListener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(serviceListener);
        }
        // Both callbacks are empty, so connection changes trigger nothing in this class.
        serviceListener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
            }

            @Override
            public void disconnected() {
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(serviceListener);
    }

    /**
     * 停止下载服务
     */
    public void stopService() {
        // Running-task entries are cleared after unbinding, while the loaded task list stays as it
        // is.
        FileDownloader.getImpl().removeServiceConnectListener(serviceListener);
        serviceListener = null;
        FileDownloader.getImpl().unBindService();
        clearRunningTasks();
    }

    /**
     * 检查下载服务是否正在运行
     */
    public boolean isServiceRunning() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /**
     * 根据索引获取任务实例
     * @param index 任务在列表中的索引
     * @return 返回任务实例
     */
    public DownloadTask getTask(int index) {
        // Throws IndexOutOfBoundsException unless index is between 0 and getTaskCount() minus one.
        return tasks.get(index);
    }

    /**
     * 根据任务 ID 查找任务
     * @param taskId 任务 ID
     * @return 返回任务实例，如果不存在则返回 null
     */
    public DownloadTask findTaskById(int taskId) {
        // Linear scan that returns the first loaded task with that id, or null when none matches.
        for (DownloadTask task : tasks) {
            if (task.id == taskId) {
                return task;
            }
        }
        return null;
    }

    /**
     * 检查状态码是否为 -3
     * @param status 状态码
     * @return 如果状态码为 -3 返回 true，否则返回 false
     */
    public boolean isInvalidStatus(int status) {
        // True only for the status value -3.
        return status == -3;
    }


    /**
     * 检查任务文件是否已准备好（存在于本地）
     * @param taskId 任务 ID
     * @param localPath 本地路径
     * @return 如果任务已加载且文件存在返回 true
     */
    public boolean isTaskFileReady(int taskId, String localPath) {
        // Short-circuits, so the file is only checked when a task with that id is loaded.
        return findTaskById(taskId) != null && new File(localPath).exists();
    }

    /**
     * 查询任务状态
     * @param taskId 任务 ID
     * @param localPath 本地路径
     * @return 返回任务状态码
     */
    public int queryStatus(int taskId, String localPath) {
        return FileDownloader.getImpl().getStatus(taskId, localPath);
    }

    /**
     * 获取已下载的字节数
     * @param taskId 任务 ID
     * @return 返回已下载的字节数
     */
    public long getDownloadedBytes(int taskId) {
        return FileDownloader.getImpl().getSoFar(taskId);
    }

    /**
     * 获取总字节数
     * @param taskId 任务 ID
     * @return 返回总字节数
     */
    public long getTotalBytes(int taskId) {
        return FileDownloader.getImpl().getTotal(taskId);
    }

    /**
     * 获取下载进度
     * @param taskId 任务 ID
     * @return 返回进度值，任务未运行时返回 0
     */
    public int getProgress(int taskId) {
        BaseDownloadTask task = getRunningTask(taskId);
        // Integer percent rounded down and computed in long before the cast; for example, 512 of
        // 2048 bytes gives 51200 / 2048 = 25. An untracked task or a total of zero or less gives
        // 0, which also avoids dividing by zero.
        return task != null && task.getLargeFileTotalBytes() > 0 ? (int) (task.getLargeFileSoFarBytes() * 100 / task.getLargeFileTotalBytes()) : 0;
    }

    /**
     * 获取任务总数
     * @return 返回任务总数
     */
    public int getTaskCount() {
        return tasks.size();
    }

    /**
     * 添加新的下载任务
     * @param url 任务 URL
     * @param localPath 本地保存路径
     */
    public void addTask(String url, String localPath) {
        // A null or empty url or path is ignored without calling the repository.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
            return;
        }
        int taskId = TaskIdGenerator.generateId(url, localPath);
        // Skips when a loaded task already has the id derived from this url and path, so repeating
        // the same pair adds nothing while that task is in the list.
        if (findTaskById(taskId) != null) {
            return;
        }
        // The record is stored with type 1 and appended only when the repository hands back a
        // non-null task.
        repository.addTask(1, url, localPath, new DownloadCallbacks.TaskCallback() {
            @Override
            public void onTask(DownloadTask task) {
                if (task != null) {
                    tasks.add(task);
                }
            }
        });
    }

    /**
     * 初始化管理器（由子类实现）
     */
    public abstract void initialize();
}
