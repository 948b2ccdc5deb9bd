package tv.yixia.component.third.net;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import app.debug.DebugSwitches;

import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.OkHttpExceptionInterceptor;
import tv.yixia.component.third.net.request.GetRequest;
import tv.yixia.component.third.net.request.PostRequest;

/**
 * 网络请求入口: NetGo.post(url).addParams(..).requestType(..).tag(..).enqueue(callback)
 * <p>
 * 请求类型(NetConstant.RequestType_*)决定使用哪个 OkHttpClient, 由 BbNetModuleProxy 向上层 App 获取
 */
public final class NetGo {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static OkHttpClient fallbackClient;

    private NetGo() {
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /**
     * 取消指定请求类型中 tag 相同的请求(排队中与进行中), 它们的回调收到取消的 NetException
     */
    public static void cancel(Object tag, int requestType) {
        if (tag == null) {
            return;
        }
        OkHttpClient client = client(requestType);
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 网络模块初始化(NetModuleConfig.executeInit)之前, 使用一个不带业务拦截器的默认 client
     */
    public static synchronized OkHttpClient client(int requestType) {
        OkHttpClient client = BbNetModuleProxy.getInstance().findSuitableOkHttpClient(requestType);
        if (client != null) {
            return client;
        }
        if (fallbackClient == null) {
            fallbackClient = new OkHttpClient.Builder().addInterceptor(new OkHttpExceptionInterceptor())
                    .addInterceptor(DebugSwitches.TEST_HOST_INTERCEPTOR).build();
        }
        return fallbackClient;
    }

    public static void postToMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
