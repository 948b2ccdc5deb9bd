package yixia.lib.core.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip and folder moves for plugin modules.
 */
public class ArchiveUtils2 {

    /**
     * Extracts the zip into the folder; entries that would leave the folder are skipped.
     */
    public static boolean unzip(String zipPath, String destDir) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            File dest = new File(destDir);
            String root = dest.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    os.close();
                }
            }
            return true;
        } catch (IOException e) {
            Logger.error("unzip", e);
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignore) {
                }
            }
        }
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
