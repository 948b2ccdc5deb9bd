/*
 * Looks up a game by the "gamename" intent extra, shows a download screen, and has
 * GameDownloadPresenter download the game together with the "scheme" extra. Download progress
 * comes back through the PlayView callback showProgress, which moves the bound progress bar. If no
 * game is found, the activity finishes before any layout is set. Pressing back cancels the
 * download.
 */
package tv.yixia.bbgame.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import target.ImageLoadTarget;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.report.EventReporter;
import app.report.PageParams;

import app.game.GameRepository;

import app.game3.GameDownloadPresenter;

import app.util.Logger;
import app.util.ScreenUtils;

import app.view.PlayView;

import imageloader.ImageRequestBuilder;

import transition.ImageTransition;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.GameExtraData;

public class GameScriptActivity extends BaseActivity implements PlayView {

    private static final String TAG = GameScriptActivity.class.getSimpleName();

    @BindView(R.id.game_download_dialog_progress)
    ProgressBar mProgressBar;

    @BindView(R.id.id_item_view)
    RelativeLayout rootView;

    private GameDownloadPresenter presenter;
    private GameExtraData gameData;
    private String gameName;
    private String scheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebug(TAG,"");
        gameName = getIntent().getStringExtra("gamename");
        scheme = getIntent().getStringExtra("scheme");
        // A null result takes the early-exit path below; no layout is inflated, so the bound
        // fields stay null.
        gameData = GameRepository.getInstance().findGameByName(gameName);

        if (gameData == null) {
            Logger.logDebug(TAG, "Game node data is empty, return!");
            // showLoading here only finishes the activity.
            showLoading();
            return;
        }

        // Must come before ButterKnife.bind, which looks the fields up in this layout.
        setContentView(R.layout.game_download_dialog_ly);
        ButterKnife.bind(this);

        // The background image is loaded at half size and then scaled to the screen size; rootView
        // gets the drawable only when it is ready, after onCreate has returned.
        ImageRequestBuilder.with(this)
            .load(R.mipmap.bb_game_start_game_bg)
            .sizeMultiplier(0.5f)
            .override(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this))
            .into(new ImageLoadTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource,
                    @Nullable ImageTransition<? super Drawable> transition) {
                    rootView.setBackgroundDrawable(resource);
                }
            });

        // Started only after binding, because showProgress writes to mProgressBar.
        presenter = new GameDownloadPresenter(this, this, gameData, scheme);
        presenter.startDownload();

        PageParams params = new PageParams();
        params.setFrom("16");
        EventReporter.reportAppHomeShow(params);
    }

    @Override
    public void showProgress(int percent) {
        Logger.logDebug(TAG, "progress = " + percent);
        // ProgressBar clamps the value to its range, so a percent outside 0..max does not overflow
        // the bar.
        mProgressBar.setProgress(percent);
    }

    @Override
    public void showLoading() {
        Logger.logDebug(TAG,"");
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.logDebug(TAG,"");
        // Runs after super.onBackPressed, which by default finishes the activity, so the download
        // is cancelled while the activity is finishing.
        presenter.cancelDownload();
    }
}
