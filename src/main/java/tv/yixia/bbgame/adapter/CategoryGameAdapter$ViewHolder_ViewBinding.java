/*
 * Connects a category grid cell holder's cover and title fields to views found by id in its
 * layout, and nulls them on unbind. A missing id or a wrong view type throws during construction.
 * A second unbind throws because the target is already cleared.
 */
package tv.yixia.bbgame.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import com.commonview.view.SquareImageView;

public class CategoryGameAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CategoryGameAdapter.ViewHolder target;

    @UiThread
    public CategoryGameAdapter$ViewHolder_ViewBinding(CategoryGameAdapter.ViewHolder target,
                                                      View source) {
        this.target = target;

        // The cover must be a SquareImageView, because the adapter calls setRatio on it when
        // binding.
        target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.id_cover_imageView, "field 'mCoverImageView'", SquareImageView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryGameAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCoverImageView = null;
        target.mTitleTextView = null;
    }
}
