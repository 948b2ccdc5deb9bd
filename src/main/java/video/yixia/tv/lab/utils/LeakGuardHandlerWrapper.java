package video.yixia.tv.lab.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly, so a pending message does not keep a page
 * alive. An owner that is a Handler.Callback receives the messages.
 */
public class LeakGuardHandlerWrapper<T> extends Handler {

    private final WeakReference<T> owner;

    public LeakGuardHandlerWrapper(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    public T getOwner() {
        return owner.get();
    }

    @Override
    public void handleMessage(Message msg) {
        T o = owner.get();
        if (o instanceof Handler.Callback) {
            ((Handler.Callback) o).handleMessage(msg);
        }
    }
}
