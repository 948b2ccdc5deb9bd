/*
 * Connects a game grid cell holder's cover, title and red dot fields to views looked up by id in
 * its layout, and nulls them on unbind. A missing id or a mismatched view type throws during
 * construction. unbind clears the target first, so a second call throws.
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

public class GameItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private GameItemAdapter.ViewHolder target;

    @UiThread
    public GameItemAdapter$ViewHolder_ViewBinding(GameItemAdapter.ViewHolder target,
                                                  View source) {
        this.target = target;

        target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.id_cover_imageView, "field 'mCoverImageView'", ImageView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
        // The red dot view is found here so the adapter can toggle its visibility on every bind.
        target.mRedDotImageView = Utils.findRequiredViewAsType(source, R.id.id_reddot_imageView, "field 'mRedDotImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GameItemAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // After this, any repeated unbind fails the null check above.
        this.target = null;

        target.mCoverImageView = null;
        target.mTitleTextView = null;
        target.mRedDotImageView = null;
    }
}
