/*
 * Describes one APK plugin download and fixes where it lands on disk. Instances come only from
 * Builder.build, which copies the builder fields in and derives the save path <apk
 * dir>/<pluginName>/<version>/<pluginName>.zip. It throws IllegalArgumentException unless the
 * inherited check passes, version is positive, and plugin name and entry are non-empty.
 * ApkDownloadTask later reads the save path, MD5 and plugin name through the getters, and calls
 * deleteSaveFile when a check fails.
 */
package app.plugin3;

import android.text.TextUtils;

import java.io.File;

import app.common3.AppInfo2;
import download.BaseDownloadItem;
import video.yixia.tv.lab.file.FileUtils;
import app.util.Logger;

public class ApkDownloadItem extends BaseDownloadItem {
    private String pluginName;
    private String enter;
    private String md5;
    private String zipName;
    private String versionName;

    /**
     * Passes 1 up, which lines up with case 1 in PluginDownloadManager.createTask, where an
     * ApkDownloadTask is built for the item.
     */
    private ApkDownloadItem() {
        super(1);
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getEnter() {
        return enter;
    }

    public String getMd5() {
        return md5;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public boolean isParamsValid() {
        return super.isParamsValid() && version > 0 && !TextUtils.isEmpty(pluginName)
                && !TextUtils.isEmpty(enter);
    }

    /**
     * The version directory is built with File, which drops the trailing separator, and the zip
     * name is then appended as a plain string. For plugin name chess and version 3 under apk dir D
     * this yields D/chess/3/chess.zip.
     */
    @Override
    public String computeSavePath() {
        File pluginDir = PluginFactory.getApkDir(AppInfo2.getApplicationContext());
        return new File(pluginDir, pluginName + File.separator + version + File.separator).getPath()
                + File.separator + pluginName
                + ".zip";
    }

    /**
     * Clears the parent of the save path, which is the version directory holding the zip and
     * whatever was unpacked beside it. It does nothing when no save path was set, and the result
     * is only logged.
     */
    @Override
    public void deleteSaveFile() {
        if (!TextUtils.isEmpty(savePath)) {
            boolean isOk = FileUtils.clearDirectory(new File(savePath).getParentFile(), true);
            if (Logger.isEnabled()) {
                Logger.logDebug("PluginDownloadItem", "deleteSaveFile = " + isOk);
            }
        }
    }

    public static class Builder {
        private String name;//插件名字
        private String url;//下载链接
        private String versionName;//插件版本名
        private int version;//插件版本号
        private int priority;//优先级
        private String md5;
        private String pluginName;//要加载插件的APK里的插件名
        private String zipName;//插件包名
        private String enter;//插件入口类
        private Object extras;//扩展

        public Builder(String name) {
            this.name = name;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder setExtras(Object extras) {
            this.extras = extras;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder setZipName(String zipName) {
            this.zipName = zipName;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setEnter(String enterActivity) {
            this.enter = enterActivity;
            return this;
        }

        /**
         * Strips every space, so "My Game" becomes "MyGame". An empty or null name is kept as it
         * is and later fails isParamsValid.
         */
        public Builder setPluginName(String pluginName) {
            this.pluginName = !TextUtils.isEmpty(pluginName) ? pluginName.replaceAll(" ", "")
                    : pluginName;
            return this;
        }

        public ApkDownloadItem build() {
            ApkDownloadItem item = new ApkDownloadItem();
            item.name = name;
            // The builder's priority is stored in the inherited kind field.
            item.kind = priority;
            item.url = url;
            item.version = version;
            // An empty zip name falls back to the plugin name, which setPluginName has already
            // stripped of spaces.
            item.zipName = TextUtils.isEmpty(zipName) ? pluginName : zipName;
            item.extra = extras;
            item.pluginName = pluginName;
            item.enter = enter;
            item.md5 = md5;
            item.versionName = versionName;
            // Must run after version and pluginName are assigned above, since the path is built
            // from them.
            item.savePath = item.computeSavePath();
            if (!item.isParamsValid()) {
                throw new IllegalArgumentException(
                        "PluginDownloadItem params is inValid,please check it !!!");
            }
            return item;
        }
    }
}
