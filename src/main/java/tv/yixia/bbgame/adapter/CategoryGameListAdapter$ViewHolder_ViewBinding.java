/*
 * Connects the four view fields of a category game list row (icon, title, label and play button)
 * to views looked up by id in the row layout. Each lookup throws if the id is absent or the view
 * is of a different type, so the layout must contain all four. unbind nulls the fields and clears
 * the target first, so calling it a second time throws instead of silently doing nothing.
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

public class CategoryGameListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CategoryGameListAdapter.ViewHolder target;

    @UiThread
    public CategoryGameListAdapter$ViewHolder_ViewBinding(CategoryGameListAdapter.ViewHolder target,
                                                          View source) {
        this.target = target;

        // The quoted field name appears only in the exception message raised when the id is not
        // found in source.
        target.mCategoryGamelistItemIcon = Utils.findRequiredViewAsType(source, R.id.category_gamelist_item_icon, "field 'mCategoryGamelistItemIcon'", ImageView.class);
        target.mCategoryGamelistItemTitle = Utils.findRequiredViewAsType(source, R.id.category_gamelist_item_title, "field 'mCategoryGamelistItemTitle'", TextView.class);
        target.mCategoryGamelistItemLable = Utils.findRequiredViewAsType(source, R.id.category_gamelist_item_lable, "field 'mCategoryGamelistItemLable'", TextView.class);
        target.mCategoryGamelistItemPlaybut = Utils.findRequiredViewAsType(source, R.id.category_gamelist_item_playbut, "field 'mCategoryGamelistItemPlaybut'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryGameListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the fields means any repeated unbind hits the null check
        // above.
        this.target = null;

        target.mCategoryGamelistItemIcon = null;
        target.mCategoryGamelistItemTitle = null;
        target.mCategoryGamelistItemLable = null;
        target.mCategoryGamelistItemPlaybut = null;
    }
}
