/*
 * Shows one comment as a row of avatar, text and an "up" icon, and moves it up the screen in three
 * fixed steps. The steps are animators built once and kept in two queues. The controller takes one
 * step per tick with getNextAnimator and plays it. When the item is hidden, setShown rewinds the
 * queues so the same animators replay for the next comment. Taps on the row or on the icon go to
 * an ItemListener, which is bound together with the comment in bindData.
 */
package com.kg.v1.comment.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.v3.model.comment.CommentBean;

import java.util.LinkedList;
import java.util.Queue;

import app.ui.ToastTip;
import imageloader.ImageLoader;
import app.account.UserSession;

import video.yixia.tv.bbfeedplayer.R;

public class AutoScrollItemView extends LinearLayout implements CommentItemView, View.OnClickListener {

    /**
     * Pause in milliseconds that the controller waits between animation steps and before the first
     * one.
     */
    public static final int DELAY_MS = 1000;

    public interface ItemListener {

        void onItemClicked(CommentBean comment);

        void onSupportChanged(CommentBean comment, boolean support);

    }

    /**
     * Steps not yet handed out; getNextAnimator moves each one into runningAnimators, and
     * setShown(false) merges both queues back in their original order.
     */
    private Queue<Animator> pendingAnimators;
    private Queue<Animator> runningAnimators;

    private CommentBean comment;
    private ItemListener listener;

    private ImageView portraitView;
    private TextView contentView;
    private ImageView upView;

    /**
     * Replaced in init by the negative of the margin_35 dimension, so it is negative whenever that
     * dimension is positive; each animation step moves the row up by this amount.
     */
    private int offsetY = -150;

    public AutoScrollItemView(Context context) {
        this(context, null);
    }

    public AutoScrollItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        pendingAnimators = new LinkedList<>();
        runningAnimators = new LinkedList<>();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.kg_friend_danmu_item_ly, this, true);
        portraitView = (ImageView) this.findViewById(R.id.kg_danmu_item_portrait_img);
        contentView = (TextView) this.findViewById(R.id.kg_danmu_item_content_tx);
        upView = (ImageView) this.findViewById(R.id.kg_danmu_item_up_Img);
        setOnClickListener(this);
        upView.setOnClickListener(this);
        offsetY = -  (int) getResources().getDimension(R.dimen.margin_35);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View view) {
        // Tapping the icon toggles support locally and hides the icon before the listener is told,
        // so the row shows the new state even if the listener does nothing; nothing happens while
        // no comment or listener is bound.
        if (view.getId() == R.id.kg_danmu_item_up_Img) {
            if(listener!=null && comment!=null) {
                boolean selected = !comment.isSupport();
                comment.setSupport(selected);
                upView.setSelected(selected);
                updateTextColor(comment);
                ToastTip toast = new ToastTip(getContext());
                toast.setTextColor(Color.parseColor("#EF693E"));
                toast.setText(selected ? "+1" : "-1");
                toast.show(upView);
                startExitAnimation();
                listener.onSupportChanged(comment, selected);
            }
        } else {
            // Tapping anywhere else on the row reveals the up icon, which setShown keeps hidden by
            // default, so the user can then tap it.
            if(listener!=null) {
                upView.setVisibility(VISIBLE);
                listener.onItemClicked(comment);
            }
        }
    }

    @Override
    public void onRecycle() {
        // The animators are built only the first time: after that, setShown(false) always puts all
        // three back into pendingAnimators, so both queues are empty only before the first use.
        if(pendingAnimators.isEmpty() && runningAnimators.isEmpty()) {
            buildAnimations();
        }
        setShown(true);
    }

    @Override
    public Animator getNextAnimator() {
        // Returns null once all three steps are handed out; the handed-out step stays in
        // runningAnimators so it can be rewound later.
        Animator next = pendingAnimators.poll();
        if(next!=null) {
            runningAnimators.add(next);
        }
        return next;
    }

    @Override
    public void startEnterAnimation() {
        setShown(false);
    }

    @Override
    public void startExitAnimation() {
        upView.setVisibility(GONE);
    }

    @Override
    public CommentBean getBindData() {
        return comment;
    }

    @Override
    public void bindData(CommentBean comment, ItemListener listener, int maxWidth) {
        this.comment = comment;
        this.listener = listener;
        ImageLoader.getInstance().loadImage(getContext(), portraitView,
                comment.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        contentView.setText(comment.getComment());
        // The row is given maxWidth, the controller's measured width, less the margin_84
        // dimension, which leaves room for the avatar and icon.
        contentView.setMaxWidth(maxWidth - (int) getResources().getDimension(R.dimen.margin_84));
        upView.setSelected(comment.isSupport());
        updateTextColor(comment);
    }

    private void updateTextColor(CommentBean comment) {
        if (comment.isSupport()) {
            contentView.setTextColor(getResources().getColor(R.color.player_friend_danmu_up_color));
        } else {
            // A comment counts as the user's own if it is flagged sendBySelf, or if a user is
            // logged in and the comment's userId equals the session phone; support colour takes
            // priority over both.
            if (comment.isSendBySelf() || (UserSession.getInstance().isLoggedIn() && TextUtils.equals(comment.getUserId(), UserSession.getInstance().getPhone()))) {
                contentView.setTextColor(getResources().getColor(R.color.player_friend_danmu_mine_color));
            } else {
                contentView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public boolean isAnimating() {
        // True until the third step has been handed out, even while that last step is still
        // playing; the controller only checks this after a whole step has ended.
        return !pendingAnimators.isEmpty();
    }

    private void setShown(boolean shown) {
        clearAnimation();
        if (shown) {
            // Both branches reset to the start position -offsetY, just below the resting place, so
            // the first step always starts from the same spot.
            setTranslationY(- offsetY);
            setAlpha(1);
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
            setTranslationY(- offsetY);
            setAlpha(0);
            portraitView.setImageDrawable(null);
        }
        // Appending the leftover pending steps behind the running ones and then moving everything
        // back gives the original step order again, for example step1, step2, step3 after two
        // steps have played.
        if (!runningAnimators.isEmpty()) {
            // return un-finished animators to pending queue
            while (!pendingAnimators.isEmpty()) {
                runningAnimators.add(pendingAnimators.poll());
            }
            while (!runningAnimators.isEmpty()) {
                pendingAnimators.add(runningAnimators.poll());
            }
        }
        upView.setVisibility(GONE);
        // Hiding also unbinds the comment and listener, so later taps on a hidden row do nothing
        // until bindData is called again.
        if (!shown) {
            comment = null;
            listener = null;
            upView.setSelected(false);
        }
    }

    private void buildAnimations() {
        // Worked example: if margin_35 resolves to 70 px, offsetY is -70 and START_Y is 70. The
        // row then moves 70 → -24, -24 → -94 and -94 → -164.
        final int START_Y = - offsetY;

        ObjectAnimator a1 = ObjectAnimator.ofFloat(this, "translationY",
                START_Y, offsetY + START_Y -24);
        a1.setDuration(600);
        pendingAnimators.add(a1);

        ObjectAnimator a2 = ObjectAnimator.ofFloat(this, "translationY",
                START_Y -24 + offsetY, START_Y -24
                        + 2 * offsetY);
        a2.setDuration(600);
        ObjectAnimator a3 = ObjectAnimator.ofFloat(this, "alpha", 1, 0.5f);
        a3.setDuration(300);
        AnimatorSet as2 = new AnimatorSet();
        as2.play(a2);
        // In each later step the fade begins 300 ms after the move starts, so it ends together
        // with the 600 ms move: alpha goes 1 → 0.5 in step two and 0.5 → 0 in step three.
        as2.play(a3).after(300);
        pendingAnimators.add(as2);

        ObjectAnimator a4 = ObjectAnimator.ofFloat(this, "translationY",
                START_Y -24 + 2 * offsetY, START_Y -24 + 3 * offsetY);
        a4.setDuration(600);
        ObjectAnimator a5 = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 0);
        a5.setDuration(300);
        AnimatorSet as3 = new AnimatorSet();
        as3.play(a4);
        as3.play(a5).after(300);
        pendingAnimators.add(as3);
    }

}
