/*
 * Connects MiniGameActivity to its layout. The constructor looks up each required view by id,
 * stores it in the activity's fields and installs click listeners that forward to the activity's
 * header, recent-more and back handlers. It keeps its own references to the clickable views so
 * that unbind can remove their listeners. unbind clears every field on the activity and may run
 * once; a second call throws.
 */
package tv.yixia.bbgame.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.MiniGameLabelView;
import tv.yixia.bbgame.widget.MiniRecentGameView;
import tv.yixia.bbgame.widget.Tips;

/**
 * 小游戏
 */
public class MiniGameActivity_ViewBinding implements Unbinder {

    /**
     * Non-null between construction and unbind; unbind uses null here as the already-cleared
     * marker.
     */
    private MiniGameActivity target;

    /**
     * These five references are kept only so unbind can detach their listeners.
     */
    private View titleClickView;
    private View levelClickView;
    private View avatarClickView;
    private View recentMoreClickView;
    private View exitClickView;

    @Override
    @CallSuper
    public void unbind() {
        MiniGameActivity target = this.target;
        // This guard makes unbind one-shot: target is nulled before the fields are cleared, so a
        // repeated call fails here instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTips = null;
        target.mTitleTextView = null;
        target.mLevelTextView = null;
        target.mAvatarImageView = null;
        target.mTipTextView = null;
        target.mUserGradeTextView = null;
        target.mRecentGameView = null;
        target.mRecentMoreView = null;
        target.mRecentItemView = null;
        target.mGameLabelView = null;

        // Removing the listeners means the views no longer hold the anonymous listeners, each of
        // which captures the activity.
        titleClickView.setOnClickListener(null);
        titleClickView = null;
        levelClickView.setOnClickListener(null);
        levelClickView = null;
        avatarClickView.setOnClickListener(null);
        avatarClickView = null;
        recentMoreClickView.setOnClickListener(null);
        recentMoreClickView = null;
        exitClickView.setOnClickListener(null);
        exitClickView = null;
    }

    @UiThread
    public MiniGameActivity_ViewBinding(MiniGameActivity target) {
        // Uses the window's decor view as the search root, so setContentView must have run first
        // or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MiniGameActivity_ViewBinding(final MiniGameActivity target, View source) {
        this.target = target;

        View view;
        target.mTips = Utils.findRequiredViewAsType(source, R.id.id_tips, "field 'mTips'", Tips.class);
        // One lookup serves both the field and the click binding; the description names both, so a
        // missing view reports which field and method needed it.
        view = Utils.findRequiredView(source, R.id.id_title_textView, "field 'mTitleTextView' and method 'startHeaderClickEventTask'");
        target.mTitleTextView = Utils.castView(view, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
        titleClickView = view;
        // The debouncing listener drops taps that arrive before the previous one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startHeaderClickEventTask();
            }
        });
        // Title, level and avatar all forward to the same startHeaderClickEventTask, so any part
        // of the header opens the stored scheme.
        view = Utils.findRequiredView(source, R.id.id_level_textView, "field 'mLevelTextView' and method 'startHeaderClickEventTask'");
        target.mLevelTextView = Utils.castView(view, R.id.id_level_textView, "field 'mLevelTextView'", TextView.class);
        levelClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startHeaderClickEventTask();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_avatar_imageView, "field 'mAvatarImageView' and method 'startHeaderClickEventTask'");
        target.mAvatarImageView = Utils.castView(view, R.id.id_avatar_imageView, "field 'mAvatarImageView'", ImageView.class);
        avatarClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startHeaderClickEventTask();
            }
        });
        target.mTipTextView = Utils.findRequiredViewAsType(source, R.id.id_tip_textView, "field 'mTipTextView'", TextView.class);
        target.mUserGradeTextView = Utils.findRequiredViewAsType(source, R.id.id_user_grade_textView, "field 'mUserGradeTextView'", TextView.class);
        target.mRecentGameView = Utils.findRequiredViewAsType(source, R.id.id_recent_game_view, "field 'mRecentGameView'", MiniRecentGameView.class);
        view = Utils.findRequiredView(source, R.id.id_recent_more_view, "field 'mRecentMoreView' and method 'startMoreRecentEventTask'");
        target.mRecentMoreView = Utils.castView(view, R.id.id_recent_more_view, "field 'mRecentMoreView'", ImageView.class);
        recentMoreClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // This is the only listener that passes the clicked view on, matching the
                // handler's View parameter.
                target.startMoreRecentEventTask(p0);
            }
        });
        // Kept as a plain View because the activity only toggles its visibility.
        target.mRecentItemView = Utils.findRequiredView(source, R.id.id_recent_more_item_view, "field 'mRecentItemView'");
        target.mGameLabelView = Utils.findRequiredViewAsType(source, R.id.id_mini_game_label_view, "field 'mGameLabelView'", MiniGameLabelView.class);
        // The exit view gets no field; it is looked up only to forward taps to onBackPressed.
        view = Utils.findRequiredView(source, R.id.id_exit_imageView, "method 'onBackPressed'");
        exitClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });
    }
}
