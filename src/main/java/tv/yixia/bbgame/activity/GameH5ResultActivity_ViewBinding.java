/*
 * Finds the H5 result screen's views under a root view, assigns them to GameH5ResultActivity's
 * fields, and routes clicks on six of them to its onClick, which branches on the view id. Every
 * lookup is required, so the layout must contain each id before construction. The six click
 * sources are also kept here, because their listeners capture the activity and unbind must detach
 * them. unbind nulls the activity's thirteen bound fields and may be called only once.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.ShareWithRewardView;
import tv.yixia.bbgame.widget.Tips;

public class GameH5ResultActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null to reject a second call.
   */
  private GameH5ResultActivity target;

  /**
   * Each field holds a view that received a listener, so unbind can still reach it after nulling
   * the activity's fields.
   */
  private View backView;

  private View shareImgView;

  private View shareRewardView;

  private View changeGameView;

  private View againGameView;

  private View rankingView;

  @UiThread
  public GameH5ResultActivity_ViewBinding(GameH5ResultActivity target) {
    // Uses the window's decor view as the search root, so setContentView must have run already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameH5ResultActivity_ViewBinding(final GameH5ResultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The quoted text names the field and method in
    // that error message, and castView then checks the type.
    view = Utils.findRequiredView(source, R.id.title_back_img, "field 'mBackImg' and method 'onClick'");
    target.mBackImg = Utils.castView(view, R.id.title_back_img, "field 'mBackImg'", ImageView.class);
    backView = view;
    // All six listeners call the same onClick, which tells the views apart by id. The debouncing
    // listener suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_share_img, "field 'mShareImg' and method 'onClick'");
    target.mShareImg = Utils.castView(view, R.id.title_share_img, "field 'mShareImg'", ImageView.class);
    shareImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bb_game_result_share_view, "field 'mShareWithRewardView' and method 'onClick'");
    target.mShareWithRewardView = Utils.castView(view, R.id.bb_game_result_share_view, "field 'mShareWithRewardView'", ShareWithRewardView.class);
    shareRewardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mWinnerImg = Utils.findRequiredViewAsType(source, R.id.bb_game_result_winner_img, "field 'mWinnerImg'", ImageView.class);
    target.mResultTx = Utils.findRequiredViewAsType(source, R.id.bb_game_result_tx, "field 'mResultTx'", TextView.class);
    target.mGameTimeTextView = Utils.findRequiredViewAsType(source, R.id.id_game_time_textView, "field 'mGameTimeTextView'", TextView.class);
    target.mRankValueTextView = Utils.findRequiredViewAsType(source, R.id.id_rank_value_textView, "field 'mRankValueTextView'", TextView.class);
    target.mRankCountTextView = Utils.findRequiredViewAsType(source, R.id.id_rank_count_textView, "field 'mRankCountTextView'", TextView.class);
    target.mRankLabelTextView = Utils.findRequiredViewAsType(source, R.id.id_rank_label_textView, "field 'mRankLabelTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bb_game_result_change_game_tx, "field 'mChangeGameTx' and method 'onClick'");
    target.mChangeGameTx = Utils.castView(view, R.id.bb_game_result_change_game_tx, "field 'mChangeGameTx'", TextView.class);
    changeGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bb_game_result_again_game_tx, "field 'mAgainGameTx' and method 'onClick'");
    target.mAgainGameTx = Utils.castView(view, R.id.bb_game_result_again_game_tx, "field 'mAgainGameTx'", TextView.class);
    againGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bb_h5game_result_ranking_but, "field 'mRankingBut' and method 'onClick'");
    target.mRankingBut = Utils.castView(view, R.id.bb_h5game_result_ranking_but, "field 'mRankingBut'", TextView.class);
    rankingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mTips is bound last. Its id comes from the activity's layout like the others and must also
    // be present.
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", Tips.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameH5ResultActivity target = this.target;
    // Calling unbind twice throws here instead of failing on views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackImg = null;
    target.mShareImg = null;
    target.mShareWithRewardView = null;
    target.mWinnerImg = null;
    target.mResultTx = null;
    target.mGameTimeTextView = null;
    target.mRankValueTextView = null;
    target.mRankCountTextView = null;
    target.mRankLabelTextView = null;
    target.mChangeGameTx = null;
    target.mAgainGameTx = null;
    target.mRankingBut = null;
    target.mTips = null;

    // Removing each listener releases its captured reference to the activity before the view field
    // itself is cleared.
    backView.setOnClickListener(null);
    backView = null;
    shareImgView.setOnClickListener(null);
    shareImgView = null;
    shareRewardView.setOnClickListener(null);
    shareRewardView = null;
    changeGameView.setOnClickListener(null);
    changeGameView = null;
    againGameView.setOnClickListener(null);
    againGameView = null;
    rankingView.setOnClickListener(null);
    rankingView = null;
  }
}
