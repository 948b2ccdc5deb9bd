/*
 * Resolves an incoming game link into a game, then either downloads the game as an external APK or
 * forwards the link to the matching in-app page. onCreate parses the "_url" extra through
 * SchemeHandler and looks the game id up in GameRepository. On a miss it shows an animated loading
 * layout and asks MonkeyConfigPresenter to fetch the game, and showGameExtra receives that result.
 * Both paths then call presenter.loadMonkeyConfig, and hideLoading continues into launchGame, so
 * gameInfo must be set before that callback. Download progress returns through the
 * DownloadProgressListener callback, and onDestroy releases the animator and the download helper.
 */
package tv.yixia.bbgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import animation.FrameAnimator;
import app.apkdownload.ApkDownloadHelper;
import app.apkdownload.DownloadProgressListener;
import app.game.GameRepository;
import app.game2.EnterGameManager;
import app.game3.MonkeyConfigPresenter;
import app.report.EventReporter;
import app.report.PageParams;
import app.util.JumpUtils;
import app.util.Logger;
import app.util.SchemeHandler;
import app.util.ToastUtils;
import app.util.UrlUtils;
import app.util.GameUtils;
import app.view.GameExtraView;

import com.mirovex.commponent.download.DownloadTask;

import java.net.URI;
import java.util.Map;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.SchemeResult;

public class GameLaunchActivity extends BaseActivity implements DownloadProgressListener, GameExtraView {

    /**
     * Delay between loading-animation frames, in milliseconds.
     */
    private static final int ANIMATION_INTERVAL_MS = 150;

    private FrameAnimator loadingAnimator;
    /**
     * Created and registered lazily by startDownload on first use and unregistered in onDestroy;
     * null until a download has been attempted.
     */
    private ApkDownloadHelper downloadManager;

    private ProgressBar mProgressBar;
    private ImageView mLoadingImage;
    private ViewSwitcher mViewSwitcher;
    private TextView mPromptTx;

    /**
     * Fixed at 15 here; sent as the "from" value in reportLaunch and passed to
     * downloadManager.download as the string "15".
     */
    private int retryCount = 15;

    private Bundle extras;
    private String url, gameId;
    private MonkeyConfigPresenter presenter;

    private boolean fromScheme;
    /**
     * Parsed form of url, reused by launchGame when deciding whether tryLaunchInGameApp takes the
     * link.
     */
    private SchemeResult schemeResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        extras = intent.getExtras();
        url = intent.getStringExtra("_url");
        fromScheme = intent.getBooleanExtra("_type", false);
        schemeResult = SchemeHandler.parseUrl(url, fromScheme);
        presenter = new MonkeyConfigPresenter(this, this);
        // A link SchemeHandler cannot parse ends the activity with nothing shown.
        if (schemeResult == null) {
            finish();
        } else {
            // Links without a game id are not game launches, so they go straight to SchemeHandler
            // and the activity closes.
            if (TextUtils.isEmpty(schemeResult.gameId)) {
                SchemeHandler.handleUrl(this, url);
                finish();
            } else {
                // 获取游戏信息
                gameId = schemeResult.gameId;
                presenter.makeRequestId(gameId);
                // A cached GameExtraData skips the network fetch and the loading layout; on a miss
                // the layout is inflated first so something is visible while loadGameData runs.
                gameInfo = GameRepository.getInstance().findGameByName(gameId);
                if (gameInfo != null) {
                    presenter.loadMonkeyConfig();
                } else {
                    showLoadingView();
                    presenter.loadGameData();
                }
            }
        }
    }

    /**
     * Returns true only when the link targets the match, unionOperateGame or unionGame page and
     * EnterGameManager reports the game is not ready to enter; it then opens the game script page
     * with the original URI. Every other case, including a null or unsuccessful parse, returns
     * false so the caller falls back to normal URL handling.
     */
    public static boolean tryLaunchInGameApp(Activity context, SchemeResult schemeResult) {
        if (schemeResult == null || !schemeResult.isOk) {
            return false;
        }
        String page = schemeResult.page;
        if (TextUtils.equals(page, "match")
                || TextUtils.equals(page, "unionOperateGame")
                || TextUtils.equals(page, "unionGame")) {
            if (!EnterGameManager.isReadyToEnter(GameRepository.getInstance().findGameByName(schemeResult
                    .gameId))) {
                JumpUtils.openGameScript(context, schemeResult.gameId, schemeResult.originUri.toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Set by showLoadingView so launchGame inflates the layout at most once, whether or not
     * onCreate already showed it.
     */
    private boolean viewInflated;//检查该 View 是否初始化

    private void showLoadingView() {
        viewInflated = true;
        setContentView(R.layout.activity_bb_launch_item);
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.id_view_switcher);
        mLoadingImage = (ImageView) findViewById(R.id.id_loading_imageView);
        mPromptTx = (TextView) findViewById(R.id.game_download_dialog_prompt);
        mProgressBar = (ProgressBar) findViewById(R.id.game_download_dialog_progress);
        // Frames come from a resource array and cycle every ANIMATION_INTERVAL_MS (150 ms) until
        // onDestroy stops the animator.
        int[] animationImages = GameUtils.getResourceIds(this, R.array.animation_image_array);
        loadingAnimator = new FrameAnimator(mLoadingImage);
        loadingAnimator.setFrames(animationImages, ANIMATION_INTERVAL_MS);
        loadingAnimator.start();
    }

    private GameExtraData gameInfo;

    @Override
    public void showGameExtra(GameExtraData meta) {
        // A null result means the fetch failed: a toast is shown and the activity closes without
        // launching.
        if (meta == null) {
            ToastUtils.showResText(this, R.string.string_fetch_gameinfo_fail);
            finish();
        } else {
            gameInfo = meta;
            presenter.loadMonkeyConfig();
        }
    }

    /**
     * Shows the fetch-failure toast, opens the game center and closes; no loading UI is touched
     * here.
     */
    @Override
    public void showLoading() {
        ToastUtils.showResText(this, R.string.string_fetch_gameinfo_fail);
        JumpUtils.openGameCenter(this);
        finish();
    }

    /**
     * Proceeds to launchGame; onCreate or showGameExtra has set gameInfo on each path that calls
     * loadMonkeyConfig.
     */
    @Override
    public void hideLoading() {
        launchGame();
    }

    /**
     * Reports the launch first, then branches on the game type: "out_apk" games are downloaded,
     * and every other type is opened through its link.
     */
    private void launchGame() {
        reportLaunch();
        if (TextUtils.equals(gameInfo.getType(), "out_apk")) {
            if (!viewInflated) {
                showLoadingView();
            }
            // Advances the ViewSwitcher to its next child before the download starts; the layout
            // is guaranteed inflated by the check above.
            mViewSwitcher.showNext();
            // The activity closes only when the helper accepts the task; on false it stays open on
            // the switched view.
            if (startDownload()) {
                finish();
            }
        } else {
            // If tryLaunchInGameApp does not redirect, the original URL and the intent's extras go
            // to SchemeHandler; the activity closes in both cases.
            if (!tryLaunchInGameApp(this, schemeResult)) {
                SchemeHandler.handleUrlWithBundle(this, url, extras);
            }
            finish();
        }
    }

    private boolean startDownload() {
        if (downloadManager == null) {
            downloadManager = new ApkDownloadHelper(this, this);
            downloadManager.register();
        }
        boolean startDownload;
        try {
            Map<String, String> param = UrlUtils.parseQuery(URI.create(gameInfo.getEnter()), null);
            DownloadTask task = new DownloadTask();
            task.appName = gameInfo.getTitle();
            task.creativeId = gameInfo.getName();
            task.statisticFromSource = gameInfo.getVersion();
            task.downloadUrl = gameInfo.getDownload_url();
            task.appPackageName = param.get("pkgName");
            task.viewId = "BB_GAME_PARAMS";
            startDownload = downloadManager.download(task, param.get("className"), retryCount + "");
        } catch (Exception e) {
            e.printStackTrace();
            startDownload = false;
        }
        return startDownload;
    }

    @Override
    public void onProgress(DownloadTask task, double total, double current) {
        // Rounded percentage done, for example current 30 of total 120 gives 25.
        int percent = (int) Math.round(current * 100D / total);
        mProgressBar.setProgress(percent);
        Logger.logDebug(logTag, "当前下载速度：" + percent);
        // The activity closes on the first progress callback after telling the user the download
        // continues in the background; onDestroy then unregisters the helper.
        ToastUtils.showResText(this, R.string.string_bb_game_background_download_text);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both members can still be null if the activity finished before the loading layout or a
        // download was set up.
        if (loadingAnimator != null) {
            loadingAnimator.stop();
        }
        if (downloadManager != null) {
            downloadManager.unregister();
        }
        super.onDestroy();
    }

    /**
     * Needs gameInfo non-null; the "from" field carries retryCount as text, "15".
     */
    private void reportLaunch() {
        PageParams params = new PageParams();
        params.setFrom(retryCount + "");
        params.setUrl(url);
        params.setGameId(gameId);
        params.setGameVersion(gameInfo.getVersion() + "");
        EventReporter.reportAppHomeShow(params);
    }

}
