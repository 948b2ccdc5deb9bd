/*
 * Fetches a web page with jsoup, takes its title and logo URL through ParseUtils, loads the logo
 * bitmap synchronously, saves it to the cache directory and reports the outcome through the
 * BaseLinkParser helpers. All network, image and file work runs on the calling thread.
 */
package tv.yixia.bobo.moments.pub.data.link;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.net.MalformedURLException;

import imageloader.ImageLoader;

import org.jsoup.Connection;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import tv.yixia.bobo.moments.pub.util.ParseUtils;

import video.yixia.tv.lab.file.FileUtils;

/**
 * jsoup解析
 *
 */
public class JsoupLinkParser extends BaseLinkParser {
    public static final int OK_STATUS = 200;
    public static final int SERVER_ERROR_STATUS = 500;
    /**
     * 20,000 ms, applied by jsoup as both the connect and the read timeout.
     */
    public static final int TIMEOUT_MILLIS = 1000 * 20;

    @Override
    public void loadDrafts(Context context, String url, DraftCallback callback) {
        // A null context returns without calling the callback at all.
        if (context == null) {
            return;
        }

        try {
            Connection connection = Jsoup.connect(url)
                    .timeout(TIMEOUT_MILLIS);
            // By default jsoup throws HttpStatusException for non-2xx codes, so the else branch
            // only sees other 2xx codes such as 204.
            Connection.Response response = connection.execute();
            if (response.statusCode() == OK_STATUS) {
                // get() sends its own request and parses the body, so the page is fetched a second
                // time.
                Document doc = connection.get();
                String title = ParseUtils.parseTitle(url, doc);
                String logo = ParseUtils.parseLogo(url, doc);
                Bitmap bitmap = ImageLoader.getInstance().loadBitmapSync(context, logo);
                if (bitmap != null) {
                    String logoPath = getCachePath(context, logo);
                    boolean isSave = FileUtils.saveBitmap(logoPath, bitmap);
                    if (!isSave) {
                        // A logo that could not be written leaves an empty path, so the link keeps
                        // its logo URL but has no local file.
                        logoPath = "";
                    }
                    notifyParsed(callback, url, title, logo, logoPath);
                } else {
                    notifyParsed(callback, url, title, logo, "");
                }
            } else {
                notifyFailure(callback, url);
            }
        } catch (MalformedURLException e) {
            notifyFailure(callback, url);
            e.printStackTrace();
        } catch (IOException e) {
            if (e instanceof HttpStatusException) {
                HttpStatusException
                        exception = (HttpStatusException) e;
                int statusCode = exception.getStatusCode();
                // 5xx codes remove the link, and other codes keep it as URL-only. For example, 503
                // goes to notifyFailure and 404 to notifyUrlOnly. Non-HTTP I/O errors such as
                // timeouts also keep the URL only.
                if (statusCode >= SERVER_ERROR_STATUS)
                    notifyFailure(callback, url);
                else
                    notifyUrlOnly(callback, url);
            } else {
                notifyUrlOnly(callback, url);
            }
            e.printStackTrace();
        }
    }
}
