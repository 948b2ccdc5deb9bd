/*
 * Process-wide singleton that stands in for a PreCacheComponentApi supplied through setDelegate,
 * and also carries the application Context. The text, call, stat and availability methods forward
 * to the delegate; while none is set they return null or false, or do nothing. The page, URL and
 * dialog methods and getStatParams are not forwarded. VideoCacheAppModule stores the context at
 * app start, and VideoCacheProvider installs the delegate and reads the context for its cache
 * calls.
 */
package app.bridge2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.component.precache.PreCacheComponentApi;

import java.util.Map;

/**
 * Host-side bridge that holds the delegate pushed from outside the component.
 */
public class AppHostBridge implements PreCacheComponentApi {

    private Context appContext;
    /**
     * Null until setDelegate is called; replacing it redirects every later forwarded call.
     */
    private PreCacheComponentApi delegate;

    private AppHostBridge() {
    }

    private static class HostHolder {
        static AppHostBridge instance = new AppHostBridge();
    }

    public static AppHostBridge getInstance() {
        return HostHolder.instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context ctx) {
        this.appContext = ctx;
    }

    public void setDelegate(PreCacheComponentApi api) {
        this.delegate = api;
    }

    @Override
    public String getText(int key) {
        return delegate != null ? delegate.getText(key) : null;
    }

    @Override
    public String getTextWithArgs(int key, int flag, String arg) {
        return delegate != null ? delegate.getTextWithArgs(key, flag, arg) : null;
    }

    @Override
    public Bundle callByCode(int code, Bundle params) {
        return delegate != null ? delegate.callByCode(code, params) : null;
    }

    @Override
    public Bundle callWithContext(Context ctx, int code, Bundle params) {
        return delegate != null ? delegate.callWithContext(ctx, code, params) : null;
    }

    @Override
    public void reportStat(String event, Map<String, String> data) {
        if (delegate != null) {
            delegate.reportStat(event, data);
        }
    }

    @Override
    public boolean isAvailable() {
        // A delegate must be set and must itself report available; with none set, this is false.
        return delegate != null && delegate.isAvailable();
    }

    @Override
    public void openPage(Activity activity, Bundle params) {
    }

    @Override
    public void openUrl(Activity activity, String url) {
    }

    @Override
    public void openUrlWithParams(Activity activity, String url, Bundle params) {
    }

    @Override
    public void showDialog(Activity activity, int style) {
    }

    @Override
    public Map<String, String> getStatParams(@Nullable Context ctx) {
        return null;
    }

    /**
     * Whether the delegate's text for key 1 is "true".
     * @return boolean
     */
    public boolean isOptionOneEnabled() {
        // TextUtils.equals compares exactly, so "TRUE" or a missing delegate, which gives null
        // text, both yield false.
        return TextUtils.equals("true", getText(1));
    }

    /**
     * Whether the delegate's text for key 2 is "true".
     * @return boolean
     */
    public boolean isOptionTwoEnabled() {
        return TextUtils.equals("true", getText(2));
    }
}
