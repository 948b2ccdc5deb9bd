/*
 * Finishes a web-resource archive download. It checks the zip's MD5, unpacks the zip beside
 * itself, deletes the zip and records the folder as the newest install for its type. A checksum
 * mismatch deletes the saved file and returns 101. Otherwise the result is what installFrom
 * returns, and old folders are then cleared in the background.
 */
package app.plugin4;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

import download.DownloadListener2;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.file.Md5Utils;

public class ArchiveDownloadTask extends PackageLoadTask<ArchiveDownloadItem> {

    public ArchiveDownloadTask(@NonNull final ArchiveDownloadItem item, @Nullable final DownloadListener2 listener) {
        super(item, listener);
    }

    @Override
    protected int verifyAndUnzip() {

        File localFile = new File(item.getSavePath());
        int errorCode = verifyMeta(item.getSavePath()) ? 0 : 101;
        if (errorCode == 0) {
            String localBaseFolderPath = localFile.getParent() + File.separator;
            FileUtils.unZip(localFile.getPath(), localFile.getParent());
            FileUtils.deleteFile(localFile);
            errorCode = installFrom(localBaseFolderPath);
            // Runs whatever installFrom returned, so old folders are cleared even after a failed
            // install.
            DynamicResourceStore.getInstance().clearOldFiles();
        } else {
            item.deleteSaveFile();
        }
        return errorCode;
    }

    @Override
    protected int installFrom(String localIntactFolder) {
        // Read before the writes below so that the previous newest folder, not the new one, is
        // stored as old.
        String oldFolder = DynamicResourceStore.getInstance().getNewestFolder(item.getPluginType());
        DynamicResourceStore.getInstance().setOldFolder(item.getPluginType(), oldFolder);
        DynamicResourceStore.getInstance().setNewestSoVersion(item.getPluginType(), item.getVersion());
        DynamicResourceStore.getInstance().setNewestFolder(item.getPluginType(), localIntactFolder);
        return super.installFrom(localIntactFolder);
    }

    private boolean verifyMeta(String filePath) {
        boolean result = false;
        try {
            String md5 = Md5Utils.getFileMD5(filePath);
            // Any exception, such as an unreadable file or a null expectedMd5, leaves the result
            // false, which the caller treats as a mismatch.
            result = getItem().expectedMd5.equals(md5);

        } catch (Exception e) {
        }
        return result;
    }

}
