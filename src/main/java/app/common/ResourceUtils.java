/*
 * Static accessors that read drawables, colors, strings and string arrays through the application
 * context held by AppContextHolder, so callers need no Context of their own.
 */
package app.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import app.context.AppContextHolder;

/**
 * 获取资源工具。
 */
public class ResourceUtils {
    /**
     * 获取指定的Drawable。
     * @param resourceId
     * @return
     */
    public static Drawable getDrawable(int resourceId){
        Context context = AppContextHolder.getAppContext();
        // The context's theme is passed so theme-dependent drawables resolve; with no application
        // context set, null is returned.
        return context == null ? null : ResourcesCompat.getDrawable(context.getResources(),resourceId,context.getTheme());
    }

    /**
     * 获取指定的颜色值。
     * @param resourceId
     * @return
     */
    public static int getColor(int resourceId){
        Context context = AppContextHolder.getAppContext();
        // With no context set, it returns Color.TRANSPARENT instead of throwing.
        return context == null ? Color.TRANSPARENT : ResourcesCompat.getColor(context.getResources(),resourceId,context.getTheme());
    }

    /**
     * 获取字符串数组
     * @param resourceId
     * @return
     */
    public static String[] getStringArray2(int resourceId){
        Context context = AppContextHolder.getAppContext();
        return context == null ? null : context.getResources().getStringArray(resourceId);
    }

    /**
     * 获取指定的String。
     * @param resourceId
     * @return
     */
    public static String getString(int resourceId){
        Context context = AppContextHolder.getAppContext();
        // The string getters return null when the application context is not yet set.
        return context == null ? null : context.getString(resourceId);
    }
    
    /**
     * 格式化某一个String
     * @param resourceId
     * @param objs
     * @return
     */
    public static String getFormattedString(int resourceId,Object... objs){
        Context context = AppContextHolder.getAppContext();
        // objs are passed as format arguments to the resource string; for example, a "%1$d items"
        // resource with 3 gives "3 items".
        return context == null ? null : context.getString(resourceId,objs);
    }
}
