/*
 * String helpers: a character filter, a printable-ASCII check that AndroidUtils applies to device
 * identifiers, and an uppercase MD5 hex digest.
 */
package cn.jiguang.wakesdk.util;

import android.text.TextUtils;

import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils2 {
    /**
     * Deletes every run of characters other than ASCII letters, digits, underscore, '#', '$', '@',
     * '-' and CJK ideographs U+4E00 to U+9FA5, so "a b.c!" becomes "abc"; null or empty gives "".
     */
    public static String stripInvalidChars(String orig) {
        if (TextUtils.isEmpty(orig)) {
            return "";
        }
        String ret = "";
        Pattern pattern = Pattern.compile("[^\\w#$@\\-\u4E00-\u9FA5]+");
        Matcher m = pattern.matcher(orig);
        ret = m.replaceAll("");
        return ret;
    }
    
    /**
     * True only for a non-empty string made entirely of characters 0x20 to 0x7E, space included,
     * so "abc\n" gives false.
     */
    public static boolean isPrintableAscii(String orig) {
        boolean ret = false;
        if (TextUtils.isEmpty(orig)) {
            return ret;
        }
        ret = true;
        try {
            Pattern pattern = Pattern.compile("[\\x20-\\x7E]+");
            Matcher m = pattern.matcher(orig);
            ret = m.matches();
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * Hashes the platform default charset bytes and returns 32 uppercase hex characters, unlike
     * the lowercase UTF-8 AndroidUtils.md5. Null or empty input gives null.
     */
    public static String md5(String source) {
        if (source == null || "".equals(source)) {
            return null;
        }

        String s = null;
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(source.getBytes());
            byte tmp[] = md.digest();
            if(tmp == null) {
                return "";
            }
            char str[] = new char[16 * 2];

            int k = 0;
            for(int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                // Shifting the signed byte sign-extends, so the mask is what isolates the high
                // nibble: 0xAB is -85, -85 >> 4 is -6, and -6 & 0xf is 0xA.
                str[k++] = hexDigits[byte0 >> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            s = new String(str);
        } catch(NoSuchAlgorithmException e) {
        }
        return s;
    }
}
