/*
 * Title bar for a game page, with back, share and add-to-desktop buttons and a title taken from
 * GameNavConfigData. Back reports a home click, then opens ExitGameDialog, whose confirm button
 * tells the GameNavView to show its empty state. Share opens a page built from the nav data's
 * share payload. The shortcut button installs a home-screen shortcut once the icon bitmap loads,
 * and shows a confirmation dialog. While attached to a window, the bar listens on EventBus2 for
 * userShareResult and reports successful shares. Every touch-down first asks the monkey callback
 * to hide.
 */
package tv.yixia.bbgame.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kg.v1.welcome.WelcomeActivity;

import java.util.List;

import app.event.DataObserver;
import app.event.EventBus2;
import app.event.EventNames;
import app.gamecenter.GameCenterCooperation;
import app.view.GameNavView;
import imageloader.BitmapLoadCallback;
import imageloader.ImageLoader;
import app.report.EventReporter;
import app.report.ReportParams;
import app.game2.ShareBundles;
import app.util.ShortcutUtils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.dialog.ExitGameDialog;
import tv.yixia.bbgame.dialog.GameAddShortcutDlg;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameNavConfigData;
import tv.yixia.bbgame.model.ShareData;
import tv.yixia.bbgame.monkeywidget.MonkeyFunction;

/**
 * 游戏的标题
 */
public class GameTitleBar extends RelativeLayout implements EventNames, DataObserver {

    @BindView(R.id.common_game_bar_title)
    TextView mTitleBarTitle;

    /**
     * Receives showEmpty when the exit dialog is confirmed. Back clicks do nothing while this is
     * unset.
     */
    private GameNavView gamePageViewTask;
    private GameNavConfigData navBarData;
    /**
     * Supplies the game name and version for event reports. createStatEvent falls back to an empty
     * name and version 0 when this is null.
     */
    private GameExtraData gameData;
    private MonkeyFunction.ViewCallback monkeyCallback;

    public GameTitleBar(Context context) {
        this(context, null);
    }

    public GameTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GameTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this bar, where
     * ButterKnife.bind(this) finds them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_game_title_bar_ly, this, true);
        ButterKnife.bind(this);
    }

    public void setGamePageViewTask(GameNavView gamePageViewTask) {
        this.gamePageViewTask = gamePageViewTask;
    }

    /**
     * The title is read at once from navBarData. The stored copy is used later by the share and
     * shortcut buttons.
     */
    public void setNavBarData(GameNavConfigData navBarData) {
        this.navBarData = navBarData;
        mTitleBarTitle.setText(navBarData.getTitle());
    }

    @OnClick({R.id.common_game_bar_back_but, R.id.common_game_bar_share_but, R.id.common_game_bar_shortcut_but})
    public void onViewClicked(View view) {
        int id = view.getId();
        // The report sent here carries from 10, button 1003, and the current game's name and
        // version.
        if (id == R.id.common_game_bar_back_but) {
            if (gamePageViewTask != null) {
                ReportParams params = new ReportParams();
                params.setFrom("10");
                params.setBtnFrom("1003");
                params.setGameId(gameData.getName());
                params.setGameVersion(gameData.getVersion() + "");
                EventReporter.reportAppHomeClick(params);
                showExitDialog();
            }
        } else if (id == R.id.common_game_bar_share_but) {
            if (navBarData != null) {
                share(navBarData.getShare_data());
            }
        } else if (id == R.id.common_game_bar_shortcut_but) {
            addShortcut();
        }
    }

    /**
     * Only the confirm button is handled here. The dialog uses the Activity's fragment manager, so
     * the bar's context must be an Activity.
     */
    private void showExitDialog() {
        final ExitGameDialog dialog = new ExitGameDialog();
        dialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gamePageViewTask.showEmpty();
            }
        });
        dialog.showIfNotAdded(((Activity)getContext()).getFragmentManager());
    }


    /**
     * This runs before the children see the event, so the monkey view hides even when a button
     * consumes the tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN && monkeyCallback != null)
            monkeyCallback.needHide();
        return super.dispatchTouchEvent(ev);
    }

    public void setMonkeyCallback(MonkeyFunction.ViewCallback monkeyCallback) {
        this.monkeyCallback = monkeyCallback;
    }

    /**
     * Registers interest in the share result action. update ignores every other action.
     */
    @Override
    public void doFilters(final List<String> filers) {
        filers.add("userShareResult");
    }

    @Override
    public void update(String action, Object args) {
        if (TextUtils.equals(action, "userShareResult")) {
            // The args carry the share channel as first and a success flag as second. Only
            // successful shares are reported, with from 704 and the channel as way.
            final Pair<String, Boolean> value = (Pair<String, Boolean>) args;
            if (value.second) {
                ReportParams params = createStatEvent("");
                params.setFrom("704");
                params.setWay(value.first);
                EventReporter.reportShareSuccess(params);
            }
        }
    }

    /**
     * Shares pass an empty btnFrom here. from starts as 1, and callers may overwrite it, as update
     * does.
     */
    private ReportParams createStatEvent(final String btnFrom) {
        ReportParams params = new ReportParams();
        params.setGameId(gameData == null ? "" : gameData.getName());
        params.setGameVersion(gameData == null ? "0" : (gameData.getVersion() + ""));
        params.setFrom("1");
        params.setBtnFrom(btnFrom);
        return params;
    }

    /**
     * A null share payload does nothing.
     */
    private void share(ShareData share_data) {
        if (share_data != null) {
            Bundle bundle = ShareBundles.buildShareDataBundle(share_data);
            GameCenterCooperation.getInstance().openPage((Activity)getContext(), bundle);
        }
    }

    private void addShortcut() {
        if (navBarData != null) {
            // The shortcut is installed only when none exists with this title, but the dialog
            // below is shown either way.
            if (!ShortcutUtils.hasShortcut(getContext(), navBarData.getTitle())) {
                ImageLoader.getInstance().loadBitmap(getContext(),
                        navBarData.getIcon(),
                        new BitmapLoadCallback() {
                            @Override
                            public void onBitmapLoaded(@Nullable Bitmap bitmap) {
                                super.onBitmapLoaded(bitmap);
                                // This runs after the icon load finishes. Without a scheme, no
                                // shortcut is installed. Otherwise the scheme gets pg=game_desktop
                                // appended and becomes the URI the shortcut opens through
                                // WelcomeActivity.
                                if (!TextUtils.isEmpty(navBarData.getScheme())) {
                                    String url = navBarData.getScheme() + "&pg=game_desktop";
                                    final Uri uri = Uri.parse(url);
                                    ShortcutUtils.installShortcut(getContext(), navBarData.getTitle(), bitmap, WelcomeActivity.class, null, uri);
                                }
                            }
                        });
            }

            showShortcutDialog(navBarData.getIcon(), navBarData.getTitle());
        }
    }

    private void showShortcutDialog(String icon, String title) {
        new GameAddShortcutDlg(getContext(), icon, title).show();
    }

    public void setGameData(GameExtraData gameData) {
        this.gameData = gameData;
    }

    /**
     * The listener is tied to attachment, so EventBus2 refers to the bar only while it is in a
     * window. Detaching removes it again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus2.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus2.getInstance().removeListener(this);
    }
}
