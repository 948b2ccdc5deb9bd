/*
 * Shows the list of recently played games, and a "preparing" overlay while the last-launched game
 * is starting. onCreate binds the views and creates a RecentPlayedGameTask that reports back
 * through the list callbacks (showRecentGames, showError) and the selection callbacks. It hands
 * that same task to the adapter, then requests the list. The selection callbacks show or hide the
 * overlay only for the game GameLaunchHelper reports as last launched. Changing the overlay also
 * turns adapter row clicks off or back on. onPause hides the overlay unconditionally.
 */
package tv.yixia.bbgame.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import app.game.GameLaunchHelper;
import net.lorralin.HttpResult;
import app.game3.RecentPlayedGameTask;
import app.report.EventReporter;
import app.report.PageParams;
import app.util.Logger;
import app.view.RecentGamesView;
import app.view.SelectionView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.adapter.RecentPlayedGameAdapter;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.ApiRecentPlayedGame;
import tv.yixia.bbgame.util.net.NetworkUtil;
import tv.yixia.bbgame.widget.Tips;

/**
 * 最后游玩的游戏列表
 */
public class RecentPlayedGameActivity extends BaseActivity implements SelectionView, RecentGamesView {
    @BindView(R.id.playedgame_back_img)
    ImageView mPlayedgameBackImg;
    @BindView(R.id.played_game_list)
    RecyclerView mPlayedGameList;
    @BindView(R.id.tips)
    Tips mTips;
    @BindView(R.id.launch_game_preparing_dlg)
    TextView mPreparingDlg;

    private RecentPlayedGameAdapter adapter;
    private RecentPlayedGameTask presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = RecentPlayedGameActivity.class.getSimpleName();
        setContentView(R.layout.activity_recent_played_game);
        // Must follow setContentView so the @BindView fields can be found in the inflated layout.
        ButterKnife.bind(this);

        // Created before the adapter because the adapter is given this task.
        presenter = new RecentPlayedGameTask(this, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mPlayedGameList.setLayoutManager(linearLayoutManager);
        adapter = new RecentPlayedGameAdapter(this, presenter);
        mPlayedGameList.setAdapter(adapter);

        // Requested only after the adapter is attached, so the result can be displayed as soon as
        // showRecentGames runs.
        presenter.requestRecentGames();

        PageParams pageParams = new PageParams();
        pageParams.setGameId("13");
        EventReporter.reportAppHomeShow(pageParams);
    }

    @OnClick(R.id.playedgame_back_img)
    public void onClickEvent(View view) {
        // Only the back image is bound to this handler, so the default branch does nothing.
        switch (view.getId()) {
            case R.id.playedgame_back_img:
                super.onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void showRecentGames(ArrayList<ApiRecentPlayedGame> gameInfos) {
        Logger.logDebug(logTag, "gameInfos = " + gameInfos);
        // A null list and an empty list are treated alike: the retry tip stays up instead of an
        // empty list.
        if (gameInfos == null || gameInfos.isEmpty()) {
            mTips.showTip(Tips.TipType.Retry);
        } else {
            adapter.setItems(gameInfos);
            adapter.notifyDataSetChanged();
            // Hiding the tip after the items are set reveals the filled list.
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    @Override
    public void showError(HttpResult result) {
        Logger.logDebug(logTag, "result = " + result);
        // A null result carries no server message, so connectivity chooses between the plain retry
        // tip and the no-network retry tip; otherwise the server's message is shown.
        if (result == null) {
            if (NetworkUtil.isNetworkConnected(this)) {
                mTips.showTip(Tips.TipType.Retry);
            } else {
                mTips.showTip(Tips.TipType.NO_Net_Retry);
            }
        } else {
            mTips.showTip(Tips.TipType.SimpleTextTip, result.getMsg());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen clears the overlay and re-enables row clicks.
        setPreparingVisible(false);
    }

    private void setPreparingVisible(boolean visible) {
        int nextVisibility = visible ? View.VISIBLE : View.GONE;
        // Comparing with the current visibility makes repeated calls with the same value do
        // nothing; for example, repeated selectNameAt progress callbacks set the adapter's click
        // state only on the first one.
        if (nextVisibility != mPreparingDlg.getVisibility()) {
            mPreparingDlg.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Rows are disabled while the overlay is shown and re-enabled when it is hidden.
            adapter.setClickEnabled(!visible);
        }
    }

    @Override
    public void selectName(final String gameId) {
        Logger.logDebug(logTag, "gameId = " + gameId);
        // Events for any game other than the last launched one are only logged.
        if (GameLaunchHelper.isLastLaunchGame(gameId)) {
            setPreparingVisible(true);
        }
    }

    @Override
    public void selectNameAt(String gameId, int progress) {
        Logger.logDebug(logTag, "gameId = " + gameId + "progress = " + progress);
        if (GameLaunchHelper.isLastLaunchGame(gameId)) {
            setPreparingVisible(true);
        }
    }

    @Override
    public void deselectName(final String gameId) {
        Logger.logDebug(logTag, "gameId = " + gameId);
        if (GameLaunchHelper.isLastLaunchGame(gameId)) {
            setPreparingVisible(false);
        }
    }

    @Override
    public void deselectNameAt(final String gameId, int errorMsg) {
        // Only logs; the overlay is left as it is.
        Logger.logDebug(logTag, "gameId = " + gameId + "errorMsg = " + errorMsg );
    }

    @Override
    public void clearSelection(){
        Logger.logDebug(logTag, "");
    }

    @Override
    public void selectIndex(int progress) {
        Logger.logDebug(logTag, "progress = " + progress);
    }

    @Override
    public void deselectAll() {
        Logger.logDebug(logTag, "");
    }

    @Override
    public void deselectIndex(int errorMsg) {
        Logger.logDebug(logTag, "errorMsg = " + errorMsg );
    }
}
