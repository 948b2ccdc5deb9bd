package cache;

import java.io.File;
import java.io.IOException;

/**
 * Keeps a cache folder within its limit: each use of a file touches it, and the least recently
 * used files go first when the folder is over the limit.
 */
public abstract class CacheLimiter {

    private static final long DEFAULT_MAX_SIZE = 512L * 1024 * 1024;

    private static CacheLimiter instance;

    /**
     * The shared limiter of the pre-cache folder: 512 MB.
     */
    public static synchronized CacheLimiter getInstance() {
        if (instance == null) {
            instance = new TotalSizeLimiter(DEFAULT_MAX_SIZE);
        }
        return instance;
    }

    /**
     * Marks the file as just used, then trims its folder.
     */
    public synchronized void touch(File file) throws IOException {
        if (file.exists() && !file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("cannot touch " + file);
        }
        File dir = file.getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files, new java.util.Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long d = a.lastModified() - b.lastModified();
                return d < 0 ? -1 : (d > 0 ? 1 : 0);
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        int count = files.length;
        for (File f : files) {
            if (accept(total, count) || f.equals(file)) {
                break;
            }
            long length = f.length();
            if (f.delete()) {
                total -= length;
                count--;
            }
        }
    }

    /**
     * Whether a folder of this size and file count is within the limit.
     */
    protected abstract boolean accept(long totalSize, int totalCount);
}
