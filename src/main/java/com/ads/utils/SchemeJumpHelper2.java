/*
 * Decides how an ad link with a custom scheme is handled. handleSchemeUrl first matches the scheme
 * against a JSON list from BoboConfigStore, loading an embedded web url into the WebView and
 * optionally starting an activity. When nothing matches and the scheme is a known third-party one,
 * it opens the url as a deep link. isThirdPartyScheme and isSkipWelcomeScheme follow one pattern:
 * a comma-separated config string overrides a built-in array, which is used only when the config
 * is empty.
 */
package com.ads.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import bobo.config.BoboConfigStore;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;

/**
 * 广告跳转协议处理
 * 1. 根据云配或内置的scheme判断跳转方式
 * 2. 跳转DeepLink时支持内置配置
 */
public class SchemeJumpHelper2 {
    /**
     * 内置的第三方scheme，用于跳转deeplink
     */
    public static final String[] BUILTIN_THIRD_SCHEMES = new String[]{"alipay", "alipayshare", "taobao", "bobobobo",
            "itaobao", "tbopen", "tmall", "itmall", "openapp.jdmobile", "dianping", "meituan0000", "imeituan", "suning",
            "vipshop", "newsapp"};

    /**
     * 闪屏时广告点击跳转需要跳过闪屏的内置scheme
     **/
    public static final String[] BUILTIN_SKIP_WELCOME_SCHEMES = new String[]{"vivo"};

    /**
     * Entries are compared exactly and case-sensitively without trimming, so a config of "a, b"
     * matches "a" and " b" but not "b". A non-empty config fully replaces the built-in list. A
     * null scheme matches no entry.
     */
    public static boolean isSkipWelcomeScheme(String schemed) {
        /** 根据返回的schemed 跳deeplink的schemed，判断闪屏是否需要加载**** */
        String supportScheme = BoboConfigStore.getInstance()
                .getString("bobo.ad.schemed.skip.welcome", "");
        String[] supportSchemes = null;
        if (!TextUtils.isEmpty(supportScheme)) {
            DebugLog.i("AdSchemeJumpHelper", "走云配");
            if (supportScheme.contains(",")) {
                supportSchemes = supportScheme.split(",");
            } else {
                supportSchemes = new String[]{supportScheme};
            }
        }
        boolean isSkipWelcomeScheme = false;
        if (supportSchemes == null || supportSchemes.length <= 0) {
            DebugLog.i("AdSchemeJumpHelper", "走内置");
            for (String s : BUILTIN_SKIP_WELCOME_SCHEMES) {
                if (TextUtils.equals(s, schemed)) {
                    isSkipWelcomeScheme = true;
                    break;
                }
            }
        } else {
            for (String s : supportSchemes) {
                if (TextUtils.equals(s, schemed)) {
                    isSkipWelcomeScheme = true;
                    break;
                }
            }
        }
        return isSkipWelcomeScheme;
    }


    /**
     * Same config-over-built-in rule as isSkipWelcomeScheme, with its own config key and
     * BUILTIN_THIRD_SCHEMES as the fallback.
     */
    public static boolean isThirdPartyScheme(String schemed) {
        String thirdSchemeds = BoboConfigStore.getInstance()
                .getString("bobo.ad.third.schemed", "");
        String[] supportThirdSchemes = null;
        if (!TextUtils.isEmpty(thirdSchemeds)) {
            DebugLog.i("AdSchemeJumpHelper", "走云配");
            if (thirdSchemeds.contains(",")) {
                supportThirdSchemes = thirdSchemeds.split(",");
            } else {
                supportThirdSchemes = new String[]{thirdSchemeds};
            }
        }

        boolean isThirdScheme = false;
        if (supportThirdSchemes == null || supportThirdSchemes.length <= 0) {
            DebugLog.i("AdSchemeJumpHelper", "走内置");
            for (String s : BUILTIN_THIRD_SCHEMES) {
                if (TextUtils.equals(s, schemed)) {
                    isThirdScheme = true;
                    break;
                }
            }
        } else {
            for (String s : supportThirdSchemes) {
                if (TextUtils.equals(s, schemed)) {
                    isThirdScheme = true;
                    break;
                }
            }
        }
        return isThirdScheme;
    }

    /**
     * Returns AppUtils.doDeepLinkJump's result unchanged, after logging the url.
     */
    public static boolean openDeepLink(Context context, String schemeUrl) {
        DebugLog.i("AdSchemeJumpHelper", "doDeepLinkJump schemeUrl = " + schemeUrl);

        if (AppUtils.doDeepLinkJump(context, schemeUrl)) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isCustomScheme(String url) {
        String schemed = Uri.parse(url).getScheme();
        if (DebugLog.isDebug()) {
            DebugLog.i("intent", "schemed = " + schemed);
        }
        return !TextUtils.isEmpty(schemed) && !schemed.startsWith("http") && !schemed.startsWith("https");
    }

    /**
     * 处理广告跳转协议
     *
     * @return true代表已经处理了跳转了, false代表没有处理
     */
    public static boolean handleSchemeUrl(Context context, WebView webview, String url) {
        // Returns true when the scheme matches a configured entry, whether or not a url was
        // loaded, or when a third-party deep link succeeds; otherwise false.
        Uri uri = Uri.parse(url);
        String schemed = uri.getScheme();
        String authority = uri.getAuthority();
        String path = uri.getPath();                     //资源的定位层级，注意这里不包括?后面的query参数
        String query = uri.getQuery();                   // url encode的query，前面没有?
        if (DebugLog.isDebug()) {
            DebugLog.i("intent", "schemed = " + schemed);
            DebugLog.i("intent", "authority = " + authority);
            DebugLog.i("intent", "path = " + path);
            DebugLog.i("intent", "query = " + query);
        }
        try {
            // The config is a JSON array of objects with a "name" to compare with the scheme and
            // an optional "jump" flag; a parse error is caught below and also skips the
            // third-party check.
            String adSchemed = BoboConfigStore.getInstance().getString("bobo.ad.schemed", null);
            if (!TextUtils.isEmpty(adSchemed)) {
                JSONArray jsonArray = new JSONArray(adSchemed);
                int length = jsonArray == null ? 0 : jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    //根据返回的schemed，跳界面内的H5
                    if (TextUtils.equals(schemed, jsonObject.optString("name"))) {
                        if (!TextUtils.isEmpty(query)) {
                            try {
                                String params = query.replace("params=", "");
                                JSONObject jsonParams = new JSONObject(params);
                                String loadUrl = jsonParams.getString("url");
                                DebugLog.i("intent", "loadUrl = " + loadUrl);
                                if (URLUtil.isNetworkUrl(loadUrl)) {
                                    webview.clearHistory();
                                    webview.loadUrl(loadUrl);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // When jump is 1, an Intent carrying only the uri as data is started; a
                        // missing jump reads as 0.
                        if (jsonObject.optInt("jump") == 1) {
                            Intent hybridIntent = new Intent();
                            hybridIntent.setData(uri);
                            context.startActivity(hybridIntent);
                        }
                        return true;
                    }
                }
            }

            // Reached only when no configured entry matched the scheme.
            if (isThirdPartyScheme(schemed)) {
                //根据返回的schemed 跳deeplink的schemed
                return openDeepLink(context, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
