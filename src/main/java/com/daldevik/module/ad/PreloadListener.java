/*
 * Receives the first ad from a preload response or from a paster ad load.
 */
package com.daldevik.module.ad;

import android.support.annotation.NonNull;

import com.mirovex.ads.model.AdBeanContract;

public interface PreloadListener {

    void onPreloadLoaded(@NonNull AdBeanContract info);

    void onAdLoaded(@NonNull AdBeanContract ad);
}
