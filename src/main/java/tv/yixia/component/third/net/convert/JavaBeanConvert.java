/*
 * Parses a raw HTTP response body into an object of a generic type with Gson, then closes the
 * response. The target type comes from an explicit Type, or, through the protected constructor,
 * from the type argument that the TypeToken superclass captures from an anonymous subclass.
 */
package tv.yixia.component.third.net.convert;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tv.yixia.component.third.net.model.RawResponse;
import tv.yixia.component.third.net.utils.GsonWrapper;
import tv.yixia.component.third.net.utils.HttpUtils;

/**
 * 普通的 Bean 类型解析,比如:LoginBean
 */
public class JavaBeanConvert<T> extends TypeToken<T> implements Converter<T> {

    private final Type mGenType;

    public JavaBeanConvert(@NonNull Type type) {
        HttpUtils.checkNotNull(type, "JavaBeanConvert type can't be null");
        this.mGenType = type;
    }

    protected JavaBeanConvert() {
        // getType() reads the type argument from a subclass declaration such as new
        // JavaBeanConvert<LoginBean>(){}, so this constructor is meant to be reached through a
        // subclass.
        this.mGenType = getType();
    }

    @Override
    public T convert(@NonNull RawResponse rawResponse) throws Exception {
        T data = GsonWrapper.buildGson().fromJson(rawResponse.getStringContent(), mGenType);
        rawResponse.close();
        return data;
    }
}
