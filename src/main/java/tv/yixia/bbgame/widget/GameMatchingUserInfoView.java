/*
 * Shows one participant on a game matching screen: a user avatar with a coloured border, an
 * optional pet avatar, nickname, VIP level, a waiting message and a horizontal row of small props.
 * Callers switch it between states. showWaitingState plays a frame animation in place of the
 * avatar, bindUserData fills it from a matched user, showLocalUserInfo fills it from the current
 * session, and setMatchingResult ends the animation and sets the message. startAvatarAnimation and
 * stopAvatarAnimation swap the avatar with the animation view; showLocalUserInfo leaves that swap
 * as it was.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.game.UserSession;
import app.imageload.ImageLoaderProxy;
import app.util.SpacingItemDecoration;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.adapter.SmallPropAdapter;
import tv.yixia.bbgame.model.MatchGameUserData;
import tv.yixia.bbgame.model.UserData;

/**
 * game matching user + pet + props information component.
 */
public class GameMatchingUserInfoView extends LinearLayout {
    private CircleImageView petAvatarView;
    private CircleImageView userAvatarView;
    private ImageView animImageView;
    private TextView nameText;
    private TextView levelText;
    private TextView waitingText;
    private RecyclerView propRecyclerView;
    /**
     * Adapter for the props row; each state method either replaces or clears its items.
     */
    private SmallPropAdapter propAdapter;
    private Context context;

    public GameMatchingUserInfoView(Context context) {
        this(context, null);
    }

    public GameMatchingUserInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameMatchingUserInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflates directly into this layout, so the child views exist before initViews looks them
        // up.
        LayoutInflater.from(context).inflate(R.layout.bb_game_widget_matching_info_item, this, true);
        setOrientation(LinearLayout.VERTICAL);

        initViews();
    }

    private void initViews() {
        userAvatarView = (CircleImageView) findViewById(R.id.bb_game_matching_user_img);
        petAvatarView = (CircleImageView) findViewById(R.id.bb_game_matching_pet_img);
        animImageView = (ImageView) findViewById(R.id.id_animator_imageView);
        nameText = (TextView) findViewById(R.id.bb_game_matching_user_name_tx);
        levelText = (TextView) findViewById(R.id.bb_game_matching_user_level_tx);
        waitingText = (TextView) findViewById(R.id.bb_game_matching_waiting_tx);

        propRecyclerView = (RecyclerView) findViewById(R.id.id_prop_recyclerView);

        // Props sit in one horizontal row with a fixed size and a small spacing divider.
        LinearLayoutManager myLayoutManger = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);

        propRecyclerView.setHasFixedSize(true);
        propRecyclerView.setLayoutManager(myLayoutManger);
        SpacingItemDecoration decoration = new SpacingItemDecoration(getContext(), R.drawable.bb_game_prop_small_divide_drawable);
        propRecyclerView.addItemDecoration(decoration);

        propAdapter = new SmallPropAdapter(getContext());

        propRecyclerView.setAdapter(propAdapter);
    }

    /**
     * A null userData leaves the view unchanged. forLift picks the border for both avatars: dark
     * blue when true, red when false. The pet avatar appears only when the equip value is
     * non-empty.
     */
    public void bindUserData(MatchGameUserData userData, boolean forLift) {
        if (userData != null) {
            // Stopping first brings the real avatar back into view before the new image is loaded
            // into it.
            stopAvatarAnimation();
            int petColorRes = forLift ? R.color.color_dark_blue : R.color.color_red;
            petAvatarView.setBorderColorResource(petColorRes);
            userAvatarView.setBorderColorResource(petColorRes);

            if (TextUtils.isEmpty(userData.getEquip())) {
                petAvatarView.setVisibility(View.GONE);
            } else {
                petAvatarView.setVisibility(View.VISIBLE);
                ImageLoaderProxy.getLoader().load(getContext(), petAvatarView, userData.getEquip());
            }

            ImageLoaderProxy.getLoader().loadWithPlaceholder(getContext(), userAvatarView, userData.getFaceImg(), 2);

            // A VIP level of 3 displays "VIP 3"; 0 or below hides the level.
            if (userData.getVipLevel() > 0) {
                levelText.setText("VIP " + userData.getVipLevel());
                levelText.setVisibility(View.VISIBLE);
            } else {
                levelText.setVisibility(View.GONE);
            }

            nameText.setText(userData.getNickName());
            nameText.setVisibility(View.VISIBLE);
            // The waiting view is hidden here but its text is reset to the matching message, so
            // making it visible again later does not show a leftover failure message.
            waitingText.setVisibility(View.GONE);
            waitingText.setText(R.string.bb_game_match_ing);

            if (userData.getProps() != null && !userData.getProps().isEmpty()) {
                propAdapter.setItems(userData.getProps());
                // notifyDataSetChanged follows both setItems and clear, so the row redraws whether
                // or not props arrived.
                propAdapter.notifyDataSetChanged();
            } else {
                propAdapter.clear();
                propAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Hides every user detail and empties the props before starting the animation, leaving only
     * the waiting message and the animation while matching runs.
     */
    public void showWaitingState() {
        waitingText.setVisibility(View.VISIBLE);
        waitingText.setText(R.string.bb_game_match_ing);

        nameText.setVisibility(View.GONE);
        levelText.setVisibility(View.GONE);
        petAvatarView.setVisibility(View.GONE);
        propAdapter.clear();
        propAdapter.notifyDataSetChanged();

        startAvatarAnimation();
    }

    /**
     * Swaps the avatar for the animation view. The animation only starts when that view's drawable
     * is an AnimationDrawable; otherwise the view just shows its drawable as is.
     */
    public void startAvatarAnimation() {
        userAvatarView.setVisibility(View.GONE);
        animImageView.setVisibility(View.VISIBLE);

        final Drawable drawable = animImageView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    /**
     * Changes only the message text; the waiting view's visibility stays as the earlier state left
     * it.
     */
    public void setMatchingResult(boolean matched) {
        stopAvatarAnimation();
        if(matched){
            waitingText.setText(R.string.bb_game_match_ing);
        }else{
            waitingText.setText(R.string.bb_game_match_failure);
        }
    }

    /**
     * Reverses startAvatarAnimation. bindUserData and setMatchingResult both rely on it to bring
     * back the real avatar.
     */
    private void stopAvatarAnimation() {
        userAvatarView.setVisibility(View.VISIBLE);
        animImageView.setVisibility(View.GONE);

        final Drawable drawable = animImageView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
        }
    }

    /**
     * Reads the current session user and always uses the dark blue border. With no session user,
     * the name and level views are made visible but keep whatever text they already had. Props are
     * always cleared.
     */
    public void showLocalUserInfo() {
        waitingText.setVisibility(View.GONE);
        nameText.setVisibility(View.VISIBLE);
        levelText.setVisibility(View.VISIBLE);
        petAvatarView.setVisibility(View.GONE);

        UserData user = UserSession.getInstance().getUserData();
        userAvatarView.setBorderColorResource(R.color.color_dark_blue);

        if (user != null) {
            nameText.setText(user.getNick_name());

            // Visibility is set again here because the level view was forced visible above; a VIP
            // level of 0 hides it.
            if (user.getVip_level() > 0) {
                levelText.setVisibility(View.VISIBLE);
                levelText.setText("VIP " + user.getVip_level());
            } else {
                levelText.setVisibility(View.GONE);
            }

            ImageLoaderProxy.getLoader().loadWithPlaceholder(getContext(), userAvatarView, user.getFace_img(), 2);
        }

        propAdapter.clear();
        propAdapter.notifyDataSetChanged();
    }

}
