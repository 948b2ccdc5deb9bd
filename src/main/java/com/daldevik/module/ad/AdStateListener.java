/*
 * Callback contract for ad state changes, ad start and end, and visibility changes.
 */
package com.daldevik.module.ad;

import com.mirovex.ads.model.AdBeanContract;

public interface AdStateListener {

    void onAdStateChanged(String from, AdBeanContract info);

    void onAdStart();

    void onAdEnd();

    void onVisibilityChanged(boolean plusOrMinus);
}
