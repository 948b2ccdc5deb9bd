package video.yixia.tv.lab.cache;

import android.os.StatFs;

/**
 * One storage volume the downloads can go to.
 */
public class StorageItem {

    public static class StorageSize {
        public long totalsize;
        public long usedsize;
    }

    public final String path;

    public StorageItem(String path) {
        this.path = path;
    }

    /**
     * Total and used bytes now, or null when the volume cannot be read.
     */
    public StorageSize getStoragSize() {
        try {
            StatFs stat = new StatFs(path);
            StorageSize size = new StorageSize();
            size.totalsize = stat.getBlockCountLong() * stat.getBlockSizeLong();
            size.usedsize = size.totalsize - stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            return size;
        } catch (Exception e) {
            return null;
        }
    }
}
