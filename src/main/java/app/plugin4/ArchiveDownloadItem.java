/*
 * Describes one web-resource archive download: where its zip is saved and the MD5 the file must
 * match. Callers fill it through the nested builder. build() derives the save path from type and
 * version, then throws if the base class's validity check fails, so any returned item has its save
 * path set.
 */
package app.plugin4;

import app.context.AppContextHolder;
import download.BaseDownloadItem;

import java.io.File;

public class ArchiveDownloadItem extends BaseDownloadItem {
    /**
     * Hex digest that ArchiveDownloadTask compares with the downloaded file's MD5; a null or
     * different value fails that check.
     */
    public String expectedMd5;


    public ArchiveDownloadItem() {
        super(5);
    }

    /**
     * The zip goes under the web resource dir as <type>/<version>/<type>.zip, e.g. type
     * BBWebResources and version 12 give .../BBWebResources/12/BBWebResources.zip.
     */
    @Override
    public String computeSavePath() {
        File localBaseDir = DownloadPaths.getWebResourceDir(AppContextHolder.getAppContext(), pluginType);
        File plugInDir = null;
        plugInDir = new File(localBaseDir, pluginType + File.separator + version + File.separator);

        return plugInDir.getPath() + File.separator + pluginType + ".zip";
    }

    public static class ArchiveDownloadItemBuilder {

        private int kind;
        private String id;
        private String pluginType;
        private String url;
        private String md5;
        private int version;

        public ArchiveDownloadItemBuilder(String id) {
            this.id = id;
        }

        public ArchiveDownloadItemBuilder setKind(int kind) {
            this.kind = kind;
            return this;
        }

        public ArchiveDownloadItemBuilder setVersion(int version) {
            this.version = version;
            return this;
        }

        public ArchiveDownloadItemBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ArchiveDownloadItemBuilder setPluginType(String pluginType) {
            this.pluginType = pluginType;
            return this;
        }

        public ArchiveDownloadItemBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public ArchiveDownloadItem build() {
            ArchiveDownloadItem item = new ArchiveDownloadItem();
            item.id = this.id;
            item.kind = this.kind;
            item.pluginType = this.pluginType;
            item.url = this.url;
            item.expectedMd5 = this.md5;
            item.version = this.version;
            // The path is computed before validation because it reads the pluginType and version
            // set just above.
            item.savePath = item.computeSavePath();
            if (!item.isParamsValid()) {
                throw new IllegalArgumentException("PluginDownloadItem params is inValid,please check it !!!");
            }
            return item;
        }
    }
}
