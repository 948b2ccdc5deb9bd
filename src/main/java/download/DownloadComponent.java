package download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mirovex.commponent.download.DownloadCallback;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadObserver;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import video.yixia.tv.lab.file.StorageUtils;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.AppUtils;

/**
 * The download controller: tasks keyed by creative id, downloaded by FileDownloader into the
 * download folder. Observers registered under a key hear every task's state (DownloadObserver's
 * MSG_ codes).
 */
class DownloadComponent extends FileDownloadListener implements DownloadController {

    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    private final Map<String, DownloadObserver> observers = new LinkedHashMap<>();
    private final Map<String, BaseDownloadTask> running = new LinkedHashMap<>();
    private final Set<String> askedWaiting = Collections.synchronizedSet(new HashSet<String>());
    private Context context;
    private WeakReference<Activity> activity;
    private int maxConcurrent = 3;
    private boolean wifiOnly;
    private boolean mobileAllowed = true;

    void init(Context context) {
        this.context = context.getApplicationContext();
    }

    // 下载

    /**
     * The user's download (on mobile data, after the confirm): it starts on any network.
     */
    @Override
    public void startDownload(Context context, DownloadTask task, DownloadCallback callback) {
        addTask(task);
        if (callback != null) {
            callback.onResult(task);
        }
    }

    /**
     * Both download lists call this to delete their selected tasks, and their files too, then
     * refresh in the callback.
     */
    @Override
    public void startDownloads(Context context, List<DownloadTask> tasks, DownloadCallback callback, boolean sequential) {
        for (DownloadTask task : tasks) {
            deleteFile(task.creativeId);
        }
        refreshTasks(); // the lists reload on a progress state
        if (callback != null) {
            callback.onResult(tasks);
        }
    }

    @Override
    public void startDownloadsInOrder(Context context, boolean reverse, List<DownloadTask> list, DownloadCallback callback) {
        List<DownloadTask> ordered = new ArrayList<>(list);
        if (reverse) {
            java.util.Collections.reverse(ordered);
        }
        for (DownloadTask task : ordered) {
            put(task);
            start(task);
        }
        if (callback != null) {
            callback.onResult(ordered);
        }
    }

    /**
     * The download list's tap on a stopped row (on mobile data, after the confirm) starts it as the
     * user asked, on any network.
     */
    @Override
    public void addTask(DownloadTask task) {
        put(task);
        start(task, true);
    }

    private synchronized void put(DownloadTask task) {
        if (TextUtils.isEmpty(task.directory)) {
            task.directory = getDownloadDir(context);
        }
        if (TextUtils.isEmpty(task.fileExtension)) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(task.downloadUrl);
            task.fileExtension = TextUtils.isEmpty(extension) ? "apk" : extension;
        }
        if (TextUtils.isEmpty(task.defaultFileName)) {
            // the lists show the file name: the item's title where it has one
            String name = TextUtils.isEmpty(task.appName) ? task.creativeId : task.appName.replace('/', '_');
            task.defaultFileName = name + "." + task.fileExtension;
        }
        if (task.createdTime == 0) {
            task.createdTime = System.currentTimeMillis();
        }
        if (!tasks.containsKey(task.creativeId)) {
            tasks.put(task.creativeId, task);
        }
    }

    private void start(DownloadTask task) {
        start(task, false);
    }

    /**
     * @param asked the user started it: mobile data turned off for downloads doesn't pause it
     */
    private void start(DownloadTask task, boolean asked) {
        DownloadTask stored = findTask(task.creativeId);
        if (stored == null || stored.status == DownloadStatus.FINISHED || running.containsKey(stored.creativeId)) {
            return;
        }
        if (!NetWorkTypeUtils.isNetworkAvailable(context)) {
            changeStatus(stored, DownloadStatus.PAUSING_NO_NETWORK, DownloadObserver.MSG_PAUSED);
            return;
        }
        if (!asked && (wifiOnly || !mobileAllowed) && !NetWorkTypeUtils.judgeWifi(context)) {
            changeStatus(stored, DownloadStatus.PAUSING_NO_WIFI, DownloadObserver.MSG_PAUSED);
            return;
        }
        if (getActiveCount() >= maxConcurrent) {
            if (asked) {
                askedWaiting.add(stored.creativeId);
            } else {
                askedWaiting.remove(stored.creativeId);
            }
            changeStatus(stored, DownloadStatus.WAITING, DownloadObserver.MSG_START);
            return;
        }
        BaseDownloadTask job = FileDownloader.getImpl().create(stored.downloadUrl)
                .setPath(stored.getFilePath())
                .setAutoRetryTimes(stored.retryCount)
                .setTag(stored)
                .setListener(this);
        synchronized (this) {
            running.put(stored.creativeId, job);
        }
        changeStatus(stored, DownloadStatus.STARTING, DownloadObserver.MSG_START);
        job.start();
    }

    /**
     * A finished or stopped task frees its slot for the next waiting one.
     */
    private void startWaiting() {
        for (DownloadTask task : getTaskList()) {
            if (task.status == DownloadStatus.WAITING && getActiveCount() < maxConcurrent) {
                start(task, askedWaiting.remove(task.creativeId));
            }
        }
    }

    @Override
    public void pauseTask(DownloadTask task) {
        BaseDownloadTask job;
        synchronized (this) {
            job = running.remove(task.creativeId);
        }
        if (job != null) {
            job.pause();
        }
        DownloadTask stored = findTask(task.creativeId);
        if (stored != null && stored.status != DownloadStatus.FINISHED) {
            changeStatus(stored, DownloadStatus.PAUSING, DownloadObserver.MSG_PAUSED);
        }
        startWaiting();
    }

    @Override
    public void resumeTask(DownloadTask task) {
        DownloadTask stored = findTask(task.creativeId);
        if (stored != null) {
            start(stored);
            if (!isPaused(stored.creativeId) && stored.status != DownloadStatus.WAITING) {
                notifyTask(stored, DownloadObserver.MSG_RESUMED);
            }
        }
    }

    @Override
    public void retryTask(String taskId) {
        DownloadTask task = findTask(taskId);
        if (task != null) {
            task.progressPercent = 0;
            new File(task.getFilePath()).delete();
            start(task);
        }
    }

    @Override
    public void cancelTask(DownloadTask task) {
        pauseTask(task);
        removeTask(task.creativeId);
        notifyTask(task, DownloadObserver.MSG_CANCELLED);
    }

    @Override
    public void pauseAll() {
        for (DownloadTask task : getTaskList()) {
            if (task.status != DownloadStatus.FINISHED) {
                pauseTask(task);
            }
        }
    }

    @Override
    public void resumeAll() {
        for (DownloadTask task : getTaskList()) {
            if (isPaused(task.creativeId)) {
                start(task);
            }
        }
    }

    @Override
    public void cancelAllTasks() {
        for (DownloadTask task : getTaskList()) {
            cancelTask(task);
        }
    }

    @Override
    public synchronized void removeTask(String taskId) {
        tasks.remove(taskId);
    }

    @Override
    public void deleteFile(String key) {
        DownloadTask task = findTask(key);
        if (task != null) {
            pauseTask(task);
            removeTask(task.creativeId);
            new File(task.getFilePath()).delete();
            notifyState(DownloadObserver.MSG_CANCELLED);
        }
    }

    @Override
    public void clearAll() {
        for (DownloadTask task : getTaskList()) {
            deleteFile(task.creativeId);
        }
    }

    @Override
    public void refreshTasks() {
        for (DownloadTask task : getTaskList()) {
            if (task.status == DownloadStatus.FINISHED && !new File(task.getFilePath()).exists()) {
                removeTask(task.creativeId);
            }
        }
        notifyState(DownloadObserver.MSG_PROGRESS);
    }

    // 安装

    /**
     * Every caller hands an app's download here: it is queued, and installed once it finishes (a
     * finished one is installed now).
     */
    @Override
    public void installTask(Context context, DownloadTask task, DownloadCallback callback) {
        put(task);
        DownloadTask stored = findTask(task.creativeId);
        if (stored.status == DownloadStatus.FINISHED) {
            install(stored);
        } else {
            start(stored);
        }
        if (callback != null) {
            callback.onResult(stored);
        }
    }

    private void install(DownloadTask task) {
        if (AppUtils.install(context, task.getFilePath())) {
            notifyTask(task, DownloadObserver.MSG_INSTALLING);
        }
    }

    @Override
    public void installTasks(Context context, List<DownloadTask> taskList, DownloadCallback callback, boolean order) {
        for (DownloadTask task : taskList) {
            installTask(context, task, null);
        }
        if (callback != null) {
            callback.onResult(taskList);
        }
    }

    @Override
    public boolean isInstalled(String key) {
        DownloadTask task = findTask(key);
        String packageName = task != null ? task.appPackageName : key;
        return !TextUtils.isEmpty(packageName) && AppUtils.isInstalled(context, packageName);
    }

    @Override
    public boolean hasStatus(String key, DownloadStatus status) {
        DownloadTask task = getTaskByPackage(key);
        if (task == null) {
            task = findTask(key);
        }
        if (status == DownloadStatus.INSTALL) {
            return task != null && isInstalled(task.creativeId);
        }
        return task != null && task.status == status;
    }

    // 查询

    @Override
    public synchronized DownloadTask findTask(String key) {
        return key == null ? null : tasks.get(key);
    }

    @Override
    public DownloadTask getTaskById(String id) {
        return findTask(id);
    }

    @Override
    public DownloadTask getTaskByName(String name) {
        DownloadTask task = findTask(name);
        if (task != null) {
            return task;
        }
        for (DownloadTask t : getTaskList()) {
            if (TextUtils.equals(name, t.getFileName())) {
                return t;
            }
        }
        return null;
    }

    @Override
    public DownloadTask getTaskByUrl(String url) {
        for (DownloadTask task : getTaskList()) {
            if (TextUtils.equals(url, task.downloadUrl) || TextUtils.equals(url, task.appPackageName)) {
                return task;
            }
        }
        return null;
    }

    @Override
    public DownloadTask getTaskByPackage(String packageName) {
        for (DownloadTask task : getTaskList()) {
            if (!TextUtils.isEmpty(packageName) && TextUtils.equals(packageName, task.appPackageName)) {
                return task;
            }
        }
        return null;
    }

    @Override
    public boolean hasTask(String key) {
        return findTask(key) != null;
    }

    @Override
    public synchronized List<DownloadTask> getTaskList() {
        return new ArrayList<>(tasks.values());
    }

    @Override
    public List getAllTasks() {
        List<DownloadTask> unfinished = new ArrayList<>(); // the ones still downloading or paused
        for (DownloadTask task : getTaskList()) {
            if (task.status != DownloadStatus.FINISHED) {
                unfinished.add(task);
            }
        }
        return unfinished;
    }

    @Override
    public List getFinishedTasks() {
        List<DownloadTask> finished = new ArrayList<>();
        for (DownloadTask task : getTaskList()) {
            if (task.status == DownloadStatus.FINISHED) {
                finished.add(task);
            }
        }
        return finished;
    }

    @Override
    public boolean isCompleted(String key) {
        DownloadTask task = findTask(key);
        return task != null && task.status == DownloadStatus.FINISHED;
    }

    @Override
    public boolean isPaused(String key) {
        DownloadTask task = findTask(key);
        return task != null && (task.status == DownloadStatus.PAUSING || task.status == DownloadStatus.PAUSING_NO_NETWORK
                || task.status == DownloadStatus.PAUSING_NO_WIFI || task.status == DownloadStatus.PAUSING_SDFULL
                || task.status == DownloadStatus.PAUSING_SDREMOVE);
    }

    @Override
    public boolean isDownloading() {
        return hasActiveTasks();
    }

    @Override
    public boolean hasActiveTasks() {
        return getActiveCount() > 0;
    }

    @Override
    public synchronized int getActiveCount() {
        return running.size();
    }

    @Override
    public int getCompletedCount() {
        return getFinishedTasks().size();
    }

    @Override
    public int getFailedCount() {
        int count = 0;
        for (DownloadTask task : getTaskList()) {
            if (task.status == DownloadStatus.FAILED) {
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized int getTotalCount() {
        return tasks.size();
    }

    /**
     * The task's progress in percent, or defaultValue without such a task.
     */
    @Override
    public int getTaskIntValue(String key, int defaultValue) {
        DownloadTask task = findTask(key);
        return task != null ? (int) task.progressPercent : defaultValue;
    }

    /**
     * The local file of a finished task, for offline playback.
     */
    @Override
    public String[] getPaths(String key) {
        DownloadTask task = findTask(key);
        return task != null && task.status == DownloadStatus.FINISHED ? new String[]{task.getFilePath()} : null;
    }

    @Override
    public String[] getTaskUrls(String key) {
        DownloadTask task = findTask(key);
        return task != null ? new String[]{task.downloadUrl} : null;
    }

    @Override
    public String[] getTaskIds(String key) {
        List<String> ids = new ArrayList<>();
        for (DownloadTask task : getTaskList()) {
            if (TextUtils.equals(key, task.creativeId) || TextUtils.equals(key, task.appPackageName)) {
                ids.add(task.creativeId);
            }
        }
        return ids.toArray(new String[ids.size()]);
    }

    @Override
    public String getDownloadDir(Context context) {
        return StorageUtils.getFilesDirectory(context, "download").getAbsolutePath();
    }

    @Override
    public String getInstallDir(Context context) {
        return StorageUtils.getFilesDirectory(context, "apk").getAbsolutePath();
    }

    // 设置

    @Override
    public void setMaxConcurrent(int max) {
        maxConcurrent = Math.max(1, max);
        startWaiting();
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    @Override
    public void setMobileAllowed(boolean allowed) {
        this.mobileAllowed = allowed;
    }

    @Override
    public boolean isEnabled() {
        return context != null;
    }

    // 观察者

    @Override
    public synchronized void registerObserver(String key, DownloadObserver observer) {
        observers.put(key, observer);
    }

    @Override
    public synchronized void replaceObserver(String key, DownloadObserver observer) {
        observers.put(key, observer);
    }

    @Override
    public synchronized void unregisterObserver(String key, DownloadObserver observer) {
        if (observer == null || observer.equals(observers.get(key))) {
            observers.remove(key);
        }
    }

    @Override
    public synchronized DownloadObserver getObserver(String key) {
        return observers.get(key);
    }

    @Override
    public DownloadObserver findObserver(String key) {
        return getObserver(key);
    }

    @Override
    public DownloadObserver getObserverById(String id) {
        return getObserver(id);
    }

    @Override
    public synchronized void removeFile(String key) {
        observers.remove(key);
    }

    /**
     * Drops the task and its file (a failed or broken download), then calls back so the caller
     * can download it afresh.
     */
    @Override
    public void registerListener(String key, DownloadCallback listener) {
        DownloadTask task = findTask(key);
        if (task != null) {
            deleteFile(key);
        }
        if (listener != null) {
            listener.onResult(task);
        }
    }

    @Override
    public void unregisterListener(String key, DownloadCallback listener) {
        registerListener(key, listener);
    }

    private void changeStatus(DownloadTask task, DownloadStatus status, int message) {
        task.status = status;
        task.lastUpdateTime = System.currentTimeMillis();
        notifyTask(task, message);
    }

    private void notifyTask(DownloadTask task, int message) {
        List<DownloadObserver> current;
        synchronized (this) {
            current = new ArrayList<>(observers.values());
        }
        for (DownloadObserver observer : current) {
            observer.onTaskStateChanged(task, message);
        }
    }

    private void notifyState(int state) {
        List<DownloadObserver> current;
        synchronized (this) {
            current = new ArrayList<>(observers.values());
        }
        for (DownloadObserver observer : current) {
            observer.onStateChanged(state);
        }
    }

    private DownloadTask stopped(BaseDownloadTask job) {
        DownloadTask task = (DownloadTask) job.getTag();
        synchronized (this) {
            if (running.get(task.creativeId) == job) {
                running.remove(task.creativeId);
            }
        }
        return task;
    }

    // FileDownloader 回调

    @Override
    protected void pending(BaseDownloadTask job, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void progress(BaseDownloadTask job, int soFarBytes, int totalBytes) {
        DownloadTask task = (DownloadTask) job.getTag();
        long total = job.getLargeFileTotalBytes();
        task.totalSize = total;
        task.progressPercent = total > 0 ? job.getLargeFileSoFarBytes() * 100f / total : 0;
        task.speed = job.getSpeed() * 1024L; // FileDownloader's speed is in KB/s
        changeStatus(task, DownloadStatus.DOWNLOADING, DownloadObserver.MSG_PROGRESS);
    }

    @Override
    protected void completed(BaseDownloadTask job) {
        DownloadTask task = stopped(job);
        task.totalSize = job.getLargeFileTotalBytes();
        task.progressPercent = 100;
        changeStatus(task, DownloadStatus.FINISHED, DownloadObserver.MSG_PROGRESS); // the observers take a task's state under this code only
        if ("apk".equals(task.fileExtension)) { // an app's: its install is asked for
            install(task);
        }
        startWaiting();
    }

    @Override
    protected void paused(BaseDownloadTask job, int soFarBytes, int totalBytes) {
        DownloadTask task = stopped(job);
        boolean restarted;
        synchronized (this) {
            restarted = running.containsKey(task.creativeId);
        }
        if (!restarted && task.status != DownloadStatus.PAUSING) {
            changeStatus(task, DownloadStatus.PAUSING, DownloadObserver.MSG_PAUSED);
        }
    }

    @Override
    protected void error(BaseDownloadTask job, Throwable e) {
        DownloadTask task = stopped(job);
        changeStatus(task, DownloadStatus.FAILED, DownloadObserver.MSG_PROGRESS); // as a finished one: the cards and popups read it there
        startWaiting();
    }

    @Override
    protected void warn(BaseDownloadTask job) {
        stopped(job);
    }
}
