/*
 * Shows a prompt for missing resources in one of three modes chosen by the "_type" extra, with
 * coins mode as the default. Coins mode reads coin counts and the game id and version from two
 * bundles, then shows a buy block with the needed and owned coins. Recharge mode hides that block
 * and shows an earn-money link with fixed text. Video mode shows a watch-video link and a message
 * about strength refill time. Exit, buy and earn-money clicks all go through onClick and close the
 * screen, and the buy click also reports the game id and version.
 */
package tv.yixia.bbgame.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.game.GameRepository;
import app.game.UserSession;
import app.gamecenter.GameCenterCooperation;
import app.report.EventReporter;
import app.report.ReportParams;
import app.util.GameUtils;
import app.util.Logger;
import app.util.JumpUtils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.UserData;

/**
 * 余额不足时打开的页面
 */
public class LackBalanceActivity extends BaseActivity {
    /**
     * 充值状态
     */
    public final static int TYPE_RECHARGE = 1000;
    /**
     * 金币不足
     */
    public final static int TYPE_COINS = 1001;
    /**
     * 体力不足,观看视频
     */
    public final static int TYPE_VIDEO = 1002;

    @BindView(R.id.id_buy_item_view)
    View mBuyCoinsView;//购买资源布局

    @BindView(R.id.id_left_button)
    TextView mBalanceButton;//余额

    @BindView(R.id.id_content_textView)
    TextView mContentTextView;//提示内容

    @BindView(R.id.id_earn_money_textView)
    TextView mEarnMoneyTextView;//赚大钱

    @BindView(R.id.id_view_video_textView)
    TextView mViewVideoTextView;//观看视频

    /**
     * Both default to "0" for the report. They change only in coins mode when the "_tag" bundle
     * exists, and become null if that bundle lacks the key.
     */
    private String gameId = "0";
    private String version = "0";
    private int type;
    /**
     * Both counts stay 0 when the "_data" bundle is missing, and the texts then show 0.
     */
    private int haveCoins;
    private int costCoins;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lack_balance);
        ButterKnife.bind(this);
        final Intent intent = getIntent();
        // A value other than the three constants leaves every view as the layout set it.
        type = intent.getIntExtra("_type", TYPE_COINS);
        if (type == TYPE_COINS) {
            //金币信息
            final Bundle bundle = intent.getBundleExtra("_data");
            if (bundle != null) {
                haveCoins = bundle.getInt("haveCoins", 0);
                costCoins = bundle.getInt("costCoins", 0);
            }
            //游戏信息
            final Bundle tagBundle = intent.getBundleExtra("_tag");
            if (tagBundle != null) {
                gameId = tagBundle.getString("_gameId");
                version = tagBundle.getString("_version");
            }
            //显示购买资源布局
            showCoinsInfo();
        } else if (type == TYPE_RECHARGE) {
            mBuyCoinsView.setVisibility(View.GONE);
            mEarnMoneyTextView.setVisibility(View.VISIBLE);
            mContentTextView.setText(R.string.string_lack_balance_recharge_text);
        } else if (type == TYPE_VIDEO) {
            mBuyCoinsView.setVisibility(View.GONE);
            mViewVideoTextView.setVisibility(View.VISIBLE);
            mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            showStrengthLack();
        }
    }

    private void showCoinsInfo() {
        mBuyCoinsView.setVisibility(View.VISIBLE);
        mEarnMoneyTextView.setVisibility(View.GONE);
        // Both texts are formatted with the counts and passed with the "[coins]" marker and the
        // big coin image at 18 by 18.
        final String contentText = getString(R.string.string_lack_balance_content_text, costCoins);
        mContentTextView.setText(GameUtils.createIconSpan(this, contentText, "[coins]", R.mipmap.bb_game_big_coin, 18, 18));
        final String balanceText = getString(R.string.string_lack_balance_left_button_text, haveCoins);
        mBalanceButton.setText(GameUtils.createIconSpan(this, balanceText, "[coins]", R.mipmap.bb_game_big_coin, 18, 18));
    }

    private void showStrengthLack() {
        UserData myData = UserSession.getInstance().getUserData();
        // Without user data or a strength config there is nothing to show, so the screen closes at
        // once.
        if (myData == null || myData.getStrength_config() == null) {
            Logger.logDebug(logTag, "用户数据不能为空");
            finish();
            return;
        }
        //显示需要多长时间补充一格
        float unit = myData.getStrength_config().getUnit();
        final String flag = getString(R.string.string_lack_balance_strength_lack_title);
        // unit is divided by 60 and floored, so 330 gives "5分钟" and 59 gives "0分钟".
        final String timeFlag = String.format("%d分钟", (int) Math.floor(unit / 60f));
        String text = getString(R.string.string_lack_balance_strength_lack_content, flag, timeFlag);
        // The minutes text is found in the full message to place the red span. The 20sp size span
        // covers the first flag.length characters, which matches the title only when the message
        // starts with it.
        final int start = text.indexOf(timeFlag);
        final int end = start + timeFlag.length();
        final SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0, flag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //将指定区域设置为红色
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mContentTextView.setText(spannableString);
    }

    @OnClick({R.id.id_exit_imageView, R.id.id_buy_item_view, R.id.id_earn_money_textView})
    public void onClick(final View view) {
        if (view.getId() == R.id.id_exit_imageView) {
            finish();
        } else if (view.getId() == R.id.id_buy_item_view) {
            //去充值或者登录
            if (!GameUtils.hasToken()) {
                //未登录时
                JumpUtils.startHomeForResult(this);
            } else {
                //已经登录
                JumpUtils.openReCharge(this, "game-coins");
            }
            EventReporter.reportPopupClick(buildStatParams());
            finish();
        } else if (view.getId() == R.id.id_earn_money_textView) {
            // The extra info from GameRepository is passed as the URL, with no extra params.
            final String extraInfo = GameRepository.getInstance().getExtraInfo();
            GameCenterCooperation.getInstance().openUrlWithParams(this, extraInfo, null);
            finish();
        }
    }

    /**
     * 点击充值或者登录
     */
    private ReportParams buildStatParams() {
        // The buy click is reported with from "7" and button "701", along with the game id and
        // version read in onCreate.
        final ReportParams params = new ReportParams();
        params.setGameId(gameId);
        params.setGameVersion(version);
        params.setFrom("7");
        params.setBtnFrom("701");
        return params;
    }
}
