package tv.yixia.component.third.net.callback;

import tv.yixia.component.third.net.convert.Converter;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * NetGo 请求回调: convert 在网络线程把返回内容转换为 T, onSuccess / onFailure 按请求的设置在主线程或网络线程回调
 */
public abstract class AbsCallback<T> implements Converter<T> {

    public abstract void onSuccess(NetResponse<T> response);

    public abstract void onFailure(NetException exception);
}
