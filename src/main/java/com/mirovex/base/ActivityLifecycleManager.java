package com.mirovex.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every BaseFragmentActivity's lifecycle to the registered callbacks and knows which of
 * them is in front.
 */
public class ActivityLifecycleManager {

    public interface ActivityLifecycleCallback {

        void onCreate(BaseFragmentActivity activity, Bundle savedInstanceState);

        void onStart(BaseFragmentActivity activity);

        void onRestart(BaseFragmentActivity activity);

        void onResume(BaseFragmentActivity activity);

        void onPause(BaseFragmentActivity activity);

        void onStop(BaseFragmentActivity activity);

        void onSaveInstanceState(BaseFragmentActivity activity, Bundle outState);

        void onDestroy(BaseFragmentActivity activity);

        void onActivityResult(BaseFragmentActivity activity, int requestCode, int resultCode, Intent data);

        /**
         * @return a dialog for the id, or null to leave it to the activity
         */
        Dialog onCreateDialog(BaseFragmentActivity activity, int id, Bundle args);
    }

    /**
     * Callback with empty bodies, for listeners that need only a few events.
     */
    public static class ActivityLifecycleAdapter implements ActivityLifecycleCallback {

        @Override
        public void onCreate(BaseFragmentActivity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onStart(BaseFragmentActivity activity) {
        }

        @Override
        public void onRestart(BaseFragmentActivity activity) {
        }

        @Override
        public void onResume(BaseFragmentActivity activity) {
        }

        @Override
        public void onPause(BaseFragmentActivity activity) {
        }

        @Override
        public void onStop(BaseFragmentActivity activity) {
        }

        @Override
        public void onSaveInstanceState(BaseFragmentActivity activity, Bundle outState) {
        }

        @Override
        public void onDestroy(BaseFragmentActivity activity) {
        }

        @Override
        public void onActivityResult(BaseFragmentActivity activity, int requestCode, int resultCode, Intent data) {
        }

        @Override
        public Dialog onCreateDialog(BaseFragmentActivity activity, int id, Bundle args) {
            return null;
        }
    }

    private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();

    private final List<ActivityLifecycleCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * The page last created or resumed; cleared when that page is destroyed.
     */
    private WeakReference<BaseFragmentActivity> currentActivity;

    public static ActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    public void addListener(ActivityLifecycleCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActivityLifecycleCallback listener) {
        listeners.remove(listener);
    }

    public BaseFragmentActivity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    void onCreate(BaseFragmentActivity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
        for (ActivityLifecycleCallback listener : listeners) {
            listener.onCreate(activity, savedInstanceState);
        }
    }

    void onStart(BaseFragmentActivity activity) {
        for (ActivityLifecycleCallback listener : listeners) {
            listener.onStart(activity);
        }
    }

    void onRestart(BaseFragmentActivity activity) {
        for (ActivityLifecycleCallback listener : listeners) {
            listener.onRestart(activity);
        }
    }

    void onResume(BaseFragmentActivity activity) {
        currentActivity = new WeakReference<>(activity);
        for (ActivityLifecycleCallback listener : listeners) {
            listener.onResume(activity);
        }
    }

    void onPause(BaseFragmentActivity activity) {
        for (ActivityLifecycleCallback listener : listeners) {
            listener.onPause(activity);
        }
    }

    void onStop(BaseFragmentActivity activity) {
        for (ActivityLifecycleCallback listener : listeners) {
            listener.onStop(activity);
        }
    }

    void onSaveInstanceState(BaseFragmentActivity activity, Bundle outState) {
        for (ActivityLifecycleCallback listener : listeners) {
            listener.onSaveInstanceState(activity, outState);
        }
    }

    void onDestroy(BaseFragmentActivity activity) {
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
        for (ActivityLifecycleCallback listener : listeners) {
            listener.onDestroy(activity);
        }
    }

    void onActivityResult(BaseFragmentActivity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleCallback listener : listeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    Dialog onCreateDialog(BaseFragmentActivity activity, int id, Bundle args) {
        for (ActivityLifecycleCallback listener : listeners) {
            Dialog dialog = listener.onCreateDialog(activity, id, args);
            if (dialog != null) {
                return dialog;
            }
        }
        return null;
    }
}
