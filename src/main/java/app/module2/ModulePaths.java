package app.module2;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import app.context.AppContextHolder;
import video.yixia.tv.lab.file.StorageUtils;

/**
 * 下载模块的存放位置: files/modules/模块名/版本号/ 下放模块的 zip、apk 及解压出的文件
 */
public class ModulePaths {

    private static final String DIR_MODULES = "modules";

    /**
     * 以分隔符结尾, 调用方直接拼接文件名
     */
    public static String getVersionDir(String name, int version) {
        File dir = new File(StorageUtils.getFilesDirectory(AppContextHolder.getAppContext(), DIR_MODULES),
                name + File.separator + version);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getZipPath(String name, int version) {
        return getVersionDir(name, version) + name + ".zip";
    }

    /**
     * zip 解压后的目录, 以下载地址的文件名(去掉扩展名)命名
     */
    public static String getExtractDir(String name, int version, String url) {
        String fileName = getFileName(name, url);
        int dot = fileName.lastIndexOf('.');
        return getVersionDir(name, version) + (dot > 0 ? fileName.substring(0, dot) : fileName) + File.separator;
    }

    public static String getApkPath(String name, int version, String url) {
        return getVersionDir(name, version) + getFileName(name, url);
    }

    private static String getFileName(String name, String url) {
        String segment = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(segment) ? name : segment;
    }
}
