package video.yixia.tv.lab.cache;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {

    /**
     * Free bytes on the download volume.
     */
    public static long getAvailableStorage(Context context) {
        try {
            StatFs stat = new StatFs(StorageCheckors.getDefaultDownDirectory(context));
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getTotaleStorage(Context context) {
        try {
            StatFs stat = new StatFs(StorageCheckors.getDefaultDownDirectory(context));
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Full when less than one MB is free on the download volume.
     */
    public static boolean isSDFull(Context context) {
        return getAvailableStorage(context) < 1024L * 1024;
    }

    /**
     * The folder where comment images are compressed before upload.
     */
    public static String getCommentImagePath(Context context) {
        File dir = new File(context.getCacheDir(), "comment_image");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
