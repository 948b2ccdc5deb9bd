/*
 * Supplies the Sonic engine with platform services: user agent, cookies, network state, logging,
 * response objects, and threads for background and cache work. WebCacheManager creates one when
 * the engine does not exist yet, and sets its user agent before handing it to
 * SonicEngine.createInstance. Logging follows the static WebCacheManager.enabled flag. logLong
 * splits long messages into logcat-sized pieces.
 */
package app.webcache;

import video.yixia.tv.lab.net.NetWorkTypeUtils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 运行于Sonic引擎的运行时实现类。
 */
class WebCacheRuntime extends SonicRuntime {

    private Context appContext;
    /**
     * Every thread from this factory is named webcache_pools and set to priority 10 before it runs
     * its task.
     */
    private PriorityThreadFactory2 threadFactory = new PriorityThreadFactory2(10);
    private ThreadPoolExecutor threadPool;

    /**
     * Drops a rejected task without running it; only the pool built inside postTaskToThread is
     * given this handler.
     */
    private RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable rejectedTask, ThreadPoolExecutor executor) {
            // 扔掉，不执行。
        }
    };

    private ExecutorService cacheExecutor;

    /**
     * 唯一的构造函数。
     *
     * @param context 应用程序上下文。
     */
    public WebCacheRuntime(Context context) {
        super(context);
        // With an unbounded queue, extra tasks wait in the queue once the four core threads are
        // busy.
        threadPool = new ThreadPoolExecutor(4, 6, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
        // One thread runs cache tasks in the order they are submitted.
        cacheExecutor = Executors.newSingleThreadExecutor();
        this.appContext = context.getApplicationContext();
    }

    /**
     * Prefixes the message with the class, method and line of stack frame index 5 of the current
     * thread, then logs it in pieces of at most 4000 bytes.
     */
    public static void logLong(String tag, String msg) {
        StackTraceElement[] allElement = Thread.currentThread().getStackTrace();
        StackTraceElement ste = allElement[5];
        String header = ste.getClassName() + "." + ste.getMethodName() + "()<" + ste.getLineNumber() + "> : ";
        msg = header + msg;
        final byte[] bytes = msg.getBytes();
        final int length = bytes.length;
        final int MAX_LENGTH = 4000;
        for (int i = 0; i < length; ) {
            int newLength = Math.min(length - i, MAX_LENGTH);
            // Shrinks the piece while the byte right after it is a UTF-8 continuation byte
            // (10xxxxxx), so no character is split across two log lines. For example, 9000 ASCII
            // bytes log as pieces of 4000, 4000 and 1000.
            while (newLength > 1 && i + newLength < length && (bytes[i + newLength] & 0xC0) == 0x80) {
                newLength--;
            }
            String each = new String(bytes, i, newLength);
            Log.d(tag, each);
            i += newLength;
        }
    }

    /**
     * 设置用户UA。
     * 如果未设置，则使用默认UA。
     */
    public void setUserAgent(String ua) {
        userAgent = ua;
    }

    private String userAgent;

    @Override
    public String getUserAgent() {
        // A null or empty user agent falls back to a fixed browser string.
        if (TextUtils.isEmpty(userAgent)) {
            return "Mozilla/5.0 (Linux; Android 5.1; Coolpad B770S Build/LMY47D; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36";
        }
        return userAgent;
    }


    @Override
    public String getCurrentUserAccount() {
        // Every session reports the same fixed account name.
        return "bobo";

    }

    @Override
    public String getCookie(String url) {
        return null;
    }


    @Override
    public void log(String tag, int level, String message) {
        // The tag and level from Sonic are not used; every message goes to tag SonicSdk while the
        // manager flag is on.
        if (WebCacheManager.isEnabled()) {
            logLong("SonicSdk", message);
        }
    }

    /**
     * 本方法目的为构建WebResourceResponse。<br/>
     *
     * @param mimeType WebResourceResponse需要的mimeType
     * @param encoding WebResourceResponse需要的encoding
     * @param data     WebResourceResponse需要的数据流
     * @param headers  WebResourceResponse需要的headers(如果SDK版本小于21，该参数忽略)
     * @return WebResourceResponse对象
     */
    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        WebResourceResponse resourceResponse = new WebResourceResponse(mimeType, encoding, data);
        // Headers and a status line can be set only from Android 5.0 (API 21). Older versions get
        // just the body, MIME type and encoding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resourceResponse.setResponseHeaders(headers);
            resourceResponse.setStatusCodeAndReasonPhrase(200, "200");
        }
        return resourceResponse;
    }

    @Override
    public void showToast(CharSequence text, int duration) {

    }


    @Override
    public boolean shouldLog(int level) {
        return WebCacheManager.isEnabled();
    }

    @Override
    public void notifyError(SonicSessionClient client, String url, int errorCode) {

    }

    /**
     * 判断URL是否走sonic，所有URL均视为合法。<br/>
     *
     * @param url 需要判定的URL。
     * @return 始终为true
     */
    @Override
    public boolean isSonicUrl(String url) {
        return true;
    }

    /**
     * 设置cookie。
     *
     * @param url     相关url地址
     * @param cookies cookie串列表
     * @return 是否设置了cookie
     */
    @Override
    public boolean setCookie(String url, List<String> cookies) {
        // Returns false, setting nothing, for an empty url or a null or empty list. Each cookie
        // string goes to the shared WebView CookieManager.
        if (!TextUtils.isEmpty(url) && cookies != null && cookies.size() > 0) {
            CookieManager cookieManager = CookieManager.getInstance();
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }
            return true;
        }
        return false;
    }

    /**
     * 返回当前网络是否有效。
     */
    @Override
    public boolean isNetworkValid() {
        return NetWorkTypeUtils.isNetworkAvailable(appContext);
    }

    /**
     * 本方法目的为接入方在Sonic需要提交任务时提供线程池运行任务。<br/>
     *
     * @param runnable 需要执行的任务。
     */
    @Override
    public void postTaskToThread(Runnable runnable, long delayMillis) {
        if (threadPool == null) {
            threadPool = new ThreadPoolExecutor(3, 10, 30, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory, rejectHandler);
        }
        try {
            threadPool.execute(runnable);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns false only when submit throws; a null executor skips the task and still returns
     * true.
     */
    @Override
    public boolean postTaskToCacheThread(Runnable runnable, long delayMillis) {
        try {
            if (cacheExecutor != null)
                cacheExecutor.submit(runnable);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    /**
     * 本方法目的为接入方如果需要使用别的cache目录，可以在此进行相关返回。<br/>
     */
    @Override
    public File getSonicCacheDir() {
        return super.getSonicCacheDir();
    }

    /**
     * 返回host修改后的直接访问的地址，此处不做修改。
     *
     * @param host 需要进行判断的host
     */
    @Override
    public String getHostDirectAddress(String host) {
        return null;
    }

    public void release() {

    }

    public class PriorityThreadFactory2 implements ThreadFactory {

        private final int priority;

        public PriorityThreadFactory2(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(@NonNull final Runnable originalTask) {
            // setThreadPriority acts on the calling thread, so it is applied inside the wrapped
            // task, which runs on the new thread. A Throwable from the task is printed instead of
            // ending the thread.
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        android.os.Process.setThreadPriority(priority);
                        originalTask.run();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            return new Thread(task,
                    "webcache_pools");
        }

    }

};
