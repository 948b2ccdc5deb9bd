/*
 * Runs an H5 game inside the parent web view activity. It reads game metadata, prop id and game
 * type from the "_bundle" extra, sets the screen orientation, and prepares the title bar and
 * monkey widget. Handler messages are processed in handleMessage7: WebViewInjectForGame receives
 * mHandler, and the monkey callbacks post to it as well. Data events added in doFilters are
 * answered by calling JavaScript functions in the page. A login started from the game sets
 * awaitingLogin, so that the next "userChange" event is sent back to the page through
 * bbLoginSuccess. Closing returns the game ticket as the activity result.
 */
package tv.yixia.bbgame.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import app.game.OffsetProvider;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;

import app.game3.GameNavPresenter;

import app.context.AppContextHolder;

import app.gamecenter.GameCenterCooperation;

import app.util.GameUtils;
import tv.yixia.component.third.net.utils.GsonUtils;
import app.util.JumpUtils;
import app.util.ScreenUtils;
import app.util.SchemeHandler;
import app.util.SchemeLauncher;
import app.util.ToastUtils;

import app.view.GameNavView;

import net.lorralin.HttpResult;

import tv.bobo.lite.R;
import tv.yixia.bbgame.dialog.ExitGameDialog;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameNavConfigData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.NoticeLocationModel;
import tv.yixia.bbgame.model.UserData;
import tv.yixia.bbgame.monkeywidget.GameMonkeyView;
import tv.yixia.bbgame.monkeywidget.MonkeyConfigData;
import tv.yixia.bbgame.monkeywidget.MonkeyFunction;
import tv.yixia.bbgame.widget.GameTitleBar;
import tv.yixia.bbgame.widget.xwebview.AbsWebViewInject;
import tv.yixia.bbgame.widget.xwebview.WebViewInjectForGame;

/**
 * H5游戏页
 */
public class H5GameActivity extends GameBaseWebViewActivity implements OffsetProvider, GameNavView, WebViewInjectForGame.IWebVewCooperation {

	@BindView(R.id.game_title_bar)
	GameTitleBar mGameTitleBar;// 游戏标题栏

	@BindView(R.id.game_monkey_view)
	GameMonkeyView mGameMonkeyView;// 猴子挂件

	/**
	 * Created once, on the first createJsInterface call, and reused for user info and the app key.
	 */
	private WebViewInjectForGame webViewInject;

	private GameExtraData gameData;// 游戏元数据

	private GameTypeModel gameType;// 游戏专区标志

	/**
	 * Stays 0 when there is no bundle; sent as "prop_id" by getGameMetaInfo.
	 */
	private int gamePropId = 0;// 游戏道具id

	private GameNavPresenter presenter;

	private boolean awaitingLogin;// 游戏中回调登陆接口是否在等待登陆

	/**
	 * Set by message 259 and returned in onClose unless the close discards it.
	 */
	private String ticket;// 游戏门票

	private String monkeyData;// 猴子数据

	private ExitGameDialog exitDialog;// 游戏退出时显示的对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		// 取得游戏信息和道具id
		Bundle bundle = intent.getBundleExtra("_bundle");
		// Without the bundle, gameData stays null, so no game views are set up, the orientation is
		// left alone and nothing is reported.
		if (bundle != null) {
			gamePropId = bundle.getInt("_intent_gamePropId");
			gameData = bundle.getParcelable("_intent_gameMeta");
			gameType = bundle.getParcelable("_intent_gameType");
		}

		monkeyData = intent.getStringExtra("monkeyData");

		if (gameData != null) {
			initGameViews();
			if (!TextUtils.isEmpty(mUrl) && mUrl.startsWith("file://")) {
				String path = mUrl.replace("file://", "");
				mBaseUrl = "file://" + new File(path).getParent();
			}
			// 动态调节横竖屏
			int screen = gameData.judgeScreen();
			// A judgeScreen value other than 0, 1 or 2 leaves the orientation unchanged.
			if (screen == 0) {// 强制横屏
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				if (screen == 1) {// 强制竖屏
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (screen == 2) {// 根据手机传感器调节
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}
			PageParams params = new PageParams();
			params.setGameId(gameData.getName());
			params.setGameVersion(gameData.getVersion() + "");
			params.setFrom("10");
			EventReporter.reportAppHomeShow(params);
		}

		// The screen stays on for the whole life of the activity and is released in onDestroy.
		ScreenUtils.setKeepScreenOn(this, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGameMonkeyView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGameMonkeyView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ScreenUtils.setKeepScreenOn(this, false);
	}

	@Override
	public void onBackPressed() {
		// Back never closes directly; it always goes through the exit dialog, whose confirm
		// listener is this activity.
		showExitDialog();
	}

	// 显示游戏退出对话框
	private void showExitDialog() {
		// The dialog is created once, so repeated back presses reuse the same instance.
		if (exitDialog == null) {
			exitDialog = new ExitGameDialog();
			exitDialog.setConfirmListener(this);
		}
		exitDialog.showIfNotAdded(getFragmentManager());
	}

	@Override
	protected void onClose(boolean needTrash) {
		Intent intent = new Intent();
		// The result is always RESULT_OK; when needTrash is true the ticket is sent back as an
		// empty string.
		intent.putExtra("ticket", needTrash ? "" : ticket);
		setResult(RESULT_OK, intent);
		if (gameData != null) {
			EventReporter.reportGameDuration(gameData.getName(), gameData.getVersion() + "", mUrl, mCreateTime);
		}
		// The result is set before the parent close logic runs.
		super.onClose(needTrash);
	}

	@Override
	int getLayoutResId() {
		// Uses the bbgame package's R explicitly, because the imported R belongs to another
		// package.
		return tv.yixia.bbgame.R.layout.activity_bb_game_h5_game_webview_ly;
	}

	@Override
	protected AbsWebViewInject createJsInterface() {
		if (webViewInject == null) {
			// Gets mHandler so that calls from the page arrive as messages for handleMessage7.
			webViewInject = new WebViewInjectForGame(this, mHandler);
		}
		return webViewInject;
	}

	@Override
	protected String getJsInterfaceName() {
		return "GameFunction";
	}

	@Override
	protected boolean shouldDownload(String url) {
		// Downloads are allowed only when game metadata exists and its allow flag is set.
		return gameData != null && gameData.isAllow_web_view_download();
	}

	@Override
	public void doFilters(List<String> list) {
		super.doFilters(list);
		// Registers the four event types this class answers in handleDataEvent, on top of the
		// parent's filters.
		list.add("userChange");
		list.add("userBuyProp");
		list.add("userPayCancel");
		list.add("userCoins");
	}

	@Override
	protected boolean handleDataEvent(String type, Object data) {
		// The parent handles first; this class returns false only for types it does not know. For
		// example, "userChange" with awaitingLogin false falls through every branch to false.
		if (!super.handleDataEvent(type, data)) {
			if (awaitingLogin && TextUtils.equals(type, "userChange")) {
				// Reset before replying, so only one bbLoginSuccess is sent per login request.
				awaitingLogin = false;
				String userData = webViewInject.getUserInfo();
				loadUrlOnWebView(mWebView, "javascript:bbLoginSuccess('%s')", userData);
				ReportParams params = new ReportParams();
				params.setFrom("11");
				params.setBtnFrom("1101");
				params.getExtras().setSuccess("1");
				params.setGameId(webViewInject.getAppKey());
				EventReporter.reportPopupClick(params);
				mGameMonkeyView.onLoginSuccess();
			} else if (TextUtils.equals(type, "userBuyProp")) {
				loadUrlOnWebView(mWebView, "javascript:bbPayResult('%s')", data.toString());
			} else if (TextUtils.equals(type, "userPayCancel")) {
				loadUrlOnWebView(mWebView, "javascript:bbPayCancel()");
			} else if (TextUtils.equals(type, "userCoins")) {
				// For "userCoins" the data must be a UserData; its balance is passed to the monkey
				// view as a string.
				UserData user = (UserData) data;
				mGameMonkeyView.onRechargeCoinSuccess(String.valueOf(user.getBalance()));
			} else {
				return false;
			}
		}
		return true;
	}

	@Override
	protected boolean handleMessage7(Message msg) {
		boolean handled = false;
		// 父类处理
		if (super.handleMessage7(msg)) {
			handled = true;
		} else {
			// Codes not listed below leave handled false, so the caller can process them.
			switch (msg.what) {
				// 点击支付
				case 256:
					JumpUtils.openGamePay(this, msg.obj.toString());
					handled = true;
					break;

				// 显示登陆框
				case 257:
					// If a token already exists nothing happens, but the message still counts as
					// handled.
					if (!GameUtils.hasToken()) {
						awaitingLogin = true;
						JumpUtils.startHomeForResult(this);
						PageParams params = new PageParams();
						params.setFrom("11");
						params.setGameId(webViewInject.getAppKey());
						EventReporter.reportPopupShow(params);
					}
					handled = true;
					break;

				// 关闭游戏
				case 258:
					int arg1 = msg.arg1;
					// arg1 equal to 1 closes at once and keeps the ticket; any other value asks
					// through the exit dialog.
					if (arg1 == 1) {
						onClose(false);
					} else {
						showExitDialog();
					}
					handled = true;
					break;

				// 获得门票
				case 259:
					// A null payload stores an empty ticket rather than null.
					ticket = msg.obj == null ? "" : msg.obj.toString();
					handled = true;
					break;

				// 显示Toast
				case 260:
					ToastUtils.showText(this, msg.obj.toString());
					handled = true;
					break;

				//显示空页面
				case 261:
					showEmpty();
					handled = true;
					break;

				// 充值金币
				case 262:
					jumpToRecharge();
					handled = true;
					break;
			}
		}
		return handled;
	}

	// 初始化游戏标题栏及猴子区域
	private void initGameViews() {
		// 初始化游戏导航栏
		presenter = new GameNavPresenter(this, this, gameData.getName());
		mGameTitleBar.setGamePageViewTask(this);
		mGameTitleBar.setGameData(gameData);
		mGameTitleBar.setMonkeyCallback(mGameMonkeyView);
		// 初始化猴子回调
		mGameMonkeyView.setMonkeyType(0);
		mGameMonkeyView.setMonkeyFunction(monkeyFunction);
		// 初始化猴子数据
		MonkeyConfigData data = GsonUtils.fromJson(monkeyData, MonkeyConfigData.class);
		if (data != null && data.isValid()) {
			mGameMonkeyView.setVisibility(View.VISIBLE);
			mGameMonkeyView.setMonkeyData(data);
		}
		// 请求游戏导航栏配置
		presenter.requestNavConfig();
		// 请求通知位置
		presenter.requestNoticeLocation();
	}

	@Override
	public void showError(HttpResult error) {

	}

	@Override
	public void showEmpty() {
		Intent intent = new Intent();
		// Result extra "what" is 1000; backToHomePage reaches this same path.
		intent.putExtra("what", 1000);
		setResult(RESULT_OK, intent);

		finish();
	}

	@Override
	public float getNavHeight() {
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Gives the title bar height as a percent of screen height, e.g. a 120 px bar on a 1920 px
		// screen gives 6.25.
		return mGameTitleBar.getHeight() * 100.0f / screenHeight;
	}

	// 跳转到充值页
	private void jumpToRecharge() {
		// Without a token this opens home for a result but does not set awaitingLogin, unlike
		// message 257.
		if (GameUtils.hasToken()) {
			JumpUtils.openReCharge(this, "game-coins");
		} else {
			JumpUtils.startHomeForResult(this);
		}
	}

	@Override
	public Map<String, String> getGameMetaInfo() {
		Map<String, String> map = new HashMap<>();
		map.put("prop_id", String.valueOf(gamePropId));
		// When gameType is null, "type" and "value" are empty strings, so the map always holds all
		// three keys.
		map.put("type", gameType == null ? "" : gameType.getType());
		map.put("value", gameType == null ? "" : gameType.getValue());
		return map;
	}

	@Override
	public void showNavConfig(GameNavConfigData data) {
		// The title bar is made visible only once the nav config arrives.
		mGameTitleBar.setVisibility(View.VISIBLE);
		mGameTitleBar.setNavBarData(data);
	}

	// 游戏内部对外接口
	private MonkeyFunction monkeyFunction = new MonkeyFunction() {
		@Override
		public void showLoginView() {
			if (mHandler != null) {
				// Posting instead of acting directly routes the login through handleMessage7,
				// where awaitingLogin is set.
				Message message = mHandler.obtainMessage(257);
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void jumpToCoinRechargePage() {
			if (mHandler != null) {
				Message message = mHandler.obtainMessage(262);
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void deliveryMonkeyClickAction() {
			ReportParams params = new ReportParams();
			params.setFrom("10");
			params.setBtnFrom("1002");
			// Reads gameData without a check; the callbacks are installed only in initGameViews,
			// which runs only when gameData is non-null.
			params.setGameId(gameData.getName());
			params.setGameVersion(gameData.getVersion() + "");
			EventReporter.reportAppHomeClick(params);
		}

		@Override
		public boolean dealScheme(Uri uri) {
			boolean isScheme = false;
			// Only URIs that SchemeHandler recognises are opened; any other URI returns false so
			// the caller handles it.
			if (SchemeHandler.isSchemeUri(uri)) {
				SchemeLauncher.openScheme(H5GameActivity.this, uri.toString(), false);
				isScheme = true;
			}
			return isScheme;
		}

		@Override
		public Map<String, String> getPublicRequestParamsForPost() {
			return GameCenterCooperation.getInstance().getStatParams(AppContextHolder.getAppContext());
		}

		@Override
		public void backToHomePage() {
			showEmpty();
		}

		@Override
		public void refreshGame() {
			mWebView.reload();
		}
	};

	@Override
	public float getOffset() {
		float topOffset = 0;
		// Adds the notice location to the nav height, e.g. location 5 and nav height 6.25 give
		// 11.25; with no notice data the offset is the nav height alone.
		NoticeLocationModel noticeData = presenter.getNoticeLocation();
		if (noticeData != null) {
			topOffset = noticeData.getLocation() + getNavHeight();
		} else {
			topOffset = getNavHeight();
		}
		return topOffset;
	}
}
