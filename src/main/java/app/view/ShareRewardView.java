/*
 * Share reward contract: it receives an ApiShareReward, an H5Result and plain message strings.
 */
package app.view;

import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.H5Result;

public interface ShareRewardView extends ErrorCallback {

    void showShareReward(ApiShareReward mShareReward);

    void showMessage(String msg);

    void showH5Result(H5Result h5Result);
}
