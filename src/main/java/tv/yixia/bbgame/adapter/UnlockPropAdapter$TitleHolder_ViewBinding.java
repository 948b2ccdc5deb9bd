/*
 * Fills the title holder's text field from the row view by id as a required view. unbind nulls
 * that field and releases the target, and a second call throws IllegalStateException.
 */
package tv.yixia.bbgame.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class UnlockPropAdapter$TitleHolder_ViewBinding implements Unbinder {
  private UnlockPropAdapter.TitleHolder target;

  @UiThread
  public UnlockPropAdapter$TitleHolder_ViewBinding(UnlockPropAdapter.TitleHolder target,
      View source) {
    this.target = target;

    // The string names the field in the error raised when the required view is missing.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockPropAdapter.TitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeat call fails at the null check above.
    this.target = null;

    target.mTitleTextView = null;
  }
}
