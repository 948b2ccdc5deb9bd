/*
 * Uploads a local file in two steps. First a form POST asks the server for an upload config: a
 * target URL, form fields and an address URL. Then the file is posted as multipart to that URL
 * along with those fields. Results go to the caller's UploadCallback; when it is an
 * UploadResultCallback, cover and thumb uploads also receive the address URL. Each started upload
 * is tagged with its File hash code and recorded in sActiveTags so that cancelAllUploads can
 * cancel it. A generation counter also stops uploads whose config request is still running, and
 * head-type config requests get one retry.
 */
package app.upload;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mirovex.model.ConfigBean;
import com.mirovex.model.RequestConfig;
import com.mirovex.model.ServerDataResult;
import com.mirovex.model.VideoRef;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.endpoints.AppEndpoints;

import request.FileUploadCall;
import callback.UploadCallback;
import callback.FileResponseCallback;
import net.jalvovia.HttpManager;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.file.FileUtils;

public class HttpUploadUtil {

    /**
     * The type is sent in the config request and reused as the upload call id. It also chooses the
     * endpoint and which URL setter an UploadResultCallback receives.
     */
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_COVER = 2;
    public static final int TYPE_THUMB = 3;
    public static final int TYPE_COMMENT = 4;
    /**
     * Tag that cancelAllUploads cancels first.
     */
    public static final String TAG = "HttpUploadUtil";

    /**
     * Hash codes of files whose multipart upload has started. They are added and cleared only
     * while holding this set's lock, together with the generation check.
     */
    private static final Set<Integer> sActiveTags = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Incremented by each cancelAllUploads. An upload records the value before its config request
     * and gives up if the value has changed by the time the config arrives.
     */
    private static final AtomicInteger sCancelGeneration = new AtomicInteger();

    /**
     * Source-only annotation with no members, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadTypeDef {

    }

    /**
     * 获取上传相关配置
     *
     * @param isRetry  上传失败后的请求重试标志
     */
    private static void postUploadRequest(final boolean isRetry, final int type, final String filepath, final JavaBeanCallback<ServerDataResult <ConfigBean>> callback) {
        // Both checks report only when a callback is present; the failure carries code -1004 and
        // status code -1.
        if (TextUtils.isEmpty(filepath) && callback != null) {
            callback.onFailure(new NetException.Builder(-1004).setStatusCode(-1).setCause(new Throwable("filepath cannot be null")).build());
            return;
        }
        File file = new File(filepath);
        if (!file.exists() && callback != null) {
            callback.onFailure(new NetException.Builder(-1004).setStatusCode(-1).setCause(new Throwable("cannot find the file")).build());
            return;
        }

        String url;

        Map<String, Object> params = new HashMap<>();
        // First-try head uploads and comment uploads use the custom config endpoint with a channel
        // name. Everything else, including a head retry, uses the upload config endpoint with the
        // type and file size; for example, a head retry sends type "1", the extension and the
        // length in bytes.
        if (type == TYPE_HEAD && !isRetry) {
            params.put("channel", "uploadHead");
            params.put("fileExt", FileUtils.getFileExtension(filepath));
            url = AppEndpoints.V1ApiPaths.V1_CONFIG_CUSTOM;
        } else if (type == TYPE_COMMENT) {
            params.put("channel", "uploadComment");
            params.put("fileExt", FileUtils.getFileExtension(filepath));
            url = AppEndpoints.V1ApiPaths.V1_CONFIG_CUSTOM;
        } else {

            params.put("type", String.valueOf(type));
            params.put("fileExt", FileUtils.getFileExtension(filepath));
            params.put("fileSize", file.length() + "");
            url = AppEndpoints.V1ApiPaths.V1_CONFIG_UPLOAD;
        }

        // A form-encoded POST tagged "upload". callBackInMainThread(false) asks for the callbacks
        // to arrive off the main thread.
        NetGo.post(url)
                .addObjectParams(params)
                .tag("upload")
                .callBackInMainThread(false)
                .submitType("application/x-www-form-urlencoded")
                .requestType(0)
                .enqueue(new JavaBeanCallback<ServerDataResult<ConfigBean>>() {
                    @Override
                    public void onSuccess(NetResponse<ServerDataResult<ConfigBean>> response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }

                    }

                    @Override
                    public void onFailure(NetException error) {
                        // A failed first head request retries once with isRetry true, which also
                        // switches it to the upload endpoint. Because isRetry is then true, the
                        // retry's failure goes straight to the callback.
                        if (type == TYPE_HEAD && !isRetry) {
                            //初次请求失败，再请求一次
                            postUploadRequest(true, type, filepath, callback);
                        } else if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
    }

    /**
     * Parses the JSON with the Expose-only Gson. Only the code "A0000" reports a video id. Any
     * other code calls neither callback method, and a parse failure or null data becomes onError
     * with id 0.
     */
    private static void handleAddVideoResult(JSONObject jsonObject1, final UploadResultCallback callback) {
        if (jsonObject1 == null) {
            if (callback != null) {
                callback.onError(null, new Exception("addVideo error: dealWithPostVideoResult json == null"), 0);
            }
            return;
        }
        Type personScerverType = new TypeToken<ServerDataResult<VideoRef>>() {
        }.getType();
        Gson gson = createGson();
        try {
            ServerDataResult<VideoRef> result = gson.fromJson(jsonObject1.toString(), personScerverType);
            if (TextUtils.equals(result.getCode(), "A0000")) {
                VideoRef data = result.getData();
                if (callback != null) {
                    callback.onFileUploaded(data.getVideoId());
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(null, new Exception("addVideo error: " + e.getMessage()), 0);
            }
        }
    }


    /**
     * Checks the path, captures the file tag and the cancel generation, then requests the config.
     * On success it starts the multipart upload and forwards that upload's outcome to callback.
     */
    public static void uploadFile(final int type, final String filepath, final UploadCallback callback) {

        if (TextUtils.isEmpty(filepath)) {
            if (callback != null) {
                callback.onError(null, new Exception("no file path"), -1);
            }
            return;
        }
        File file = new File(filepath);
        if (!file.exists()) {
            if (callback != null) {
                callback.onError(null, new Exception("cannot find the file"), -1);
            }
            return;
        }
        // File.hashCode is derived from the path, so two uploads of the same path share a tag, and
        // one cancel by tag reaches both.
        final int fileHashCode = file.hashCode();
        // Captured before the config request, so a cancelAllUploads during that request is
        // detected once the config arrives.
        final int generation = sCancelGeneration.get();
        postUploadRequest(false, type, filepath, new JavaBeanCallback<ServerDataResult<ConfigBean>>() {
            @Override
            public void onSuccess(NetResponse<ServerDataResult<ConfigBean>> response) {
                // A null response, body, data or upload head, or an empty URL, ends the upload
                // with an error whose id is -1.
                if (response == null || response.getBody() == null ||
                        response.getBody().getData() == null
                        || response.getBody().getData().getUploadHead() == null
                        ||
                        TextUtils.isEmpty(response.getBody().getData().getUploadHead().getUrl())) {
                    if (callback != null) {
                        HttpManager.getDefaultInstance().cancelCallsByTag(fileHashCode);
                        callback.onError(null, new Exception("uploadFile error: data reponse error " + String.valueOf(response)), -1);
                    }
                    return;
                }
                final RequestConfig config = response.getBody().getData().getUploadHead();
                final Map<String, String> formData = config.getBody();
                final String url = config.getUrl();
                // Cover and thumb uploads hand the config's address URL to an UploadResultCallback
                // before the file is sent. Other types, and plain UploadCallbacks, skip this step.
                if (callback instanceof UploadResultCallback) {
                    if (type == TYPE_COVER) {
                        ((UploadResultCallback) callback).setCoverUrl(config
                                .getAddressUrl());
                    } else if (type == TYPE_THUMB) {
                        ((UploadResultCallback) callback).setThumbUrl(config
                                .getAddressUrl());
                    }
                }
                if (callback != null) {
                    callback.setUploadUrl(url);
                }

                // The generation check and the add share one lock with cancelAllUploads. A cancel
                // therefore either runs before the check and stops this upload, or runs after the
                // add and cancels this call by its tag.
                synchronized (sActiveTags) {
                    if (generation != sCancelGeneration.get()) {
                        if (callback != null) {
                            callback.onError(null, new Exception("upload cancelled"), -1);
                        }
                        return;
                    }
                    sActiveTags.add(fileHashCode);
                }
                // The call is tagged with the file hash so cancelAllUploads can find it, and its
                // id is the upload type, which comes back in the callbacks.
                FileUploadCall fileUploadCall = HttpManager.newRequestBuilder().addFile("file", file.getName(), file).tag(fileHashCode).url(url).id(type);
                fileUploadCall.params(formData).build().execute(new FileResponseCallback() {
                    @Override
                    public void onError(Call call, Exception e,
                                                int id) {
                        if (callback != null) {
                            callback.onError(call, e, id);
                        }
                    }

                    @Override
                    public void onResponse(String rep,
                                                      String fileUrl, int id) {
                        if (callback != null) {
                            // The fileUrl from the upload response is not passed on; the caller
                            // receives the config's address URL instead.
                            callback.onResponse(rep, config.getAddressUrl(), id);
                        }
                    }

                });
            }

            @Override
            public void onFailure(NetException error) {
                // The config request failed, after the head retry where one applies. Calls with
                // this file's tag are cancelled, then the error is reported with id -1.
                if (callback != null) {
                    HttpManager.getDefaultInstance().cancelCallsByTag(fileHashCode);
                    callback.onError(null, error, -1);
                }
            }
        });


    }

    /**
     * 取消所有上传
     */
    public static void cancelAllUploads() {
        // Cancels calls tagged TAG and every started file upload, which is tagged with the file's
        // hash code. Uploads whose config request is still running do not start their file upload.
        HttpManager.getDefaultInstance().cancelCallsByTag(TAG);
        // The lock is held while the generation changes, so an upload that has not yet added its
        // tag sees the new value and stops. Tags are cleared only here, so a finished upload's
        // hash stays in the set until the next cancel.
        synchronized (sActiveTags) {
            sCancelGeneration.incrementAndGet();
            for (Integer tag : sActiveTags) {
                HttpManager.getDefaultInstance().cancelCallsByTag(tag);
            }
            sActiveTags.clear();
        }
    }

    private static Gson createGson() {
        // Reads only fields marked @Expose, as the model classes declare them.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:ss").excludeFieldsWithoutExposeAnnotation().create();
    }

    /**
     * 判断文件能否解码出图片尺寸
     */
    private static boolean isValidImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Reads only the image header for its size and allocates no pixels. When the file cannot
        // be decoded, for example because it is missing or not an image, BitmapFactory leaves -1
        // in outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        if (options.outWidth == -1 || options.outHeight == -1) {
            return false;
        }
        return true;
    }
}
