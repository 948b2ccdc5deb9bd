/*
 * Turns the Retrofit reply to a topic-add request into a TopicEntity and reports it, or an error,
 * to a TopicEntityCallback. The listener is held only through a SoftReference, so once it has been
 * reclaimed nothing is reported. On success a new entity is built from the returned media id, with
 * a use count of zero and type 2. Every other outcome goes through notifyError, which sends a
 * ConnectException to its own callback method.
 */
package com.yixia.topic.model;

import com.yixia.plugin.tools.api.topic.TopicAddResult;
import com.yixia.plugin.tools.api.topic.TopicEntity;

import java.lang.ref.SoftReference;
import java.net.ConnectException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicAddCallback implements Callback<TopicAddResult> {
    private SoftReference<TopicEntityCallback> callback;

    public TopicAddCallback(TopicEntityCallback callback) {
        this.callback = new SoftReference<>(callback);
    }

    @Override
    public void onResponse(Call<TopicAddResult> call, Response<TopicAddResult> response) {
        // Returns before any parsing once the listener is gone; the notify methods check again
        // because the soft reference can still be cleared after this point.
        if (callback == null || callback.get() == null) {
            return;
        }

        if (response != null && response.isSuccessful()) {
            TopicAddResult topicResult = response.body();
            // Only a body with code 200 counts as success, so an HTTP-successful reply carrying
            // any other code still ends in onError.
            if (topicResult != null && topicResult.getCode() == 200) {
                TopicAddResult.Result result = topicResult.getResult();
                if (result == null) {
                    notifyError(new Exception("result is null"));
                    return;
                }
                TopicEntity entity = new TopicEntity();
                entity.setId(result.getMediaId());
                entity.setUseCount(0L);
                entity.setType(2);
                notifySuccess(entity);
                return;
            }
            notifyError(new Exception("result is null or code != 200"));
            return;
        }
        notifyError(new Exception("result failed"));
    }

    @Override
    public void onFailure(Call<TopicAddResult> call, Throwable t) {
        // There is no early listener check here; notifyError itself does nothing when the
        // reference is empty.
        notifyError(t);
    }

    private TopicEntityCallback getCallback() {
        return callback == null ? null : callback.get();
    }

    private void notifySuccess(TopicEntity entity){
        TopicEntityCallback callback = getCallback();
        if (callback != null) {
            callback.onTopic(entity);
        }
    }

    void notifyError(Throwable t) {
        TopicEntityCallback callback = getCallback();
        if (callback != null) {
            // A ConnectException is split out to onConnectError; null and every other throwable
            // reach onError.
            if (t != null && t instanceof ConnectException) {
                callback.onConnectError((ConnectException) t);
            } else {
                callback.onError(t);
            }
        }
    }
}
