/*
 * Shows the outcome of an H5 game: rank, score, rank change and share options. onCreate reads the
 * game metadata and a ticket from the "_bundle" extra, shows a loading tip and asks
 * H5ResultPresenter for the result. The presenter answers through showH5Result, showShareReward,
 * showMessage or onError. While the activity lives it listens on EventBus2 for "userShareResult",
 * and shareTarget ties a share click to that later event, so only shares started here are
 * reported. Play again and change game finish with RESULT_OK and a "what" code of 1002 or 1000.
 */
package tv.yixia.bbgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import app.event.DataObserver;
import app.event.EventBus2;
import app.game2.ShareBundles;
import app.game3.H5ResultPresenter;
import app.gamecenter.GameCenterCooperation;
import app.imageload.ImageLoaderProxy;
import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;
import app.util.ToastUtils;
import app.view.ShareRewardView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.H5Result;
import tv.yixia.bbgame.util.net.NetworkUtil;
import tv.yixia.bbgame.widget.ShareWithRewardView;
import tv.yixia.bbgame.widget.Tips;

/**
 * description：H5 游戏结束页面
 */


public class GameH5ResultActivity extends GameBaseFragmentActivity implements DataObserver, ShareRewardView {

  @BindView(R.id.title_back_img)
  ImageView mBackImg;
  @BindView(R.id.title_share_img)
  ImageView mShareImg;
  @BindView(R.id.bb_game_result_share_view)
  ShareWithRewardView mShareWithRewardView;
  @BindView(R.id.bb_game_result_winner_img)
  ImageView mWinnerImg;

  @BindView(R.id.bb_game_result_tx)
  TextView mResultTx;

  @BindView(R.id.id_game_time_textView)
  TextView mGameTimeTextView;

  @BindView(R.id.id_rank_value_textView)
  TextView mRankValueTextView;

  @BindView(R.id.id_rank_count_textView)
  TextView mRankCountTextView;

  @BindView(R.id.id_rank_label_textView)
  TextView mRankLabelTextView;

  @BindView(R.id.bb_game_result_change_game_tx)
  TextView mChangeGameTx;

  @BindView(R.id.bb_game_result_again_game_tx)
  TextView mAgainGameTx;

  @BindView(R.id.bb_h5game_result_ranking_but)
  TextView mRankingBut;

  @BindView(R.id.tips)
  Tips mTips;


  /**
   * Created in onCreate and used for every request. onDestroy calls its onDestroy.
   */
  private H5ResultPresenter presenter;
  /**
   * The last non-null result. Share clicks do nothing until it is set.
   */
  private H5Result h5Result;
  /**
   * Stays null when the intent has no "_bundle". Every use checks for null.
   */
  private GameExtraData gameMeta;
  private String ticket;
  /**
   * Which view started the pending share: 0 for none, 3 for the reward share view, 1 for the title
   * share icon. It is reset on every click and after each reported share.
   */
  private int shareTarget = 0;

  @Override
  public int provideIdentity() {
    return 7;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and removed in onDestroy, so update only receives events while the activity
    // exists.
    EventBus2.getInstance().addListener(this);
    setContentView(R.layout.actvity_bb_game_h5_result_layout);
    ButterKnife.bind(this);

    // If the bundle is absent, gameMeta and ticket stay null. The request then runs with a null
    // ticket and with "0" report fields.
    Bundle intent = getIntent().getBundleExtra("_bundle");
    if (intent != null) {
      gameMeta = intent.getParcelable("_intent_gameMeta");
      ticket = intent.getString("_intent_ticket");
    }

    // Shows the game title, or an empty string, until showH5Result replaces it with the result's
    // own title.
    mResultTx.setText(gameMeta == null ? "" : gameMeta.getTitle());

    // The loading tip stays up until showH5Result hides it or an error or message tip replaces it.
    mTips.showTip(Tips.TipType.LoadingTip);
    presenter = new H5ResultPresenter(this, this);
    if (gameMeta != null) {
      String gameId = gameMeta.getName();
      // Concatenating with "" turns the version into a string. For example, version 3 becomes "3".
      String gameVersion = gameMeta.getVersion() + "";
      presenter.setReportFields(gameId, gameVersion, "111");
      PageParams infoParams = new PageParams();
      infoParams.setGameId(gameId);
      infoParams.setGameVersion(gameVersion);
      infoParams.setFrom("11");
      EventReporter.reportAppHomeShow(infoParams);

    } else {
      presenter.setReportFields("0", "0", "111");
    }
    presenter.makeRequestId(ticket);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // presenter was created in onCreate, so it is non-null here whenever onCreate completed.
    presenter.onDestroy();
    EventBus2.getInstance().removeListener(this);
  }

  @Override
  public void showMessage(String message) {
    // An empty or null message falls back to a fixed error text, so the tip never shows blank.
    mTips.showTip(Tips.TipType.SimpleTextTip, TextUtils.isEmpty(message) ? "啊哦，出错了" : message);
  }

  @Override
  public void onError(String method, Throwable error) {
    super.onError(method, error);
    // A retry tip is chosen when a network is connected. Otherwise a no-network retry tip is
    // shown.
    if (NetworkUtil.isConnected(this)) {
      mTips.showTip(Tips.TipType.Retry);
    } else {
      mTips.showTip(Tips.TipType.NO_Net_Retry);
    }
  }

  @Override
  public void showH5Result(H5Result h5Result) {
    // A null result replaces the loading tip with a text tip that has no message argument.
    if (h5Result == null) {
      mTips.showTip(Tips.TipType.SimpleTextTip);
    } else {
      this.h5Result = h5Result;
      mResultTx.setText(h5Result.getTitle());
      mRankLabelTextView.setText(h5Result.getBrief());
      // 名次
      mRankValueTextView.setText(String.format("第%d名", h5Result.getRank()));
      // 用户头像
      ImageLoaderProxy.getLoader().load(this, mWinnerImg, h5Result.getFace_img());
      // 得分
      String scoreText = h5Result.getScore() + h5Result.getUnit();
      // The unit is located by its first occurrence in the joined text. For example, score 85 with
      // unit "pts" gives "85pts" and start 2, so characters 2 to 5 get the size span.
      int start = scoreText.indexOf(h5Result.getUnit());
      SpannableString unitString = new SpannableString(scoreText);
      // The size is 20 in density-independent pixels, because the second argument is true.
      // INCLUSIVE_EXCLUSIVE fixes the span's start.
      unitString.setSpan(new AbsoluteSizeSpan(20, true), start, scoreText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      mGameTimeTextView.setText(unitString);

      // The background level picks the badge style: 1 for first place with a crown, 2 for a rise,
      // 3 for a drop. No change hides the badge. A negative value keeps its minus sign in the
      // text, for example "-2".
      if (h5Result.getRank() == 1) {
        mRankCountTextView.setText("");
        mRankCountTextView.getBackground().setLevel(1);
        mRankCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rank_crown, 0, 0, 0);
      } else if (h5Result.getRank_change_value() > 0) {
        mRankCountTextView.setText(h5Result.getRank_change_value() + "");
        mRankCountTextView.getBackground().setLevel(2);
        mRankCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rank_up, 0, 0, 0);
      } else if (h5Result.getRank_change_value() < 0) {
        mRankCountTextView.setText(h5Result.getRank_change_value() + "");
        mRankCountTextView.getBackground().setLevel(3);
        mRankCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rank_down, 0, 0, 0);
      } else {
        mRankCountTextView.setVisibility(View.GONE);
      }

      // With valid share data and a positive coin count, the reward share view is shown. With
      // valid data and no coins, the plain share icon is shown. Without valid data, both are
      // hidden.
      if (h5Result.getShare_data() != null && h5Result.getShare_data().isValid()) {
        if (h5Result.getShare_coins() > 0) {
          mShareWithRewardView.setVisibility(View.VISIBLE);
          mShareWithRewardView.setMany(h5Result.getShare_coins());
          mShareImg.setVisibility(View.GONE);
        } else {
          mShareWithRewardView.setVisibility(View.GONE);
          mShareImg.setVisibility(View.VISIBLE);
        }

      } else {
        mShareWithRewardView.setVisibility(View.GONE);
        mShareImg.setVisibility(View.GONE);
      }

      mTips.showTip(Tips.TipType.HideTip);
    }
  }

  @Override
  public void doFilters(List<String> keys) {
    // Subscribes this observer to the single key that update handles.
    keys.add("userShareResult");
  }

  @Override
  public void update(String key, Object data) {
    if (TextUtils.equals(key, "userShareResult")) {
      // The event's data is cast to a Pair. Its first value goes to the report as the share way,
      // and its second value marks success.
      Pair<String, Boolean> pair = (Pair<String, Boolean>) data;
      // Only successful shares reach reportShareResult. A failed share leaves shareTarget as it
      // was.
      if (pair.second) {
        reportShareResult(pair.first);
      }
    }
  }

  @OnClick({R.id.title_back_img, R.id.title_share_img, R.id.bb_game_result_change_game_tx, R.id.bb_game_result_again_game_tx, R.id.bb_game_result_share_view, R.id.bb_h5game_result_ranking_but})
  public void onClick(View view) {
    // Any click clears a pending share first, so a later share event is reported only if this
    // click starts a new share.
    shareTarget = 0;
    if (view.getId() == R.id.title_back_img) {
      onBackPressed();
    } else if (view.getId() == R.id.bb_game_result_again_game_tx) {
      playAgain();
    } else if (view.getId() == R.id.bb_game_result_change_game_tx) {
      changeGame();
    } else if (view.getId() == R.id.bb_game_result_share_view || view.getId() == R.id.title_share_img) {
      // Sharing needs a loaded result with share data. Without one, the click only resets
      // shareTarget.
      if (h5Result != null && h5Result.getShare_data() != null) {
        ReportParams reportParams = createStatInfo("");
        reportParams.setFrom("701");
        EventReporter.reportShareClick(reportParams);
        if (view.getId() == R.id.bb_game_result_share_view) {
          shareTarget = 3;
        } else {
          shareTarget = 1;
        }

        Bundle data = ShareBundles.buildShareDataBundle(h5Result.getShare_data());
        // Hands the share bundle to GameCenterCooperation to open the share page. The outcome
        // arrives later as a "userShareResult" event.
        GameCenterCooperation.getInstance().openPage(this, data);
      }

    } else if (view.getId() == R.id.bb_h5game_result_ranking_but) {
      // The ranking button reports click code "1102" and then leaves the screen just as the back
      // arrow does.
      EventReporter.reportAppHomeClick(createStatInfo("1102"));
      onBackPressed();
    }
  }

  private void playAgain() {
    // Reports click code "1101" and returns "what" 1002 with RESULT_OK before finishing.
    EventReporter.reportAppHomeClick(createStatInfo("1101"));
    Intent intent = new Intent();
    intent.putExtra("what", 1002);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  private void changeGame() {
    // Reports click code "404" and returns "what" 1000 with RESULT_OK before finishing.
    EventReporter.reportAppHomeClick(createStatInfo("404"));
    Intent intent = new Intent();
    intent.putExtra("what", 1000);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  /**
   * Builds report parameters with the game id from gameMeta (empty when it is null), version
   * always "0", from "11" and the given button code.
   */
  private ReportParams createStatInfo(String btnFrom) {
    GameExtraData data = gameMeta == null ? null : gameMeta;
    ReportParams infoParams = new ReportParams();
    infoParams.setGameId(data == null ? "" : data.getName());
    infoParams.setGameVersion("0");
    infoParams.setFrom("11");
    infoParams.setBtnFrom(btnFrom);
    return infoParams;
  }

  @Override
  public void showShareReward(ApiShareReward data) {
    if (data != null) {
      if (data.getShare_coins() > 0) {
        mShareWithRewardView.setVisibility(View.VISIBLE);
        mShareImg.setVisibility(View.GONE);
        mShareWithRewardView.setMany(data.getShare_coins());
        EventBus2.getInstance().post("userUpdate");
      } else {
        mShareWithRewardView.setVisibility(View.GONE);
        mShareImg.setVisibility(View.VISIBLE);

      }
      if (!TextUtils.isEmpty(data.getTip())) {
        ToastUtils.showText(this, data.getTip());
      }
    }
  }

  /**
   * Runs only when a share click is pending. For a share from the reward view, a reward is
   * requested unless the presenter already holds one with zero or fewer coins. Success is reported
   * with the share way, and shareTarget is then cleared so a repeated event is not reported twice.
   */
  private void reportShareResult(String wayFrom) {
    if (presenter != null) {
      if (shareTarget != 0) {
        if (shareTarget == 3) {
          if (presenter.getShareReward() == null
                  || presenter.getShareReward().getShare_coins() > 0) {
            presenter.requestShareReward();
          }

        }
        ReportParams reportParams = createStatInfo("");
        reportParams.setFrom("701");
        reportParams.setWay(wayFrom);
        EventReporter.reportShareSuccess(reportParams);
        shareTarget = 0;
      }

    }

  }
}
