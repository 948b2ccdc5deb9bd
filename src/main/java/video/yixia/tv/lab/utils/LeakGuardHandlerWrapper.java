package video.yixia.tv.lab.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly, so a pending message does not keep a page
 * alive. Subclasses handle the messages, reaching the owner through getOwner().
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
}
