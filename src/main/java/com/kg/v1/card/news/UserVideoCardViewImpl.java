/*
 * Shows one video tile in a user's video grid. The tile is a square thumbnail one third of the
 * screen wide, with a single text line. That line shows a play count, a like count or a draft
 * label, chosen by the card's view type. bindData loads the thumbnail and then hands the text line
 * to bindPlayCount, bindLikeCount or the draft branch. handleEvent lets outside code refresh the
 * like count or rebind the whole card. Clicks on the tile, its image or its text send either a
 * draft-plugin event or a details event.
 */
package com.kg.v1.card.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaCover;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import java.io.File;
import java.util.List;

import imageloader.ImageLoader;

import app.skin.PlayIconResolver;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class UserVideoCardViewImpl extends AbsCardItemViewForMain {

    private ImageView videoImage;
    /**
     * A single text view used for three purposes: play count, like count, or the drafts label with
     * its icon.
     */
    private TextView likeText;

    public UserVideoCardViewImpl(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        videoImage = (ImageView) findViewById(R.id.tt_video_img);
        likeText = (TextView) findViewById(R.id.like_txt);
        FrameLayout tt_video_container = (FrameLayout) findViewById(R.id.tt_video_container);

        // One third of the screen width, rounded to the nearest pixel. For example, a 1080 px
        // screen gives 360, and a 1081 px screen gives 360.33 + 0.5, which truncates to 360.
        int width = (int) (UIUtils.getScreenWidth(getContext()) / 3.0F + 0.5);

        ViewGroup.LayoutParams layoutParams = tt_video_container.getLayoutParams();
        layoutParams.width = width;
        // Height is set equal to width, so the video container is square.
        layoutParams.height = width;
        tt_video_container.setLayoutParams(layoutParams);

        // The image, the text and the card itself all register this view as their click listener.
        videoImage.setOnClickListener(this);
        likeText.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_tt_video_card_item;
    }

    @Override
    public Object handleEvent(int id, Object... args) {
        // Event 8 refreshes only the like count, and only on TT_USER_FAV_VIDEO cards. Event 16
        // rebinds the whole card from its current data item. Every path returns null.
        switch (id) {
            case 8:
                if (cardDataItem != null
                        && cardDataItem.getViewType() == CardType.TT_USER_FAV_VIDEO.ordinal()) {
                    bindLikeCount();
                }
                break;
            case 16:
                bindData(getCardDataItem());
                break;
        }
        return null;
    }

    @Override
    protected void bindData(CardDataItemForMain _cdi) {
        BbMediaItem media = _cdi.getDisplayMediaItem();
        if (media != null) {
            // Drafts load their first cover's logo as a local file path turned into a file Uri.
            // This happens only when the context is an Activity and the cover list is non-empty;
            // otherwise the image is left alone.
            if (media != null && _cdi.getViewType() == CardType.TT_USER_DRAFT.ordinal()) {
                List<BbMediaCover> covers;
                if (getContext() instanceof Activity) {
                    covers = media.getBbMediaCover();
                    if (!CollectionUtil.empty(covers)) {
                        Uri uri = Uri.fromFile(new File(covers.get(0).getLogo()));
                        ImageLoader.getInstance().loadImage(getContext(), videoImage, uri.toString(), PlayIconResolver.getPlayButtonDrawable());
                    }
                }
            } else if (TextUtils.isEmpty(media.getLogo())) {
                ImageLoader.getInstance().loadImage(getContext(), videoImage,
                        media.getLogo() != null ? media.getLogo() : "", R.mipmap.bb_friend_pic_plc_icon);
            } else {
                ImageLoader.getInstance().loadImage(getContext(), videoImage,
                        media.getLogo() != null ? media.getLogo() : "", PlayIconResolver.getPlayButtonDrawable());
            }
            // The view type picks what the text line shows. TT_USER_VIDEO shows plays,
            // TT_USER_FAV_VIDEO shows likes, and TT_USER_DRAFT shows the drafts string with the
            // draft icon.
            if (_cdi.getViewType() == CardType.TT_USER_VIDEO.ordinal()) {
                bindPlayCount();
            } else if (_cdi.getViewType() == CardType.TT_USER_FAV_VIDEO.ordinal()) {
                bindLikeCount();
            } else if (_cdi.getViewType() == CardType.TT_USER_DRAFT.ordinal()) {
                Drawable drawable = getResources().getDrawable(R.mipmap.bb_tt_draft_icon);
                likeText.setText(R.string.kg_mine_drafts);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeText.setCompoundDrawablePadding(UIUtils.dipToPx(getContext(), 2));
                likeText.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    /**
     * Shows the up count with the like icon. An empty or "0" count clears and hides the text, but
     * the icon is still set. When there is no item, media or stat object, the text and icon are
     * cleared instead.
     */
    private void bindLikeCount() {
        if (cardDataItem != null) {
            BbMediaItem media = cardDataItem.getDisplayMediaItem();
            if (media != null && media.getBbMediaStat() != null) {
                if (TextUtils.isEmpty(media.getBbMediaStat().getUpNum()) || TextUtils.equals("0", media.getBbMediaStat().getUpNum())) {
                    likeText.setText("");
                    likeText.setVisibility(View.GONE);
                } else {
                    likeText.setVisibility(View.VISIBLE);
                    likeText.setText(media.getBbMediaStat().getUpNum());
                }
                Drawable drawable;
                // True only when the relation object exists and its like-or-unlike flag equals 1.
                boolean canBeLike = media.getBbMediaRelation() != null && media.getBbMediaRelation().getHaveLikeOrUnLike() == 1;

                if (canBeLike) {
                    drawable = getResources().getDrawable(R.mipmap.bb_mine_like);
                } else {
                    drawable = getResources().getDrawable(R.mipmap.bb_mine_like);
                }
                likeText.setCompoundDrawablePadding(UIUtils.dipToPx(getContext(), 2));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeText.setCompoundDrawables(drawable, null, null, null);

                return;
            }
        }
        likeText.setText("");
        likeText.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Shows the play count with the play icon. An empty or "0" count hides the text without
     * clearing it. A missing item, media or stat object clears both the text and the icon.
     */
    public void bindPlayCount() {
        if (cardDataItem != null) {
            BbMediaItem media = cardDataItem.getDisplayMediaItem();
            if (media != null && media.getBbMediaStat() != null) {
                if (TextUtils.isEmpty(media.getBbMediaStat().getPlayNum()) || TextUtils.equals("0", media.getBbMediaStat().getPlayNum())) {
                    likeText.setVisibility(View.GONE);
                } else {
                    likeText.setVisibility(View.VISIBLE);
                    likeText.setText(media.getBbMediaStat().getPlayNum());
                }
                Drawable drawable = getResources().getDrawable(R.mipmap.tt_user_video_play_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeText.setCompoundDrawablePadding(UIUtils.dipToPx(getContext(), 2));
                likeText.setCompoundDrawables(drawable, null, null, null);

                return;
            }
        }
        likeText.setText("");
        likeText.setCompoundDrawables(null, null, null, null);
    }

    @Override
    public void onViewClick(View view) {
        // Draft tiles send the plugin-draft event; every other view type sends JumpDetails.
        if (getCardDataItem().getViewType() == CardType.TT_USER_DRAFT.ordinal()) {
            sendEvent(CardEvent.CardEvent_enter_plugin_draft);
        } else {
            sendEvent(CardEvent.JumpDetails);
        }
    }
}
