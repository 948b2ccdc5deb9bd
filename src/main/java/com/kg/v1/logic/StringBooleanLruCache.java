/*
 * Caches up to 40 string-to-boolean entries, evicting the least recently used.
 */
package com.kg.v1.logic;

import android.util.LruCache;

class StringBooleanLruCache extends LruCache<String, Boolean> {

    StringBooleanLruCache() {
        super(40);
    }
}
