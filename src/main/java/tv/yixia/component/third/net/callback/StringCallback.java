package tv.yixia.component.third.net.callback;

import android.support.annotation.NonNull;

import tv.yixia.component.third.net.convert.StringConvert;
import tv.yixia.component.third.net.model.RawResponse;

/**
 * 返回内容按字符串回调
 */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convert(@NonNull RawResponse rawResponse) throws Exception {
        return new StringConvert().convert(rawResponse);
    }
}
