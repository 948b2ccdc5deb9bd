package tv.yixia.bobo.moments.pub.util;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Reads a shared link's title and logo from its page.
 */
public class ParseUtils {

    /**
     * The og:title meta when the page has one, else its title element; the url when both are
     * empty.
     */
    public static String parseTitle(String url, Document doc) {
        String title = meta(doc, "og:title");
        if (TextUtils.isEmpty(title)) {
            title = doc.title();
        }
        return TextUtils.isEmpty(title) ? url : title;
    }

    /**
     * The og:image meta, else the page's icon link, else /favicon.ico of its host, as an absolute
     * URL.
     */
    public static String parseLogo(String url, Document doc) {
        String logo = meta(doc, "og:image");
        if (TextUtils.isEmpty(logo)) {
            Element icon = doc.select("link[rel~=(?i)^(shortcut )?icon$], link[rel=apple-touch-icon]").first();
            logo = icon == null ? "" : icon.attr("abs:href");
        }
        return resolve(url, TextUtils.isEmpty(logo) ? "/favicon.ico" : logo);
    }

    private static String meta(Document doc, String property) {
        Element meta = doc.select("meta[property=" + property + "]").first();
        return meta == null ? "" : meta.attr("content");
    }

    private static String resolve(String url, String path) {
        try {
            return new URL(new URL(url), path).toString();
        } catch (MalformedURLException e) {
            return path;
        }
    }
}
