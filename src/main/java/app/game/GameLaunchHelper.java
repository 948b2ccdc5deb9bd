/*
 * Starts games, downloading the game and the shared JS platform first when needed, and starts a
 * waiting game once its download ends. launch() records the game id, activity and activity name as
 * the single pending launch, queues downloads through PluginDownloadManager, and starts at once
 * when the game is ready. The static DownloadListener2, attached by registerDownloadListener,
 * keeps per-item percentages and retries the pending launch on finish and on h5 game errors. It
 * also relays each event to every registered LaunchDownloadObserver.
 */
package app.game;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.game2.EnterGameManager;
import app.plugin3.PluginDownloadManager;
import app.plugin3.PluginFactory;
import app.util.Logger;
import app.util.SchemeHandler;

import download.BaseDownloadItem;
import download.DownloadListener2;

import tv.yixia.bbgame.model.GameExtraData;

public class GameLaunchHelper {

    /**
     * Item type codes given to PluginFactory.createItem and compared with getType in the listener.
     */
    public static final int TYPE_GAME = 0;
    public static final int TYPE_PLATFORM = 1;

    public static final String EXTRA_DATA = "extraData";

    private static final String TAG = GameLaunchHelper.class.getSimpleName();
    /**
     * Latest percent per item name; an entry is removed on error, finish and cancel.
     */
    private static Map<String, Integer> downloadProgress = new HashMap<>();
    private static DownloadListener2 downloadListener = new DownloadListener2() {

        @Override
        public void onAdded(BaseDownloadItem downloadItem) {
            Logger.logDebug(TAG, "downloadItem = " + downloadItem);
            for (LaunchDownloadObserver listener : listeners) {
                listener.onAdded(downloadItem);
            }
        }

        // On error, only game-type items whose repository entry has type h5 attempt the pending
        // launch.
        @Override
        public void onError(BaseDownloadItem downloadItem, int errorMsg) {
            Logger.logDebug(TAG, "downloadItem = " + downloadItem + " , errorMsg = " + errorMsg);
            if (downloadItem.getType() != TYPE_PLATFORM) {
                if (downloadItem.getType() == TYPE_GAME) {
                    GameExtraData gameData = GameRepository.getInstance().findGameByName(downloadItem.getName());
                    if (gameData != null && TextUtils.equals(gameData.getType(), "h5")) {
                        launchGame(gameData, (Bundle) downloadItem.getExtras());
                    }
                }
            }
            downloadProgress.remove(downloadItem.getName());
            for (LaunchDownloadObserver listener : listeners) {
                listener.onError(downloadItem, errorMsg);
            }
        }

        @Override
        public void onStarted(BaseDownloadItem downloadItem) {
            Logger.logDebug(TAG, "downloadItem = " + downloadItem);
            for (LaunchDownloadObserver listener : listeners) {
                listener.onStarted(downloadItem);
            }
        }

        @Override
        public void onProgress(BaseDownloadItem downloadItem, long alreadyDown, long totalSize) {
            Logger.logDebug(TAG, "downloadItem = " + downloadItem + " , alreadyDown = " + alreadyDown + " , totalSize = " + totalSize);
            // A non-positive total becomes 1 to avoid dividing by zero. For example, 512 of 2048
            // gives 51200 / 2048 = 25 percent, while 300 with an unknown total gives 30000.
            // Observers get the adjusted total.
            if (totalSize <= 0) {
                totalSize = 1;
            }
            int percent = (int) (alreadyDown * 100 / totalSize);
            downloadProgress.put(downloadItem.getName(), percent);
            for (LaunchDownloadObserver listener : listeners) {
                listener.onProgress(downloadItem, alreadyDown, totalSize, percent);
            }
        }

        @Override
        public void onFinished(BaseDownloadItem downloadItem) {
            Logger.logDebug(TAG, "downloadItem = " + downloadItem);
            // The finished item's name is looked up as a game; launchGame still checks that it is
            // the pending one.
            GameExtraData gameData = GameRepository.getInstance().findGameByName(downloadItem.getName());
            if (gameData != null && EnterGameManager.isReadyToEnter(gameData)) {
                launchGame(gameData, (Bundle) downloadItem.getExtras());
            }
            downloadProgress.remove(downloadItem.getName());
            for (LaunchDownloadObserver listener : listeners) {
                listener.onFinished(downloadItem);
            }
        }

        @Override
        public void onCancelled(BaseDownloadItem downloadItem) {
            Logger.logDebug(TAG, "downloadItem = " + downloadItem);
            downloadProgress.remove(downloadItem.getName());
            for (LaunchDownloadObserver listener : listeners) {
                listener.onCancelled(downloadItem);
            }
        }
    };

    /**
     * Duplicate registrations of an equal observer are kept once.
     */
    private static Set<LaunchDownloadObserver> listeners = new HashSet<>();
    /**
     * Together with the next two fields, this forms one pending launch. The three are saved
     * together by launch and cleared together once the launch runs or by resetLastLaunch; a
     * non-null id means a launch is pending.
     */
    private static String lastGameId;
    private static Activity lastActivity;
    private static String lastActivityName;

    private GameLaunchHelper() {
    }

    /**
     * Until this is called, finished downloads neither start the pending game nor reach observers.
     */
    public static void registerDownloadListener() {
        PluginDownloadManager.getInstance().addListener(downloadListener);
    }

    public static void unregisterDownloadListener() {
        PluginDownloadManager.getInstance().removeListener(downloadListener);
    }

    /**
     * The platform check does not depend on extraData: the JS platform is queued when the current
     * game has valid download data and EnterGameManager reports it invalid, and a null item skips
     * it. A new call overwrites any earlier pending launch. A game that is neither ready nor in
     * need of a download starts nothing now and stays pending.
     */
    public static void launch(Activity activity, GameExtraData extraData,
                              String activityName, Bundle extraParams, boolean fromOuter) {
        Logger.logDebug(TAG, "extraData = " + extraData + " , extraParams = " + extraParams + " , fromOuter = " + fromOuter);
        //检测游戏平台是否需要更新
        if (GameRepository.getInstance().getCurrentGame().isDownloadDataValid() && EnterGameManager.isJsPlatformInvalid()) {
            BaseDownloadItem item = PluginFactory.createItem(TYPE_PLATFORM, GameRepository.getInstance().getCurrentGame(), extraParams);
            if (item != null) {
                Logger.logDebug(TAG, "start download js platform ==> " + item);
                PluginDownloadManager.getInstance().downloadNow(item);
            }
        }
        //检测要启动的游戏是否需要更新
        if (extraData != null) {
            saveLastLaunch(extraData.getName(), activity, activityName);
            if (EnterGameManager.isReadyToEnter(extraData)) {
                //如果游戏平台和要启动的游戏都存在，则直接启动
                launchGame(extraData, extraParams);
            } else {
                if (EnterGameManager.needsDownload(extraData)) {
                    BaseDownloadItem item = PluginFactory.createItem(TYPE_GAME, extraData, extraParams);
                    Logger.logDebug(TAG, "start download game ==> " + item);
                    PluginDownloadManager.getInstance().downloadNow(item);
                }
            }
        }
    }

    /**
     * Runs only for the game saved by the latest launch, handing the saved activity, activity name
     * and the given extras to SchemeHandler. It then clears the pending state so the launch runs
     * at most once; gameData is used only for its name.
     */
    private static void launchGame(GameExtraData gameData, Bundle extraParams) {
        if (hasLastLaunch() && isLastLaunchGame(gameData.getName())) {
            Logger.logDebug(TAG, "gameData = " + gameData);
            SchemeHandler.handleUrlWithBundle(lastActivity, lastActivityName, extraParams);
            clearLastLaunch();
        }
    }

    public static void resetLastLaunch() {
        Logger.logDebug(TAG, "lastLaunchGameId = " + lastGameId + " , lastLaunchActivity = " + lastActivity);
        clearLastLaunch();
    }

    private static boolean hasLastLaunch() {
        return lastGameId != null;
    }

    private static void saveLastLaunch(String gameId, Activity activity, String activityName) {
        lastActivity = activity;
        lastGameId = gameId;
        lastActivityName = activityName;
    }

    private static void clearLastLaunch() {
        lastActivity = null;
        lastGameId = null;
        lastActivityName = null;
    }

    /**
     * gameId must be non-null; returns false when nothing is pending.
     */
    public static boolean isLastLaunchGame(String gameId) {
        Logger.logDebug(TAG, "gameData id = " + gameId + " , lastLaunchGameId = " + lastGameId);
        return gameId.equals(lastGameId);
    }

    public static void addObserver(LaunchDownloadObserver listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void removeObserver(LaunchDownloadObserver listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * True only when a launch is pending and the game found by that id as a name has type js.
     */
    public static boolean needsJsPlatform() {
        boolean need = false;
        if (!TextUtils.isEmpty(lastGameId)) {
            GameExtraData gameData = GameRepository.getInstance().findGameByName(lastGameId);
            if (gameData != null) {
                need = TextUtils.equals(gameData.getType(), "js");
            }
        }
        Logger.logDebug(TAG, "need = " + need);
        return need;
    }

    /**
     * Receives every event the static listener sees, for all item types; onProgress adds the
     * computed percent.
     */
    public interface LaunchDownloadObserver {

        void onAdded(BaseDownloadItem downloadItem);

        void onError(BaseDownloadItem downloadItem, int errorMsg);

        void onProgress(BaseDownloadItem downloadItem, long alreadyDown, long totalSize, int percent);

        void onStarted(BaseDownloadItem downloadItem);

        void onFinished(BaseDownloadItem downloadItem);

        void onCancelled(BaseDownloadItem downloadItem);
    }
}
