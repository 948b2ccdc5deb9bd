package com.tencent.sonic.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Sonic's SonicFileUtils: writes a page's response headers into the cache directory.
 */
public class SonicFileUtils {

    /** One "name : value" line per header value. */
    public static String convertHeadersToString(Map<String, List<String>> headers) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                text.append(entry.getKey()).append(" : ").append(value).append("\r\n");
            }
        }
        return text.toString();
    }

    public static String getSonicHeaderPath(String sessionId) {
        return new File(SonicEngine.runtime().getSonicCacheDir(), sessionId + ".header").getPath();
    }

    public static boolean writeFile(String content, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(Charset.forName("UTF-8")));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
