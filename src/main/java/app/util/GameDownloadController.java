/*
 * Downloads a game and, when needed, the JS platform through the shared PluginDownloadManager, and
 * merges the two downloads into one stream of events for a single GameDownloadListener. The
 * constructor registers downloadCallback with the manager. That callback receives events for every
 * download item, so it first filters for this game's item (type 0 with a matching name) or any
 * type 1 item. It then updates the per-item completion flags and percentages and forwards a
 * combined result, and it also sends report events through EventReporter. Callers construct the
 * controller, set the listener, check needsDownload and call startDownload. They call
 * unregisterListener when done, which detaches the callback but leaves any queued tasks in the
 * manager.
 */
package app.util;

import android.text.TextUtils;

import download.BaseDownloadItem;
import download.DownloadListener2;
import app.game.GameRepository;
import app.game2.EnterGameManager;
import app.plugin3.PluginDownloadManager;
import app.plugin3.PluginFactory;
import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;
import tv.yixia.bbgame.model.GameExtraData;

/**
 * 背景：
 * <p>
 * 1.保证游戏、JS平台版本的最新
 * <p>
 * 2.下载计算平均进度
 */
public class GameDownloadController {

    private String tag = GameDownloadController.class.getSimpleName();
    private GameExtraData gameData;//所下载游戏
    private GameDownloadListener listener;//下载监听器
    /**
     * Set by onFinished. startDownload also sets it up front when the game is already current, so
     * that completion can then depend on the JS platform alone.
     */
    private boolean gameDownloadComplete;//游戏是否下载完毕
    private boolean jsPlatformDownloadComplete;//JS平台是否下载完毕
    /**
     * Percentages from 0 to 100 written by onProgress; getTotalProgress blends the two, so each
     * keeps its last value until the next progress event for that item.
     */
    private int gameDownloadProgress;//游戏下载进度
    private int jsPlatformDownloadProgress;//JS下载进度

    /**
     * The manager shares this callback with every other download it runs, so each handler acts
     * only after isGameItem or isJsPlatformItem matches.
     */
    private DownloadListener2 downloadCallback = new DownloadListener2() {
        @Override
        public void onAdded(BaseDownloadItem downloadItem) {

        }

        @Override
        public void onStarted(BaseDownloadItem downloadItem) {

        }

        @Override
        public void onError(BaseDownloadItem downloadItem, int errorCode) {

            // isH5Game looks up the failing item's own name in GameRepository, so an error on the
            // JS platform item is judged by that item's name, not by gameData. The completion
            // flags are left unchanged on error.
            if (isGameItem(downloadItem) || isJsPlatformItem(downloadItem)) {

                Logger.logDebug(tag, "downloadItem = " + downloadItem.getName()
                        + " ,errorCode = " + errorCode);

                if (listener != null) {
                    //H5游戏下载失败按完成处理，不提示错误界面
                    //其他游戏提示错误界面
                    if (isH5Game(downloadItem.getName())) {
                        listener.onDownloadComplete();
                    } else {
                        listener.onDownloadError(errorCode);
                    }
                }
            }

            // Both error reports are sent whether or not a listener is set.
            if (isJsPlatformItem(downloadItem)) {
                PageParams pageParams = new PageParams();
                pageParams.setFrom("113");
                pageParams.setErrCode("1000");
                EventReporter.reportAppError(pageParams);
            }

            if (isGameItem(downloadItem)) {
                PageParams pageParams = new PageParams();
                pageParams.setFrom("113");
                pageParams.setErrCode("1001");
                EventReporter.reportAppError(pageParams);
            }
        }

        @Override
        public void onFinished(BaseDownloadItem downloadItem) {

            // For a JS game with an invalid platform, suppose the game finishes first: the game
            // flag becomes true and the platform flag stays false, so nothing is sent. When the
            // platform then finishes, both flags are true and onDownloadComplete fires.
            if (isGameItem(downloadItem) || isJsPlatformItem(downloadItem)) {

                if (isGameItem(downloadItem)) {
                    gameDownloadComplete = true;
                } else {
                    jsPlatformDownloadComplete = true;
                }

                Logger.logDebug(tag, "downloadItem = " + downloadItem.getName()
                        + " ,gameGameDownloadComplete = " + gameDownloadComplete
                        + " ,jsPlatformDownloadComplete = " + jsPlatformDownloadComplete);

                // isDownloadComplete asks needsJsPlatformDownload again at this moment rather than
                // reusing the answer from startDownload.
                if (isDownloadComplete() && listener != null) {
                    listener.onDownloadComplete();
                }
            }

            // Finish reports go out per item and do not depend on the listener or on overall
            // completion.
            if (isGameItem(downloadItem)) {
                ReportParams reportParams = new ReportParams();
                reportParams.setFrom("16");
                reportParams.setBtnFrom("1602");
                EventReporter.reportAppHomeClick(reportParams);
            }

            if (isJsPlatformItem(downloadItem)) {
                ReportParams reportParams = new ReportParams();
                reportParams.setFrom("16");
                reportParams.setBtnFrom("1601");
                EventReporter.reportAppHomeClick(reportParams);
            }
        }

        @Override
        public void onProgress(BaseDownloadItem downloadItem, long current, long total) {

            if (isGameItem(downloadItem) || isJsPlatformItem(downloadItem)) {

                // The product 100 * current is a long, so it cannot overflow before the cast. A
                // total of zero or less divides by 1 instead of failing. Example: 512 of 2048
                // bytes gives 25.
                int progress = (int) ((100 * current) / (total > 0 ? total : 1));

                if (isGameItem(downloadItem)) {
                    gameDownloadProgress = progress;
                } else {
                    jsPlatformDownloadProgress = progress;
                }

                Logger.logDebug(tag, "downloadItem = " + downloadItem.getName()
                        + " ,mCurGameDownloadProgress = " + gameDownloadProgress
                        + " ,mCurJsPlatformDownloadProgress = " + jsPlatformDownloadProgress);

                if (listener != null) {
                    // The listener gets the blended value from getTotalProgress, not this item's
                    // own percentage.
                    listener.onDownloadProgress(getTotalProgress());
                }
            }
        }

        @Override
        public void onCancelled(BaseDownloadItem downloadItem) {

            // A cancel on either item is forwarded as is; the flags and progress values are kept.
            if (isGameItem(downloadItem) || isJsPlatformItem(downloadItem)) {

                Logger.logDebug(tag, "downloadItem = " + downloadItem.getName());

                if (listener != null) {
                    listener.onDownloadCancel();
                }
            }
        }
    };

    /**
     * gameData must be non-null because its name is read at once. The callback is registered
     * immediately, so the manager keeps this controller reachable until unregisterListener is
     * called.
     */
    public GameDownloadController(GameExtraData gameData) {
        //带上游戏标签
        tag = tag + "_" + gameData.getName();

        Logger.logDebug(tag, "");

        this.gameData = gameData;

        PluginDownloadManager.getInstance().addListener(downloadCallback);
    }

    /**
     * Only checks whether a download is needed; nothing is started. Returns true if the game or
     * the JS platform needs downloading.
     */
    public boolean needsDownload() {
        boolean needDownloadGame = EnterGameManager.needsDownload(gameData);
        boolean needDownloadJsPlatform = needsJsPlatformDownload();

        Logger.logDebug(tag, "needDownloadGame = " + needDownloadGame
                + " , needDownloadJsPlatform = " + needDownloadJsPlatform);

        return needDownloadGame || needDownloadJsPlatform;
    }

    /**
     * If neither the game nor the platform needs downloading, no task is queued, no callback ever
     * fires, and the caller must handle that case itself.
     */
    public void startDownload() {
        if (EnterGameManager.needsDownload(gameData)) {

            Logger.logDebug(tag, "gameNeedDownload");

            downloadGame();

        } else {
            gameDownloadComplete = true;
        }

        if (needsJsPlatformDownload()) {

            Logger.logDebug(tag, "needDownloadJsPlatform");

            downloadJsPlatform();

        }
    }

    /**
     * Evaluated fresh on each call, so its answer can change once the platform has been
     * downloaded.
     */
    private boolean needsJsPlatformDownload() {
        boolean need = EnterGameManager.isJsGame(gameData)
                && EnterGameManager.isJsPlatformInvalid();

        Logger.logDebug(tag, "need = " + need);

        return need;
    }

    //下载游戏
    private void downloadGame() {

        Logger.logDebug(tag, "");

        // Type 0 is the value isGameItem matches, which ties this item's events back to the
        // controller.
        BaseDownloadItem downloadItem = PluginFactory.createItem(
                0, gameData, null);

        PluginDownloadManager.getInstance().downloadNow(downloadItem);
    }

    //下载JS平台
    private void downloadJsPlatform() {

        // The platform item is built from GameRepository's current game, not from gameData. If
        // createItem returns null, no platform download is queued.
        GameExtraData currentGame = GameRepository.getInstance().getCurrentGame();

        BaseDownloadItem downloadItem = PluginFactory.createItem(
                1, currentGame, null);

        if (downloadItem != null) {

            Logger.logDebug(tag, "");

            PluginDownloadManager.getInstance().downloadNow(downloadItem);
        }
    }

    //仅移除此下载监听，不清除下载任务
    public void unregisterListener() {

        Logger.logDebug(tag, "");

        PluginDownloadManager.getInstance().removeListener(downloadCallback);
    }

    public void setGameDownloadListener(GameDownloadListener listener) {

        Logger.logDebug(tag, "gameDownloadListener = " + listener);

        this.listener = listener;
    }

    /**
     * Requiring gameData's name keeps downloads of other games in the shared manager from touching
     * this controller's state.
     */
    private boolean isGameItem(BaseDownloadItem downloadItem) {
        return downloadItem.getType() == 0
                && gameData.getName().equals(downloadItem.getName());
    }

    private boolean isJsPlatformItem(BaseDownloadItem downloadItem) {
        // Matches any type 1 item, whichever controller queued it.
        return downloadItem.getType() == 1;
    }

    /**
     * 传入的游戏名称是否是H5游戏
     *
     * @param gameName 游戏名称
     */
    private boolean isH5Game(String gameName) {
        // Returns false for a name the repository does not know.
        GameExtraData game = GameRepository.getInstance().findGameByName(gameName);
        if (game != null && TextUtils.equals(game.getType(), "h5")) {
            return true;
        }
        return false;
    }

    //计算总进度
    private int getTotalProgress() {
        if (needsJsPlatformDownload()
                && EnterGameManager.needsDownload(gameData) /*游戏权重70，JS平台权重30*/) {
            // Example: game at 50 and platform at 100 gives (3500 + 3000) / 100 = 65.
            return (gameDownloadProgress * 70 + jsPlatformDownloadProgress * 30) / 100;
        } else if (EnterGameManager.needsDownload(gameData)) {//仅更新游戏
            return gameDownloadProgress;
        } else {//仅更新JS平台
            // This branch is also taken when neither piece needs downloading.
            return jsPlatformDownloadProgress;
        }
    }

    private boolean isDownloadComplete() {
        if (needsJsPlatformDownload()) {//JS平台游戏，则JS平台和游戏都要下载完毕
            return gameDownloadComplete && jsPlatformDownloadComplete;
        } else {
            return gameDownloadComplete;
        }
    }

    /**
     * Receives the merged events. onDownloadComplete can arrive both for a real finish and for a
     * failed H5 game download.
     */
    public interface GameDownloadListener {

        /**
         * 下载开始
         */
        void onDownloadStart();

        /**
         * 下载异常
         *
         * @param errorCode 错误码
         */
        void onDownloadError(int errorCode);

        /**
         * 下载暂停
         */
        void onDownloadPaused();

        /**
         * 下载进度
         *
         * @param percent 进度
         */
        void onDownloadProgress(int percent);

        /**
         * 下载完毕
         */
        void onDownloadComplete();

        /**
         * 下载取消
         */
        void onDownloadCancel();
    }
}
