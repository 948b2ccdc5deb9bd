package topicrequest;

import com.yixia.plugin.tools.api.topic.TopicBindResult;

import java.net.ConnectException;

import app.net.ApiClient2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds a published media to a topic through /topic/bindMedia and reports to the callback set
 * last; with no callback the answer is dropped.
 */
public class TopicRequest {

    private static final TopicRequest instance = new TopicRequest();

    private TopicRequestCallback callback;

    public static TopicRequest getInstance() {
        return instance;
    }

    public TopicRequest setCallback(TopicRequestCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request(String mediaId, String topicId, int mediaType) {
        final TopicRequestCallback requestCallback = callback;
        ApiClient2.getInstance().getTopicService().bindMedia(mediaId, mediaType, topicId).enqueue(new Callback<TopicBindResult>() {
            @Override
            public void onResponse(Call<TopicBindResult> call, Response<TopicBindResult> response) {
                if (requestCallback == null) {
                    return;
                }
                // Only body code 200 counts as bound.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 200) {
                    requestCallback.onSuccess();
                } else {
                    requestCallback.onError(new Exception("bind failed, http " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<TopicBindResult> call, Throwable t) {
                if (requestCallback == null) {
                    return;
                }
                if (t instanceof ConnectException) {
                    requestCallback.onNetworkError((ConnectException) t);
                } else {
                    requestCallback.onError(t);
                }
            }
        });
    }
}
