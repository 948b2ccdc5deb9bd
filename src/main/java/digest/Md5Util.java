package digest;

import video.yixia.tv.lab.file.Md5Utils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * MD5 of texts and files, in lower-case hex.
 */
public class Md5Util {

    public static String md5(String text) {
        return StringUtils.calcMd5(text);
    }

    public static String hash(String text) {
        return StringUtils.calcMd5(text);
    }

    /**
     * "" when the file cannot be read.
     */
    public static String fileMd5(String path) {
        String md5 = path == null ? null : Md5Utils.getFileMD5(path);
        return md5 == null ? "" : md5;
    }

    public static String getFileMd5(String path) {
        return fileMd5(path);
    }
}
