/*
 * Attaches the four child views of a PetSelectAdapter.ViewHolder's item view to its fields, and
 * detaches them in unbind. The constructor looks up each view in source by resource id. unbind
 * drops target and nulls every field, so the holder no longer points at the old views.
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

public class PetSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PetSelectAdapter.ViewHolder target;

  @UiThread
  public PetSelectAdapter$ViewHolder_ViewBinding(PetSelectAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given class, and the quoted field name is used in that error message.
    target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.id_cover_imageView, "field 'mCoverImageView'", ImageView.class);
    target.mPetNameTextView = Utils.findRequiredViewAsType(source, R.id.id_pet_name_textView, "field 'mPetNameTextView'", TextView.class);
    target.mLevelTextView = Utils.findRequiredViewAsType(source, R.id.id_level_textView, "field 'mLevelTextView'", TextView.class);
    target.mAddPropImageView = Utils.findRequiredViewAsType(source, R.id.id_add_props_imageView, "field 'mAddPropImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PetSelectAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverImageView = null;
    target.mPetNameTextView = null;
    target.mLevelTextView = null;
    target.mAddPropImageView = null;
  }
}
