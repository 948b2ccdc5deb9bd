/*
 * Describes one ad delivered by a third-party SDK: text, image and logo getters for rendering,
 * app-download details, and two click handlers plus an impression recorder for reporting.
 * setAdSource and getAdSource let a source value be attached after the bean is created.
 */
package com.lanveto.ad;

import android.view.View;

import java.util.List;

public interface ThridSdkAdBean {
    /**
     * Nine SDK type codes that take consecutive values from 900001 to 900009.
     */
    public static final int AdType_SDK_WEIBO = 900001;
    public static final int AdType_SDK_BAIDU = 900002;
    public static final int AdType_SDK_GDT = 900003;
    public static final int AdType_SDK_OPPO = 900004;
    public static final int AdType_SDK_DAdI_WEIBO = 900005;
    public static final int AdType_SDK_DAdI_BAIDU = 900006;
    public static final int AdType_SDK_DAdI_GDT = 900007;
    public static final int AdType_SDK_DAdI_OPPO = 900008;
    public static final int AdType_SDK_GDT2 = 900009;

    public boolean isDownloadApp();

    public int getSdkAdType();

    public String getTitle();

    public String getDesc();

    public String getIconUrl();

    public String getImageUrl();

    public String getAppPackage();

    public long getAppSize();

    public String getBaiduLogoUrl();

    public List<String> getMultiPicUrls();

    public String getBrandName();

    public void handleClick(View view, int adType);

    public void recordImpression(View contentView, int dAdiId, int cellDesc, long delivery_id, long maxDuration);

    public String getAdLogoUrl();

    public String getHtmlSnippet();

    public int getAdPatternType();

    public void setAdSource(int source);

    public int getAdSource();

    /**
     * Overloads handleClick with four extra int coordinates in place of an ad type.
     */
    public void handleClick(View contentView, int dx, int dy, int ux, int uy);
}
