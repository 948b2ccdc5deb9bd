/*
 * Caches, for the whole process, the plugin list that arrives page by page, and keeps it in
 * SharedPreferences so it survives a restart. Pages are stored by their 1-based page number in
 * sResult. Each addAll rebuilds the flat sPluginList by reading pages 1..N in order.
 * savePluginList writes each page as Gson JSON under its number, plus a "page" key.
 * restorePluginList reloads only while the flat list is empty. The publish, edit and rotate
 * entries are not stored: they are copies of the capture plugin with a changed class or action.
 */
package com.yixia.plugin.tools.api.plugins.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.context.AppContextHolder;

public class PagedPluginList {
    private static final String TAG = PagedPluginList.class.getSimpleName();

    /**
     * Page number to that page's plugins. Keys should run from 1 without gaps, because the rebuild
     * only looks up keys 1..size().
     */
    private static ConcurrentHashMap<Integer, List<PluginInfo>> sResult = new ConcurrentHashMap<>();
    /**
     * All pages joined in page order. remove(position) edits only this list, so the next addAll
     * rebuild brings the removed item back from sResult.
     */
    private static List<PluginInfo> sPluginList = new ArrayList<>();

    public static void addAll(int page, List<PluginInfo> value) {
        if (value != null) {
            //save
            if (sResult.replace(page, value) == null) {
                sResult.put(page, value);
            }

            //save
            sPluginList.clear();
            // Example: pages {1,2,3} give three lookups and all items. Pages {1,3} give size 2, so
            // only keys 1 and 2 are read and page 3 is left out.
            for (int i = 0; i < sResult.size(); i++) {
                List<PluginInfo> pList = sResult.get(i + 1);
                if (pList != null) {
                    sPluginList.addAll(pList);
                }
            }
            Log.d(TAG, "plugin list size is: " + sPluginList.size());
        }
    }

    public static void removeAll() {
        sResult.clear();
        sPluginList.clear();
    }

    /**
     * An out-of-range position is ignored.
     */
    public static void remove(int position) {
        if (position >= 0 && position < sPluginList.size()) {
            sPluginList.remove(position);
        }
    }

    public static List<PluginInfo> getPluginList() {
        return sPluginList;
    }

    /**
     * Returns null when that page was never stored.
     */
    public static List<PluginInfo> getPluginList(int position) {
        return sResult.get(position);
    }

    /**
     * Splits a page into chunks of six; perPageItemsSize is the 1-based chunk number. Example with
     * 14 items: chunk 1 is 0..6, chunk 3 starts at 12 and its end of 18 passes 14, so
     * subList(12,14) gives two items. The returned sublist is a view of the cached page.
     */
    public static List<PluginInfo> getPluginListPerIndex(int position, int perPageItemsSize) {
        List<PluginInfo> pluginList = getPluginList(position);
        int fromIndex = (perPageItemsSize - 1) * 6;
        int endIndex = fromIndex + 6;
        if (fromIndex > pluginList.size()) {
            return new ArrayList<>();
        }
        if (endIndex >= pluginList.size()) {
            List<PluginInfo> info = pluginList.subList(fromIndex, pluginList.size());
            return info;
        } else {
            List<PluginInfo> info = pluginList.subList(fromIndex, endIndex);
            return info;
        }
    }

    public static int getSize() {
        return sPluginList.size();
    }

    public static int getSize(int position) {
        List<PluginInfo> pluginList = getPluginList(position);
        return pluginList == null ? 0 : pluginList.size();
    }

    /**
     * Example with 14 items: chunk 2 gives 12 > 14, false, so 6; chunk 3 gives 18 > 14, so 14 % 6
     * = 2. A missing page gives 0.
     */
    public static int getSizePerIndex(int position, int perPageItemsSize) {
        List<PluginInfo> pluginList = getPluginList(position);
        return pluginList == null ? 0 : perPageItemsSize * 6 > pluginList.size() ? pluginList.size() % 6 : 6;
    }

    public static int getPageNum() {
        return sResult.size();
    }

    /**
     * Linear search that returns the first plugin with the album import action, or null.
     */
    public static PluginInfo getUploadVideoPlugin() {
        for (PluginInfo info : sPluginList) {
            if ("com.yixia.album.action.IMPORT".equals(info.action)) {
                return info;
            }
        }
        return null;
    }

    public static PluginInfo getCaptureVideoPlugin() {
        for (PluginInfo info : sPluginList) {
            if ("com.yixia.capture.action.CAPTURE_INIT".equals(info.action)) {
                return info;
            }
        }
        return null;
    }


    /**
     * 发布页面插件信息
     */
    public static PluginInfo getPublishVideoPlugin() {
        // Works on a copy, so the cached capture entry keeps its class and action. The copy is
        // shallow, though, so it still shares the resource object.
        PluginInfo captureVideoPlugin = getCaptureVideoPlugin();
        if (captureVideoPlugin != null) {
            PluginInfo copy = captureVideoPlugin.copy();
            copy.clazz = "";
            copy.action = "com.yixia.publish.action.PUBLISH";
            return copy;
        }
        return null;
    }

    /**
     * 编辑页面插件信息
     */
    public static PluginInfo getEditVideoPlugin() {
        PluginInfo captureVideoPlugin = getCaptureVideoPlugin();
        if (captureVideoPlugin != null) {
            PluginInfo copy = captureVideoPlugin.copy();
            copy.clazz = "com.yixia.videoeditorplugin.ui.VideoEditorActivity";
            copy.action = "";
            return copy;
        }
        return null;
    }

    /**
     * 旋转页面插件信息
     */
    public static PluginInfo getRotateVideoPlugin() {
        PluginInfo captureVideoPlugin = getCaptureVideoPlugin();
        if (captureVideoPlugin != null) {
            PluginInfo copy = captureVideoPlugin.copy();
            copy.clazz = "com.yixia.videoeditorplugin.ui.VideoRotateActivity";
            copy.action = "";
            return copy;
        }
        return null;
    }

    /**
     * The memory cache is updated first. Then the page JSON is stored under its number and "page"
     * is set to currentIndex. Both apply() calls write in the background. Because "page" holds the
     * last index saved, saving page 2 after page 3 makes a later restore stop at page 2.
     */
    public static void savePluginList(int currentIndex, @NonNull final List<PluginInfo> data) {
        PagedPluginList.addAll(currentIndex, data);

        SharedPreferences.Editor editor = AppContextHolder.getContext().getSharedPreferences("plugin_list", Context.MODE_PRIVATE).edit();
        editor.putString(String.valueOf(currentIndex), new Gson().toJson(data, new TypeToken<List<PluginInfo>>() {
        }.getType())).apply();
        editor.putInt("page", currentIndex).apply();
        Log.d(TAG, "save plugin list, size: " + sPluginList.size());

    }

    /**
     * Runs only when the flat list is empty, so it never appends twice. With no saved "page" the
     * default 0 loads nothing, and the loop stops at the first page that has no stored JSON.
     */
    public static void restorePluginList() {
        if (sPluginList.isEmpty()) {
            //need restore
            sResult.clear();
            SharedPreferences preferences = AppContextHolder.getContext().getSharedPreferences("plugin_list", Context.MODE_PRIVATE);
            int page = preferences.getInt("page", 0);
            Gson gson = new Gson();
            for (int j = 1; j <= page; j++) {
                String json = preferences.getString(String.valueOf(j), "");
                if (TextUtils.isEmpty(json)) {
                    break;
                }
                List<PluginInfo> pluginPagedList = gson.fromJson(json, new TypeToken<List<PluginInfo>>() {
                }.getType());
                if (pluginPagedList != null) {
                    sResult.put(j, pluginPagedList);
                    sPluginList.addAll(pluginPagedList);
                }
            }
        }
        Log.d(TAG, "restore plugin list, size: " + sPluginList.size());
    }
}
