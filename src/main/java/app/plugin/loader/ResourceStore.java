/*
 * Reports, from a private SharedPreferences file, whether the so and model files listed for a set
 * of library keys are already on disk, and whether any server-side version is newer than the
 * stored one; it also keeps the plugin package name. Each library key maps to a '#'-joined list of
 * URLs stored under key + "_string", and each URL maps to its local file path. A set is ready only
 * when every list exists and every URL has a non-empty path to an existing file. The static prefs
 * field is filled by getInstance, which is the only way to reach the instance, so every instance
 * method sees it set.
 */
package app.plugin.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 资源缓存信息存储，并决定是否需要加载
 * <p/>
 */
public class ResourceStore {

    private static final String tag = ResourceStore.class.getSimpleName();
    /**
     * Shared by all callers and opened from the application context, so an Activity passed to
     * getInstance is not kept by the preferences handle.
     */
    private static SharedPreferences prefs;


    /**
     * 私有化构造函数
     */
    private ResourceStore() {
    }

    /**
     * 获取类实例 <br/>
     */
    public static ResourceStore getInstance(Context context) {

        // Opened on the first call only; contexts given on later calls are ignored, because the
        // test looks only at whether prefs is still null.
        if (null == prefs) {
            prefs = context.getApplicationContext().getSharedPreferences("share_res_sp", Context.MODE_PRIVATE);
        }

        // The holder class is initialized on first access, and JVM class-initialization rules make
        // that creation lazy and thread-safe.
        return InstanceHolder.instance;
    }

    /**
     * 所需资源是否全部就绪
     *
     * @param libs 所需资源列表
     */
    public boolean areResourcesReady(Set<String> libs) {

        // An empty list means at least one library has no recorded URLs, so the whole set is
        // reported as not ready.
        List<String> resources = getResourceList(libs);
        if (resources == null || resources.size() == 0) {
            return false;
        }

        boolean result = true;
        for (String url : resources) {
            String path = getResourcePath(url);
            // A URL with no recorded path ends the check at once with false.
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            // Accumulates instead of returning early, so every path is checked. For example, one
            // existing file and one missing file give true & false = false.
            result &= fileExists(path);
        }
        Log.d(tag, "so and model resource loaded!");
        return result;
    }

    /**
     * 国情资源信息是否有更新
     *
     * @param zipVersions 国情的资源版本
     */
    public boolean needsUpdate(Map<String, Integer> zipVersions) {
        Set<Map.Entry<String, Integer>> entries = zipVersions.entrySet();
        for (Map.Entry<String, Integer> entry : entries) {
            String name = entry.getKey();
            int version = entry.getValue();
            // Libraries never recorded read as version 0, so any positive server version for them
            // counts as an update. For example, {libA: 3} with a stored 2 returns true at that
            // entry.
            if (version > getLibVersion(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取某一so库的版本号
     *
     * @param name 库的key
     */
    public int getLibVersion(String name) {
        int version = prefs.getInt(name, 0);
        Log.d(tag, "lib " + name + ", version: " + version);
        return version;
    }

    /**
     * 获取插件包名
     */
    public String getPackageName() {
        // Returns an empty string when no package has been saved; callers test for emptiness.
        String packageName = prefs.getString("package_name", "");
        Log.d(tag, "package name is : " + packageName);
        return packageName;
    }

    /**
     * 设置插件包名
     */
    public void setPackageName(String packageName) {
        // apply() writes to disk asynchronously, but getPackageName sees the new value at once.
        prefs.edit().putString("package_name", packageName).apply();
    }

    /**
     * 获取要加载的目标资源列表<br/>
     */
    private List<String> getResourceList(Set<String> libs) {
        List<String> resources = new ArrayList<>();

        if (libs == null || libs.size() == 0) {
            return resources;
        }

        for (String lib : libs) {
            try {
                // The URLs for one library are stored as a single string joined by '#', so "u1#u2"
                // becomes [u1, u2].
                String value = prefs.getString(lib + "_string", "");
                if (TextUtils.isEmpty(value)) {
                    // One library without a record empties the whole list, so a partial list never
                    // reaches the caller.
                    resources.clear();
                    break;
                }
                String[] array = value.split("#");
                if (array.length == 0) {
                    break;
                }
                resources.addAll(Arrays.asList(array));
            } catch (Exception e) {
                // Any read failure, such as a non-string value stored under the key, also clears
                // the list.
                Log.e(tag, "get resource list occurred error: " + e.getMessage());
                resources.clear();
                break;
            }
        }
        return resources;
    }

    /**
     * 获取资源的本地存储路径<br/>
     */
    private String getResourcePath(String url) {
        // The URL itself is the preference key for its local path; the result is empty when the
        // URL is unknown.
        return prefs.getString(url, "");
    }

    /**
     * 判断文件是否存在<br/>
     */
    private boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }


    private static class InstanceHolder {
        private static final ResourceStore instance = new ResourceStore();
    }


}
