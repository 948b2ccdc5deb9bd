/*
 * Describes one plugin zip to download: who asked, what kind, name, version, URL, expected MD5 and
 * extra data, plus a save path derived from name and version. Items are made only through Builder,
 * which computes the path and refuses invalid parameters; PluginInstallTask later reads the MD5
 * and unpacks into the version directory.
 */
package app.plugin3;

import android.text.TextUtils;

import app.common3.AppInfo2;
import download.BaseDownloadItem;

import java.io.File;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;

public class PluginDownloadItem extends BaseDownloadItem {

    private String md5;

    private PluginDownloadItem() {
        super(4);
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public boolean isParamsValid() {
        // Adds two checks to the base ones, a positive version and a non-empty name, because both
        // go into the save path.
        return super.isParamsValid() && version > 0 && !TextUtils.isEmpty(name);
    }

    /**
     * Each name and version pair gets its own directory under the plugin zip directory: name game
     * at version 3 gives <zipDir>/game/3/game.zip, and PluginInstallTask unpacks the zip beside
     * it.
     */
    @Override
    public String computeSavePath() {
        File temp = PluginFactory.getZipDir(AppInfo2.getApplicationContext());
        temp = new File(temp, name + File.separator + version + File.separator);
        return temp.getPath() + File.separator + name + ".zip";
    }

    @Override
    public void deleteSaveFile() {
        // Clears the whole version directory that holds the zip, so files unpacked next to it are
        // removed too.
        if (!TextUtils.isEmpty(savePath)) {
            boolean delete = FileUtils.clearDirectory(new File(savePath).getParentFile(), true);
            if (DebugLog.isDebug()) {
                DebugLog.d("PluginDownloadItem", "deleteSaveFile = " + delete);
            }
        }
    }

    /**
     * key becomes the item's who, and code becomes its kind.
     */
    public static class Builder {
        private String key;
        private int code;
        private int version;
        private String url;
        private String name;
        private String md5;
        private Object extra;

        public Builder(String key) {
            this.key = key;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        public PluginDownloadItem build() {
            PluginDownloadItem item = new PluginDownloadItem();

            item.who = key;
            item.kind = code;
            item.name = name;
            item.url = url;
            item.version = version;
            item.extra = extra;
            item.md5 = md5;
            // savePath is set from name and version first. If validation then fails, build throws
            // IllegalArgumentException and no item is returned.
            item.savePath = item.computeSavePath();

            if (!item.isParamsValid()) {
                throw new IllegalArgumentException("PluginDownloadItem params is inValid,please check it !!!");
            }

            return item;
        }
    }
}
