package com.qihoo360.replugin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for RePlugin's FileUtils: delete a file, copy one file to another.
 */
public class FileUtils {

    /**
     * Deletes the file quietly; true when it is gone.
     */
    public static boolean deleteQuietly(File file) {
        return file != null && (file.delete() || !file.exists());
    }

    /**
     * Copies src to dest, creating dest's folder; keeps src's modification time when asked.
     */
    public static void copyFile(File src, File dest, boolean preserveFileDate) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Unable to create folder: " + parent);
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (preserveFileDate) {
            dest.setLastModified(src.lastModified());
        }
    }
}
