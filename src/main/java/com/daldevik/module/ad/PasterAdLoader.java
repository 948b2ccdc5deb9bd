/*
 * Requests ads from two loaders, one for paster ads and one for preloading, and forwards the first
 * ad of each successful response to a PreloadListener. load and preload ignore empty config URLs.
 * pauseLoading cancels in-flight requests. release also drops the listener, so later responses are
 * ignored.
 */
package com.daldevik.module.ad;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.adsdk.AdSdkPluginController;

import bobo.ad.BbAdLoader;

import com.mirovex.ads.model.AdBeanContract;

import java.util.List;

import tv.yixia.component.third.net.model.NetException;

public class PasterAdLoader {

    private PreloadListener listener;
    /**
     * Created with code 107, its results reach onAdLoaded; preloadRequest uses code 103 and
     * reaches onPreloadLoaded.
     */
    private BbAdLoader pasterRequest;
    private BbAdLoader preloadRequest;

    public PasterAdLoader(PreloadListener listener) {
        this.listener = listener;
        this.pasterRequest = new BbAdLoader(107, new
                PasterLoadCallback());
        this.preloadRequest = new BbAdLoader(103,
                new PreloadCallback());
    }

    public void preload(@NonNull String configUrl) {
        if (TextUtils.isEmpty(configUrl)) {
            return;
        }
        this.preloadRequest.loadAds(configUrl);
    }

    public void load(@NonNull String configUrl) {
        if (TextUtils.isEmpty(configUrl)) {
            return;
        }
        // Registers the request with the SDK plugin controller under the same code 107 the paster
        // loader was built with.
        AdSdkPluginController.getInstance().scheduleRequest(107);
        this.pasterRequest.loadAds(configUrl);
    }

    public void release() {
        // Cleared first so both callbacks, which check it for null, ignore responses arriving
        // after release.
        listener = null;
        this.preloadRequest.release();
        this.pasterRequest.release();
    }

    public void pauseLoading() {
        this.preloadRequest.cancelRequest();
        this.pasterRequest.cancelRequest();
    }

    private class PasterLoadCallback implements BbAdLoader.AdLoadListener {

        @Override
        public void onAdsLoaded(List<AdBeanContract> infos) {
            if (listener == null || infos == null || infos.isEmpty()) {
                return;
            }
            // Only the first ad of the list is used.
            AdBeanContract info = infos.get(0);
            if (info.isSdkAd()) {
                // SDK ads need a third-party ad attached; if none could be attached, the ad is
                // dropped and the listener never hears of it.
                info = AdSdkPluginController.getInstance().attachThirdSdkAd(info, 107);
                if (info.getThridSdkAdBean() == null) {
                    return;
                }
            }
            listener.onAdLoaded(info);
        }

        @Override
        public void onAdsFailed(NetException e) {

        }
    }

    private class PreloadCallback implements BbAdLoader.AdLoadListener {

        @Override
        public void onAdsLoaded(List<AdBeanContract> infos) {
            if (listener == null || infos == null || infos.isEmpty()) {
                return;
            }
            // Preloaded ads skip the SDK attachment and are forwarded as returned.
            AdBeanContract info = infos.get(0);
            listener.onPreloadLoaded(info);
        }

        @Override
        public void onAdsFailed(NetException e) {

        }
    }

}
