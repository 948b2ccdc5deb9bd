package tv.yixia.component.third.net.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 网络库共用的 Gson 实例
 */
public final class GsonWrapper {

    private static final Gson GSON = new GsonBuilder().create();

    private GsonWrapper() {
    }

    public static Gson buildGson() {
        return GSON;
    }
}
