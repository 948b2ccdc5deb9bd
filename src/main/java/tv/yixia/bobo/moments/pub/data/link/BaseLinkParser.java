/*
 * Shared base for link parsers that implement DraftLoader. It works out a file's extension, builds
 * a cache-file path from the MD5 of a URL, and maps the three parse outcomes onto DraftCallback
 * methods, each carrying a Link. Every notify helper does nothing when the callback is null.
 */
package tv.yixia.bobo.moments.pub.data.link;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;

import draft.data.DraftLoader;

import digest.Md5Util;

public abstract class BaseLinkParser implements DraftLoader {


    /**
     * 获取文件后缀名
     *
     * @param path 文件路径
     * @return 后缀名，没有时为 null
     */
    protected String getExtension(String path) {
        String entension = null;
        if (path != null && (path.lastIndexOf(".") != -1
                && path.lastIndexOf("/") <= path.lastIndexOf("."))) {
            entension = path.substring(path.lastIndexOf(".") + 1);
        }
        return entension;
    }

    /**
     * 获取缓存文件路径
     */
    @NonNull
    protected String getCachePath(Context context, String imageUrl) {
        // With no extension, null is joined into the name, so the file name ends in ".null".
        return context.getCacheDir() + File.separator + Md5Util.md5(imageUrl)
                + '.' + getExtension(imageUrl);
    }

    /**
     * Reports a link that has only its URL, through onItemUpdated.
     */
    protected void notifyUrlOnly(DraftCallback cb, String url) {
        if (cb != null) {
            cb.onItemUpdated(new Link(url));
        }
    }

    /**
     * Reports a link that could not be used, through onItemRemoved.
     */
    protected void notifyFailure(DraftCallback cb, String url) {
        if (cb != null) {
            cb.onItemRemoved(new Link(url));
        }
    }

    /**
     * Reports a fully parsed link, through onItemSelected.
     */
    protected void notifyParsed(DraftCallback cb, String url, String title, String logoImgUrl, String logoImgPath) {
        if (cb != null) {
            cb.onItemSelected(new Link(url, title, logoImgUrl, logoImgPath));
        }
    }
}
