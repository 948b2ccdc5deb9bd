/*
 * Forwards upload component calls to one replaceable UploadComponentApi, held by a lazily created
 * process-wide instance. Until setDelegate supplies an implementation, or after it is set to null,
 * each method does nothing: calls that return a value give null, and isAvailable gives false.
 */
package com.yixia.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import app.component.upload.UploadComponentApi;

import java.util.Map;

public class PublishDelegate implements UploadComponentApi {

    private UploadComponentApi delegate;

    private static volatile PublishDelegate INSTANCE;

    private PublishDelegate() {
    }

    /**
     * Double-checked locking: the volatile INSTANCE makes other threads see a fully constructed
     * object, and the lock is taken only while the instance is still null.
     */
    public static PublishDelegate getInstance() {
        if (INSTANCE == null) {
            synchronized (PublishDelegate.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PublishDelegate();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Replaces any earlier delegate; passing null turns every forwarding method back into a no-op.
     */
    public void setDelegate(UploadComponentApi api) {
        delegate = api;
    }

    @Override
    public String getText(int key) {
        return delegate != null ? delegate.getText(key) : null;
    }

    @Override
    public String getTextWithArgs(int key, int size, String defaultMsg) {
        return delegate != null ? delegate.getTextWithArgs(key, size, defaultMsg) : null;
    }

    @Override
    public Bundle callByCode(int code, Bundle params) {
        return delegate != null ? delegate.callByCode(code, params) : null;
    }

    @Override
    public Bundle callWithContext(Context context, int code, Bundle params) {
        return delegate != null ? delegate.callWithContext(context, code, params) : null;
    }

    @Override
    public void showDialog(Activity activity, int code) {
        if (delegate != null) {
            delegate.showDialog(activity, code);
        }
    }

    @Override
    public void openPage(Activity activity, Bundle args) {
        if (delegate != null) {
            delegate.openPage(activity, args);
        }
    }

    @Override
    public void reportStat(String action, Map<String, String> params) {
        if (delegate != null) {
            delegate.reportStat(action, params);
        }
    }

    @Override
    public void openUrl(Activity activity, String url) {
        if (delegate != null) {
            delegate.openUrl(activity, url);
        }
    }

    @Override
    public boolean isAvailable() {
        // False both when no delegate is set and when the delegate itself reports it is
        // unavailable.
        return delegate != null && delegate.isAvailable();
    }

    @Override
    public void openUrlWithParams(Activity activity, String url, Bundle params) {
        if (delegate != null) {
            delegate.openUrlWithParams(activity, url, params);
        }
    }

    @Override
    public Map<String, String> getStatParams(@Nullable Context context) {
        // Without a delegate the caller gets null, not an empty map, so callers must check before
        // reading entries.
        if (delegate != null) {
            return delegate.getStatParams(context);
        }
        return null;
    }
}
