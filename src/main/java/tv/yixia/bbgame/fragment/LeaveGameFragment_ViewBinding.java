/*
 * Binds LeaveGameFragment's content text view and forwards taps on the close icon, start-game and
 * back-to-main views to the fragment's single onClick, which tells them apart by id. The three
 * clickable views have no fragment fields, so this object keeps them itself in order to clear
 * their listeners in unbind. unbind may run only once.
 */
package tv.yixia.bbgame.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class LeaveGameFragment_ViewBinding implements Unbinder {
  private LeaveGameFragment target;

  private View exitView;

  private View startGameView;

  private View backMainView;

  @UiThread
  public LeaveGameFragment_ViewBinding(final LeaveGameFragment target, View source) {
    this.target = target;

    View view;
    target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.id_content_textView, "field 'mContentTextView'", TextView.class);
    // Found only so the listener can be attached; findRequiredView still throws if the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.id_exit_imageView, "method 'onClick'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_start_game_textView, "method 'onClick'");
    startGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_back_main_textView, "method 'onClick'");
    backMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveGameFragment target = this.target;
    // Throws on a repeated unbind, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentTextView = null;

    // Dropping the listeners releases the handlers that hold the fragment.
    exitView.setOnClickListener(null);
    exitView = null;
    startGameView.setOnClickListener(null);
    startGameView = null;
    backMainView.setOnClickListener(null);
    backMainView = null;
  }
}
