/*
 * Turns a downloaded JS plugin zip into a registered script directory. After prepareSaveDir
 * empties or creates the version directory, processDownloadedFile unpacks the zip, checks the
 * zip's MD5, deletes the zip and searches the unpacked tree for main.js. The directory holding
 * main.js is stored in PluginMetaManager under the item's name, and the previous path is kept as
 * the old path.
 */
package app.plugin3;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;

import download.BaseDownloadTask;
import download.DownloadListener2;
import video.yixia.tv.lab.file.FileUtils;
import app.util.Logger;
import app.util.Md5Utils2;

public class JsDownloadTask extends BaseDownloadTask<JsDownloadItem> {

    private static final String MAIN_JS_NAME = "main.js";

    public JsDownloadTask(@NonNull JsDownloadItem item, @Nullable DownloadListener2 listener) {
        super(item, listener);
    }

    @Override
    protected void prepareSaveDir() {
        File localFileDir = new File(item.getSavePath()).getParentFile();
        if (localFileDir.exists()) {
            FileUtils.clearDirectory(localFileDir, false);
        } else {
            FileUtils.makeDirs(localFileDir.getPath());
        }
    }

    /**
     * Unpacking comes before the MD5 check, so the check still reads the zip at the save path, and
     * the zip is deleted only afterwards. Returns 0 on success. Returns 101 both when the MD5
     * differs, after the version directory is cleared, and when no main.js is found.
     */
    @Override
    protected int processDownloadedFile() {
        File localFile = new File(item.getSavePath());
        FileUtils.unZip(localFile.getPath(), localFile.getParent());
        if (checkMd5(item.getSavePath())) {
            FileUtils.deleteFile(localFile);
            File mainJS = findMainScript(localFile.getParentFile());
            if (mainJS != null && mainJS.exists()) {
                String oldPath = PluginMetaManager.getInstance().getPluginPath(item.getName());
                PluginMetaManager.getInstance().setOldPath(item.getName(), oldPath);
                PluginMetaManager.getInstance().setNewVersion(item.getName(), item.getVersion());
                // The stored path is the parent of main.js plus a separator, which may be a
                // subdirectory below the version directory.
                PluginMetaManager.getInstance()
                        .setPluginPath(item.getName(), mainJS.getParent() + File.separator);
                return 0;
            } else {
                return 101;
            }
        } else {
            item.deleteSaveFile();
            return 101;
        }
    }

    private boolean checkMd5(String filePath) {
        String md5 = Md5Utils2.md5File(filePath);
        // There is no empty-hash guard here: when both the computed and the expected value are
        // null, TextUtils.equals treats them as equal.
        if (TextUtils.equals(md5, item.getMd5())) {
            if (Logger.isEnabled()) {
                Logger.logInfo(TAG, "file md5 check ok: " + item.getMd5() + " ->  " + md5);
            }
            return true;
        } else {
            if (Logger.isEnabled()) {
                Logger.logError(TAG, "file md5 check fail: " + item.getMd5() + " ->  " + md5);
            }
            return false;
        }
    }

    /**
     * Depth-first search that returns the first file named main.js. Subdirectories are searched as
     * they come in listFiles order, which File does not define, so with several main.js files the
     * one chosen depends on that order. Returns null for an empty or unlistable folder.
     */
    private File findMainScript(File folder) {
        File file = null;
        File[] files = folder.listFiles();
        if (files != null && files.length > 0) {
            for (File tmp : files) {
                if (tmp.isDirectory()) {
                    file = findMainScript(tmp);
                    if (file != null) {
                        break;
                    }
                } else {
                    if (TextUtils.equals(tmp.getName(), MAIN_JS_NAME)) {
                        file = tmp;
                        break;
                    }
                }
            }
        }
        return file;
    }
}
