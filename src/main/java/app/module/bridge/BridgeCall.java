/*
 * Bridge contract: BridgeManager sends ACTION_ONE through invoke, or calls onBridgeAction
 * directly.
 */
package app.module.bridge;

import android.app.Activity;

import app.module.ComponentCall;

public interface BridgeCall extends ComponentCall {

    int ACTION_ONE = 1;

    void onBridgeAction(Activity activity, Object arg);
}
