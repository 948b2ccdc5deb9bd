package video.yixia.tv.lab.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * String helpers shared by all screens: null masking, number parsing, sizes and counts for
 * display, MD5 and URL encoding.
 */
public class StringUtils {

    public interface OnSpanTextClickListener {
        void onSpanTextClick();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static String maskNull(String s) {
        return s == null ? "" : s;
    }

    public static boolean isNumber(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int toInt(String s, int def) {
        if (TextUtils.isEmpty(s)) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int getInt(String s, int def) {
        return toInt(s, def);
    }

    public static String calcMd5(String s) {
        if (s == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String encoding(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String decoding(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * Bytes as B, KB, MB or GB with one decimal.
     */
    public static String byte2XB(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024) {
            return String.format(Locale.ENGLISH, "%.1fKB", bytes / 1024f);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.1fMB", bytes / 1024f / 1024f);
        }
        return String.format(Locale.ENGLISH, "%.1fGB", bytes / 1024f / 1024f / 1024f);
    }

    /**
     * A size for the cellular-data hint, in whole MB once it passes one MB.
     */
    public static String formatCellular(long bytes) {
        if (bytes < 1024L * 1024) {
            return byte2XB(bytes);
        }
        return (bytes + 1024L * 1024 - 1) / (1024L * 1024) + "MB";
    }

    public static String formatDecimal(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Counts of ten thousand and more as "1.2万".
     */
    public static String convert2Readable(int count) {
        if (count < 10000) {
            return String.valueOf(Math.max(count, 0));
        }
        return String.format(Locale.ENGLISH, "%.1f万", count / 10000f);
    }

    public static String formatSecurePhoneNumber(String phone) {
        if (phone == null || phone.length() < 11) {
            return maskNull(phone);
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String removeBlankAndN(String s) {
        if (s == null) {
            return "";
        }
        return s.replaceAll("\\s*|\t|\r|\n", "");
    }

    /**
     * Search results mark the matched words with tags such as &lt;em&gt;; the title is shown
     * without them.
     */
    public static String cleanSearchTag(String s) {
        if (s == null) {
            return "";
        }
        return s.replaceAll("<[^>]*>", "");
    }

    /**
     * The file name of a URL without its extension and query, used as an id in statistics.
     */
    public static String getUrlId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static Map<String, String> getMapForJson(String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, obj.optString(key));
            }
        } catch (Exception e) {
            // not a json object: an empty map
        }
        return map;
    }

    public static String getEmoticon(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /**
     * Colours each occurrence of match in text; with a listener the coloured parts are clickable.
     */
    public static SpannableStringBuilder highlightFormat(Context context, CharSequence text, String match, int colorRes,
                                                         final OnSpanTextClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (TextUtils.isEmpty(match) || text == null) {
            return builder;
        }
        final int color = ContextCompat.getColor(context, colorRes);
        String s = builder.toString();
        int start = s.indexOf(match);
        while (start >= 0) {
            int end = start + match.length();
            if (listener != null) {
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onSpanTextClick();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = s.indexOf(match, end);
        }
        return builder;
    }
}
