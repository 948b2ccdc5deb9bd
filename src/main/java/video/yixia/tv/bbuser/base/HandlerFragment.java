/*
 * Gives fragments a handler whose messages go to the abstract onHandleMessage, holding the
 * fragment only weakly. A message is dropped if the fragment has been collected or is not
 * currently added, so subclasses need not check for the detached state themselves.
 */
package video.yixia.tv.bbuser.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class HandlerFragment extends StatFragment {

    private static class WeakFragmentHandler extends Handler {

        WeakReference<HandlerFragment> fragmentRef;

        WeakFragmentHandler(HandlerFragment fragment) {
            fragmentRef = new WeakReference<HandlerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            HandlerFragment fragment = fragmentRef.get();
            if (null != fragment && fragment.isAdded()) {
                fragment.onHandleMessage(msg);
            }
        }
    }

    protected Handler handler =new WeakFragmentHandler(this);
    protected abstract void onHandleMessage(Message msg);
}
