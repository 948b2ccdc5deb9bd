/*
 * Connects FriendEnterFragment to its inflated view. The constructor finds the content text view
 * and the two clickable views, stores the text view in the fragment's field, and routes both
 * clicks to the fragment's onClick through debouncing listeners. unbind undoes all of this and may
 * run only once.
 */
package tv.yixia.bbgame.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;

public class FriendEnterFragment_ViewBinding implements Unbinder {
    private FriendEnterFragment target;
    private View exitImageView;
    private View waitFriendTextView;

    @UiThread
    public FriendEnterFragment_ViewBinding(FriendEnterFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and the
        // description string names the field in that error.
        target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.id_content_textView, "field 'mContentTextView'", TextView.class);
        exitImageView = Utils.findRequiredView(source, R.id.id_exit_imageView, "method 'onClick'");
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so rapid taps don't dismiss twice.
        exitImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        waitFriendTextView = Utils.findRequiredView(source, R.id.id_wait_friend_textView, "method 'onClick'");
        waitFriendTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is nulled before anything else, so a second unbind throws IllegalStateException.
        FriendEnterFragment t = target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        t.mContentTextView = null;
        // Listeners are cleared before the view references are dropped, so the views stop holding
        // callbacks into the fragment.
        exitImageView.setOnClickListener(null);
        exitImageView = null;
        waitFriendTextView.setOnClickListener(null);
        waitFriendTextView = null;
    }
}
