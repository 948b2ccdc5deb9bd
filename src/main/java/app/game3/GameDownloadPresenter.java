/*
 * Checks whether a game's package must be downloaded and, if so, downloads it while passing
 * progress to the view. On completion it opens the room through the scheme handler. Error, cancel
 * and completion each update the view and unregister the listener. startDownload creates the
 * controller, so cancelDownload must only be called after it.
 */
package app.game3;

import android.app.Activity;
import android.support.annotation.NonNull;

import app.util.GameDownloadController;
import app.util.Logger;
import app.util.SchemeHandler;
import app.util.ToastUtils;
import app.view.PlayView;
import net.lorralin.HttpResult;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.GameExtraData;

/**
 * 游戏下载逻辑
 */
public class GameDownloadPresenter extends BasePresenter<PlayView> {

	private String tag = GameDownloadPresenter.class.getSimpleName();
	//游戏额外信息
	private GameExtraData extraData;
	//房间id
	private String roomId;
	private Activity activity;
	//游戏下载
	private GameDownloadController downloader;

	public GameDownloadPresenter(Activity activity, PlayView view, GameExtraData extraData, String roomId) {
		super(activity, view);
		// Appends the game name to the log tag so each game's log lines can be told apart.
		tag += extraData.getName();
		Logger.logDebug(tag, "");
		this.activity = activity;
		this.extraData = extraData;
		this.roomId = roomId;
	}

	/**
	 * 开始下载游戏包
	 */
	public void startDownload() {
		downloader = new GameDownloadController(extraData);
		// When no download is needed, no listener is registered, so the view gets no progress or
		// finish call.
		if (downloader.needsDownload()) { //没有资源包就去下载，有资源包就跳过
			Logger.logDebug(tag, "needDownload = true");
			//注册监听器
			downloader.setGameDownloadListener(downloadCallback);
			//启动游戏下载
			downloader.startDownload();
		} else {
			Logger.logDebug(tag, "needDownload = false");
		}
	}

	/**
	 * 停止下载游戏包
	 */
	public void cancelDownload() {
		Logger.logDebug(tag, "");
		// Requires an earlier startDownload, since downloader is null until then.
		downloader.unregisterListener();
	}

	@Override
	public void onSuccess(@NonNull String tag, @NonNull HttpResult result) {

	}

	/**
	 * 游戏下载状态提醒
	 */
	private GameDownloadController.GameDownloadListener downloadCallback = new GameDownloadController.GameDownloadListener() {

		@Override
		public void onDownloadStart() {
		}

		@ Override
		public void onDownloadError(int errorMsg) {
			Logger.logDebug(tag, "errorMsg = " + errorMsg);
			// The int is only logged; the user always sees the same download-failure text.
			ToastUtils.showResText(activity, R.string.string_game_download_fail);
			notifyFinished();
		}

		@Override
		public void onDownloadPaused() {
		}

		@Override
		public void onDownloadProgress(int progress) {
			Logger.logDebug(tag, "progress = " + progress);
			model.showProgress(progress);
		}

		//下载完成
		@Override
		public void onDownloadComplete() {
			Logger.logDebug(tag, "");
			// The listener is unregistered before the room URL is handled, so no later download
			// events reach this presenter.
			notifyFinished();
			SchemeHandler.handleUrl(activity, roomId);
		}

		//下载取消
		@Override
		public void onDownloadCancel() {
			Logger.logDebug(tag, "");
			notifyFinished();
		}

		/**
		 * 通知外层：游戏下载完成或者失败 -- 更新页面，注销下载监听器
		 */
		private void notifyFinished() {
			Logger.logDebug(tag, "");
			if (model != null) {
				//游戏下载结束
				model.showLoading();
			}
			if (downloader != null) {
				//取消游戏下载监听器
				downloader.unregisterListener();
			}
		}
	};
}
