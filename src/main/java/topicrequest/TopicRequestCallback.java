package topicrequest;

import java.net.ConnectException;

/**
 * Outcome of binding a media to a topic.
 */
public interface TopicRequestCallback {

    void onSuccess();

    void onError(Throwable e);

    void onNetworkError(ConnectException e);
}
