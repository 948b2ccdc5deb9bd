/*
 * Turns a request into a ZipPluginModule and passes it to ResourceModuleMgr.launch together with
 * the context, payload, wait flag, download listener and install callback. ServiceStartParams
 * carries the inputs, which are fixed at construction and read through getters. ServiceStartResult
 * is empty, so results travel only through the callback.
 */
package app.plugin.task;

import android.content.Context;
import android.support.annotation.NonNull;

import app.callback.ModuleInstallCallback;
import app.download.ChainedDownloadListener;
import app.plugin.ResourceModuleMgr;
import app.plugin2.ZipPluginModule;
import app.task.TaskBase;

public class ServiceStartTask extends TaskBase<ServiceStartTask.ServiceStartParams, ServiceStartTask.ServiceStartResult> {

    @Override
    protected void execute(ServiceStartParams params) {
        // A new module object is built for each run and handed over; the task keeps nothing
        // between runs.
        ZipPluginModule pluginModule = new ZipPluginModule();
        pluginModule.name = params.getPluginName();
        // Fields are filled by position, not by name: requestCode becomes version, className
        // becomes url and pluginPackage becomes crc. launch therefore receives a module whose url
        // and crc come from those two parameters.
        pluginModule.version = params.getRequestCode();
        pluginModule.url = params.getClassName();
        pluginModule.crc = params.getPluginPackage();
        ResourceModuleMgr.getInstance().launch(params.getContext(),
                pluginModule,
                params.getPayload(),
                params.isWaitForResult(),
                params.getConfig(),
                params.getCallback());
    }

    /**
     * Unlike ActivityStartParams it has no action, tag, extras or finish flag. A single
     * ModuleInstallCallback takes the place of the two listener callbacks.
     */
    public static final class ServiceStartParams implements TaskParams {
        private Context context;;
        private String pluginName;
        private int requestCode;
        private String className;
        private String pluginPackage;
        private Object payload;
        private boolean waitForResult;
        private ChainedDownloadListener config;
        private ModuleInstallCallback callback;

        /**
         * Only ctx and pluginName are annotated non-null. className and pluginPackage are stored
         * as given, so null values reach the module's url and crc unchanged.
         */
        public ServiceStartParams(@NonNull Context ctx,
                                  @NonNull String pluginName,
                                  int requestCode,
                                  String className,
                                  String pluginPackage,
                                  Object payload,
                                  boolean waitForResult,
                                  ChainedDownloadListener config,
                                  ModuleInstallCallback callback) {
            this.context = ctx;
            this.pluginName = pluginName;
            this.requestCode = requestCode;
            this.pluginPackage = pluginPackage;
            this.className = className;
            this.payload = payload;
            this.waitForResult = waitForResult;
            this.config = config;
            this.callback = callback;
        }

        public String getPluginName() {
            return pluginName;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public String getClassName() {
            return className;
        }

        public String getPluginPackage() {
            return pluginPackage;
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

        public ChainedDownloadListener getConfig() {
            return config;
        }

        public ModuleInstallCallback getCallback() {
            return callback;
        }
    }

    /**
     * Empty marker result; no data is delivered through it.
     */
    public static final class ServiceStartResult implements TaskResult {

    }
}
