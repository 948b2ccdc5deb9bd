package tv.yixia.component.third.net.bb;

import android.util.SparseArray;

import okhttp3.OkHttpClient;

/**
 * 每种请求类型(NetConstant.RequestType_*)一个 OkHttpClient, 首次使用时创建
 */
public class ApiClient {

    private final SparseArray<OkHttpClient> clients = new SparseArray<>();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        static ApiClient instance = new ApiClient();
    }

    public synchronized OkHttpClient findSuitableOkHttpClient(int requestType) {
        OkHttpClient client = clients.get(requestType);
        if (client == null) {
            client = ApiClientCreator.create(requestType);
            clients.put(requestType, client);
        }
        return client;
    }

    /**
     * 切换服务器环境后调用: 丢弃已创建的 client, 之后的请求按新设置重新创建
     */
    public synchronized void resetApi() {
        clients.clear();
    }
}
