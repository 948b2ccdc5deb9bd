package tv.yixia.component.third.net.model;

/**
 * 请求成功后交给回调的结果: 转换后的 body
 */
public class NetResponse<T> {

    private final T body;

    public NetResponse(T body) {
        this.body = body;
    }

    public T getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "NetResponse{body=" + body + '}';
    }
}
