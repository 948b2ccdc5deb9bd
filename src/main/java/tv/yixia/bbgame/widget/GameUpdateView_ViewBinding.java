/*
 * Butter Knife binding for GameUpdateView. It fills the file-size and update text fields and
 * forwards debounced clicks on the update text to startUpdateFileTask. unbind clears both fields
 * and the listener.
 */
package tv.yixia.bbgame.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class GameUpdateView_ViewBinding implements Unbinder {
  private GameUpdateView target;

  private View updateView;

  /**
   * Self-binding form: views are searched inside the target itself.
   */
  @UiThread
  public GameUpdateView_ViewBinding(GameUpdateView target) {
    this(target, target);
  }

  @UiThread
  public GameUpdateView_ViewBinding(final GameUpdateView target, View source) {
    this.target = target;

    target.mFileSizeTextView = Utils.findRequiredViewAsType(source,
        R.id.id_filesize_textView, "field 'mFileSizeTextView'", TextView.class);
    View view;
    // The update text is looked up once and serves as both the field and the click target.
    view = Utils.findRequiredView(source,
        R.id.id_update_textView, "field 'mUpdateTextView' and method 'startUpdateFileTask'");
    // castView checks that the found view is a TextView, and fails with the field name in its
    // message otherwise.
    target.mUpdateTextView = Utils.castView(view,
        R.id.id_update_textView, "field 'mUpdateTextView'", TextView.class);
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startUpdateFileTask();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    GameUpdateView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFileSizeTextView = null;
    target.mUpdateTextView = null;

    // The listener is removed before the view reference is dropped, so the view no longer holds on
    // to target.
    updateView.setOnClickListener(null);
    updateView = null;
  }
}
