/*
 * Raw string callback for HTTP posts. Success gets the response body, and failure may pass null.
 */
package net.lorralin;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface HttpCallback {

    void onSuccess(@NonNull String data);

    void onFailure(@Nullable Throwable exception);
}
