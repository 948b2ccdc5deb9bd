/*
 * Prop screen contract: it receives PropData and messages, with loading controlled by a setter and
 * a hide call.
 */
package app.view;

import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.PropData;

public interface PropView extends ErrorCallback {

    void setLoading(boolean isLoading);

    void hideLoading();

    void showProp(PropData data);

    void showMessage(String msg);
}
