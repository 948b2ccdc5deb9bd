/*
 * Converts between URL query strings and string maps, decoding and encoding each name and value
 * with the given charset, or UTF-8 when the charset is null. parseQuery and parseQueryInto split
 * the query on "&" and then on "="; buildQuery joins a map back in the same shape.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class UrlUtils {

    private static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * &amp;
     */
    private static final String PARAM_SEPARATOR = "&";
    /**
     * =
     */
    private static final String KEY_VALUE_SEPARATOR = "=";

    /**
     * 解析URI请求路径的字符串参数
     *
     * @param uri     URI对象
     * @param charset 参数编码字符<code>null</code>时为{@link #DEFAULT_CHARSET}
     * @return 字符串列表参数
     */
    public static Map<String, String> parseQuery(URI uri, String charset) {
        // When the query is absent or empty, the method returns Collections.emptyMap(), which is
        // immutable, so callers cannot add to the result in that case.
        Map<String, String> params = Collections.emptyMap();
        String query = uri.getQuery();
        if (query != null && query.length() > 0) {
            params = new HashMap<String, String>();
            parseQueryInto(params, new Scanner(query), charset);
        }
        return params;
    }

    /**
     * 解析URI请求路径的字符串参数
     *
     * @param params  请求参数
     * @param scanner 扫描器
     * @param charset 参数编码字符<code>null</code>时为{@link #DEFAULT_CHARSET}
     */
    public static void parseQueryInto(Map<String, String> params, Scanner scanner, String charset) {
        scanner.useDelimiter(PARAM_SEPARATOR);
        while (scanner.hasNext()) {
            // Example: "a=1&b&c=" yields a to "1", b to null and c to null, because split drops
            // trailing empty parts. A value containing "=" splits into more than two parts and is
            // rejected.
            String[] nameValue = scanner.next().split(KEY_VALUE_SEPARATOR);
            // A token that is only "=" splits into an empty array and takes this branch.
            if (nameValue.length == 0 || nameValue.length > 2)
                throw new IllegalArgumentException("bad parameter");

            String name = decode(nameValue[0], charset);
            String value = null;
            if (nameValue.length == 2)
                value = decode(nameValue[1], charset);
            // A repeated name keeps only its last value.
            params.put(name, value);
        }
    }

    /**
     * 将请求参数构建为请求路径的字符串参数
     *
     * @param params  请求参数
     * @param charset 参数编码字符<code>null</code>时为{@link #DEFAULT_CHARSET}
     * @return 请求路径的字符串参数
     */
    public static String buildQuery(Map<String, String> params, String charset) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String name = encode(entry.getKey(), charset);
            String value = entry.getValue();
            // A null value is written as "name=", which parseQueryInto reads back as null, so null
            // values survive a round trip.
            value = value != null ? encode(value, charset) : "";
            // "&" is placed only between entries, in the map's iteration order.
            if (query.length() > 0) {
                query.append(PARAM_SEPARATOR);
            }
            query.append(name);
            query.append(KEY_VALUE_SEPARATOR);
            query.append(value);
        }
        return query.toString();
    }

    /**
     * 字符串解码
     *
     * @param content 字符串
     * @param charset 编码字符集<code>null</code>时为{@link #DEFAULT_CHARSET}
     * @return 解码后的字符串
     */
    public static String decode(String content, String charset) {
        try {
            return URLDecoder.decode(content, charset != null ? charset
                    : DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is rethrown as an unchecked IllegalArgumentException, so
            // callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 字符串编码
     *
     * @param content 字符串
     * @param charset 编码字符集<code>null</code>时为{@link #DEFAULT_CHARSET}
     * @return 编码后的字符串
     */
    public static String encode(String content, String charset) {
        try {
            return URLEncoder.encode(content, charset != null ? charset
                    : DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
