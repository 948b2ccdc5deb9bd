/*
 * Supplies the publish module's settings and hooks through a lazily created singleton; getInstance
 * always builds PublishConfigImpl, which reads values from the app's account, device, preference,
 * channel and debug helpers. Most values are fixed: retries, compression and tracking on, one
 * thread, max size 10 and four retry delays. PublishConfigImpl registers itself on the default
 * EventBus when built. A flag set by initialize links restoreUploads and the login event: while it
 * is set, restoreUploads stops the default PublishManager after logging it in. The next login
 * event clears the flag, stopping PublishManager only when the event's minimum is 0.
 */
package com.yixia.publish;

import android.content.Context;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.account.UserHelper;
import app.account.UserSession;
import app.analytics.Analytics;
import app.context.AppContextHolder;
import app.common.ChannelUtil;
import app.common3.DeviceInfo;
import app.common3.PrefsStore;
import app.debug.DebugSwitches;
import app.model.RangeHolder;
import yixia.lib.core.util.CommonUtils2;

public abstract class PublishConfig {
    private static volatile PublishConfig instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one and
     * registering twice on EventBus.
     */
    public static PublishConfig getInstance() {
        if (instance == null) {
            synchronized (PublishConfig.class) {
                if (instance == null) {
                    instance = new PublishConfigImpl();
                }
            }
        }
        return instance;
    }

    public abstract Context getAppContext(Context context);

    public abstract void initialize(Context context);

    public abstract String getUploadTag();

    public abstract String getDeviceId(Context context);

    public abstract String getChannelName(Context context);

    public abstract String getSecret();

    public abstract String getUserId();

    public abstract String getToken();

    public abstract boolean isReady();

    public abstract boolean isTestEnv();

    public abstract boolean isRetryEnabled();

    public abstract boolean isCompressEnabled();

    public abstract boolean isTrackingEnabled();

    public abstract int getThreadCount();

    public abstract int getMaxSize();

    public abstract long[] getRetryDelays();

    public abstract void logEvent(Context context, Map<String, String> parameters, String eventName);

    public abstract void restoreUploads();

    // Public: EventBus invokes its @Subscribe method by reflection, and a JVM refuses that through a private class.
    public static class PublishConfigImpl extends PublishConfig {
        /**
         * Set by initialize, read by restoreUploads and cleared only by onUserLoginEvent.
         */
        private boolean pendingUploadResume = false;

        private PublishConfigImpl() {
            // The EventBus subscription is tied to the singleton's life; nothing here unregisters
            // it.
            EventBus.getDefault().register(this);
        }

        @Override
        public Context getAppContext(Context context) {
            // A null context falls back to the holder's app context; otherwise the application
            // context is returned, so no Activity is kept.
            return context == null ? AppContextHolder.getAppContext() : context.getApplicationContext();
        }

        @Override
        public void initialize(Context context) {
            pendingUploadResume = true;
            // The flag is set before the dialog starts, so a login event posted after this point
            // finds it set.
            UserHelper.getInstance().startUserDialog(context);
        }

        @Override
        public String getUploadTag() {
            return "UPLOAD_APP_ID";
        }

        @Override
        public String getDeviceId(Context context) {
            return DeviceInfo.getDeviceId(context);
        }

        @Override
        public String getChannelName(Context context) {
            return ChannelUtil.getChannel(context);
        }

        @Override
        public String getSecret() {
            return "UPLOAD_APP_SECRET";
        }

        @Override
        public String getUserId() {
            return UserSession.getInstance().getPhone();
        }

        @Override
        public String getToken() {
            return UserSession.getInstance().getToken();
        }

        @Override
        public boolean isReady() {
            // isReady follows the engineer-mode debug switch.
            return DebugSwitches.getEngineerModeSwitch();
        }

        @Override
        public boolean isTestEnv() {
            // Reads false when the preference key is absent.
            return PrefsStore.getInstance().getBoolean("test_env_switch", false);
        }

        @Override
        public boolean isRetryEnabled() {
            return true;
        }

        @Override
        public boolean isCompressEnabled() {
            return true;
        }

        @Override
        public boolean isTrackingEnabled() {
            return true;
        }

        @Override
        public int getThreadCount() {
            return 1;
        }

        @Override
        public int getMaxSize() {
            return 10;
        }

        @Override
        public long[] getRetryDelays() {
            // A new array is built on each call, so a caller changing it does not affect later
            // calls.
            return new long[]{1000, 10000, 20000, 30000};
        }

        @Override
        public void logEvent(Context context, Map<String, String> parameters, String eventName) {
            // Logging is skipped when no context is available or the parameter map is empty.
            if (getAppContext(context) != null && !CommonUtils2.isEmpty(parameters)) {
                Analytics.recordEventWithParams(getAppContext(context), eventName, parameters);
            }
        }

        @Override
        public void restoreUploads() {
            // Logs the default PublishManager in with the session's phone and token whatever the
            // flag holds, and only then stops it if the flag is set.
            PublishManager.getDefaultInstance().login(UserSession.getInstance().getPhone(), UserSession.getInstance().getToken());
            if (pendingUploadResume) {
                PublishManager.getDefaultInstance().stop();
            }
        }

        @Subscribe
        public void onUserLoginEvent(RangeHolder obtained) {
            // Only an event whose getMin() is 0 triggers a login; any other value skips it.
            if (obtained.getMin() == 0) {
                PublishManager.getDefaultInstance().login(UserSession.getInstance().getPhone(), UserSession.getInstance().getToken());
            }

            // The first event after initialize clears the flag whatever its value, but
            // PublishManager is stopped only for 0; an event with min 1 clears the flag and leaves
            // PublishManager running.
            if (pendingUploadResume) {
                pendingUploadResume = false;
                switch (obtained.getMin()) {
                    case 0:
                        PublishManager.getDefaultInstance().stop();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
