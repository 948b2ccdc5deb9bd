/*
 * Connects the seven child views of a RankListAdapter.ViewHolder's item view to its fields by
 * resource id, and releases them in unbind. The constructor requires every id to exist under
 * source with the listed type. unbind works once: it drops target and leaves every field null.
 */
package tv.yixia.bbgame.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.RankValueTextView;

public class RankListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RankListAdapter.ViewHolder target;

  @UiThread
  public RankListAdapter$ViewHolder_ViewBinding(RankListAdapter.ViewHolder target, View source) {
    this.target = target;

    // The rank cell has to be a RankValueTextView, not a plain TextView, or this typed lookup
    // fails.
    target.mRankValueTextView = Utils.findRequiredViewAsType(source, R.id.rank_value_tx, "field 'mRankValueTextView'", RankValueTextView.class);
    target.mRankFaceImageView = Utils.findRequiredViewAsType(source, R.id.rank_face_image, "field 'mRankFaceImageView'", ImageView.class);
    target.mRankNickNameTextView = Utils.findRequiredViewAsType(source, R.id.rank_nick_name, "field 'mRankNickNameTextView'", TextView.class);
    target.mRankVipLevelTextView = Utils.findRequiredViewAsType(source, R.id.rank_vip_level, "field 'mRankVipLevelTextView'", TextView.class);
    target.mRankCountTextView = Utils.findRequiredViewAsType(source, R.id.rank_count_label, "field 'mRankCountTextView'", TextView.class);
    target.mPrizeIconImageView = Utils.findRequiredViewAsType(source, R.id.prize_icon_image, "field 'mPrizeIconImageView'", ImageView.class);
    target.mPrizeTitleTextView = Utils.findRequiredViewAsType(source, R.id.prize_title_tx, "field 'mPrizeTitleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankListAdapter.ViewHolder target = this.target;
    // Guards against a second unbind on the same binding, which would find no target to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRankValueTextView = null;
    target.mRankFaceImageView = null;
    target.mRankNickNameTextView = null;
    target.mRankVipLevelTextView = null;
    target.mRankCountTextView = null;
    target.mPrizeIconImageView = null;
    target.mPrizeTitleTextView = null;
  }
}
