package tv.yixia.bobo.moments.pub.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates the class that a generic subclass names as a type argument, such as the presenter P of
 * a MvpFragment&lt;P&gt;.
 */
public class ReflectUtil {

    /**
     * Walks up from owner's class to the first generic superclass and creates its type argument
     * number index with the no-argument constructor.
     */
    public static Object newGenericInstance(Object owner, int index) {
        Class<?> clazz = owner.getClass();
        Type type = clazz.getGenericSuperclass();
        while (!(type instanceof ParameterizedType) && clazz.getSuperclass() != null) {
            clazz = clazz.getSuperclass();
            type = clazz.getGenericSuperclass();
        }
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalArgumentException(owner.getClass() + " names no type argument");
        }
        Type argument = ((ParameterizedType) type).getActualTypeArguments()[index];
        try {
            return ((Class<?>) argument).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("can't create " + argument, e);
        }
    }
}
