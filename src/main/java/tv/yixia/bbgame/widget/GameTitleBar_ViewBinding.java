/*
 * Butter Knife binding for GameTitleBar. It binds the title TextView and routes clicks on the
 * back, share and shortcut buttons to the single onViewClicked method, which tells them apart by
 * view id. Each button view is kept in a field so unbind can remove its listener.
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

public class GameTitleBar_ViewBinding implements Unbinder {
  private GameTitleBar target;

  private View backView;

  private View shareView;

  private View shortcutView;

  /**
   * Used when the bar binds itself: the bar is both the target and the view searched for ids.
   */
  @UiThread
  public GameTitleBar_ViewBinding(GameTitleBar target) {
    this(target, target);
  }

  @UiThread
  public GameTitleBar_ViewBinding(final GameTitleBar target, View source) {
    this.target = target;

    target.mTitleBarTitle = Utils.findRequiredViewAsType(source,
        R.id.common_game_bar_title, "field 'mTitleBarTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source,
        R.id.common_game_bar_back_but, "method 'onViewClicked'");
    backView = view;
    // Each button gets its own debouncing listener that passes the clicked view along, so its id
    // reaches onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source,
        R.id.common_game_bar_share_but, "method 'onViewClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source,
        R.id.common_game_bar_shortcut_but, "method 'onViewClicked'");
    shortcutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    GameTitleBar target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarTitle = null;

    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    shortcutView.setOnClickListener(null);
    shortcutView = null;
  }
}
