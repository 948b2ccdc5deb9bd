/*
 * Holds the ButterKnife view binding for GameAddShortcutDlg. It looks up the dialog's icon and
 * name views and wires the settings button to onViewClicked. unbind reverses this and may be
 * called only once.
 */
package tv.yixia.bbgame.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class GameAddShortcutDlg_ViewBinding implements Unbinder {
  private GameAddShortcutDlg target;

  /**
   * Kept only so that unbind can detach the click listener from the settings button.
   */
  private View settingButton;

  @UiThread
  public GameAddShortcutDlg_ViewBinding(GameAddShortcutDlg target) {
    // Binds against the window's decor view, so the dialog's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameAddShortcutDlg_ViewBinding(final GameAddShortcutDlg target, View source) {
    this.target = target;

    // The required lookups throw if the id is missing or has the wrong type, and the quoted text
    // names the field in that error.
    target.mGameIcon = Utils.findRequiredViewAsType(source, R.id.add_shortcut_dlg_game_icon, "field 'mGameIcon'", ImageView.class);
    target.mGameName = Utils.findRequiredViewAsType(source, R.id.add_shortcut_dlg_game_name, "field 'mGameName'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add_shortcut_dlg_setting_but, "method 'onViewClicked'");
    settingButton = view;
    // The debouncing listener drops clicks that follow too soon after an earlier one, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameAddShortcutDlg target = this.target;
    // A cleared target marks an earlier unbind, so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGameIcon = null;
    target.mGameName = null;

    settingButton.setOnClickListener(null);
    settingButton = null;
  }
}
