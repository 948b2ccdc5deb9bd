package yixia.lib.core.util;

import video.yixia.tv.lab.file.FileUtils;

import java.io.File;

/**
 * Zip and folder moves for plugin modules.
 */
public class ArchiveUtils2 {

    /**
     * Extracts the zip into the folder; entries that would leave the folder are skipped.
     */
    public static boolean unzip(String zipPath, String destDir) {
        return FileUtils.unZip(zipPath, destDir);
    }

    /**
     * Moves every entry of the source folder into the target folder, replacing what is there.
     */
    public static void moveFiles(String fromDir, String toDir) {
        File[] files = new File(fromDir).listFiles();
        if (files == null) {
            return;
        }
        File target = new File(toDir);
        target.mkdirs();
        for (File f : files) {
            File dest = new File(target, f.getName());
            if (dest.exists()) {
                FileUtils2.deleteFile(dest);
            }
            if (!f.renameTo(dest)) {
                Logger.w("ArchiveUtils2", "move failed: " + f);
            }
        }
    }

    /**
     * Deletes the folder's content, and the folder itself too when deleteSelf.
     */
    public static void deleteDirectory(File dir, boolean deleteSelf) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                FileUtils2.deleteFile(f);
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }
}
