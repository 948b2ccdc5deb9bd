package com.lanveto.utils;

import java.nio.charset.Charset;

/**
 * Stand-in for the Acos SDK's body cipher (native, can't be had here). AcosManager reports the SDK
 * off, so the interceptors never call these; if they did, the bytes would pass unchanged as UTF-8.
 */
public class AcosUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static byte[] encryption(String content) {
        return content == null ? new byte[0] : content.getBytes(UTF_8);
    }

    public static String decrypt(byte[] content) {
        return content == null ? "" : new String(content, UTF_8);
    }
}
