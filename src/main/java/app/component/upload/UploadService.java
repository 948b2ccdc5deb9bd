/*
 * Declares the upload provider. It covers setup through init and setUploadConfig, listener
 * registration, and queue control (start, stop, pause, resume, plus per-task retry, remove and
 * delete). It also covers release and reset, file and video uploads with progress listeners, and
 * four publish variants that report through UploadCallback. UploadComponentImpl implements it by
 * forwarding to the registered provider.
 */
package app.component.upload;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.yixia.upload.UploadListener;
import com.yixia.upload.entities.VSLocationEntity;

import app.component.core.ComponentProvider;

import java.util.List;

public interface UploadService extends ComponentProvider {

    void reset();

    void publish(String filePath, String topic, int width, List<String> tags, UploadCallback callback);

    void publish(String filePath, String srcName, String topic, int srcWidth, int srcHeight, List<String> tags, VSLocationEntity entity, UploadCallback callback);

    void publish(String call, String params, String topic, int width, List<Pair<String, String>> extras, UploadCallback callback);

    /**
     * The longest variant adds a location entity and a num and den pair alongside the Pair extras
     * list.
     */
    void publish(String cover, String cookie, String params, String topic, String name, String token, int num, int den, List<Pair<String, String>> extras, VSLocationEntity entity, UploadCallback callback);


    void init(Context context);

    void addUploadListener(UploadListener listener);

    void removeUploadListener(UploadListener listener);


    void start();

    void stop();

    void pause();

    void resume();

    void retryTask(String taskId);

    void removeTask(String taskId);

    void deleteTask(String taskId);

    void release();


    void setUploadConfig(UploadComponentApi config);

    void uploadVideo(String path, String name, int len, PublishListener listener);

    void uploadFile(Activity activity, String filePath, ProgressListener listener);
}
