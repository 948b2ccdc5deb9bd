/*
 * Play screen contract: it reports an integer progress and shows a loading state.
 */
package app.view;

import tv.yixia.bbgame.base.ErrorCallback;

public interface PlayView extends ErrorCallback {

    void showProgress(int progress);

    void showLoading();
}
