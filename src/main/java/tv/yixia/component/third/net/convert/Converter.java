package tv.yixia.component.third.net.convert;

import android.support.annotation.NonNull;

import tv.yixia.component.third.net.model.RawResponse;

/**
 * 将原始返回内容转换为目标类型
 */
public interface Converter<T> {

    T convert(@NonNull RawResponse rawResponse) throws Exception;
}
