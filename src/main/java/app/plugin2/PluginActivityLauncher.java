/*
 * Starts a plugin activity through RePlugin on a background executor and supplies the PluginModule
 * checks for such a launcher. load picks the target by action when one is set, otherwise by
 * pluginPackage and className. It then adds skin mode, user and recording-size extras plus any
 * caller extras, and starts the activity. After that it turns off the transition animation,
 * reports the start time for capture and import actions, and tells the StartListener whether the
 * start worked.
 */
package app.plugin2;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.yixia.plugin.tools.utils.ActivityTransitionUtils;
import com.yixia.plugin.tools.utils.ShootStatistics;
import com.yixia.plugin.tools.utils.SkinUtils;
import com.yixia.plugin.tools.utils.UserInfoUtils;

import app.module2.ModulePaths;
import app.plugin.PluginLoader;
import app.resolution.api.ResolutionLimits;
import yixia.lib.core.util.ThreadPools2;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class PluginActivityLauncher extends PluginModule {
    private final static String TAG = PluginActivityLauncher.class.getSimpleName();
    /**
     * When non-empty, the intent action decides both the target and which timing report is sent.
     */
    public String action;
    public String pluginPackage;
    public String className;
    public String extra;

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * The result is false only when a file exists at the cache path and cannot be deleted. A
     * leftover file is deleted as a side effect. A null path or an absent file counts as
     * installed.
     */
    @Override
    public boolean isInstalled() {
        String filePath = getCachePath();
        if (filePath != null) {
            File targetFile = new File(filePath);
            return !targetFile.exists() || targetFile.delete();
        }
        return true;
    }

    /**
     * The work runs on the shared executor, and this method returns false at once, before the
     * activity starts. The outcome reaches the caller only through listener, on the executor
     * thread. onStarted means a successful start. onFinished covers a failed start, a thrown
     * exception or a missing target.
     */
    @Override
    public boolean load(final Context context, final Map<String, ?> extras, final PluginLoader.StartListener listener) {
        ThreadPools2.getInstance().getExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(action)) {
                            try {
                                long loadStart = System.currentTimeMillis();
                                Intent intent = new Intent(action);

                                // Both branches set the same five extras, and "user_token" carries
                                // the user name from UserInfoUtils. Caller extras are added
                                // afterwards, so a map key with one of these names replaces the
                                // value set here.
                                intent.putExtra("night_model", SkinUtils.isDefaultSkin() ? "default" : "night");
                                intent.putExtra("user_id", UserInfoUtils.getUserId());
                                intent.putExtra("user_token", UserInfoUtils.getUserName());
                                intent.putExtra("record_width", ResolutionLimits.widthLimit);
                                intent.putExtra("record_height", ResolutionLimits.heightLimit);

                                addExtrasFromMap(extras, intent);

                                boolean startSuccess = RePlugin.startActivity(context,
                                        intent,
                                        pluginPackage,
                                        className);
                                ActivityTransitionUtils.disableActivityTransition(context);
                                // The measured time covers building the intent and the start call,
                                // not the started activity's own startup.
                                long costTime = System.currentTimeMillis() - loadStart;
                                // Only actions containing "CAPTURE_INIT" or "IMPORT" are reported,
                                // each under its own code. The capture check comes first, so an
                                // action containing both strings is reported as capture.
                                if (action.contains("CAPTURE_INIT")) {
                                    Log.d(TAG, "start capture activity, time: " + costTime);
                                    ShootStatistics.getInstance().reportLoad("1", costTime);
                                } else if (action.contains("IMPORT")) {
                                    Log.d(TAG, "start import activity, time: " + costTime);
                                    ShootStatistics.getInstance().reportLoad("2", costTime);
                                }
                                if (listener != null) {
                                    if (startSuccess) {
                                        listener.onStarted();
                                    } else {
                                        listener.onFinished();
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while building or starting is logged and reported
                                // to the listener as onFinished.
                                Log.e(TAG, "start activity failed: " + e.getMessage());
                                if (listener != null) {
                                    listener.onFinished();
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(className)) {
                                long loadStart = System.currentTimeMillis();
                                // With no action, the intent is built from pluginPackage and
                                // className. RePlugin.startActivity then receives only the context
                                // and that intent.
                                Intent intent = RePlugin.createIntent(pluginPackage, className);

                                intent.putExtra("night_model", SkinUtils.isDefaultSkin() ? "default" : "night");
                                intent.putExtra("user_id", UserInfoUtils.getUserId());
                                intent.putExtra("user_token", UserInfoUtils.getUserName());
                                intent.putExtra("record_width", ResolutionLimits.widthLimit);
                                intent.putExtra("record_height", ResolutionLimits.heightLimit);

                                addExtrasFromMap(extras, intent);

                                boolean startSuccess = RePlugin.startActivity(context, intent);
                                ActivityTransitionUtils.disableActivityTransition(context);
                                long costTime = System.currentTimeMillis() - loadStart;
                                // action may be null in this branch
                                if (action != null && action.contains("CAPTURE_INIT")) {
                                    Log.d(TAG, "start capture activity, time: " + costTime);
                                    ShootStatistics.getInstance().reportLoad("1", costTime);
                                } else if (action != null && action.contains("IMPORT")) {
                                    Log.d(TAG, "start import activity, time: " + costTime);
                                    ShootStatistics.getInstance().reportLoad("2", costTime);
                                }
                                if (listener != null) {
                                    if (startSuccess) {
                                        listener.onStarted();
                                    } else {
                                        listener.onFinished();
                                    }
                                }
                            } else {
                                // Neither an action nor a class name is set, so nothing starts and
                                // the listener is told onFinished.
                                Log.e(TAG, "start activity failed: action or class name is null!");
                                if (listener != null) {
                                    listener.onFinished();
                                }
                            }
                        }
                    }
                });
        return false;
    }

    /**
     * Serializable values are added as Serializable and other Parcelable values as Parcelable, so
     * a value that is both goes in as Serializable. Null values and any other types are skipped
     * without notice. A null map adds nothing.
     */
    private void addExtrasFromMap(Map<String, ?> extras, Intent intent) {
        if (extras != null) {
            Iterator<String> keyIter = extras.keySet().iterator();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                Object obj = extras.get(key);
                if (obj instanceof Serializable) {
                    intent.putExtra(key, (Serializable) obj);
                } else if (obj instanceof Parcelable) {
                    intent.putExtra(key, (Parcelable) obj);
                }
            }
        }
    }

    @Override
    public boolean needsUpdate() {
        return false;
    }

    @Override
    public String getModulePath() {
        return getCachePath();
    }

    /**
     * The path is built from the inherited name, version and url fields. ActivityStartTask fills
     * version from the request code and url from the tag.
     */
    public String getCachePath() {
        return ModulePaths.getApkPath(name, version, url);
    }
}
