/*
 * Payment screen contract: it receives the pay model list with a prop name, a single chosen model,
 * the pay status, the final PayResultData, and plain message strings.
 */
package app.view;

import java.util.List;

import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.GamePayModel;
import tv.yixia.bbgame.model.GamePayStatus;
import tv.yixia.bbgame.model.PayResultData;

public interface GamePayView extends ErrorCallback {

    void showPayModels(List<GamePayModel> payModels, String propName);

    void showMessage(String msg);

    void showPayStatus(GamePayStatus status);

    void showPayModel(GamePayModel gamePayModel);

    void showPayResult(PayResultData payResultData);
}
