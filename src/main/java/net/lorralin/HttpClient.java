/*
 * Package-private transport contract for tagged POST requests that can later be cancelled by their
 * tag.
 */
package net.lorralin;

import android.support.annotation.Nullable;

import java.util.Map;

interface HttpClient {

    void cancel(@Nullable String tag);

    void post(String tag, String url, Map<String, String> params, HttpCallback callback);
}
