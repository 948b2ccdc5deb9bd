/*
 * Singleton that forwards bridge calls to the one BridgeCall set through setComponent; with none
 * set, both calls do nothing.
 */
package app.module.bridge;

import android.app.Activity;

import app.module.ComponentHolder;

public class BridgeManager extends ComponentHolder<BridgeCall> {

    private static class Holder {
        static BridgeManager INSTANCE = new BridgeManager();
    }

    public static BridgeManager getInstance() {
        // Holder.INSTANCE is already built when Holder loads, so the locked branch runs only if it
        // has been set to null.
        if (Holder.INSTANCE == null) {
            synchronized (BridgeManager.class) {
                if (Holder.INSTANCE == null) {
                    Holder.INSTANCE = new BridgeManager();
                }
            }
        }
        return Holder.INSTANCE;
    }

    private BridgeManager() {
    }

    public void invokeWithArgs(Activity activity, Object... args) {
        if (component != null) {
            // args is handed on as the varargs array itself, not wrapped in another array, with
            // the activity as holder.
            component.invoke(BridgeCall.ACTION_ONE, activity, args);
        }
    }

    public void invokeWithActivity(Activity activity, Object arg) {
        if (component != null) {
            component.onBridgeAction(activity, arg);
        }
    }

}
