/*
 * Shows a friend's photo post as one cover image, which may be a GIF. refreshFeaturedComments, run
 * from bindData, takes the first photo URL's big cover and calls it a GIF by its type flag or a
 * .gif/.GIF suffix. It sizes the cover with BbFriendsUtils.calcImageSize and loads the logo,
 * blurred when the card is disabled. The hasGif and gifUrl values it stores feed getSubGifView,
 * which hands a GIF host one reused entry pointing at coverImage and gifLabel. An enabled card
 * opens the picture detail when its cover is tapped outside edit mode.
 */
package com.kg.v1.card.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v3.model.BbPhotoPlayUrl;
import com.mirovex.v3.model.BbPhotoWrapper;
import com.mirovex.v3.model.media.BbMediaCover;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.view.CardImageView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.GifSubViewHost;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;
import app.skin.PlayIconResolver;
import app.screen.ScreenLayoutUtil;
import app.friends.BbFriendsUtils;
import app.debug.DebugSwitches;

public class FriendsSingleCoverCardViewImpl extends FriendsBaseCardViewImpl implements GifSubViewHost {
    protected static final String TAG = "FriendsSingleCoverCardViewImpl";

    private CardImageView coverImage;
    private ImageView invisibleImage;
    private TextView gifLabel;
    private TextView reasonText;
    /**
     * hasGif and gifUrl are rewritten on each refresh and read by getSubGifView.
     */
    private boolean hasGif;
    private String gifUrl;

    /**
     * Created on first use; getSubGifView adds an entry only while it is empty, so it holds at
     * most one. Cleared in recycle.
     */
    private List<GifSubViewHost.GifSubView> subGifViews;

    public FriendsSingleCoverCardViewImpl(Context context) {
        super(context);
    }

    public FriendsSingleCoverCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsSingleCoverCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_v3_friend_single_cover_card_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        coverImage = (CardImageView) findViewById(R.id.friend_ui_preview_img);
        invisibleImage = (ImageView) findViewById(R.id.friend_ui_preview_invisible);
        gifLabel = (TextView) findViewById(R.id.friend_ui_preview_gif_label);
        reasonText = (TextView) findViewById(R.id.friend_reason_tx);
        coverImage.setOnClickListener(this);
    }

    @Override
    protected int getTitleMaxLines(BbMediaItem bbMediaItem) {
        // Friends-category posts get 3 title lines, all others 6.
        if (BbFriendsUtils.isFromFriendsCate(bbMediaItem)) {
            return 3;
        } else {
            return 6;
        }
    }

    @Override
    protected void bindData(CardDataItemForMain data) {
        super.bindData(data);
        // Hidden first; refreshFeaturedComments turns it back on only when a cover exists, the
        // cover is a GIF and the card is enabled.
        gifLabel.setVisibility(View.GONE);
        refreshFeaturedComments();
    }

    @Override
    protected void refreshFeaturedComments() {
        BbMediaItem bbMediaItem = getCardDataItem().getDisplayMediaItem();
        BbPhotoWrapper photoWrapper = bbMediaItem == null ? null : bbMediaItem.getBbFriendArticleWrapper();
        List<BbPhotoPlayUrl> pictures = photoWrapper == null ? null : photoWrapper.getBbPhotoPlayUrl();
        BbPhotoPlayUrl bbPhotoPlayUrl = pictures == null ? null : pictures.isEmpty() ? null : pictures.get(0);
        BbMediaCoverType bbMediaCoverType = bbPhotoPlayUrl == null ? null : bbPhotoPlayUrl.getBbMediaPictures();
        BbMediaCover bbMediaCover = bbMediaCoverType == null ? null : bbMediaCoverType.getBigBbMediaCover();
        if (bbMediaCover != null) {
            boolean isGif = bbMediaCover.getLogo() != null && (bbMediaCover.getLogo().endsWith(".gif") || bbMediaCover.getLogo().endsWith(".GIF"));
            isGif = bbMediaCoverType.isGifBbMediaCover() || isGif;
            // An enabled card shows the GIF label and the real image. A disabled one shows a
            // placeholder over it, with a GIF or non-GIF picture.
            gifLabel.setVisibility(cardEnabled && isGif ? View.VISIBLE : View.GONE);
            invisibleImage.setImageResource(isGif ? R.mipmap.bb_friend_topic_gif_invisible_dmodel : R.mipmap.bb_friend_topic_media_invisible_dmodel);
            invisibleImage.setVisibility(cardEnabled ? View.GONE : View.VISIBLE);
            coverImage.setVisibility(View.VISIBLE);
            String mediaLogo = "";
            if (isGif) {
                hasGif = true;
                // A disabled card loads the blurred variant of the cover, with a GIF-specific blur
                // URL for GIFs.
                gifUrl = cardEnabled ? bbMediaCover.getLogo() : BbFriendsUtils.toGifBlurUrl(bbMediaCover.getLogo());
                mediaLogo = gifUrl;
            } else {
                hasGif = false;
                gifUrl = null;
                mediaLogo = cardEnabled ? bbMediaCover.getLogo() : BbFriendsUtils.toImageBlurUrl(bbMediaCover.getLogo());
            }
            coverImage.setTag(R.id.id_gif_image_target, hasGif);
            int[] size = BbFriendsUtils.calcImageSize(bbMediaCover.getWidth(), bbMediaCover.getHeight());
            // A fresh FrameLayout.LayoutParams replaces any earlier size, so the cover's parent
            // must be a FrameLayout.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size[0], size[1]);
            coverImage.setLayoutParams(params);
            ImageLoader.getInstance().loadImage(getContext(), coverImage, mediaLogo, PlayIconResolver.getPlayButtonDrawable());
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "getLogo() = " + mediaLogo);
            }
        } else {
            // gifUrl is left as it was, but getSubGifView still returns null because it also
            // requires hasGif.
            hasGif = false;
            coverImage.setTag(R.id.id_gif_image_target, false);
            coverImage.setVisibility(View.GONE);
        }
        if (DebugSwitches.getVideoReasonRecommendationSwitch() && bbMediaItem != null) {
            StringBuilder sb = new StringBuilder();
            if (bbMediaItem.getReason() != null) {
                sb.append(BbFriendsUtils.formatJsonToText(bbMediaItem.getReason().toString()));
            }
            reasonText.setText(sb.toString());
            reasonText.setVisibility(View.VISIBLE);
        } else {
            reasonText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClick(View view) {
        // A disabled card hands every click to the base class; in edit mode an enabled card only
        // toggles selection.
        if (!cardEnabled) {
            super.onViewClick(view);
            return;
        }
        if (cardDataItem.isEditMode()) {
            toggleChecked();
            return;
        }
        if (view.getId() == R.id.friend_ui_preview_img) {
            clickSource = 3;
            // Opens the picture detail at index 0 with clickSource 3.
            sendEventWithView(CardEvent.NewsPicSetDetails, view, 0, clickSource);
        } else {
            super.onViewClick(view);
        }
    }

    /**
     * Derives a cover size between a minimum and a maximum dimension, both capped by the screen
     * width minus a margin. Example with min 200, max 600 and 1020 usable: 100x300 becomes
     * 200x600, and 1600x900 becomes 600x337. If max exceeds the usable width it drops to 61% of
     * it, so 1020 usable gives 622.
     */
    private int[] computeCoverSize(BbMediaCover bbMediaCover) {
        int minSize = getContext().getResources().getDimensionPixelSize(R.dimen.kg_friend_cover_min_width_and_height);
        int maxSize = getContext().getResources().getDimensionPixelSize(R.dimen.kg_friend_cover_max_width_and_height);
        int screenWidth = ScreenLayoutUtil.getScreenWidth();//获取屏幕大小
        int offset = getContext().getResources().getDimensionPixelSize(R.dimen.margin_30);
        if (minSize > screenWidth - offset) {
            minSize = screenWidth - offset;
        }
        if (maxSize > screenWidth - offset) {
            maxSize = (screenWidth - offset) * 61 / 100;
        }
        int[] coverSize = new int[2];
        coverSize[0] = minSize;
        coverSize[1] = minSize;
        if (bbMediaCover != null) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "bbMediaCover.getWidth() = " + bbMediaCover.getWidth() + " ,bbMediaCover.getHeight() = " + bbMediaCover.getHeight());
            }
            int width = bbMediaCover.getWidth();
            int height = bbMediaCover.getHeight();
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "width = " + width + " ,height = " + height + " ,minSize = " + minSize + " ,maxSize = " + maxSize);
            }
            //宽出错
            if (width <= 0) {
                width = minSize;
            }
            //高出错
            if (height <= 0) {
                height = minSize;
            }
            //宽小于最小
            if (width < minSize) {
                //按比公式进行拉伸
                height = height * minSize / width;
                width = minSize;
            }
            // Squares are capped at maxSize on both sides. Otherwise the longer side is capped at
            // maxSize and the shorter scaled by the same ratio; sizes under the cap are kept.
            if (width == height) {  //1.都长宽一样
                if (width >= maxSize) {
                    coverSize[0] = maxSize;
                    coverSize[1] = maxSize;
                } else {
                    coverSize[0] = width;
                    coverSize[1] = height;
                }
            } else if (width > height) {//2.长大于宽
                if (width > maxSize) {
                    coverSize[0] = maxSize;
                    coverSize[1] = maxSize * height / width;
                } else {
                    coverSize[0] = width;
                    coverSize[1] = height;
                }
            } else if (width < height) {//3.宽大于长
                if (height > maxSize) {
                    coverSize[0] = maxSize * width / height;
                    coverSize[1] = maxSize;
                } else {
                    coverSize[0] = width;
                    coverSize[1] = height;
                }
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "coverSize[0] = " + coverSize[0] + " ,coverSize[1] = " + coverSize[1]);
        }
        return coverSize;
    }


    @Override
    public void recycle() {
        super.recycle();
        ImageLoader.getInstance().clear(coverImage);
        // Drops the sub-view entry so it no longer points at this card's views.
        if (subGifViews != null)
            subGifViews.clear();
    }

    @Override
    public List<GifSubView> getSubGifView() {
        List<GifSubView> pp = null;
        if (gifUrl != null && hasGif) {
            if (subGifViews == null) {
                subGifViews = new ArrayList<>();
            }
            if (DebugLog.isDebug()) {
                DebugLog.d("gggg", "@@@@@2=" + System.identityHashCode(subGifViews));
            }
            GifSubViewHost.GifSubView pair = null;
            if (!CollectionUtil.empty(subGifViews)) {
                pair = subGifViews.get(0);
            } else {
                pair = new GifSubViewHost.GifSubView();
                subGifViews.add(pair);
            }
            pair.gifUrl = gifUrl;
            pair.gifImage = coverImage;
            pair.gifContainer = gifLabel;
            pair.enabled = cardEnabled;
            pp = subGifViews;
        }
        return pp;
    }
}
