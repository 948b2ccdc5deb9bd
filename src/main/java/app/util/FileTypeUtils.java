/*
 * Strips the fragment, query and directory from a URL or path to give a lowercase extension, and
 * maps an extension to a MIME type through the platform MimeTypeMap.
 */
package app.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/**
 * 文件类型帮助类
 */
public class FileTypeUtils {
    /**
     * 获取文件扩展名
     *
     * @param url 文件链接
     */
    public static String getExtension(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String extension = url.toLowerCase(); // 统一小写

        // 去掉锚点与查询参数
        int hashIndex = extension.lastIndexOf('#');
        if (hashIndex > 0) {
            extension = extension.substring(0, hashIndex);
        }
        int queryIndex = extension.lastIndexOf('?');
        if (queryIndex > 0) {
            extension = extension.substring(0, queryIndex);
        }

        int endSlash = extension.lastIndexOf('/');
        if (endSlash >= 0) {
            extension = extension.substring(endSlash + 1);
        }

        if (extension.isEmpty()) return "";

        // The last dot wins, so "x.tar.gz" gives "gz". A name with no dot gives "".
        int startDot = extension.lastIndexOf('.');
        if (startDot >= 0) {
            return extension.substring(startDot + 1);
        }
        return "";
    }

    /**
     * 获取文件对应的mime类型
     *
     * @param extension 文件后缀名 (针对 mime 类型未知情况下，可以通过后缀名获得)
     */
    public static String getMimeType(String extension) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(extension); // mime 不存在时返回 null
    }
}
