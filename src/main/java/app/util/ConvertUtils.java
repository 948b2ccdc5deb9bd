/*
 * Lenient number parsers that return a caller-supplied default instead of throwing, plus URL
 * encode/decode helpers that turn null into an empty string.
 */
package app.util;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class ConvertUtils {

    public static int objectToIntOr(Object obj, int defaultIntValue) {
        int result;
        try {
            // String.valueOf(null) gives "null", which fails to parse and yields the default.
            // Decimals such as "4.2" also fall back, while "42" returns 42.
            result = Integer.parseInt(String.valueOf(obj));
        } catch (Exception e) {
            result = defaultIntValue;
        }

        return result;
    }

    public static int stringToIntOr(String str, int defaultIntValue) {
        int result;
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            // Unlike objectToIntOr, this variant prints the stack trace before returning the
            // default. A null str lands here too.
            e.printStackTrace();
            result = defaultIntValue;
        }

        return result;
    }

    public static long stringToLongOr(String str, long defaultLongValue) {
        long result;
        try {
            // Accepts values beyond int range. For example, "9999999999" parses here, but
            // stringToIntOr would return its default.
            result = Long.parseLong(str);
        } catch (Exception e) {
            e.printStackTrace();
            result = defaultLongValue;
        }

        return result;
    }

    public static final float objectToFloatOr(Object obj, float defaultFloatValue) {
        float result;
        try {
            // Float.parseFloat ignores surrounding whitespace and accepts forms such as "1.5" and
            // "1e3". Anything else returns the default.
            result = Float.parseFloat(String.valueOf(obj));
        } catch (Exception e) {
            result = defaultFloatValue;
        }

        return result;
    }

    public static final double objectToDoubleOr(Object obj, double defaultDoubleValue) {
        double result;
        try {
            result = Double.parseDouble(String.valueOf(obj));
        } catch (Exception e) {
            result = defaultDoubleValue;
        }
        return result;
    }

    public static String urlEncode(String s) {
        // Uses the one-argument URLEncoder.encode, which applies the platform default charset and
        // turns spaces into "+".
        return s == null ? "" : URLEncoder.encode(s);
    }

    public static String urlDecode(String s) {
        // Turns "+" back into a space. A malformed %-escape throws IllegalArgumentException, which
        // this method does not catch.
        return s == null ? "" : URLDecoder.decode(s);
    }
}
