/*
 * Shows a pop-up page of mini games. On creation it binds its views, shows a loading tip and asks
 * a MiniGameListTask for data; the task answers through showMiniGame or onError. showMiniGame
 * fills the header from the session user, the tip line from the data's params, the recent-game row
 * and the labels, and it stores the header scheme. A tap on a label, a recent game or the "more"
 * arrow, or a header tap once a scheme is stored, opens a target, sends a click report and closes
 * the page. The exit button runs the back path, and the Tips widget calls onRetry to repeat the
 * request after a failure.
 */
package tv.yixia.bbgame.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.game.UserSession;

import java.util.List;

import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;

import app.game3.MiniGameListTask;

import app.util.JumpUtils;

import app.util.SchemeLauncher;

import app.view.MiniGameView;

import app.imageload.ImageLoaderProxy;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.MiniGameData;
import tv.yixia.bbgame.model.UserData;
import tv.yixia.bbgame.util.net.NetworkUtil;
import tv.yixia.bbgame.widget.MiniGameLabelView;
import tv.yixia.bbgame.widget.MiniRecentGameView;
import tv.yixia.bbgame.widget.Tips;

/**
 * 小游戏
 */
public class MiniGameActivity extends BaseActivity implements MiniGameView, Tips.TipCallback {

    /**
     * Overlay that switches between the loading, retry, no-network, plain-text and hidden states
     * for the whole page.
     */
    @BindView(R.id.id_tips)
    Tips mTips;
    @BindView(R.id.id_title_textView)
    TextView mTitleTextView;
    @BindView(R.id.id_level_textView)
    TextView mLevelTextView;
    @BindView(R.id.id_avatar_imageView)
    ImageView mAvatarImageView;
    @BindView(R.id.id_tip_textView)
    TextView mTipTextView;
    /**
     * Container of the recent-games row; it keeps the visibility the layout gives it until
     * showMiniGame finds at least one recent item.
     */
    @BindView(R.id.id_recent_more_item_view)
    View mRecentItemView;
    @BindView(R.id.id_mini_game_label_view)
    MiniGameLabelView mGameLabelView;
    @BindView(R.id.id_recent_game_view)
    MiniRecentGameView mRecentGameView;
    @BindView(R.id.id_recent_more_view)
    ImageView mRecentMoreView;
    @BindView(R.id.id_user_grade_textView)
    TextView mUserGradeTextView;

    /**
     * 头部
     */
    private String scheme;
    /**
     * Built once in initViews; onRetry reuses it to repeat the request.
     */
    private MiniGameListTask presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_game);
        ButterKnife.bind(this);
        initViews();
        // The page-show report goes out right after initViews, so it is sent while the game list
        // is still loading.
        final PageParams pageParams = new PageParams();
        pageParams.setFrom("12");
        EventReporter.reportPopupShow(pageParams);
    }

    private void initViews() {
        // Both widgets receive this activity as their view task, the object whose showLabel and
        // showRecentGame handlers open the chosen game.
        mGameLabelView.setmViewTask(this);
        mRecentGameView.setmViewTask(this);
        mTips.setTipCallback(this);
        // The loading tip is shown before the request starts, so the page stays covered until
        // showMiniGame or onError replaces it.
        mTips.showTip(Tips.TipType.LoadingTip);
        presenter = new MiniGameListTask(this, this);
        presenter.requestMiniGames();
    }

    @Override
    public void showMiniGame(MiniGameData data) {
        if (data == null) {
            // A null result counts as empty: the plain text tip stays over the page and scheme
            // stays unset, so header taps do nothing.
            mTips.showTip(Tips.TipType.SimpleTextTip);
        } else {
            // Stored for startHeaderClickEventTask; while it is empty or null, header taps are a
            // no-op.
            scheme = data.getScheme();
            // The header text and avatar come from the logged-in session, not from the game data.
            final UserData userData = UserSession.getInstance().getUserData();
            mTitleTextView.setText(userData.getNick_name());
            mAvatarImageView.setVisibility(View.VISIBLE);
            ImageLoaderProxy.getLoader().load(this, mAvatarImageView, userData.getFace_img());
            // Example: vip level 3 gives "VIP 3" with the view selected; level 0 or below gives
            // plain "VIP" with the view unselected.
            if (userData.getVip_level() > 0) {
                mLevelTextView.setSelected(true);
                mLevelTextView.setText(String.format("VIP %d", userData.getVip_level()));
            } else {
                mLevelTextView.setText("VIP");
                mLevelTextView.setSelected(false);
            }
            //显示用户等级
            if (userData.getLevel() > 0) {
                mUserGradeTextView.setText(String.format("LV %d", userData.getLevel()));
                mUserGradeTextView.setVisibility(View.VISIBLE);
            } else {
                mUserGradeTextView.setVisibility(View.GONE);
            }
            final MiniGameData.GameParams params = data.getParams();
            // Without params, the tip line keeps its layout visibility and text.
            if (params != null) {
                String count = params.count;
                String rate = params.rate;
                mTipTextView.setVisibility(View.VISIBLE);
                mTipTextView.setText(formatTipText(data.getTitle(), count, rate));
            }
            //最近游戏
            final MiniGameData.RecentGameData recentPlay = data.getRecent_play();
            // The row is only made visible when the list has items; an empty or missing list
            // leaves it as it was.
            if (recentPlay != null) {
                mRecentMoreView.setTag(recentPlay.scheme);
                List<MiniGameData.RecentGameItem> list = recentPlay.list;
                if (list != null && list.size() > 0) {
                    mRecentGameView.showItems(list);
                    mRecentItemView.setVisibility(View.VISIBLE);
                }
            }
            //游戏标签
            mGameLabelView.showLabels(data.getLabels());
            //隐藏提示
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    /**
     * 格式化提示文案
     *
     * @param title 标题
     * @param count 参数_1
     * @param rate  参数_2
     * @return CharSequence
     */
    private CharSequence formatTipText(String title, String count, String rate) {
        // Example: the title "Played %count% times, beat %rate%" with count "12" and rate "80%"
        // becomes "Played 12 times, beat 80%". Count is found at 7 and coloured over 7..9; rate is
        // found at 22 and coloured over 22..25.
        final String text = title.replace("%count%", count).replace("%rate%", rate);
        // indexOf takes the first match, so a value that also occurs earlier in the text is
        // coloured there. A title without the placeholder leaves its value unfound (-1), and
        // that value is then left uncoloured.
        int countIndex = text.indexOf(count);
        int rateIndex = text.indexOf(rate);
        final SpannableString spannableString = new SpannableString(text);
        // Two span objects are needed because setting the same span instance again moves it
        // instead of marking a second range.
        final ForegroundColorSpan countSpan = new ForegroundColorSpan(Color.RED);
        if (countIndex >= 0) {
            spannableString.setSpan(countSpan, countIndex, countIndex + count.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        final ForegroundColorSpan rateSpan = new ForegroundColorSpan(Color.RED);
        if (rateIndex >= 0) {
            spannableString.setSpan(rateSpan, rateIndex, rateIndex + rate.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public void showLabel(MiniGameData.GameLabel label) {
        // Opens the label's scheme, reports the tapped label text with button code "1204", then
        // closes this page.
        SchemeLauncher.openScheme(this, label.scheme, false);
        final ReportParams reportParams = new ReportParams();
        reportParams.setFrom("12");
        reportParams.setBtnFrom("1204");
        reportParams.getExtras().setLabel(label.text);
        EventReporter.reportPopupClick(reportParams);
        finish();
    }

    @Override
    public void showRecentGame(MiniGameData.RecentGameItem item) {
        // Same sequence as showLabel, but the report carries the game id and button code "1202".
        SchemeLauncher.openScheme(this, item.scheme, false);
        final ReportParams reportParams = new ReportParams();
        reportParams.setFrom("12");
        reportParams.setBtnFrom("1202");
        reportParams.setGameId(item.game_id);
        EventReporter.reportPopupClick(reportParams);
        finish();
    }

    @OnClick(R.id.id_recent_more_view)
    public void startMoreRecentEventTask(View view) {
        // Opens the recent-played list through JumpUtils instead of a scheme, reports button code
        // "1203" and closes.
        JumpUtils.openRecentPlayedGames(this);
        final ReportParams reportParams = new ReportParams();
        reportParams.setFrom("12");
        reportParams.setBtnFrom("1203");
        EventReporter.reportPopupClick(reportParams);
        finish();
    }

    @OnClick({R.id.id_title_textView, R.id.id_level_textView, R.id.id_avatar_imageView})
    public void startHeaderClickEventTask() {
        // Header taps are ignored until showMiniGame has stored a non-empty scheme, so before data
        // arrives the page stays open.
        if (!TextUtils.isEmpty(scheme)) {
            SchemeLauncher.openScheme(this, scheme, false);
            final ReportParams reportParams = new ReportParams();
            reportParams.setFrom("12");
            reportParams.setBtnFrom("1205");
            EventReporter.reportPopupClick(reportParams);
            finish();
        }
    }

    /**
     * Also bound to the exit button, so a tap on exit and the system back key both send the "1201"
     * click report.
     */
    @OnClick(R.id.id_exit_imageView)
    @Override
    public void onBackPressed() {
        // The report is sent after super.onBackPressed starts closing the activity; finishing does
        // not stop the remaining lines from running.
        super.onBackPressed();
        final ReportParams reportParams = new ReportParams();
        reportParams.setFrom("12");
        reportParams.setBtnFrom("1201");
        EventReporter.reportPopupClick(reportParams);
    }

    @Override
    public void onRetry() {
        // Puts the loading tip back before repeating the same request that initViews made.
        mTips.showTip(Tips.TipType.LoadingTip);
        presenter.requestMiniGames();
    }

    @Override
    public void onError(String tag, Throwable throwable) {
        // The choice of tip depends only on connectivity at the time the error arrives, not on the
        // tag or the throwable.
        if (NetworkUtil.isConnected(this)) {
            mTips.showTip(Tips.TipType.Retry);
        } else {
            mTips.showTip(Tips.TipType.NO_Net_Retry);
        }
    }
}
