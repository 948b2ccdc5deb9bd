/*
 * Strength screen contract: it receives StrengthData and messages, and toggles loading through a
 * boolean.
 */
package app.view;

import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.StrengthData;

public interface StrengthView extends ErrorCallback {

    void showMessage(String message);

    void setLoading(boolean isLoading);

    void showStrength(StrengthData strengthData);
}
