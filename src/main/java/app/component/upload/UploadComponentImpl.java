/*
 * Gives callers one UploadService that forwards each method to the provider registered in
 * ComponentManager under uploadKey, read anew on every call. With no provider, every forwarding
 * method does nothing. The facade keeps no state of its own, so config, listeners and init calls
 * made before registration are not replayed.
 */
package app.component.upload;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.yixia.upload.UploadListener;
import com.yixia.upload.entities.VSLocationEntity;

import app.component.core.ComponentKeys;
import app.component.core.ComponentManager;

import java.util.List;

public class UploadComponentImpl implements UploadService {

    /**
     * The field is volatile so that the double-checked getInstance hands other threads a fully
     * built object.
     */
    private static volatile UploadComponentImpl instance;

    private UploadComponentImpl() {
    }

    public static UploadComponentImpl getInstance() {
        if (instance == null) {
            synchronized (UploadComponentImpl.class) {
                if (instance == null) {
                    instance = new UploadComponentImpl();
                }
            }
        }
        return instance;
    }

    /**
     * If this facade itself were registered under uploadKey, each forwarding method would call
     * itself without end.
     */
    private UploadService getUploadService() {
        return ComponentManager.getInstance().getProvider(ComponentKeys.uploadKey);
    }

    /**
     * True only while a provider is registered. The answer can change between this check and a
     * later call, since each call looks the provider up again.
     */
    public boolean isAvailable() {
        return getUploadService() != null;
    }

    @Override
    public void setUploadConfig(UploadComponentApi componentApi) {
        // Each method reads the provider once into a local, so a concurrent unregister cannot null
        // it between the check and the call.
        UploadService service = getUploadService();
        if (service != null) {
            service.setUploadConfig(componentApi);
        }
    }

    @Override
    public void uploadFile(Activity activity, String filePath, final ProgressListener listener) {
        UploadService service = getUploadService();
        if (service != null) {
            service.uploadFile(activity, filePath, listener);
        }
    }

    @Override
    public void uploadVideo(String path, String name, int stat, PublishListener listener) {
        UploadService service = getUploadService();
        if (service != null) {
            service.uploadVideo(path, name, stat, listener);
        }
    }

    @Override
    public void init(Context context) {
        // Called with no provider, the context is dropped; a provider registered later must be
        // initialized separately.
        UploadService service = getUploadService();
        if (service != null) {
            service.init(context);
        }
    }

    @Override
    public void addUploadListener(UploadListener listener) {
        // The listener is not stored here. A listener added while no provider exists is lost, and
        // removeUploadListener only reaches whichever provider is current at that moment.
        UploadService service = getUploadService();
        if (service != null) {
            service.addUploadListener(listener);
        }
    }

    @Override
    public void removeUploadListener(UploadListener listener) {
        UploadService service = getUploadService();
        if (service != null) {
            service.removeUploadListener(listener);
        }
    }

    @Override
    public void start() {
        UploadService service = getUploadService();
        if (service != null) {
            service.start();
        }
    }

    @Override
    public void stop() {
        UploadService service = getUploadService();
        if (service != null) {
            service.stop();
        }
    }

    @Override
    public void pause() {
        UploadService service = getUploadService();
        if (service != null) {
            service.pause();
        }
    }

    @Override
    public void resume() {
        UploadService service = getUploadService();
        if (service != null) {
            service.resume();
        }
    }

    @Override
    public void retryTask(String taskId) {
        // The task ID goes straight to the provider; this facade does not check it.
        UploadService service = getUploadService();
        if (service != null) {
            service.retryTask(taskId);
        }
    }

    @Override
    public void removeTask(String taskId) {
        UploadService service = getUploadService();
        if (service != null) {
            service.removeTask(taskId);
        }
    }

    @Override
    public void deleteTask(String taskId) {
        UploadService service = getUploadService();
        if (service != null) {
            service.deleteTask(taskId);
        }
    }

    @Override
    public void release() {
        UploadService service = getUploadService();
        if (service != null) {
            // Release, reset and stop reach only the current provider; with none registered they
            // do nothing.
            service.release();
        }
    }

    @Override
    public void reset() {
        UploadService service = getUploadService();
        if (service != null) {
            service.reset();
        }
    }

    @Override
    public void publish(String filePath, String topic, int width, List<String> tags, UploadCallback callback) {
        // The four publish overloads are chosen by argument types. Each forwards its arguments in
        // the same order, and none invokes the callback here when no provider exists.
        UploadService service = getUploadService();
        if (service != null) {
            service.publish(filePath, topic, width, tags, callback);
        }
    }

    @Override
    public void publish(String filePath, String srcName, String topic, int srcWidth, int srcHeight, List<String> tags, VSLocationEntity entity, UploadCallback callback) {
        UploadService service = getUploadService();
        if (service != null) {
            service.publish(filePath, srcName, topic, srcWidth, srcHeight, tags, entity, callback);
        }
    }

    @Override
    public void publish(String call, String params, String topic, int width, List<Pair<String, String>> extras, UploadCallback callback) {
        UploadService service = getUploadService();
        if (service != null) {
            service.publish(call, params, topic, width, extras, callback);
        }
    }

    @Override
    public void publish(String cover, String cookie, String params, String topic, String uploadParams, String authorization, int num, int den, List<Pair<String, String>> extras, VSLocationEntity entity, UploadCallback callback) {
        // All eleven arguments pass through by position, from cover to callback, untouched.
        UploadService service = getUploadService();
        if (service != null) {
            service.publish(cover, cookie, params, topic, uploadParams, authorization, num, den, extras, entity, callback);
        }
    }
}
