/*
 * Sets up the host application for the RePlugin plugin framework and prepares shared services when
 * the process starts. createConfig makes the framework use host classes when a plugin lacks one,
 * verify plugin signatures, move plugin files on install and optimise dex loading on ART. onCreate
 * then fills AppContextHolder, FileDownloader, plugin stubs and the MediaIdSyncer singleton. Two
 * inner callback classes hook plugin events, and only the install-failure hook changes the default
 * behaviour.
 */
package com.yixia.plugin.tools;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginApplication;
import com.qihoo360.replugin.RePluginCallbacks;
import com.qihoo360.replugin.RePluginConfig;
import com.qihoo360.replugin.RePluginEventCallbacks;
import com.yixia.plugin.tools.utils.PluginStubs;

import com.liulishuo.filedownloader.FileDownloader;

import app.mediasync.MediaIdSyncer;

import java.io.File;

import app.context.AppContextHolder;

public class PluginApp extends RePluginApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Debug 的时候打开，Release 版本默认关闭
        if (BuildConfig.DEBUG) {
            // Both branches pass BuildConfig.DEBUG, so the debugger setting follows that flag,
            // which is false in this build.
            RePlugin.enableDebugger(base, BuildConfig.DEBUG);
        } else {
            RePlugin.enableDebugger(base, BuildConfig.DEBUG);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context holder is filled first; PagedPluginList reads AppContextHolder.getContext()
        // to reach its SharedPreferences, so it must be set before plugin lists are saved or
        // restored.
        AppContextHolder.init(this);
        FileDownloader.setup(getApplicationContext());
        PluginStubs.init(this);
        MediaIdSyncer.getInstance();

    }

    @Override
    protected RePluginConfig createConfig() {
        RePluginConfig configuration = new RePluginConfig();
        configuration.setUseHostClassIfNotFound(true);
        configuration.setVerifySign(true);
        // The event callbacks delete the file of any plugin that fails to install.
        configuration.setEventCallbacks(new HostEventCallbacks(this));
        configuration.setMoveFileWhenInstalling(true);
        configuration.setOptimizeArtLoadDex(true);
        return configuration;
    }

    @Override
    protected RePluginCallbacks createCallbacks() {
        return new HostCallbacks(this);
    }

    /**
     * Every override here hands straight to the RePlugin default.
     */
    private class HostCallbacks extends RePluginCallbacks {
        private static final String TAG = "HostCallbacks";

        private HostCallbacks(Context context) {
            super(context);
        }

        @Override
        public boolean onPluginNotExistsForActivity(Context context, String action, Intent intent, int process) {
            return super.onPluginNotExistsForActivity(context, action, intent, process);
        }
    }

    private class HostEventCallbacks extends RePluginEventCallbacks {
        private static final String TAG = "HostEventCallbacks";

        HostEventCallbacks(Context context) {
            super(context);
        }

        /**
         * 安装失败
         *
         * @param path   插件文件路径
         * @param result 错误信息（@see InstallResult 中的定义）
         */
        @Override
        public void onInstallPluginFailed(String path, InstallResult result) {
            // A null path skips deletion, and a path whose file is already gone is left alone; the
            // result of delete() is ignored, and the default handler runs in all cases.
            if (path != null) {
                File pluginFile = new File(path);
                if (pluginFile.exists()) {
                    pluginFile.delete();
                }

            }
            super.onInstallPluginFailed(path, result);
        }

        @Override
        public void onStartActivityCompleted(String plugin, String version, boolean important) {
            super.onStartActivityCompleted(plugin, version, important);
        }
    }
}
