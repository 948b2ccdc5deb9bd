/*
 * Shares one Gson instance behind a lazily created singleton and wraps its conversions so that any
 * Throwable during conversion yields null.
 */
package app.core;

import com.google.gson.Gson;

public class GsonHelper {
    private static GsonHelper instance;
    private Gson gson = new Gson();

    public static GsonHelper getInstance() {
        synchronized (GsonHelper.class) {
            if (instance == null) {
                instance = new GsonHelper();
            }
        }
        return instance;
    }

    public String toJson(Object src) {
        String result = null;
        try {
            result = gson.toJson(src);
        } catch (Throwable e) {
            return null;
        }
        return result;
    }

    /**
     * A null result can mean either a failed parse or JSON that Gson itself maps to null.
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        try {
            t = gson.fromJson(json, classOfT);
        } catch (Throwable e) {
            return null;
        }
        return t;
    }
}
