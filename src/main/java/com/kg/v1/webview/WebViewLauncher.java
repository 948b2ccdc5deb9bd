package com.kg.v1.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mirovex.ads.model.AdBeanContract;

import java.io.Serializable;

/**
 * Opens an in-app web page (BbWebViewActivityV3); the builder sets what the page reads from its
 * arguments.
 */
public class WebViewLauncher {

    public static final String EXTRA_SHOW_MORE_BTN = "showMoreBtn";

    private final Context context;
    private final Intent intent;

    private WebViewLauncher(Builder builder) {
        this.context = builder.context;
        this.intent = new Intent(builder.context, BbWebViewActivityV3.class);
        intent.putExtra(BaseWebViewFragment.PARAMS_WEB_URL, builder.url);
        intent.putExtra(BaseWebViewFragment.PARAMS_BUSINESS_TYPE, builder.businessType);
        intent.putExtra(BaseWebViewFragment.PARAMS_EXTRA_CACHE_ENABLE, builder.cacheEnabled);
        intent.putExtra(BaseWebViewFragment.PARAMS_EXTRA_FULLSCREEN, builder.fullScreen);
        intent.putExtra(BaseWebViewFragment.EXTRA_SWIPEABLE, builder.swipeable);
        intent.putExtra(BaseWebViewFragment.EXTRA_TITLE, builder.title);
        intent.putExtra(BaseWebViewFragment.EXTRA_FROM_SOURCE, builder.fromSource);
        intent.putExtra(EXTRA_SHOW_MORE_BTN, builder.showMoreBtn);
        if (builder.adBean instanceof Serializable) {
            intent.putExtra("paramsBoboAd", (Serializable) builder.adBean);
        }
    }

    /**
     * Starts the page; from a context that is not an activity it opens in a new task.
     */
    public void launch() {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static class Builder {

        private final Context context;
        private String url;
        private int businessType;
        private boolean cacheEnabled;
        private boolean fullScreen;
        private boolean swipeable = true;
        private boolean showMoreBtn;
        private String title;
        private int fromSource = -1;
        private AdBeanContract adBean;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * What the page is for (0 plain, 1 live show ad, 2 ad landing page, 4 reward pages).
         */
        public Builder setBusinessType(int businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder setSwipeable(boolean swipeable) {
            this.swipeable = swipeable;
            return this;
        }

        public Builder setShowMoreBtn(boolean showMoreBtn) {
            this.showMoreBtn = showMoreBtn;
            return this;
        }

        /**
         * Title shown until the page names itself.
         */
        public Builder setOpenTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Where the page was opened from, for statistics.
         */
        public Builder bindSource(int fromSource) {
            this.fromSource = fromSource;
            return this;
        }

        /**
         * The ad whose landing page this is.
         */
        public Builder setAdsParams(AdBeanContract adBean) {
            this.adBean = adBean;
            return this;
        }

        public WebViewLauncher build() {
            return new WebViewLauncher(this);
        }
    }
}
