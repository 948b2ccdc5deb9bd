/*
 * Wires GameCenterActivity's header views. It looks up the title and menu text views under a root
 * view, stores them in the activity's fields, and attaches debounced click listeners that call the
 * activity's menu and back handlers. unbind reverses all of this once.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class GameCenterActivity_ViewBinding implements Unbinder {
  private GameCenterActivity target;

  private View menuView;

  private View backView;

  @UiThread
  public GameCenterActivity_ViewBinding(GameCenterActivity target) {
    // With no root given, views are searched under the window's decor view, which covers the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameCenterActivity_ViewBinding(final GameCenterActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.id_header_title_textView, "field 'mTitleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_header_menu_textView, "field 'mMenuButton' and method 'onMenuClickEventTask'");
    target.mMenuButton = Utils.castView(view, R.id.id_header_menu_textView, "field 'mMenuButton'", TextView.class);
    // The clicked views are kept so that unbind can remove their listeners.
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuClickEventTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_backPress_imageView, "method 'onBackPressed'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameCenterActivity target = this.target;
    // target is cleared before anything else, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mMenuButton = null;

    menuView.setOnClickListener(null);
    menuView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
