package video.yixia.tv.lab.thread;

import android.os.Handler;

public class ThreadUtils {

    /**
     * A handler on the same looper as the given one, whose messages go to the callback.
     */
    public static Handler newHandler(Handler base, Handler.Callback callback) {
        return new Handler(base.getLooper(), callback);
    }
}
