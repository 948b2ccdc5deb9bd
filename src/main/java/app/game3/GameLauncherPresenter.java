/*
 * Launches a game and mirrors its download progress onto a SelectionView. register adds a download
 * observer to GameLaunchHelper and unregister removes it, so the calls must be paired to stop
 * callbacks from reaching a finished view. Each callback branches on the item type. Index-based
 * view calls also require GameLaunchHelper.needsJsPlatform to be true at the moment of the
 * callback.
 */
package app.game3;

import android.app.Activity;

import download.BaseDownloadItem;
import app.game.GameLaunchHelper;
import app.util.Logger;
import app.view.SelectionView;

import tv.yixia.bbgame.base.ContextHolder;
import tv.yixia.bbgame.model.GameExtraData;

public class GameLauncherPresenter extends ContextHolder<SelectionView> {

    /**
     * Static, so each construction overwrites it. Every instance then logs with the tag built from
     * the most recently constructed presenter's activity.
     */
    private static String TAG;

    public GameLauncherPresenter(Activity ct, SelectionView model) {
        super(ct, model);
        TAG = ct.getClass().getSimpleName() + "_" + GameLauncherPresenter.class.getSimpleName();
    }

    public void launchGame(GameExtraData data, String gameId) {
        Logger.logDebug(TAG, "gameData = " + data);
        // When data is null it is only logged, and nothing is launched.
        if (data != null) {
            GameLaunchHelper.launch((Activity) context, data, gameId, null, false);
        }
    }

    // platform type 0 updates a single named item, 1 updates the shared JS platform entry
    private GameLaunchHelper.LaunchDownloadObserver launchListener = new GameLaunchHelper.LaunchDownloadObserver() {
        @Override
        public void onAdded(BaseDownloadItem item) {

        }

        @Override
        public void onStarted(BaseDownloadItem item) {
            // Types other than 0 and 1, or type 1 while no JS platform is needed, leave the view
            // untouched.
            if (item.getType() == 0) {
                model.selectName(item.getName());
            } else if (item.getType() == 1
                    && GameLaunchHelper.needsJsPlatform()) {
                model.clearSelection();
            }
        }

        @Override
        public void onProgress(BaseDownloadItem item, long offset, long total, int percentage) {
            if (item.getType() == 0) {
                // Only the percentage reaches the view. The offset and total are not used.
                model.selectNameAt(item.getName(), percentage);
            } else if (item.getType() == 1
                    && GameLaunchHelper.needsJsPlatform()) {
                model.selectIndex(percentage);
            }
        }

        @Override
        public void onFinished(BaseDownloadItem item) {
            if (item.getType() == 0) {
                // Finishing and cancelling produce the same view calls.
                model.deselectName(item.getName());
            } else if (item.getType() == 1
                    && GameLaunchHelper.needsJsPlatform()) {
                model.deselectAll();
            }
        }

        @Override
        public void onCancelled(BaseDownloadItem item) {

            if (item.getType() == 0) {
                model.deselectName(item.getName());
            } else if (item.getType() == 1
                    && GameLaunchHelper.needsJsPlatform()) {
                model.deselectAll();
            }
        }

        @Override
        public void onError(BaseDownloadItem item, int error) {

            if (item.getType() == 0) {
                // An error first clears the selection and then passes the error code, for example
                // deselectName(name) followed by deselectNameAt(name, error).
                model.deselectName(item.getName());
                model.deselectNameAt(item.getName(), error);
            } else if (item.getType() == 1
                    && GameLaunchHelper.needsJsPlatform()) {
                model.deselectAll();
                model.deselectIndex(error);
            }
        }
    };

    public void register() {
        Logger.logDebug(TAG, "");
        // Must be called before a launch for progress to reach the view.
        GameLaunchHelper.addObserver(launchListener);
    }

    public void unregister() {
        Logger.logDebug(TAG, "");
        // The last launch is reset before the observer is removed.
        GameLaunchHelper.resetLastLaunch();
        GameLaunchHelper.removeObserver(launchListener);
    }
}
