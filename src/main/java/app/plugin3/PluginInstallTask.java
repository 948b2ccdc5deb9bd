/*
 * Installs a downloaded plugin zip. After the base task saves the file, processDownloadedFile
 * checks its MD5 and that every entry unpacks inside the version directory, then unzips it there,
 * deletes the zip and looks for an index.html. On success it records the previous path, the new
 * version and the index path in PluginMetaManager, which EnterGameManager reads to decide whether
 * a game is current. It returns 0 on success and 101 on any failure.
 */
package app.plugin3;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import video.yixia.tv.lab.file.FileUtils;
import app.util.Logger;
import app.util.Md5Utils2;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import download.BaseDownloadTask;
import download.DownloadListener2;

/**
 * 插件安装任务，用于实现插件的安装。
 */
public class PluginInstallTask extends BaseDownloadTask<PluginDownloadItem> {

    private static final String INDEX_FILE = "index.html";//就当页面特征入口

    public PluginInstallTask(@NonNull PluginDownloadItem item, @Nullable DownloadListener2 listener) {
        super(item, listener);
    }

    @Override
    protected void prepareSaveDir() {
        // Empties an existing version directory or creates a new one, so a reinstall of the same
        // version starts from nothing.
        File path = new File(item.getSavePath());
        if (path.getParentFile().exists()) {
            FileUtils.clearDirectory(path.getParentFile(), false);
        } else {
            FileUtils.makeDirs(path.getParentFile().getPath());
        }
    }

    @Override
    protected int processDownloadedFile() {
        final File install = new File(item.getSavePath());
        int ret = 0;
        // The MD5 check and the containment check both run before anything is unpacked.
        boolean match = verifyMd5(item.getSavePath()); //校验
        if (match && isEntriesInside(install, install.getParentFile())) {
            //解压路径：解压到zip同级目录
            FileUtils.unZip(install.getPath(), install.getParent());
            FileUtils.deleteFile(install);
            //删除压缩文件
            File indexPath = findIndexFile(install.getParentFile());
            if (indexPath != null && indexPath.exists()) {
                //save old path
                String oldPath = PluginMetaManager.getInstance().getPluginPath(item.getName());
                PluginMetaManager.getInstance().setOldPath(item.getName(), oldPath);
                //保存插件元信息
                PluginMetaManager.getInstance().setNewVersion(item.getName(), item.getVersion());
                // Version and path are written only when index.html was found, so a broken unpack
                // leaves the previous metadata in effect.
                PluginMetaManager.getInstance().setPluginPath(item.getName(), indexPath.getPath());
            } else {
                // The zip is already deleted and the unpacked files stay in the directory; nothing
                // in PluginMetaManager changes.
                ret = 101; //未找到 index.html
            }
        } else {
            item.deleteSaveFile();//删除插件文件
            ret = 101; //md5或压缩包内容问题
        }
        return ret;
    }

    /**
     * Resolves each entry name against dir and compares canonical paths; an entry such as ../x
     * resolves outside and returns false. An empty zip passes, and an IOException or
     * IllegalArgumentException while reading counts as failure. The zip is closed in every case.
     */
    private static boolean isEntriesInside(File zip, File dir) {
        ZipFile zipFile = null;
        try {
            // The trailing separator stops a sibling directory such as 3x from passing as inside
            // 3.
            String base = dir.getCanonicalPath() + File.separator;
            zipFile = new ZipFile(zip);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String target = new File(dir, entries.nextElement().getName()).getCanonicalPath();
                if (!target.startsWith(base)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Exact, case-sensitive comparison of the file's MD5 string with the one given to the item's
     * builder.
     */
    private boolean verifyMd5(String filePath) {
        String file_md5 = Md5Utils2.md5File(filePath);
        if (TextUtils.equals(file_md5, item.getMd5())) {
            if (Logger.isEnabled()) {
                Logger.logInfo(TAG, "file md5 check ok: " + item.getMd5() + " ->  " + file_md5);
            }
            return true;
        }
        if (Logger.isEnabled()) {
            Logger.logError(TAG, "file md5 check fail: " + item.getMd5() + " ->  " + file_md5);
        }
        return false;
    }

    /**
     * Depth-first: a subdirectory is searched fully before later siblings, and listFiles order is
     * unspecified, so with several index.html files any one may be returned. Returns null for an
     * empty or unreadable directory.
     */
    private File findIndexFile(File file) {
        File childFiles[] = file.listFiles();
        if (childFiles == null || childFiles.length <= 0) {
            return null;
        }

        for (File childFile : childFiles) {
            if (childFile.isDirectory()) {
                File index = findIndexFile(childFile);
                if (index != null) {
                    return index;
                }
            } else if (TextUtils.equals(childFile.getName(), INDEX_FILE)) {
                return childFile;
            }
        }
        return null;
    }
}
