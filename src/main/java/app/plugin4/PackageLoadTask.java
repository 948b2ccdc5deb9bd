/*
 * Base download task for zipped packages. Before the download it empties the target folder.
 * Afterwards it unzips the archive beside itself, checks each listed file against the checksums in
 * meta.data, deletes the zip and hands the folder to installFrom. Subclasses plug in installation
 * through installFrom and can keep the verified file list through recordValidFiles. Failures are
 * reported as a "soLoadFailure" statistics event.
 */
package app.plugin4;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import download.BaseDownloadItem;
import download.BaseDownloadTask;
import download.DownloadListener2;

import com.mirovex.statistic.StatisticFacade;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.file.Md5Utils;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * zip包下载任务，提供apk/so/generalFile等下载
 */

public class PackageLoadTask<T extends BaseDownloadItem> extends BaseDownloadTask<T> {

    public PackageLoadTask(@NonNull T item, @Nullable DownloadListener2 listener) {
        super(item, listener);
    }

    @Override
    protected void onLoadFailed(int errorCode) {
        // Every failed load, whatever the package kind, is logged under the same event name with
        // its error code, version and owner.
        Map<String, String> map = new HashMap<>();
        map.put("errorCode", errorCode + "");
        map.put("soVersion", String.valueOf(downloadItem.getVersion()));
        map.put("who", downloadItem.getWho());
        StatisticFacade.logEventWithParams("soLoadFailure", map);
    }

    @Override
    protected void prepareSaveDir() {
        File parentFile = new File(downloadItem.getSavePath()).getParentFile();
        // Clearing an existing folder removes files from an earlier attempt, so they cannot pass
        // verification or be installed by mistake.
        if (parentFile.exists()) {
            // 把该文件夹下面清空
            FileUtils.clearDirectory(parentFile, false);
        } else {
            FileUtils.makeSureFileDirExist(parentFile.getPath());
        }
    }

    @Override
    protected int processDownloadedFile() {
        File zipFile = new File(downloadItem.getSavePath());
        // 直接解压zip包，不上报错误
        FileUtils.unZip(zipFile.getPath(), zipFile.getParent());
        int errorCode = 0;
        boolean isCheckMetaFileOk = verifyMeta(zipFile.getParentFile().getPath());
        if (isCheckMetaFileOk) {
            // 安装资源包
            String saveFolder = zipFile.getParent() + File.separator;
            // The zip is removed only after verification passes, so installFrom sees just the
            // extracted files.
            FileUtils.deleteFile(zipFile);
            errorCode = installFrom(saveFolder);
        } else {
            // 101 marks a missing, empty or mismatched meta.data, and the downloaded files are
            // deleted.
            errorCode = 101;
            downloadItem.deleteSaveFile();
        }
        return errorCode;
    }

    /**
     * The default install does nothing and reports success (0); subclasses return their own codes.
     */
    protected int installFrom(String path) {
        return 0;
    }

    /**
     * <p>校验meta.data</p>
     */
    private boolean verifyMeta(String rootPath) {
        // Each non-empty line is read as "relativePath#md5", with paths relative to the unzip
        // folder.
        String metaPath = rootPath + "/meta.data";
        File metaFile = new File(metaPath);
        boolean verifyAllFile = true;
        List<String> metaList = new ArrayList<>();
        //检查meta.data文件是否存在
        if (metaFile.exists()) {
            //读取meta信息
            BufferedReader mReader = null;
            try {
                mReader = new BufferedReader(new FileReader(metaFile));
                String line;
                while ((line = mReader.readLine()) != null) {
                    if (!TextUtils.isEmpty(line)) {
                        metaList.add(line);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                try {
                    if (mReader != null) {
                        mReader.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        // 循环读取每个item校验
        StringBuilder validBuilder = new StringBuilder();
        // A missing, unreadable or empty meta.data fails verification.
        if (!metaList.isEmpty()) {
            for (String item : metaList) {
                String[] split = item.split("#");
                // Lines without a '#' separator are skipped and not checked.
                if (split.length >= 2) {
                    //获取校验码
                    String fileMd5 = Md5Utils
                            .getFileMD5(rootPath + "/" + split[0]);
                    String expectedMd5 = split[1];
                    // md5长度修复
                    if (expectedMd5.length() == 31) {
                        expectedMd5 = "0" + expectedMd5;
                    }
                    if (!TextUtils.equals(fileMd5, expectedMd5)) {
                        if (DebugLog.isDebug()) {
                            DebugLog.e(TAG, "file md5 check fail: " + item + " ->  " + fileMd5);
                        }
                        verifyAllFile = false;
                        // The first mismatch stops checking, so no valid list is recorded.
                        break;
                    } else {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "file md5 check ok: " + item + " ->  " + fileMd5);
                        }
                        // Builds a list such as "a.so#b.so#", with a trailing '#'.
                        validBuilder.append(split[0]).append("#");
                    }
                }
            }
        } else {
            verifyAllFile = false;
        }
        if (verifyAllFile) {
            // 记录有效的路径
            recordValidFiles(validBuilder.toString());
        }
        return verifyAllFile;
    }

    /**
     * Hook for subclasses; by default the verified list is discarded.
     */
    protected void recordValidFiles(String str) {

    }
}
