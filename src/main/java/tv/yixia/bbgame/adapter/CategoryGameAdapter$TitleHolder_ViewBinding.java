/*
 * Connects the three view fields of a category title row holder to views looked up by id in its
 * inflated layout, and clears them again on unbind. Each lookup throws if the id is missing or the
 * view has the wrong type. unbind can succeed only once, because a second call finds the target
 * already null and throws.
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

public class CategoryGameAdapter$TitleHolder_ViewBinding implements Unbinder {
    private CategoryGameAdapter.TitleHolder target;

    @UiThread
    public CategoryGameAdapter$TitleHolder_ViewBinding(CategoryGameAdapter.TitleHolder target,
                                                       View source) {
        this.target = target;

        // The quoted field name is used only in the error message when the id cannot be found in
        // source.
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
        target.mMoreTextView = Utils.findRequiredViewAsType(source, R.id.id_more_textView, "field 'mMoreTextView'", TextView.class);
        target.mBannerImageView = Utils.findRequiredViewAsType(source, R.id.id_banner_imageView, "field 'mBannerImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryGameAdapter.TitleHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is cleared before the fields, so the null check above rejects any
        // later call.
        this.target = null;

        target.mTitleTextView = null;
        target.mMoreTextView = null;
        target.mBannerImageView = null;
    }
}
