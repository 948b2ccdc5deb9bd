/*
 * Describes one plugin apk download. The builder collects the fields, picks the item name, derives
 * the save path and throws on invalid parameters, so every built item has passed isParamsValid.
 * The item is type 1, which PluginDownloadManager turns into a PluginInstallTask. deleteSaveFile
 * clears the whole version folder that PackageLoadTask unzips into.
 */
package app.plugin4;

import android.text.TextUtils;

import app.context.AppContextHolder;

import java.io.File;

import download.BaseDownloadItem;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 动态下载资源描述信息
 */

public class PluginDownloadItem extends BaseDownloadItem {

    /**
     * Read by PluginInstallTask. When false, the apk is downloaded and verified but not installed.
     */
    private boolean overwrite;
    private String pluginName;

    private PluginDownloadItem() {
        // Type 1 is the type that PluginDownloadManager maps to PluginInstallTask.
        super(1);
    }

    public String getPluginName() {
        return pluginName;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    @Override
    public boolean isParamsValid() {
        // Besides the base checks, a positive version and a non-empty plugin name are required.
        return super.isParamsValid() && this.version > 0 && !TextUtils.isEmpty(this.pluginName);
    }

    @Override
    public String computeSavePath() {
        File folder = DownloadPaths.getApkDir(AppContextHolder.getAppContext(), pluginName);
        // The path is <apk dir>/<name>/<version>/<name>.zip; for example, name "player" and
        // version 3 give .../dynamic_apk/player/3/player.zip. The zip's folder is where it is
        // unzipped and installed from.
        return new File(folder, name + File.separator + version + File.separator).getPath() + File
                .separator + name + ".zip";
    }

    @Override
    public void deleteSaveFile() {
        if (!TextUtils.isEmpty(savePath)) {
            // Clears the version folder, not just the zip, so the extracted files go too.
            boolean isDelete = FileUtils.clearDirectory(new File(savePath).getParentFile(),
                    true);
            if (DebugLog.isDebug()) {
                DebugLog.d("PluginDownloadItem", "deleteSaveFile = " + isDelete);
            }
        }
    }

    public static class PluginDownloadItemBuilder {

        private String who;
        private int size;
        private int version;
        private String name;
        private String alias;
        private String url;
        private boolean overwrite;
        private Object extra;

        public PluginDownloadItemBuilder(String who) {
            this.who = who;
        }

        /**
         * 下载版本
         *
         * @param version 版本号
         * @return 当前 builder
         */
        public PluginDownloadItemBuilder setVersion(int version) {
            this.version = version;
            return this;
        }

        /**
         * 下载包的大小
         *
         * @param size 下载包的大小
         * @return 当前 builder
         */
        public PluginDownloadItemBuilder setSize(int size) {
            this.size = size;
            return this;
        }

        /**
         * 下载地址
         *
         * @param url 下载地址
         * @return 当前 builder
         */
        public PluginDownloadItemBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * 是否直接覆盖安装
         *
         * @param overwrite 是否直接覆盖安装
         * @return 当前 builder
         */
        public PluginDownloadItemBuilder setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        /**
         * 插件名称
         *
         * @param name 插件名称
         * @return 当前 builder
         */
        public PluginDownloadItemBuilder setName(String name) {
            // 因为会此字段名字会作为文件名，所以需要替换掉空格
            if (!TextUtils.isEmpty(name)) {
                // Only spaces are removed; for example, "my plugin" becomes "myplugin".
                name = name.replaceAll(" ", "");
            }
            this.name = name;
            return this;
        }

        /**
         * 逻辑别名
         *
         * @param alias 逻辑别名
         * @return 当前 builder
         */
        public PluginDownloadItemBuilder setAlias(String alias) {
            this.alias = alias;
            return this;
        }

        /**
         * 附加数据对象
         *
         * @param data 附加数据对象
         * @return 当前 builder
         */
        public PluginDownloadItemBuilder setExtra(Object data) {
            this.extra = data;
            return this;
        }

        /**
         * 构建下载item对象
         *
         * @return 下载item
         */
        public PluginDownloadItem build() {
            PluginDownloadItem item = new PluginDownloadItem();
            item.who = who;
            item.version = version;
            item.size = size;
            // A non-empty alias overrides name for the item's name, and so for the save path,
            // while pluginName keeps the space-stripped name.
            item.name = TextUtils.isEmpty(alias) ? name : alias;
            item.url = url;
            item.extra = extra;

            item.pluginName = name;
            item.overwrite = overwrite;

            // savePath is set before validation, so every built item carries its path.
            item.savePath = item.computeSavePath();
            // Invalid parameters throw instead of returning null; DownloadPaths catches this and
            // returns null.
            if (!item.isParamsValid()) {
                throw new IllegalArgumentException("PluginDownloadItem params is inValid,please check" +
                        " it !!!");
            }
            return item;
        }
    }
}
