/*
 * LRU cache of CachedUrl entries keyed by id, capped at 80 because each counts as one; putAll
 * stores each entry under its id.
 */
package app.precache;

import android.support.v4.util.LruCache;

import java.util.List;

public class UrlCache extends LruCache<String, CachedUrl> {

    private static final int MAX_SIZE = 80;

    public UrlCache() {
        super(MAX_SIZE);
    }

    public void putAll(List<CachedUrl> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (CachedUrl item : list) {
            put(item.getId(), item);
        }
    }
}
