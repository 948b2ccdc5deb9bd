package tv.yixia.component;

import java.io.File;

/**
 * 图片压缩的进度, 在调用 start 的线程回调
 */
public interface CompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable t);
}
