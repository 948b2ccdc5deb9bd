/*
 * Binds InviteFriendsFragment's three text views from its layout. Taps on the abandon and invite
 * views go to onViewClick, which tells them apart by view id. Both clickable views are kept here
 * so unbind can remove their listeners after nulling the fragment fields. unbind is valid only
 * once.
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

public class InviteFriendsFragment_ViewBinding implements Unbinder {
  private InviteFriendsFragment target;

  private View abandonView;

  private View inviteDoView;

  @UiThread
  public InviteFriendsFragment_ViewBinding(final InviteFriendsFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, so the dialog can never appear with an unbound button.
    view = Utils.findRequiredView(source, R.id.id_invite_abandon_tx, "field 'abandonTx' and method 'onViewClick'");
    target.abandonTx = Utils.castView(view, R.id.id_invite_abandon_tx, "field 'abandonTx'", TextView.class);
    abandonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_invite_do_tx, "field 'inviteDoTx' and method 'onViewClick'");
    target.inviteDoTx = Utils.castView(view, R.id.id_invite_do_tx, "field 'inviteDoTx'", TextView.class);
    inviteDoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.inviteContentTx = Utils.findRequiredViewAsType(source, R.id.id_invite_content_tx, "field 'inviteContentTx'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFriendsFragment target = this.target;
    // A second unbind fails here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.abandonTx = null;
    target.inviteDoTx = null;
    target.inviteContentTx = null;

    // Removing the listeners frees the handlers that capture the fragment.
    abandonView.setOnClickListener(null);
    abandonView = null;
    inviteDoView.setOnClickListener(null);
    inviteDoView = null;
  }
}
