/*
 * Links the icon, title flexbox, label and play-button views of a
 * RecentPlayedGameAdapter.ViewHolder to its fields by resource id, and clears them in unbind. Each
 * lookup requires the id to exist under source with the stated type. unbind nulls target first, so
 * any second call throws.
 */
package tv.yixia.bbgame.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

import tv.yixia.bbgame.R;

public class RecentPlayedGameAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecentPlayedGameAdapter.ViewHolder target;

  @UiThread
  public RecentPlayedGameAdapter$ViewHolder_ViewBinding(RecentPlayedGameAdapter.ViewHolder target, View source) {
    this.target = target;

    target.playedGameItemIcon = Utils.findRequiredViewAsType(source, R.id.played_game_item_icon, "field 'playedGameItemIcon'", ImageView.class);
    // The title row has to be a FlexboxLayout, because the adapter adds the title and tag views
    // into it.
    target.playedGameItemTitleLy = Utils.findRequiredViewAsType(source, R.id.played_game_item_title_ly, "field 'playedGameItemTitleLy'", FlexboxLayout.class);
    target.playedGameItemLable = Utils.findRequiredViewAsType(source, R.id.played_game_item_lable, "field 'playedGameItemLable'", TextView.class);
    target.playedGameItemPlaybut = Utils.findRequiredViewAsType(source, R.id.played_game_item_playbut, "field 'playedGameItemPlaybut'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentPlayedGameAdapter.ViewHolder target = this.target;
    // Rejects a second unbind once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playedGameItemIcon = null;
    target.playedGameItemTitleLy = null;
    target.playedGameItemLable = null;
    target.playedGameItemPlaybut = null;
  }
}
