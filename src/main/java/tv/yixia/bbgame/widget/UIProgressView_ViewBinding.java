/*
 * Binds UIProgressView's progress text and bar fields to views found by id in a source view, and
 * nulls them again in unbind. ButterKnife.bind in UIProgressView uses this class with the view
 * itself as source.
 */
package tv.yixia.bbgame.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class UIProgressView_ViewBinding implements Unbinder {

    private UIProgressView target;

    @UiThread
    public UIProgressView_ViewBinding(UIProgressView target) {
        this(target, target);
    }

    @UiThread
    public UIProgressView_ViewBinding(UIProgressView target, View source) {
        this.target = target;

        // Throws if either id is absent or holds a view of another type, so the inflated layout
        // must contain both.
        target.mProgressTextView = Utils.findRequiredViewAsType(source, R.id.id_progress_textView, "field 'mProgressTextView'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.id_progressBar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UIProgressView target = this.target;
        // Unbinding twice throws, since the first call drops the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressTextView = null;
        target.mProgressBar = null;
    }
}
