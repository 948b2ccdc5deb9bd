/*
 * LRU cache from String to Integer, capped at 20 entries; once full, it evicts the least recently
 * used entry.
 */
package com.kg.v1.logic;

import android.util.LruCache;

class StringIntCache extends LruCache<String, Integer> {
    StringIntCache() {
        super(20);
    }
}
