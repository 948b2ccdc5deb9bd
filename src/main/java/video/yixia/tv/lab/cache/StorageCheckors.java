package video.yixia.tv.lab.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common3.PrefsStore;
import app.context.AppContextHolder;

/**
 * The volumes for downloads (the app's folder on internal storage first, then removable cards)
 * and the one the user picked, kept in PrefsStore.
 */
public class StorageCheckors {

    private static final String KEY_DOWN_DIR = "kg_default_down_directory";

    public static final List<StorageItem> sdCardItems = new ArrayList<>();

    static {
        if (AppContextHolder.getAppContext() != null) {
            scan(AppContextHolder.getAppContext());
        }
    }

    private static synchronized void scan(Context context) {
        if (!sdCardItems.isEmpty()) {
            return;
        }
        File[] dirs = context.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir != null) {
                    dir.mkdirs();
                    sdCardItems.add(new StorageItem(dir.getAbsolutePath()));
                }
            }
        }
        if (sdCardItems.isEmpty()) {
            File dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            sdCardItems.add(new StorageItem(dir.getAbsolutePath()));
        }
    }

    public static boolean isExternalEnable(Context context) {
        scan(context);
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The picked folder while it is still one of the volumes, else the first volume.
     */
    public static String getDefaultDownDirectory(Context context) {
        scan(context);
        String path = PrefsStore.getInstance().getString(KEY_DOWN_DIR, null);
        if (!TextUtils.isEmpty(path) && indexOf(path) >= 0) {
            return path;
        }
        return sdCardItems.get(0).path;
    }

    public static void setDefaultDownDirectory(Context context, String path) {
        PrefsStore.getInstance().putStringAsync(KEY_DOWN_DIR, path);
    }

    public static int indexOf(String path) {
        for (int i = 0; i < sdCardItems.size(); i++) {
            if (TextUtils.equals(sdCardItems.get(i).path, path)) {
                return i;
            }
        }
        return -1;
    }
}
