/*
 * Fills the list-row holder's three text fields, for title, remark and award, from the row view by
 * id, each as a required view. unbind releases the target and nulls all three fields, and a second
 * call throws IllegalStateException.
 */
package tv.yixia.bbgame.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class UnlockPropAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UnlockPropAdapter.ViewHolder target;

  @UiThread
  public UnlockPropAdapter$ViewHolder_ViewBinding(UnlockPropAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each string names its field in the error raised when that required view is missing.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    target.mRemarkTextView = Utils.findRequiredViewAsType(source, R.id.id_brief_textView, "field 'mRemarkTextView'", TextView.class);
    target.mAwardTextView = Utils.findRequiredViewAsType(source, R.id.id_award_textView, "field 'mAwardTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockPropAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeat call fails at the null check.
    this.target = null;

    target.mTitleTextView = null;
    target.mRemarkTextView = null;
    target.mAwardTextView = null;
  }
}
