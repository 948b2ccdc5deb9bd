/*
 * Turns a request to open a plugin activity into a PluginActivityLauncher and passes it, with the
 * remaining request data and callbacks, to PluginModuleManager.startPlugin. ActivityStartParams
 * carries every input. Its fields are set once in the constructor and read back only through
 * getters, so a caller builds one params object per launch. The task produces no data of its own:
 * ActivityStartResult is empty, and the outcome reaches the caller only through the three
 * callbacks carried in the params.
 */
package app.plugin.task;

import android.content.Context;
import android.support.annotation.NonNull;

import app.download.ChainedDownloadListener;
import app.plugin.PluginLoader;
import app.plugin.PluginModuleManager;
import app.plugin2.PluginActivityLauncher;
import app.task.TaskBase;

import java.util.Map;

public class ActivityStartTask extends TaskBase<ActivityStartTask.ActivityStartParams, ActivityStartTask.ActivityStartResult> {
    @Override
    protected void execute(ActivityStartParams params) {
        // Each run builds a fresh launcher, so no launcher state is shared between executions.
        PluginActivityLauncher activityLauncher = new PluginActivityLauncher();
        activityLauncher.name = params.getPluginName();
        // Launcher fields are filled by position, not by matching names: requestCode becomes
        // version and tag becomes url. PluginActivityLauncher.getCachePath builds its apk path
        // from name, version and url, so changing this mapping changes which cached file it
        // checks.
        activityLauncher.version = params.getRequestCode();
        activityLauncher.url = params.getTag();
        // In PluginActivityLauncher.load a non-empty action takes precedence, and className with
        // pluginPackage is used only when action is empty. At least one of the two must be set for
        // anything to start.
        activityLauncher.action = params.getAction();
        activityLauncher.className = params.getClassName();
        activityLauncher.pluginPackage = params.getPluginPackage();
        activityLauncher.extra = params.getExtra();

        // The argument order must match startPlugin's parameter list. The two boolean flags sit
        // next to each other, and so do the listeners, so swapping them here could still compile.
        PluginModuleManager.getInstance().startPlugin(params.getContext(),
                activityLauncher,
                params.getExtras(),
                params.getPayload(),
                params.isWaitForResult(),
                params.isFinishOnStart(),
                params.getCallbackConfig(),
                params.getStartCallback(),
                params.getResultCallback());
    }

    /**
     * Holds everything one activity launch needs. Only context and pluginName are annotated
     * non-null; every other field may be null or left at its default.
     */
    public static final class ActivityStartParams implements TaskParams {
        private Context context;;
        private String pluginName;
        private int requestCode;
        private String tag;
        private String action;
        private String className;
        private String pluginPackage;
        private String extra;
        private Map<String, ?> extras;
        private Object payload;
        private boolean waitForResult;
        private boolean finishOnStart;
        private ChainedDownloadListener callbackConfig;
        private PluginLoader.LoadListener startCallback;
        private PluginLoader.StartListener resultCallback;

        /**
         * The parameter named callback is stored as startCallback, a LoadListener. resultCallback
         * is a StartListener, the type that PluginActivityLauncher.load notifies with onStarted or
         * onFinished.
         */
        public ActivityStartParams(@NonNull Context ctx,
                                   @NonNull String pluginName,
                                   int requestCode,
                                   String tag,
                                   String action,
                                   String className,
                                   String pluginPackage,
                                   String extra,
                                   Map<String, ?> extras,
                                   Object payload,
                                   boolean waitForResult,
                                   boolean finishOnStart,
                                   ChainedDownloadListener callbackConfig,
                                   PluginLoader.LoadListener callback,
                                   PluginLoader.StartListener resultCallback) {
            this.context = ctx;
            this.pluginName = pluginName;
            this.action = action;
            this.className = className;
            this.pluginPackage = pluginPackage;
            this.extra = extra;
            this.requestCode = requestCode;
            this.tag = tag;
            this.extras = extras;
            this.payload = payload;
            this.waitForResult = waitForResult;
            this.finishOnStart = finishOnStart;
            this.callbackConfig = callbackConfig;
            this.startCallback = callback;
            this.resultCallback = resultCallback;
        }

        public String getPluginName() {
            return pluginName;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public String getTag() {
            return tag;
        }

        public ChainedDownloadListener getCallbackConfig() {
            return callbackConfig;
        }

        public String getAction() {
            return action;
        }

        public String getClassName() {
            return className;
        }

        public String getPluginPackage() {
            return pluginPackage;
        }

        public String getExtra() {
            return extra;
        }

        public Map<String, ?> getExtras() {
            return extras;
        }

        public Context getContext() {
            return context;
        }

        public Object getPayload() {
            return payload;
        }

        public boolean isWaitForResult() {
            return waitForResult;
        }

        public boolean isFinishOnStart() {
            return finishOnStart;
        }

        public PluginLoader.LoadListener getStartCallback() {
            return startCallback;
        }

        public PluginLoader.StartListener getResultCallback() {
            return resultCallback;
        }
    }

    /**
     * Empty marker result; no data is delivered through it.
     */
    public static final class ActivityStartResult implements TaskResult {

    }
}
