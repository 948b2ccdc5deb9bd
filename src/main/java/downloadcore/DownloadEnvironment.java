package downloadcore;

import android.content.Context;

import app.context.AppContextHolder;

import java.io.File;

/**
 * Settings the downloaders share: the directory that downloads are written to.
 */
public class DownloadEnvironment {

    private File downloadDir;

    public void init() {
        Context context = AppContextHolder.getAppContext();
        File base = context.getExternalFilesDir(null);
        downloadDir = new File(base != null ? base : context.getFilesDir(), "download");
        downloadDir.mkdirs();
    }

    public File getDownloadDir() {
        return downloadDir;
    }
}
