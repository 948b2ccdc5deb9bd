/*
 * Binds RecentPlayedGameActivity's four view fields from its layout and routes clicks on the back
 * image to onClickEvent. The clicked view is passed along so the activity can switch on its id.
 * The back view is kept so unbind can detach its listener; unbind clears the fields and throws if
 * it is called a second time.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.Tips;

public class RecentPlayedGameActivity_ViewBinding implements Unbinder {
    private RecentPlayedGameActivity target;

    private View backView;

    @UiThread
    public RecentPlayedGameActivity_ViewBinding(RecentPlayedGameActivity target) {
        // The decor view root means the whole activity layout is searched; the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RecentPlayedGameActivity_ViewBinding(final RecentPlayedGameActivity target, View source) {
        this.target = target;

        // Found once and used both for the field and for the click listener.
        View view = Utils.findRequiredView(source, R.id.playedgame_back_img, "field 'mPlayedgameBackImg' and method 'onClickEvent'");
        target.mPlayedgameBackImg = Utils.castView(view, R.id.playedgame_back_img, "field 'mPlayedgameBackImg'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked view, here always the back image, which onClickEvent matches
                // by id.
                target.onClickEvent(p0);
            }
        });
        target.mPlayedGameList = Utils.findRequiredViewAsType(source, R.id.played_game_list, "field 'mPlayedGameList'", RecyclerView.class);
        target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", Tips.class);
        target.mPreparingDlg = Utils.findRequiredViewAsType(source, R.id.launch_game_preparing_dlg, "field 'mPreparingDlg'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecentPlayedGameActivity target = this.target;
        // A null target means unbind already ran; a second call fails instead of dereferencing
        // cleared views.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPlayedgameBackImg = null;
        target.mPlayedGameList = null;
        target.mTips = null;
        target.mPreparingDlg = null;

        // Detaching the listener releases the anonymous class's hold on the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
