package tv.yixia.component.third.net.callback;

import android.support.annotation.NonNull;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import tv.yixia.component.third.net.convert.JavaBeanConvert;
import tv.yixia.component.third.net.model.RawResponse;

/**
 * 返回的 json 按子类声明的泛型 T 解析后回调, 比如 new JavaBeanCallback&lt;ServerDataResult&lt;ConfigBean&gt;&gt;() {}
 */
public abstract class JavaBeanCallback<T> extends AbsCallback<T> {

    private final Type type;

    protected JavaBeanCallback() {
        Type superType = getClass().getGenericSuperclass();
        // 取子类(可能隔了几层)声明的类型参数
        Class<?> cls = getClass();
        while (!(superType instanceof ParameterizedType) && cls.getSuperclass() != null) {
            cls = cls.getSuperclass();
            superType = cls.getGenericSuperclass();
        }
        if (!(superType instanceof ParameterizedType)) {
            throw new IllegalStateException("JavaBeanCallback needs a type argument");
        }
        type = ((ParameterizedType) superType).getActualTypeArguments()[0];
    }

    @Override
    public T convert(@NonNull RawResponse rawResponse) throws Exception {
        return new JavaBeanConvert<T>(type).convert(rawResponse);
    }
}
