package tv.yixia.component.third.net.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * json 与对象互转, 解析失败时返回 null 而不抛出
 */
public final class GsonUtils {

    private GsonUtils() {
    }

    public static Gson gson() {
        return GsonWrapper.buildGson();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        try {
            return gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson().toJson(object);
    }
}
