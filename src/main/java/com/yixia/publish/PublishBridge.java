/*
 * Adapts the upload component's UploadService calls onto this module's publish and upload
 * singletons. Task calls go to UploadManager2: listeners, remove, resume, retry and cancel.
 * Publish calls, pause and init go to PublishManager, and each publish overload wraps the caller's
 * UploadCallback in PublishCallbackWrapper. uploadFile uploads nothing itself: it registers a
 * TopicSearchCallback on the shared TopicSearchHelper and opens TopicSearchActivity in publish
 * mode, so topic choices made there come back through the given ProgressListener. PublishBridge
 * keeps no fields; the callbacks it creates are its only per-call state.
 */
package com.yixia.publish;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import app.component.upload.ProgressListener;
import app.component.upload.PublishListener;
import app.component.upload.UploadCallback;
import app.component.upload.UploadComponentApi;
import app.component.upload.UploadService;

import com.yixia.topic.TopicSearchActivity;
import com.yixia.upload.UploadListener;
import com.yixia.upload.UploadManager2;
import com.yixia.upload.entities.VSLocationEntity;

import java.net.ConnectException;
import java.util.List;

import topicrequest.TopicRequest;
import topicrequest.TopicRequestCallback;
import topic.search.TopicSearchHelper;

public class PublishBridge implements UploadService {
    @Override
    public void setUploadConfig(UploadComponentApi manager) {
        // Stores the component's manager in the PublishDelegate singleton; nothing in this class
        // reads it back.
        PublishDelegate.getInstance().setDelegate(manager);
    }

    @Override
    public void uploadFile(Activity activity, String filePath, ProgressListener listener) {
        // The callback is set on the shared helper before the activity starts, so it is already in
        // place when a topic is picked there.
        TopicSearchHelper.getInstance().setCallback(new TopicSearchCallback(listener));
        // Request code 0 and FROM_PUBLISH make TopicRecommendFragment.isFromPublish true, so
        // picking or clearing a topic notifies TopicSearchHelper; filePath travels as the uid
        // extra and the media id is empty.
        TopicSearchActivity.startForResultWithFrom(activity, 0, TopicSearchActivity.FROM_PUBLISH, filePath, "");
    }

    @Override
    public void uploadVideo(String uid, String path, int topicId, PublishListener listener) {
        // With no listener, TopicRequest is handed a null callback rather than an adapter.
        TopicRequestCallback callback = null;
        if (listener != null) {
            callback = new TopicRequestCallback() {
                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                // Both failure paths report progress 0 to the listener instead of a separate error
                // call; only success reaches onComplete.
                @Override
                public void onError(Throwable e) {
                    if (listener != null)
                        listener.onProgress(0);
                }

                @Override
                public void onNetworkError(ConnectException e) {
                    if (listener != null)
                        listener.onProgress(0);
                }
            };
        }
        // The TopicRequest instance is shared, so its callback is set right before request to tie
        // this call's listener to it.
        TopicRequest request = TopicRequest.getInstance();
        request.setCallback(callback).request(path, uid, topicId);
    }

    @Override
    public void init(Context context) {
        // Only builds the PublishManager singleton with this Context; the returned instance is
        // dropped.
        PublishManager.getInstance(context);
    }

    @Override
    public void addUploadListener(UploadListener listener) {
        UploadManager2.getInstance().addListener(listener);
    }

    @Override
    public void removeUploadListener(UploadListener listener) {
        UploadManager2.getInstance().removeListener(listener);
    }

    /**
     * The four publish overloads differ only in the fields they forward; each passes them
     * unchanged to the default PublishManager with the callback wrapped, so a null UploadCallback
     * is allowed.
     */
    @Override
    public void publish(String uid, String path, int topicId, List<String> handleTag,
                        UploadCallback callback) {
        PublishManager.getDefaultInstance().publish(uid, path, topicId, handleTag, new PublishCallbackWrapper(callback));
    }

    @Override
    public void publish(String uid, String path, String text, int duration, int size,
                        List<String> handleTag, VSLocationEntity location, UploadCallback callback) {
        PublishManager
                .getDefaultInstance()
                .publish(uid, path, text, duration, size, handleTag, location, new PublishCallbackWrapper(callback));
    }

    @Override
    public void publish(String uid, String path, String text, int duration,
                        List<Pair<String, String>> replyTag, UploadCallback callback) {
        PublishManager.getDefaultInstance().publish(uid, path, text, duration, replyTag, new PublishCallbackWrapper(callback));
    }

    @Override
    public void publish(String uid, String path, String text, String coverUrl, String picUrl,
                        String userNum, int duration, int size, List<Pair<String, String>> replyTag,
                        VSLocationEntity location, UploadCallback callback) {
        PublishManager
                .getDefaultInstance()
                .publish(uid, path, text, coverUrl, picUrl, userNum, duration, size,
                        replyTag, location, new PublishCallbackWrapper(callback));
    }

    @Override
    public void removeTask(String taskId) {
        UploadManager2.getInstance().remove(taskId);
    }

    /**
     * reset, resume and start all call resumeAll on UploadManager2, so they behave alike here.
     */
    @Override
    public void reset() {
        UploadManager2.getInstance().resumeAll();
    }

    /**
     * pause goes to PublishManager.stop, unlike stop below, which cancels every UploadManager2
     * task.
     */
    @Override
    public void pause() {
        PublishManager.getDefaultInstance().stop();
    }

    /**
     * removeTask and deleteTask both remove the task by id from UploadManager2.
     */
    @Override
    public void deleteTask(String taskId) {
        UploadManager2.getInstance().remove(taskId);
    }

    @Override
    public void release() {

    }

    @Override
    public void resume() {
        UploadManager2.getInstance().resumeAll();
    }

    /**
     * Resumes only the given task, unlike resume, which resumes all of them.
     */
    @Override
    public void retryTask(String taskId) {
        UploadManager2.getInstance().resume(taskId);
    }

    @Override
    public void start() {
        UploadManager2.getInstance().resumeAll();
    }

    @Override
    public void stop() {
        UploadManager2.getInstance().cancelAll();
    }

    /**
     * Turns topic search events into ProgressListener calls: a chosen topic goes to onResult with
     * name and id, a status code to onProgress; the null check lets uploadFile run without a
     * listener.
     */
    private class TopicSearchCallback implements topic.search.TopicSearchCallback {
        private ProgressListener callback;

        private TopicSearchCallback(ProgressListener callback) {
            this.callback = callback;
        }

        @Override
        public void onTopicSelected(String topicName, String topicId) {
            if (hasCallback()) {
                callback.onResult(topicName, topicId);
            }
        }

        @Override
        public void onStatus(int status) {
            if (hasCallback()) {
                callback.onProgress(status);
            }
        }

        private boolean hasCallback() {
            return callback != null;
        }
    }

    /**
     * Maps PublishCallback onto UploadCallback: onSuccess passes through, onFailed's reason code
     * reaches onFailure unchanged, and events are dropped when no callback was given.
     */
    private class PublishCallbackWrapper implements PublishCallback {
        private UploadCallback callback;

        private PublishCallbackWrapper(UploadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            if (hasCallback()) {
                callback.onSuccess();
            }
        }

        @Override
        public void onFailed(int reason) {
            if (hasCallback()) {
                callback.onFailure(reason);
            }
        }

        private boolean hasCallback() {
            return callback != null;
        }
    }
}
