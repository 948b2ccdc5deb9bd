/*
 * Base for presenters that schedule delayed work. Each instance owns a Handler that routes its
 * messages to the subclass's handleMessage6. The handler holds the presenter only weakly, and
 * onDestroy drops every pending message and callback.
 */
package app.game3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import tv.yixia.bbgame.base.ErrorCallback;

public abstract class BaseTaskPresenter<T extends ErrorCallback> extends BasePresenter<T> {

    protected Handler handler;

    public BaseTaskPresenter(Context ctx, T model) {
        super(ctx, model);
        handler = new WeakHandler(this);
    }

    public void onAttach() {

    }

    protected abstract void handleMessage6(Message msg);

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    private static class WeakHandler extends Handler {

        WeakReference<BaseTaskPresenter> ref;

        WeakHandler(BaseTaskPresenter presenter) {
            // Bound to the main looper, so handleMessage6 always runs on the UI thread, whichever
            // thread built the presenter.
            super(Looper.getMainLooper());
            ref = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the presenter has been garbage-collected, get returns null and the message is
            // ignored.
            BaseTaskPresenter presenter = ref.get();
            if (presenter != null) {
                presenter.handleMessage6(msg);
            }
        }
    }

}
