/*
 * Prop receiving contract: it takes the ReceiveProp outcome, an awarded PropData, messages, and a
 * call to hide loading.
 */
package app.view;

import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.PropData;
import tv.yixia.bbgame.model.ReceiveProp;

public interface ReceivePropView extends ErrorCallback {

    void showMessage(String msg);

    void showReceiveProp(ReceiveProp mReceiveProp);

    void showProp(PropData mAward);

    void hideLoading();
}
