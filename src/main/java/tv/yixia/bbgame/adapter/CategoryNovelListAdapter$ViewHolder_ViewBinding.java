/*
 * Connects a novel list row holder's five view fields (icon, title, description, author and read
 * button) to views looked up by id in the row layout. Each lookup throws if the id is missing or
 * the view has the wrong type. unbind clears the target before nulling the fields, so calling it
 * twice throws an IllegalStateException.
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

public class CategoryNovelListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CategoryNovelListAdapter.ViewHolder target;

    @UiThread
    public CategoryNovelListAdapter$ViewHolder_ViewBinding(CategoryNovelListAdapter.ViewHolder target,
                                                           View source) {
        this.target = target;

        // The quoted field name is used only to describe the failure when the id cannot be found
        // in source.
        target.mNovelItemIcon = Utils.findRequiredViewAsType(source, R.id.novel_item_icon, "field 'mNovelItemIcon'", ImageView.class);
        target.mNovelItemTitle = Utils.findRequiredViewAsType(source, R.id.novel_item_title, "field 'mNovelItemTitle'", TextView.class);
        target.mNovelItemDes = Utils.findRequiredViewAsType(source, R.id.novel_item_des, "field 'mNovelItemDes'", TextView.class);
        target.mNovelItemAuthor = Utils.findRequiredViewAsType(source, R.id.novel_item_author, "field 'mNovelItemAuthor'", TextView.class);
        target.mNovelItemStartReadBut = Utils.findRequiredViewAsType(source, R.id.novel_item_start_read_but, "field 'mNovelItemStartReadBut'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryNovelListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Once the target is null, the check above rejects any further unbind call.
        this.target = null;

        target.mNovelItemIcon = null;
        target.mNovelItemTitle = null;
        target.mNovelItemDes = null;
        target.mNovelItemAuthor = null;
        target.mNovelItemStartReadBut = null;
    }
}
