/*
 * Binds UnlockPropActivity's four view fields from its layout and sets up two debouncing click
 * handlers. The action text view is both the mActionButton field and the trigger for
 * handleStartGameTask. The exit image has no field and only calls onBackPressed. Both clicked
 * views are kept so unbind can detach their listeners; unbind clears the fields and throws on a
 * second call.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.Tips;

public class UnlockPropActivity_ViewBinding implements Unbinder {
    private UnlockPropActivity target;

    private View startGameView;
    private View exitView;

    @UiThread
    public UnlockPropActivity_ViewBinding(UnlockPropActivity target) {
        // Searches the whole window layout, so the content view must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UnlockPropActivity_ViewBinding(final UnlockPropActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.id_content_textView, "field 'mContentTextView'", TextView.class);
        // A single lookup serves both the field and the click method; the cast below throws if the
        // view is not a TextView.
        view = Utils.findRequiredView(source, R.id.id_action_textView, "field 'mActionButton' and method 'handleStartGameTask'");
        target.mActionButton = Utils.castView(view, R.id.id_action_textView, "field 'mActionButton'", TextView.class);
        startGameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleStartGameTask();
            }
        });
        target.mTips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
        // Bound only for its click; the activity holds no field for the exit image.
        view = Utils.findRequiredView(source, R.id.id_exit_imageView, "method 'onBackPressed'");
        exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UnlockPropActivity target = this.target;
        // A null target means bindings were already cleared, so a repeated unbind fails fast.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mContentTextView = null;
        target.mActionButton = null;
        target.mTips = null;

        // Removing both listeners drops the references the anonymous listeners hold to the
        // activity.
        startGameView.setOnClickListener(null);
        startGameView = null;
        exitView.setOnClickListener(null);
        exitView = null;
    }
}
