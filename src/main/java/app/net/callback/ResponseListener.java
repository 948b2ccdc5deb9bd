/*
 * Receives a request's taskKey together with either a parsed HttpResult or a NetException.
 */
package app.net.callback;

import android.support.annotation.NonNull;

import net.lorralin.HttpResult;

import tv.yixia.component.third.net.model.NetException;

public interface ResponseListener {

    void onFailure(@NonNull String taskKey, @NonNull NetException e);

    void onSuccess(@NonNull String taskKey, @NonNull HttpResult httpResult);

}
