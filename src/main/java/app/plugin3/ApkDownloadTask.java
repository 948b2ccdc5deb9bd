/*
 * Carries an APK plugin from downloaded zip to registered install. prepareSaveDir empties or
 * creates the version directory before the download. processDownloadedFile then checks the zip's
 * MD5, unpacks it in place, verifies the unpacked files against meta.data to pick the APK, and
 * asks GameCenterCooperation whether that APK yields plugin info. Only when all of these pass is
 * the zip removed and PluginMetaManager updated. Each failure wipes the version directory via
 * deleteSaveFile.
 */
package app.plugin3;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import download.BaseDownloadTask;
import download.DownloadListener2;
import app.gamecenter.GameCenterCooperation;
import video.yixia.tv.lab.file.FileUtils;
import app.util.Logger;
import app.util.Md5Utils2;

public class ApkDownloadTask extends BaseDownloadTask<ApkDownloadItem> {

    public ApkDownloadTask(@NonNull ApkDownloadItem item, @Nullable DownloadListener2 listener) {
        super(item, listener);
    }

    /**
     * An existing version directory is emptied first, and a missing one is created so the zip has
     * somewhere to be written.
     */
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
     * Returns 0 on success, 101 when the zip MD5 or the meta.data check fails, and 102 when the
     * verified APK yields no plugin info.
     */
    @Override
    protected int processDownloadedFile() {
        File localFile = new File(item.getSavePath());
        if (!checkMd5(localFile.getPath())) {
            item.deleteSaveFile();
            return 101;
        }
        FileUtils.unZip(localFile.getPath(), localFile.getParent());
        String dexPath = findVerifiedApk(localFile.getParentFile().getPath());
        if (TextUtils.isEmpty(dexPath)) {
            item.deleteSaveFile();
            return 101;
        } else {
            if (checkPluginFile(dexPath)) {
                // The stored plugin path is the version directory with a trailing separator, not
                // the APK file itself.
                String pluginPath = localFile.getParent() + File.separator;
                FileUtils.deleteFile(localFile);//删除zip
                // The current path is read before setPluginPath replaces it, so it can be stored
                // as the old path that PluginMetaManager.clearOldFiles later deletes. On a first
                // install it is empty, and setOldPath then stores nothing.
                String oldPath = PluginMetaManager.getInstance()
                        .getPluginPath(item.getPluginName());
                PluginMetaManager.getInstance().setOldPath(item.getPluginName(), oldPath);
                PluginMetaManager.getInstance()
                        .setNewVersion(item.getPluginName(), item.getVersion());
                PluginMetaManager.getInstance().setPluginPath(item.getPluginName(), pluginPath);
                return 0;
            } else {
                item.deleteSaveFile();
                return 102;
            }
        }
    }

    private boolean checkMd5(String filePath) {
        String md5 = Md5Utils2.md5File(filePath);
        // An empty computed hash is rejected outright, so the check fails even when the expected
        // MD5 is also empty or null.
        if (!TextUtils.isEmpty(md5) && TextUtils.equals(md5, item.getMd5())) {
            if (Logger.isEnabled()) {
                Logger.logInfo(TAG, "file md5 check ok: " + item.getMd5() + " ->  " + md5);
            }
            return true;
        }
        if (Logger.isEnabled()) {
            Logger.logError(TAG, "file md5 check fail: " + item.getMd5() + " ->  " + md5);
        }
        return false;
    }

    /**
     * Reads meta.data from the unpack directory, one entry per non-empty line in the form
     * relativePath#md5. Every line with at least two parts must hash to its listed value, or the
     * whole result is null; lines with fewer parts are skipped. The result is the last matching
     * entry ending in .apk, so a missing or empty meta.data, or one listing no APK, also yields
     * null. Example: the line plugin.apk#<md5> under directory U checks U/plugin.apk.
     */
    private String findVerifiedApk(String unzipFilePath) {
        String apkPath = null;
        boolean checkOk = false;
        List<String> lines = new ArrayList<>();
        String fileName = unzipFilePath + "/meta.data";
        File file = new File(fileName);
        if (file.exists()) {
            BufferedReader fileReader = null;
            try {
                fileReader = new BufferedReader(new FileReader(file));
                String str;
                while ((str = fileReader.readLine()) != null) {
                    if (!TextUtils.isEmpty(str)) {
                        lines.add(str);
                    }
                }
            } catch (Exception e) {
                // A read error is only printed, and the lines gathered before it are still
                // verified.
                e.printStackTrace();
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        if (!lines.isEmpty()) {
            checkOk = true;
            for (String line : lines) {
                // Parts beyond the second, as in a#b#c, are ignored.
                String[] items = line.split("#");
                if (items.length >= 2) {
                    String realPath = unzipFilePath + "/" + items[0];
                    String md5 = Md5Utils2.md5File(realPath);
                    if (TextUtils.equals(md5, items[1])) {
                        if (Logger.isEnabled()) {
                            Logger.logInfo(TAG, "file md5 check ok: " + line + " ->  " + md5);
                        }
                        if (realPath.endsWith(".apk")) {
                            apkPath = realPath;
                        }
                    } else {
                        if (Logger.isEnabled()) {
                            Logger.logError(TAG, "file md5 check fail: " + line + " ->  " + md5);
                        }
                        checkOk = false;
                        break;
                    }
                }
            }
        }
        return checkOk ? apkPath : null;
    }

    /**
     * Passes only for an existing regular file for which GameCenterCooperation.getPluginInfo
     * returns non-null under this item's plugin name.
     */
    private boolean checkPluginFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File pluginFile = new File(filePath);
            if (pluginFile.exists() && pluginFile.isFile()) {
                return GameCenterCooperation.getInstance()
                        .getPluginInfo(item.getPluginName(), filePath) != null;
            }
        }
        return false;
    }
}
