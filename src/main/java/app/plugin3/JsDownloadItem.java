/*
 * Describes one JS plugin download. Builder.build copies its fields in and derives the save path
 * <js dir>/<zipName>/<version>/<zipName>.zip. It throws IllegalArgumentException unless the
 * inherited check passes, version is positive and the zip name is non-empty. JsDownloadTask reads
 * the save path and MD5, and calls deleteSaveFile when the MD5 check fails.
 */
package app.plugin3;

import android.text.TextUtils;

import java.io.File;

import app.common3.AppInfo2;
import download.BaseDownloadItem;
import video.yixia.tv.lab.file.FileUtils;
import app.util.Logger;

public class JsDownloadItem extends BaseDownloadItem {
    private String md5;
    private String zipName;

    /**
     * Passes 2 up, which lines up with case 2 in PluginDownloadManager.createTask, where a
     * JsDownloadTask is built.
     */
    private JsDownloadItem() {
        super(2);
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public boolean isParamsValid() {
        return super.isParamsValid() && version > 0 && !TextUtils.isEmpty(zipName);
    }

    /**
     * For zip name runner and version 5 under js dir J this gives J/runner/5/runner.zip.
     */
    @Override
    public String computeSavePath() {
        File jsDir = PluginFactory.getJsDir(AppInfo2.getApplicationContext());
        return new File(jsDir, zipName + File.separator + version + File.separator).getPath()
                + File.separator + zipName
                + ".zip";
    }

    /**
     * Clears the version directory that holds the zip and its unpacked files; nothing happens
     * without a save path.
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
        private String name;//插件名
        private String url;//下载链接
        private int version;//插件版本号
        private int priority;//优先级
        private String md5;
        private String name2;//插件包名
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

        /**
         * Sets the zip name used in the save path, not the item name passed to the constructor.
         */
        public Builder setName(String name) {
            this.name2 = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public JsDownloadItem build() {
            JsDownloadItem item = new JsDownloadItem();
            item.name = name;
            item.kind = priority;
            item.url = url;
            item.version = version;
            // name2 becomes zipName, so a build without setName fails isParamsValid and throws.
            item.zipName = name2;
            item.extra = extras;
            item.md5 = md5;
            item.savePath = item.computeSavePath();
            if (!item.isParamsValid()) {
                throw new IllegalArgumentException(
                        "PluginDownloadItem params is inValid,please check it !!!");
            }
            return item;
        }
    }
}
