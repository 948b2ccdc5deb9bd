/*
 * Binds UserFaceView's container and count fields to views found by id in a source view, and nulls
 * them in unbind. The one-argument constructor uses the view itself as source.
 */
package tv.yixia.bbgame.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class UserFaceView_ViewBinding implements Unbinder {

    private UserFaceView target;

    @UiThread
    public UserFaceView_ViewBinding(UserFaceView target) {
        this(target, target);
    }

    @UiThread
    public UserFaceView_ViewBinding(UserFaceView target, View source) {
        this.target = target;

        // Throws if either view is missing or of the wrong type, so the inflated layout must
        // provide both ids.
        target.mContainerView = Utils.findRequiredViewAsType(source, R.id.id_container_view, "field 'mContainerView'", FrameLayout.class);
        target.mPropsCountTextView = Utils.findRequiredViewAsType(source, R.id.id_props_count_textView, "field 'mPropsCountTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserFaceView target = this.target;
        // A second unbind throws, because the first already dropped the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainerView = null;
        target.mPropsCountTextView = null;
    }
}
