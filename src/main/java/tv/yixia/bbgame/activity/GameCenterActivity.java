/*
 * Hosts GameCenterFragment under a title bar and acts as the ControlView that launches games from
 * a pending URL. The URL and type flag come from the "_url" and "_type" extras, both at creation
 * and when a new intent arrives. start opens the game launch for the pending URL and then clears
 * it, and a new intent starts it at once. Menu and back taps also send click reports.
 */
package tv.yixia.bbgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.report.EventReporter;
import app.report.ReportParams;

import app.util.JumpUtils;

import app.view.ControlView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.fragment.GameCenterFragment;

/**
 * Game center activity
 */

public class GameCenterActivity extends BaseActivity implements ControlView {
    /**
     * Tag used to find the fragment again after the activity is recreated.
     */
    private static final String FRAGMENT_TAG = "GameCenterFragment";

    @BindView(R.id.id_menu)
    TextView mMenuButton;

    @BindView(R.id.id_title)
    TextView mTitleView;

    private FragmentManager mFragmentManager;
    private GameCenterFragment mGameFragment;
    private String mPendingUrl;
    private boolean mTypeFlag;
    /**
     * Set from the intent and left unchanged by clearPendingUrl, so isActive stays true after a
     * launch until an intent without a URL arrives.
     */
    private boolean mHasPendingUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are parsed before the layout is set, so the pending URL is ready when start is
        // first called.
        parseIntent(getIntent());
        setContentView(R.layout.activity_game_center);
        ButterKnife.bind(this);

        mFragmentManager = getSupportFragmentManager();
        // The fragment is added only on a fresh start; after recreation, the instance restored by
        // the FragmentManager is found by its tag, so no second copy is added.
        if (savedInstanceState == null) {
            mGameFragment = new GameCenterFragment();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.add(R.id.id_container_view,
                    mGameFragment,
                    FRAGMENT_TAG);
            // Allows the commit even if the state has already been saved, at the risk of losing
            // this transaction.
            transaction.commitAllowingStateLoss();
        } else {
            mGameFragment = (GameCenterFragment) mFragmentManager.findFragmentByTag(FRAGMENT_TAG);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
        // A new intent launches its URL at once, without waiting for another start call.
        start();
    }

    private void parseIntent(Intent intent) {
        mPendingUrl = intent.getStringExtra("_url");
        mTypeFlag = intent.getBooleanExtra("_type", false);

        mHasPendingUrl = !TextUtils.isEmpty(mPendingUrl);
    }

    @Override
    public void start() {
        // Opens the launch screen only while a URL is pending and then clears it, so repeated
        // start calls do not launch the same game twice.
        if (!TextUtils.isEmpty(mPendingUrl)) {
            JumpUtils.openGameLaunch(GameCenterActivity.this, mPendingUrl, mTypeFlag, null);

            clearPendingUrl();
        }
    }

    @Override
    public void stop() {
        mMenuButton.setVisibility(View.VISIBLE);
    }

    private void clearPendingUrl() {
        mPendingUrl = null;
    }

    @Override
    public boolean isActive() {
        return mHasPendingUrl;
    }

    @OnClick(R.id.id_menu)
    public void onMenuClickEventTask() {
        ReportParams reportParams = new ReportParams();
        reportParams.setFrom("14");
        reportParams.setBtnFrom("1402");
        EventReporter.reportAppHomeClick(reportParams);
    }

    /**
     * The back button in the layout and the system back key both go here; the report is sent after
     * the default back handling.
     */
    @OnClick(R.id.id_back)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReportParams reportParams = new ReportParams();
        reportParams.setFrom("14");
        reportParams.setBtnFrom("1401");
        EventReporter.reportAppHomeClick(reportParams);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }
}
