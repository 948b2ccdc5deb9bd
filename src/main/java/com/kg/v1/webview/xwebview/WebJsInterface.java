/*
 * Exposes methods to page JavaScript and turns each call into a Handler message, so the page never
 * touches native UI directly. Each bridge method checks that a Handler was supplied, obtains a
 * message whose what code matches one of the public constants, puts the argument in obj, arg1 or a
 * Bundle, and sends it. The owner's Handler dispatches on those codes. The statistics methods skip
 * the Handler and report straight to StatisticsReporter.
 */
package com.kg.v1.webview.xwebview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import statistics.StatisticsReporter;

import video.yixia.tv.lab.logger.DebugLog;

public class WebJsInterface {
    /**
     * These are the message what codes. The methods below pass the same numbers as literals, such
     * as 7 for dial and 16 for swipe-back, so a constant changed here without its matching literal
     * breaks dispatch.
     */
    public static final int BUY_CARD_MONTH = 11;
    public static final int BUY_CARD_YEAR = 12;
    public static final int DIAL = 7;
    public static final int DISABLE_SWIPE_BACK = 16;
    public static final int DOWNLOAD = 8;
    public static final int FOLLOW_USER = 22;
    public static final int H5_LARGE_CLICK = 26;
    public static final int REPLACE_IMG = 25;
    public static final int REQUEST_BACK_EXIT = 17;
    public static final int SCHEME_JUMP = 6;
    public static final int SET_ALL_IMAGE_URL = 23;
    public static final int SET_TITLE_HEIGHT = 24;
    public static final int TO_HOMEPAGE = 21;
    private static final String TAG = "BbWebViewActivity";
    /**
     * Target for all UI requests and may be null, in which case those requests are dropped.
     * JavaScript interface methods run on a WebView thread rather than the main thread, so sending
     * through this Handler moves the work onto its looper.
     */
    private Handler mHandler;

    public WebJsInterface(Handler handler) {
        this.mHandler = handler;
    }

    @JavascriptInterface
    public void dial(String phoneNumber) {
        if(this.mHandler != null) {
            Message message = this.mHandler.obtainMessage(7);
            message.obj = phoneNumber;
            this.mHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void disablePageSwipeBack(boolean disable) {
        if(this.mHandler != null) {
            Message message = this.mHandler.obtainMessage(16);
            // The boolean is autoboxed into obj, so the receiver must cast it to Boolean.
            message.obj = disable;
            this.mHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void download(String url) {
        // Empty or null URLs are dropped before any message is built; schemeJump applies the same
        // check.
        if(this.mHandler != null && !TextUtils.isEmpty(url)) {
            Message message = this.mHandler.obtainMessage(8);
            message.obj = url;
            this.mHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void followUser(int state) {
        if(this.mHandler != null) {
            Message message = this.mHandler.obtainMessage(22);
            message.arg1 = state;
            this.mHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void onH5DetailsOriginalClick(String params) {
        // Forwards the raw params string unchanged under a fixed event name. The four
        // detail-report methods differ only in that name.
        StatisticsReporter.getInstance().reportEventWithParam("news_detail_original_click", params);
    }

    @JavascriptInterface
    public void onH5DetailsOriginalShow(String params) {
        StatisticsReporter.getInstance().reportEventWithParam("news_detail_original_show", params);
    }

    @JavascriptInterface
    public void onH5DetailsThumbnailClick(String params) {
        StatisticsReporter.getInstance().reportEventWithParam("news_detail_thumbnail_click", params);
    }

    @JavascriptInterface
    public void onH5DetailsThumbnailShow(String params) {
        StatisticsReporter.getInstance().reportEventWithParam("news_detail_thumbnail_show", params);
    }

    @JavascriptInterface
    public void onH5LargeClick() {
        // The click is reported even when no Handler is set; the message itself carries no
        // payload.
        StatisticsReporter.reportEvent("news_large_click");
        if(this.mHandler != null) {
            this.mHandler.sendEmptyMessage(26);
        }
    }

    @JavascriptInterface
    public void replaceImgWithImageView(int left, int top, int width, int height, String url) {
        if(this.mHandler != null) {
            Message message = this.mHandler.obtainMessage(25);
            // The bounds travel in a Bundle under the keys left, top, width and height, because a
            // Message has only arg1 and arg2 for ints.
            Bundle bundle = new Bundle();
            bundle.putInt("left", left);
            bundle.putInt("top", top);
            bundle.putInt("width", width);
            bundle.putInt("height", height);
            message.setData(bundle);
            this.mHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void requestBackExit() {
        if(this.mHandler != null) {
            Message message = this.mHandler.obtainMessage(17);
            this.mHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void requestBuyCardMonth() {
        if(this.mHandler != null) {
            Message message = this.mHandler.obtainMessage(11);
            this.mHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void requestBuyCardYear() {
        if(this.mHandler != null) {
            Message message = this.mHandler.obtainMessage(12);
            this.mHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void schemeJump(String scheme) {
        // Guarded so the string concatenation is skipped when debug logging is off.
        if(DebugLog.isDebug()) {
            DebugLog.e("BbWebViewActivity", "schemeJump scheme = " + scheme);
        }

        if(this.mHandler != null && !TextUtils.isEmpty(scheme)) {
            Message message = this.mHandler.obtainMessage(6);
            message.obj = scheme;
            this.mHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void setAllImageUrlFromHtml(String urls, int index) {
        if(this.mHandler != null) {
            Message message = this.mHandler.obtainMessage(23);
            // index goes in arg1 and the urls string in obj, so one message carries both.
            message.arg1 = index;
            message.obj = urls;
            this.mHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void setTitleHeight(int height) {
        if(this.mHandler != null) {
            Message message = this.mHandler.obtainMessage(24);
            message.arg1 = height;
            this.mHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void tohomepage(String params) {
        if(this.mHandler != null) {
            Message message = this.mHandler.obtainMessage(21);
            message.obj = params;
            this.mHandler.sendMessage(message);
        }
    }
}
