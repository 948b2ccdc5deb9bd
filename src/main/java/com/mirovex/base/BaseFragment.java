package com.mirovex.base;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import video.yixia.tv.lab.utils.LeakGuardHandlerWrapper;

/**
 * Base of the app's fragments: a main-thread worker handler whose messages reach
 * handleMessageImpl, and back/key hooks the hosting activity forwards.
 */
public class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    protected Handler mWorkerHandler = new WorkerHandler(this);

    /**
     * Messages sent to mWorkerHandler arrive here on the main thread.
     */
    protected void handleMessageImpl(Message msg) {
    }

    /**
     * A failed request of the page; pages that show a tip for it call this first.
     */
    public void onError(String tag, Throwable e) {
        app.util.Logger.logWarn(TAG, "request failed: " + tag + " " + e);
    }

    /**
     * @return true when the fragment consumed the back press
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * @return true when the fragment consumed the key
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWorkerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Child fragment of parent with the tag, or null when parent is not attached yet.
     */
    public static Fragment findFragmentByTag(Fragment parent, String tag) {
        if (parent == null || parent.getHost() == null) {
            return null;
        }
        return parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static class WorkerHandler extends LeakGuardHandlerWrapper<BaseFragment> {

        WorkerHandler(BaseFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = getOwner();
            if (fragment != null) {
                fragment.handleMessageImpl(msg);
            }
        }
    }
}
