package com.danikula.videocache;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import cache.CacheLimiter;

/**
 * The cached bytes of one url. They are written to "name.download" and renamed to the final file
 * once complete; the limiter then trims the folder.
 */
class FileCache {

    private static final String TEMP_POSTFIX = ".download";

    private final CacheLimiter diskUsage;
    private final File completedFile;
    private File file;
    private RandomAccessFile dataFile;

    FileCache(File file, CacheLimiter diskUsage) throws ProxyCacheException {
        this.diskUsage = Preconditions.checkNotNull(diskUsage);
        this.completedFile = file;
        try {
            File directory = file.getParentFile();
            if (directory != null && !directory.exists() && !directory.mkdirs()) {
                throw new IOException("cannot create " + directory);
            }
            this.file = file.exists() ? file : new File(directory, file.getName() + TEMP_POSTFIX);
            this.dataFile = new RandomAccessFile(this.file, isCompleted() ? "r" : "rw");
        } catch (IOException e) {
            throw new ProxyCacheException(100, "Error using file " + file + " as disc cache", e);
        }
    }

    synchronized long available() throws ProxyCacheException {
        try {
            return dataFile.length();
        } catch (IOException e) {
            throw new ProxyCacheException(100, "Error reading length of file " + file, e);
        }
    }

    synchronized int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        try {
            dataFile.seek(offset);
            return dataFile.read(buffer, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException(101, "Error reading " + length + " bytes at " + offset + " from " + file, e);
        }
    }

    synchronized void append(byte[] data, int length) throws ProxyCacheException {
        if (isCompleted()) {
            throw new ProxyCacheException(102, "Error append cache: cache file " + file + " is completed!");
        }
        try {
            dataFile.seek(dataFile.length());
            dataFile.write(data, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException(102, "Error writing " + length + " bytes to " + file, e);
        }
    }

    synchronized void complete() throws ProxyCacheException {
        if (isCompleted()) {
            return;
        }
        close();
        if (!file.renameTo(completedFile)) {
            throw new ProxyCacheException(102, "Error renaming file " + file + " to " + completedFile);
        }
        file = completedFile;
        try {
            dataFile = new RandomAccessFile(file, "r");
            diskUsage.touch(file);
        } catch (IOException e) {
            throw new ProxyCacheException(100, "Error opening " + file + " as disc cache", e);
        }
    }

    synchronized boolean isCompleted() {
        return file.equals(completedFile);
    }

    File getFile() {
        return file;
    }

    synchronized void close() {
        try {
            dataFile.close();
        } catch (IOException e) {
            VideoCacheLogger.logWarn("VideoCache", "Error closing file " + file + ": " + e);
        }
    }
}
