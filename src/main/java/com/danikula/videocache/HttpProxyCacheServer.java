/*
 * Runs a local HTTP proxy on a loopback port that serves media URLs through per-URL UrlCacheClient
 * objects backed by disk files, and runs a queue of background pre-cache tasks. Player requests
 * arrive on the accept thread and are handed to socketExecutor. processSocket then either answers
 * a ping or routes the request to the client for its decoded URL; clients live in clientMap,
 * guarded by listenerLock. Pre-caching flows from preCacheAsync or onNetworkChanged into
 * submitPendingTasks, which takes tasks from queueManager and runs each client's PreCacheTask on
 * taskExecutor; when a task ends, CacheCallback marks it finished and posts a message to the
 * pre-cache HandlerThread, which calls submitPendingTasks again. errorCount counts failed pings
 * and, at 50, stops both pinging and pre-caching until shutdown or a Wi-Fi change resets it.
 */
package com.danikula.videocache;

import video.yixia.tv.lab.file.StorageUtils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.bridge2.AppHostBridge;
import app.component.precache.PreCacheModel;
import cache.CacheLimiter;
import cache.FileCountLimiter;
import cache.FileNameGenerator;
import cache.Md5FileNameGenerator;
import cache.TotalSizeLimiter;
import com.danikula.videocache.headers.EmptyHeadersInjector;
import com.danikula.videocache.headers.HeaderInjector;
import com.danikula.videocache.queue.PreCacheConfig;
import com.danikula.videocache.queue.PreCacheQueueManager;
import com.danikula.videocache.queue.ProxyLruCache;

import video.yixia.tv.lab.net.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simple lightweight proxy server with file caching support. Useful for wrapping url of media player to implement file caching with minimal cost.
 * <p/>
 */
public class HttpProxyCacheServer {

    private static final String LOG_TAG = "PreCache";

    private static final String LOCALHOST = "127.0.0.1";

    /**
     * The only message MessageHandler acts on; CacheCallback posts it 200 ms after each task
     * result so the queue keeps draining on the pre-cache thread.
     */
    private static final int MSG_WATCH_PRE_CACHE = 1;

    /**
     * Cache states returned by getCacheState, numbered in increasing order of progress so
     * isTaskCached can test with >=; CACHE_NONE means neither the finished file nor its
     * ".download" file exists.
     */
    private static final int CACHE_NONE = -1;

    private static final int CACHE_EMPTY = 1;

    private static final int CACHE_PARTIAL = 2;

    private static final int CACHE_ENOUGH = 3;

    private static final int CACHE_COMPLETE = 4;

    //最大错误连接次数
    private static final int MAX_ERROR_COUNT = 50;

    /**
     * Counts failed pings in isProxyAlive; once it reaches MAX_ERROR_COUNT, pinging stops and
     * canPreCache returns false until shutdown or a switch to Wi-Fi resets it to zero.
     */
    private AtomicInteger errorCount = new AtomicInteger();

    /**
     * Guards every read and write of clientMap, so concurrent sockets and pre-cache submissions
     * for the same URL end up sharing one UrlCacheClient.
     */
    private final Object listenerLock;

    /**
     * Runs one SocketTask per accepted connection, so at most 8 player requests are processed at
     * once; further ones wait in the pool's queue.
     */
    private final ExecutorService socketExecutor;
    /**
     * Runs pre-cache downloads separately from socket handling, so background work cannot take the
     * threads that serve the player.
     */
    private final ExecutorService taskExecutor;

    /**
     * Maps each source URL to its UrlCacheClient; entries are only added through getOrCreateClient
     * and emptied by clearClients.
     */
    private final ProxyLruCache clientMap;
    private final ServerSocket serverSocket;
    private final int port;
    private final Thread acceptThread;
    private final Config config;
    private final Pinger probe;

    /**
     * Volatile because releaseCacheThread sets it to null while the socket, task and handler
     * threads may still read it; each reader checks for null first.
     */
    private volatile PreCacheQueueManager queueManager;
    private HandlerThread cacheThread;
    private MessageHandler messageHandler;
    private CacheCallback cacheCallback;

    /**
     * Setup order matters: the pre-cache thread exists before any socket can be accepted, and the
     * server socket exists before the accept thread starts. Any failure undoes the thread and
     * executors and rethrows as IllegalStateException.
     */
    private HttpProxyCacheServer(Config config) {
        listenerLock = new Object();
        socketExecutor = Executors.newFixedThreadPool(8);
        taskExecutor = Executors.newFixedThreadPool(8);
        clientMap = new ProxyLruCache();
        this.config = Preconditions.checkNotNull(config);
        try {
            initCacheThread();
            InetAddress inetAddress = InetAddress.getByName(LOCALHOST);
            serverSocket = new ServerSocket(0, 8, inetAddress);
            port = serverSocket.getLocalPort();
            // Installed with the chosen port so requests to this local proxy are excluded from any
            // system proxy.
            HostBypassProxySelector.install(LOCALHOST, port);
            CountDownLatch startSignal = new CountDownLatch(1);
            acceptThread = new Thread(new AcceptStarter(startSignal));
            acceptThread.start();
            // Blocks until AcceptStarter has counted down, meaning the accept thread is running
            // before the constructor goes on to create the probe and ping.
            startSignal.await();
            probe = new Pinger(LOCALHOST, port);
            // The debug log calls isProxyAlive, so a failed ping here already counts toward
            // errorCount.
            if (VideoCacheLogger.isDebug())
                VideoCacheLogger.logInfo(LOG_TAG, "Proxy cache server started. Is it alive? " + isProxyAlive());
        } catch (Exception e) {
            // Undoes the partial start so a failed constructor leaves no HandlerThread or pool
            // threads running.
            releaseCacheThread();
            socketExecutor.shutdown();
            taskExecutor.shutdown();
            throw new IllegalStateException("Error starting local proxy server", e);
        }
    }

    /**
     * Unlike Builder.build, which returns null on failure, this constructor lets the
     * IllegalStateException reach the caller.
     */
    public HttpProxyCacheServer(Context context) {
        this(new Builder(context).createConfig());
    }

    /**
     * Returns url that wrap original url and should be used for client (MediaPlayer, ExoPlayer, etc).
     * <p/>
     * If file for this url is fully cached (it means method {@link #isCached(String)} returns {@code true})
     * then file:// uri to cached file will be returned.
     *
     * @param url an url to file that should be cached.
     * @return an url that should be used for playback.
     */
    public String getProxyUrl(String url) {
        return getProxyUrl(url, true);
    }

    /**
     * Returns url that wrap original url and should be used for client (MediaPlayer, ExoPlayer, etc).
     * <p/>
     * If file for this url is fully cached (it means method {@link #isCached(String)} returns {@code true})
     * then file:// uri to cached file will be returned.
     *
     * @param url             an url to file that should be cached.
     * @param allowCachedFile {@code false} if cached file must be ignored and proxy url should be
     *                        returned. {@code true} if it is ok to return file:// uri in case of
     *                        fully cached file
     * @return an url that should be used for playback.
     */
    public String getProxyUrl(String url, boolean allowCachedFile) {
        // A fully cached file bypasses the proxy entirely. Touching it first tells the disk
        // limiter it was just used, so it is less likely to be evicted.
        if (allowCachedFile && isCached(url)) {
            File cacheFile = getCacheFileFor(url);
            touchFile(cacheFile);
            return Uri.fromFile(cacheFile).toString();
        }

        // Falls back to the untouched original URL when the ping fails or errorCount has reached
        // its limit, so playback still works without the cache.
        return isProxyAlive() ? buildProxyUrl(url) : url;
    }

    /**
     * register cache file listener
     */
    public void registerCacheListener(CacheListener listener, String url) {
        Preconditions.checkAllNotNull(listener, url);
        synchronized (listenerLock) {
            try {
                // Registering creates the client for the URL if none exists yet; a
                // ProxyCacheException is logged rather than thrown.
                getOrCreateClient(url).registerListener(listener);
            } catch (ProxyCacheException e) {
                VideoCacheLogger.logWarn(LOG_TAG, "Error registering cache listener : " + e);
            }
        }
    }

    /**
     * unregister cache file listener
     */
    public void unregisterCacheListener(CacheListener listener, String url) {
        Preconditions.checkAllNotNull(listener, url);
        synchronized (listenerLock) {
            try {
                getOrCreateClient(url).unregisterListener(listener);
            } catch (ProxyCacheException e) {
                VideoCacheLogger.logWarn(LOG_TAG, "Error registering cache listener: " + e);
            }
        }
    }

    public void unregisterAllListeners(CacheListener listener) {
        Preconditions.checkNotNull(listener);
        synchronized (listenerLock) {
            for (UrlCacheClient client : clientMap.getValues()) {
                client.unregisterListener(listener);
            }
        }
    }

    /**
     * True only when the finished cache file exists; a partial ".download" file does not count,
     * see getCacheState.
     */
    public boolean isCached(String url) {
        Preconditions.checkNotNull(url, "Url can't be null!");
        return getCacheFileFor(url).exists();
    }

    /**
     * Returns null for a null or empty URL, and for a URL whose finished file is absent.
     */
    public File getCacheFile(String url) {
        if (!TextUtils.isEmpty(url)) {
            File cacheFile = getCacheFileFor(url);
            return cacheFile.exists() ? cacheFile : null;
        }
        return null;
    }

    /**
     * Shutdown proxy server and clear used sockets.
     */
    public void shutdown() {
        if (VideoCacheLogger.isDebug())
            VideoCacheLogger.logWarn(LOG_TAG, "Shutdown proxy server");
        // Order: clients are shut down before the source info storage is released, and the server
        // socket is closed after interrupting the accept thread because ServerSocket.accept does
        // not react to interrupts, only to the socket closing.
        errorCount.getAndSet(0);
        clearClients();
        config.sourceInfoStorage.release();
        acceptThread.interrupt();
        try {
            if (!serverSocket.isClosed()) {
                serverSocket.close();
            }
        } catch (IOException e) {
            reportError(new ProxyCacheException("Error shutting down proxy server", e));
        }
        releaseCacheThread();
        socketExecutor.shutdown();
        taskExecutor.shutdown();
    }

    /**
     * Must run before the accept thread starts, since CacheCallback and submitPendingTasks use
     * queueManager and messageHandler.
     */
    private void initCacheThread() {
        queueManager = new PreCacheQueueManager();
        cacheCallback = new CacheCallback();
        cacheThread = new HandlerThread("pre-cache");
        cacheThread.start();
        messageHandler = new MessageHandler(cacheThread.getLooper());
    }

    /**
     * Each field is null-checked, so this is safe both after a partial constructor failure and on
     * repeated shutdown. Nulling queueManager makes later preCacheAsync, onNetworkChanged and
     * hasPreCacheNetwork calls return early.
     */
    private void releaseCacheThread() {
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (cacheThread != null) {
            cacheThread.quit();
        }
        if (queueManager != null) {
            queueManager.reset();
        }
        messageHandler = null;
        cacheThread = null;
        queueManager = null;
    }

    /**
     * False once 50 pings have failed; preCacheAsync then drops new lists without queuing them.
     */
    public boolean canPreCache() {
        return errorCount.get() < MAX_ERROR_COUNT;
    }

    /**
     * load a list of task
     */
    public void preCacheAsync(List<PreCacheModel> modelList) {
        // A null queueManager means releaseCacheThread has already run.
        if (queueManager == null) {
            VideoCacheLogger.logError(LOG_TAG, "mPreCacheQueueManager is null when process pre load async, has destroy?");
            return;
        }
        if (!canPreCache()) {
            VideoCacheLogger.logWarn(LOG_TAG, "cache server not available,so should ignore");
            return;
        }
        // The new tasks are queued first; if the queue then cannot start another task, one
        // lowest-priority task is marked cancelled so the running client stops and a slot frees
        // up.
        queueManager.addTasks(modelList);
        // Status 4 is the value UrlCacheClient.isCancelled() tests for.
        if (modelList != null && !modelList.isEmpty()) {
            if (!queueManager.canStartNewTask()) {
                PreCacheModel model = queueManager.findLowestPriorityTask();
                if (VideoCacheLogger.isDebug())
                    VideoCacheLogger.logDebug(LOG_TAG, "watchPreCache", "remove lowest task : " + (model != null));
                if (model != null) {
                    // 把当前优先级低的任务移除掉
                    model.setStatus(4);
                }
            }
        }
        // Starts as many queued tasks as the network and queue allow, on the calling thread.
        submitPendingTasks();
    }

    public void onNetworkChanged() {
        if (queueManager == null) {
            VideoCacheLogger.logError(LOG_TAG, "mPreCacheQueueManager is null when network change, has destroy?");
            return;
        }
        // On Wi-Fi, errorCount is reset so pings and pre-caching resume. On another network, the
        // queue is paused and clients are shut down unless both option one and PreCacheConfig.isCacheOnMobileAllowed() are true.
        // With no network, nothing changes.
        if (NetworkUtils.isWifi(AppHostBridge.getInstance().getAppContext())) {
            // Wi-Fi and mobile networks get different concurrency limits from PreCacheConfig
            // before any task is resumed.
            PreCacheConfig.updateConcurrentTaskCount(true);
            //下载恢复，重置错误次数
            errorCount.getAndSet(0);
            queueManager.resumeTasks();
            submitPendingTasks();
        } else if (NetworkUtils.isNetworkAvailabe(AppHostBridge.getInstance().getAppContext())) {
            PreCacheConfig.updateConcurrentTaskCount(false);
            if (!AppHostBridge.getInstance().isOptionOneEnabled() || !PreCacheConfig.isCacheOnMobileAllowed()) {
                queueManager.pauseTasks();
                // 暂停所有下载任务
                shutDownClients();
            }
        }
    }

    /**
     * check have task need submit
     */
    private void submitPendingTasks() {
        if (VideoCacheLogger.isDebug())
            VideoCacheLogger.logDebug(LOG_TAG, "check have task need submit");
        // Loops until the network rule or queueManager.canStartNewTask() forbids more tasks, or
        // startNextTask returns null for an empty queue. Called from callers' threads and from
        // MessageHandler on the pre-cache thread.
        while (hasPreCacheNetwork()) {
            PreCacheModel preCacheModel = queueManager != null ? queueManager.startNextTask() : null;
            if (preCacheModel != null) {
                boolean cacheResult = false;
                // A task with retry count 1 is submitted without checking the disk, even if a file
                // exists.
                if (preCacheModel.getRetryCount() != 1) {
                    // 不是重试的任务需要看是否已经下载完成了
                    cacheResult = isTaskCached(preCacheModel);
                }
                if (VideoCacheLogger.isDebug())
                    VideoCacheLogger.logDebug(LOG_TAG, "cache file exist = " + cacheResult);
                // Already cached tasks are finished at once without using a thread, and the loop
                // moves on to the next one.
                if (cacheResult) {
                    if (VideoCacheLogger.isDebug())
                        VideoCacheLogger.logWarn(LOG_TAG, "cache file exist so not need submit it,just ignore it ");
                    if (queueManager != null) {
                        queueManager.onTaskFinished(preCacheModel.getVideoUri(), preCacheModel);
                    }
                    continue;
                }
                // A task that fails to submit is also reported finished, so it still leaves the
                // running set and the loop can continue.
                boolean submitResult = submitTask(preCacheModel);
                if (VideoCacheLogger.isDebug())
                    VideoCacheLogger.logDebug(LOG_TAG, "submit task result = " + submitResult);
                if (!submitResult) {
                    if (VideoCacheLogger.isDebug())
                        VideoCacheLogger.logWarn(LOG_TAG, "not need submit it,just ignore it (should never execute this code)");
                    // 不需要提交/提交失败的情况一律认为完成了
                    if (queueManager != null) {
                        queueManager.onTaskFinished(preCacheModel.getVideoUri(), preCacheModel);
                    }
                }
            } else {
                break;
            }
        }

        if (VideoCacheLogger.isDebug())
            VideoCacheLogger.logDebug(LOG_TAG, "check have task need submit == no more allow just wait");
    }

    /**
     * && binds tighter than ||, so Wi-Fi alone is enough. On any other network, option one and
     * PreCacheConfig.isCacheOnMobileAllowed() must both be true. Even then, queueManager.canStartNewTask() decides.
     */
    private boolean hasPreCacheNetwork() {
        if (queueManager == null) {
            VideoCacheLogger.logError(LOG_TAG, "mPreCacheQueueManager is null, has destroy?");
            return false;
        }
        if (NetworkUtils.isWifi(AppHostBridge.getInstance().getAppContext())
                || NetworkUtils.isNetworkAvailabe(AppHostBridge.getInstance().getAppContext())
                && AppHostBridge.getInstance().isOptionOneEnabled() && PreCacheConfig.isCacheOnMobileAllowed()) {
            return queueManager != null && queueManager.canStartNewTask();
        }
        return false;
    }

    /**
     * submit a small video pre cache task
     */
    private boolean submitTask(PreCacheModel preCacheModel) {
        // Attaches the task to the URL's client before creating the runnable, so isCancelled and
        // the source length seeded in setTask are in place when the download starts.
        boolean submitResult = false;
        try {
            UrlCacheClient client = getOrCreateClient(preCacheModel.getVideoUri());
            client.setTask(preCacheModel);
            UrlCacheClient.PreCacheTask task = client.createTask(preCacheModel, cacheCallback);
            // After shutdown the executor rejects work, so this check returns false instead; any
            // other exception is printed and also yields false.
            if (!taskExecutor.isShutdown()) {
                // submit task
                taskExecutor.submit(task);
                submitResult = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return submitResult;
    }

    /**
     * A ".download" file of at least PreCacheConfig.getChunkSize() bytes counts as done, as well as a finished file.
     */
    private boolean isTaskCached(PreCacheModel preCacheModel) {
        return getCacheState(preCacheModel.getVideoUri()) >= CACHE_ENOUGH;
    }

    /**
     * get cache progress for selected url
     */
    public int getCacheState(String url) {
        // Example: with a chunk size of 1 MB, a 600 KB ".download" file gives CACHE_PARTIAL, a
        // 500-byte one CACHE_EMPTY, and 2 MB gives CACHE_ENOUGH. Null or empty URLs give
        // CACHE_NONE.
        int cacheState = CACHE_NONE;
        if (!TextUtils.isEmpty(url)) {
            File cacheFile = getCacheFileFor(url);
            if (cacheFile.exists()) {
                cacheState = CACHE_COMPLETE;
            } else {
                // 还没有下载完成 还在原始文件 （cacheFile文件名.download）
                File originFile = new File(cacheFile.getParentFile(), cacheFile.getName() + ".download");
                // The in-progress file is the finished cache file's name plus ".download", in the
                // same directory.
                if (originFile.exists()) {
                    long fileLength = originFile.length();
                    // The chunk-size test comes first, so if the chunk size were at most 1024
                    // every file that reaches it would be CACHE_ENOUGH rather than CACHE_PARTIAL.
                    if (fileLength >= PreCacheConfig.getChunkSize()) {
                        cacheState = CACHE_ENOUGH;
                    } else if (fileLength > 1024) {
                        cacheState = CACHE_PARTIAL;
                    } else {
                        cacheState = CACHE_EMPTY;
                    }
                }
            }
        }
        return cacheState;
    }

    /**
     * ping proxy server
     */
    private boolean isProxyAlive() {
        boolean isAlive = false;
        // After 50 failures no ping is sent at all and the result is false. Each failed ping adds
        // one, so with 49 failures one more failure reaches 50.
        if (errorCount.get() < MAX_ERROR_COUNT) {
            isAlive = probe.ping(3, 70);
            if (!isAlive) {
                errorCount.incrementAndGet();
            }

            // Uses == rather than >=, so the stat is reported once, on the ping that makes the
            // count exactly 50.
            if (errorCount.get() == MAX_ERROR_COUNT) {
                HashMap<String, String> map = new HashMap<>();
                map.put("from", "2");
                map.put("proxy", CacheDirectories.getCacheDirPath(AppHostBridge.getInstance().getAppContext()));
                AppHostBridge.getInstance().reportStat("mp4PreCacheErr", map);
            }
        }
        if (VideoCacheLogger.isDebug())
            VideoCacheLogger.logDebug(LOG_TAG, "watchPreCache", "isAlive = " + isAlive);
        return isAlive;
    }

    private String buildProxyUrl(String url) {
        return String.format(Locale.US, "http://%s:%d/%s", LOCALHOST, port, ProxyCacheUtils.encode(url));
    }

    public File getCacheFileFor(String url) {
        // The same URL always maps to the same file name under cacheRoot, which is what lets
        // isCached, getCacheState and the clients agree on one file.
        File cacheDir = config.cacheRoot;
        String fileName = config.fileNameGenerator.generate(url);
        return new File(cacheDir, fileName);
    }

    private void touchFile(File file) {
        try {
            // An IOException here is only logged; the cached file is still returned by
            // getProxyUrl.
            config.diskUsage.touch(file);
        } catch (IOException e) {
            VideoCacheLogger.logError(LOG_TAG, "Error touching file " + file + "\n" + e);
        }
    }

    /**
     * Stops every client's current download but keeps the clients in clientMap, unlike
     * clearClients.
     */
    public void shutDownClients() {
        if (VideoCacheLogger.isDebug())
            VideoCacheLogger.logWarn(LOG_TAG, "watchPreCache", "shut down client");
        synchronized (listenerLock) {
            for (UrlCacheClient client : clientMap.getValues()) {
                client.shutdown();
            }
        }
    }

    /**
     * Used only by shutdown; after it, the next request for any URL creates a fresh client.
     */
    private void clearClients() {
        synchronized (listenerLock) {
            for (UrlCacheClient client : clientMap.getValues()) {
                client.shutdown();
            }
            clientMap.clearCache();
        }
    }

    private void acceptConnections() {
        try {
            // The loop normally ends when shutdown closes the server socket: accept then throws,
            // and the exception is logged through reportError.
            while (!Thread.currentThread().isInterrupted() && !socketExecutor.isShutdown()) {
                Socket socket = serverSocket.accept();
                VideoCacheLogger.logDebug(LOG_TAG, "Accept new socket " + socket);
                // Accept stays on this thread and all request work moves to socketExecutor, so a
                // slow request never blocks new connections.
                socketExecutor.submit(new SocketTask(socket));
            }
        } catch (Exception e) {
            reportError(new ProxyCacheException("Error during waiting connection", e));
        }
    }

    private void processSocket(Socket socket) {
        UrlCacheClient urlCacheClient = null;
        // The socket's hash code identifies this connection inside the client, so releaseSocket
        // can find it if the player disconnects.
        int socketKey = socket.hashCode();
        try {
            GetRequest request = GetRequest.read(socket.getInputStream());
            if (VideoCacheLogger.isDebug())
                VideoCacheLogger.logDebug(LOG_TAG, "watchPreCache", "Request to cache proxy:" + request);
            String url = ProxyCacheUtils.decode(request.uri);
            // Ping requests are answered here and never create a client.
            if (probe.isPingRequest(url)) {
                probe.responseToPing(socket);
            } else {
                // The decoded request URL is the key, so requests for the same URL share one
                // client and one cache.
                UrlCacheClient client = getOrCreateClient(url);
                urlCacheClient = client;
                client.processRequest(request, socket, socketKey);
            }
        } catch (SocketException s) {
            // A SocketException means the player closed the connection; the client is told only if
            // it was already created for this request.
            VideoCacheLogger.logDebug(LOG_TAG, "watchPreCache", "Closing socket… Socket is closed by client.");
            if (urlCacheClient != null)
                urlCacheClient.releaseSocket(socketKey);
        } catch (ProxyCacheException | IOException e) {
            reportError(new ProxyCacheException("Error processing request", e));
        } finally {
            // Runs on every path, success or error, so each accepted socket is closed exactly
            // here.
            closeSocketResources(socket);
            if (VideoCacheLogger.isDebug())
                VideoCacheLogger.logDebug(LOG_TAG, "Opened connections: " + countConnections());
        }
    }

    /**
     * Returns null when no client exists for the URL; unlike getOrCreateClient it never creates
     * one.
     */
    public UrlCacheClient getClient(String url) {
        synchronized (listenerLock) {
            return clientMap.get(url);
        }
    }

    /**
     * The lookup and insert happen under the same lock, so two threads asking for a new URL at
     * once cannot create two clients.
     */
    private UrlCacheClient getOrCreateClient(String url) throws ProxyCacheException {
        synchronized (listenerLock) {
            UrlCacheClient client = clientMap.get(url);
            if (client == null) {
                if (VideoCacheLogger.isDebug())
                    VideoCacheLogger.logDebug(LOG_TAG, "watchPreCache", "create new client");
                client = new UrlCacheClient(url, config);
                clientMap.put(url, client);
            }
            return client;
        }
    }

    /**
     * Sums each client's active user count, so one connection or pre-cache run holding a client's
     * cache counts once.
     */
    private int countConnections() {
        synchronized (listenerLock) {
            int count = 0;
            for (UrlCacheClient client : clientMap.getValues()) {
                count += client.getClientCount();
            }
            return count;
        }
    }

    /**
     * Each step catches its own exceptions, so a failed input shutdown still lets the output
     * shutdown and close run.
     */
    private void closeSocketResources(Socket socket) {
        shutdownInput(socket);
        shutdownOutput(socket);
        closeSocketFully(socket);
    }

    /**
     * A SocketException here means the client already closed, so it is logged at debug level
     * rather than reported as an error.
     */
    private void shutdownInput(Socket socket) {
        try {
            if (!socket.isInputShutdown()) {
                socket.shutdownInput();
            }
        } catch (SocketException se) {
            VideoCacheLogger.logDebug(LOG_TAG, "Releasing input stream… Socket is closed by client.");
        } catch (IOException e) {
            reportError(new ProxyCacheException("Error closing socket input stream", e));
        }
    }

    /**
     * Failures here usually mean the player already disconnected, so they are only warned about.
     */
    private void shutdownOutput(Socket socket) {
        try {
            if (!socket.isOutputShutdown()) {
                socket.shutdownOutput();
            }
        } catch (IOException e) {
            VideoCacheLogger.logWarn(LOG_TAG, "Failed to close socket on proxy side: " + e.getMessage() + ". It seems client have already closed connection.");
        }
    }

    private void closeSocketFully(Socket socket) {
        try {
            if (!socket.isClosed()) {
                socket.close();
            }
        } catch (IOException e) {
            reportError(new ProxyCacheException("Error closing socket", e));
        }
    }

    private void reportError(Throwable e) {
        VideoCacheLogger.logError(LOG_TAG, "HttpProxyCacheServer error:\n" + e);
    }


    /**
     * Builder for {@link HttpProxyCacheServer}.
     */
    public static final class Builder {

        /**
         * 300 * 1024 * 1024 = 314,572,800 bytes, computed in int arithmetic, which fits below
         * Integer.MAX_VALUE.
         */
        private static final long DEFAULT_MAX_CACHE_SIZE = 300 * 1024 * 1024;// 300MB

        private File cacheDir;
        private CacheLimiter diskUsage;
        private FileNameGenerator fileNameGenerator;
        private HeaderInjector headersGenerator;
        private SourceInfoStorage sourceInfoFactory = SourceInfoStores.create();

        /**
         * Defaults: the app's own cache directory, a 300 MB total-size limit, MD5-based file names
         * and no extra request headers.
         */
        public Builder(Context context) {
            cacheDir = StorageUtils.getIndividualCacheDirectory(context);
            diskUsage = new TotalSizeLimiter(DEFAULT_MAX_CACHE_SIZE);
            fileNameGenerator = new Md5FileNameGenerator();
            headersGenerator = new EmptyHeadersInjector();
        }

        /**
         * Overrides default cache folder to be used for caching files.
         * <p/>
         * By default result of {@link StorageUtils#getIndividualCacheDirectory(Context)} is used.
         * <p/>
         * Important: invoke this method for each new proxy instance if you create one with explicitly specifying cache folder.
         * Otherwise you can get unexpected behaviour due to using one cache folder among different proxy instances.
         *
         * @param cacheDir a cache folder, can't be {@code null}.
         */
        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = Preconditions.checkNotNull(cacheDir);
            return this;
        }

        /**
         * Overrides default file names generator {@link Md5FileNameGenerator} to another one.
         *
         * @param fileNameGenerator new file name generator.
         */
        public Builder setFileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = Preconditions.checkNotNull(fileNameGenerator);
            return this;
        }

        /**
         * Overrides default maximum cache size {@value #DEFAULT_MAX_CACHE_SIZE} to another one.
         *
         * @param maxSize max cache size in bytes.
         */
        public Builder setMaxCacheSize(long maxSize) {
            // Replaces any earlier limiter, so between setMaxCacheSize, setMaxCacheFilesCount and
            // setDiskUsage only the last call takes effect.
            this.diskUsage = new TotalSizeLimiter(maxSize);
            return this;
        }

        /**
         * Limits the cache by the count of cached files instead of the total size.
         *
         * @param maxFilesCount max cache files count.
         */
        public Builder setMaxCacheFilesCount(int maxFilesCount) {
            // Also replaces the total-size limiter; the two limits cannot be combined through
            // these setters.
            diskUsage = new FileCountLimiter(maxFilesCount);
            return this;
        }

        /**
         * Overrides default cache limiter {@link TotalSizeLimiter} to another one.
         *
         * @param diskUsage new disk usage.
         */
        public Builder setDiskUsage(CacheLimiter diskUsage) {
            this.diskUsage = Preconditions.checkNotNull(diskUsage);
            return this;
        }

        /**
         * Overrides default headers generator {@link EmptyHeadersInjector} to another one.
         *
         * @param headersGenerator new headers generator.
         */
        public Builder setHeadersGenerator(HeaderInjector headersGenerator) {
            this.headersGenerator = Preconditions.checkNotNull(headersGenerator);
            return this;
        }

        /**
         * Builds new instance of {@link HttpProxyCacheServer}.
         *
         * @return proxy cache, or {@code null} if the server could not be started.
         */
        public HttpProxyCacheServer build() {
            // The config is built from the builder's current values at the time of this call;
            // later setter calls do not affect this server.
            Config config = createConfig();
            HttpProxyCacheServer server;
            try {
                // Any startup failure is printed and turned into a null return, so callers must
                // check the result.
                server = new HttpProxyCacheServer(config);
            } catch (Exception e) {
                e.printStackTrace();
                server = null;
            }
            return server;
        }

        private Config createConfig() {
            return new Config(cacheDir, fileNameGenerator, diskUsage, sourceInfoFactory, headersGenerator);
        }

    }

    /**
     * Bridges accepted sockets onto socketExecutor threads; all the work is in processSocket.
     */
    private final class SocketTask implements Runnable {

        private final Socket socket;

        public SocketTask(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            processSocket(socket);
        }
    }

    /**
     * Counts down before entering the accept loop, which releases the waiting constructor as soon
     * as this thread has started.
     */
    private final class AcceptStarter implements Runnable {
        private final CountDownLatch startLatch;

        public AcceptStarter(CountDownLatch startLatch) {
            this.startLatch = startLatch;
        }

        @Override
        public void run() {
            startLatch.countDown();
            acceptConnections();
        }
    }

    /**
     * Passed to every PreCacheTask; it is called once per task run, whether the run succeeded or
     * failed.
     */
    private class CacheCallback implements PreCacheListener {
        @Override
        public void onResult(String videoUri, PreCacheModel preCacheModel) {
            // Both fields may already be null after releaseCacheThread, in which case the result
            // is dropped and nothing is rescheduled.
            if (queueManager != null) {
                queueManager.onTaskFinished(videoUri, preCacheModel);
            }
            if (messageHandler != null) {
                // The 200 ms delay spaces out refills, and running submitPendingTasks on the
                // pre-cache thread keeps it off the task executor thread that just finished.
                messageHandler.sendEmptyMessageDelayed(MSG_WATCH_PRE_CACHE, 200);
            }
        }
    }

    /**
     * Bound to the pre-cache HandlerThread's looper, so every message it handles runs on that
     * single thread.
     */
    private class MessageHandler extends Handler {

        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WATCH_PRE_CACHE:
                    submitPendingTasks();
                    break;
            }
        }
    }

}
