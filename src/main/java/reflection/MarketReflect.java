/*
 * Reflection helpers that load a class or find a declared method by name, logging any failure and
 * returning null instead.
 */
package reflection;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class MarketReflect {
    public static Method getMethod(String className, String methodName, Class<?>... parameterTypes) {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName))
            return null;
        try {
            Class cls = Class.forName(className);
            if (null != cls) {
                // Finds only methods declared on that class, not inherited ones; the match is made
                // accessible so private methods can be invoked.
                Method method = cls.getDeclaredMethod(methodName, parameterTypes);
                if (null != method) {
                    method.setAccessible(true);
                    return method;
                }
            }


        } catch (Exception e) {
            Log.e("MarketReflect", "Exception in reflect: " + e);
        }
        return null;
    }

    /**
     * Returns null for an empty name or a class that cannot be loaded.
     */
    public static Class<?> getClassByName(String className) {
        Class<?> cls = null;
        if (!TextUtils.isEmpty(className)) {
            try {
                cls = Class.forName(className);
            } catch (Exception e) {
                Log.e("MarketReflect", "Exception in getClass: " + e);
            }
        }
        return cls;
    }

}
