/*
 * Connects the cover, title, brief, count, bottom strip and tag views of a
 * RecommendListAdapter.ViewHolder to its fields by resource id, and clears them in unbind. Each
 * lookup requires the id to exist under source. unbind nulls target before the fields, so a second
 * call throws.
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
import tv.yixia.bbgame.widget.RecommendTagView;

public class RecommendListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecommendListAdapter.ViewHolder target;

  @UiThread
  public RecommendListAdapter$ViewHolder_ViewBinding(RecommendListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.id_cover_imageView, "field 'mCoverImageView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    target.mDescTextView = Utils.findRequiredViewAsType(source, R.id.id_brief_textView, "field 'mDescTextView'", TextView.class);
    target.mCountTextView = Utils.findRequiredViewAsType(source, R.id.id_count_textView, "field 'mCountTextView'", TextView.class);
    // findRequiredView does no type check, which fits because the field is a plain View.
    target.mBottomView = Utils.findRequiredView(source, R.id.id_bottom_itemView, "field 'mBottomView'");
    // The tag field reads id_container_view, and that view must be a RecommendTagView.
    target.mTagView = Utils.findRequiredViewAsType(source, R.id.id_container_view, "field 'mTagView'", RecommendTagView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendListAdapter.ViewHolder target = this.target;
    // Stops a second unbind once the bindings have been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverImageView = null;
    target.mTitleTextView = null;
    target.mDescTextView = null;
    target.mCountTextView = null;
    target.mBottomView = null;
    target.mTagView = null;
  }
}
