/*
 * A friend-post card that adds a grid of picture covers to the base card. bindData calls the base
 * bind first, so cardEnabled is current, then fills an optional reason line and hands the post's
 * photos to a CoversAdapter. The adapter limits how many cells show, and while cardEnabled is
 * false it shows blurred covers with an invisible icon. Cover taps carry their position as a view
 * tag and open the picture set; touches on empty grid space open the details or, in edit mode,
 * toggle selection. getSubGifView collects the visible GIF cells for the GIF host, reusing one
 * pooled list of GifSubView objects.
 */
package com.kg.v1.card.friends;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.debug.DebugSwitches;
import app.flavor.FlavorManager;
import app.friends.BbFriendsUtils;
import app.skin.PlayIconResolver;

import com.mirovex.v3.model.BbPhotoPlayUrl;
import com.mirovex.v3.model.BbPhotoWrapper;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.view.LowGridView;
import com.commonview.view.SquareImageView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.GifSubViewHost;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * bb首页朋友动弹的列表模式基类
 */
public abstract class FriendsBaseCoversCardViewImpl extends FriendsBaseCardViewImpl implements LowGridView.OnTouchInvalidPositionListener, GifSubViewHost {
    /**
     * Tag for debug logging.
     */
    protected static final String TAG = "FriendsCoversBaseCardViewImpl";

    protected LowGridView gridView;


    /**
     * Created on the first bind and reused; it is set on the grid again on every bind.
     */
    protected CoversAdapter coversAdapter;

    /**
     * Shown only when the debug reason switch is on.
     */
    private TextView reasonView;

    public FriendsBaseCoversCardViewImpl(Context context) {
        super(context);
    }

    public FriendsBaseCoversCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsBaseCoversCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_v3_friend_common_covers_card_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        gridView = (LowGridView) findViewById(R.id.friend_article_grid);
        reasonView = (TextView) findViewById(R.id.friend_reason_tx);
        // 3 columns unless a subclass overrides getColumnNum.
        gridView.setNumColumns(getColumnNum());
        // Touches on grid space that is not a cell go to onTouchInvalidPosition.
        gridView.setOnTouchInvalidPositionListener(this);
    }

    protected int getColumnNum() {
        return 3;
    }

    @Override
    protected int getTitleMaxLines(BbMediaItem mediaItem) {
        // Items from the friends category get 3 title lines; all others get 6.
        return BbFriendsUtils.isFromFriendsCate(mediaItem) ? 3 : 6;
    }

    @Override
    protected void bindData(CardDataItemForMain cardDataItem) {
        super.bindData(cardDataItem);
        final BbMediaItem mediaItem = cardDataItem.getDisplayMediaItem();
        if (mediaItem != null) {
            BbPhotoWrapper pw = mediaItem.getBbFriendArticleWrapper();
            List<BbPhotoPlayUrl> data = null == pw ? null : pw.getBbPhotoPlayUrl();

            // With the debug switch on, the reason is shown as formatted text, and with an empty
            // text when the item has no reason.
            if(DebugSwitches.getVideoReasonRecommendationSwitch() && mediaItem != null){
                StringBuilder builder = new StringBuilder();

                if(mediaItem.getReason()!=null)
                    builder.append(BbFriendsUtils.formatJsonToText(mediaItem.getReason().toString()));

                reasonView.setText(builder.toString());
                reasonView.setVisibility(View.VISIBLE);
            }else{
                reasonView.setVisibility(View.GONE);
            }
            if (coversAdapter == null) {
                coversAdapter = new CoversAdapter(getContext());
            }

            gridView.setAdapter(coversAdapter);

            // The card's cardEnabled value becomes the adapter's showGifMarks, and
            // isFromFriendsCate becomes moreEnabled. With no photos, an empty list clears the
            // grid.
            if (data != null && !data.isEmpty()) {
                coversAdapter.setPhotos(data, BbFriendsUtils.isFromFriendsCate(mediaItem), cardEnabled);
            } else {
                coversAdapter.setPhotos(new ArrayList<BbPhotoPlayUrl>(), false, cardEnabled);
            }
        }
    }

    @Override
    protected void refreshFeaturedComments() {
        BbMediaItem mediaItem = getCardDataItem().getDisplayMediaItem();
        if(mediaItem != null && coversAdapter != null) {
            BbPhotoWrapper pw = mediaItem.getBbFriendArticleWrapper();
            List<BbPhotoPlayUrl> data = null == pw ? null : pw.getBbPhotoPlayUrl();

            if (data != null && !data.isEmpty()) {
                coversAdapter.setPhotos(data, BbFriendsUtils.isFromFriendsCate(mediaItem), cardEnabled);
            }
        }
    }

    @Override
    public boolean onTouchInvalidPosition(int position) {
        // In edit mode a touch on empty grid space toggles selection; otherwise it opens details
        // with source 4 and a null view. It returns false either way.
        if (cardDataItem.isEditMode()) {
            toggleChecked();
        } else {
            clickSource = 4;
            openFriendDetails(null);
        }
        return false;
    }

    @Override
    public void onViewClick(View v) {
        // While the card is not visible, every click takes the base route, where opening details
        // is blocked by cardEnabled.
        if(!cardEnabled) {
            super.onViewClick(v);
        } else {
            // In edit mode any click, even on a cover, only toggles selection.
            if (cardDataItem.isEditMode()) {
                toggleChecked();
            } else if (v.getTag(R.id.friends_inner_adapter_item_tag) instanceof Integer) {
                int index = (Integer) v.getTag(R.id.friends_inner_adapter_item_tag);
                clickSource = 3;
                DebugLog.i(TAG, "index = " + index);
                sendEventWithView(CardEvent.NewsPicSetDetails, v, index, clickSource);
            } else {
                super.onViewClick(v);
            }
        }
    }


    /**
     * Stored as the tag of each grid cell, and read again by recycleImages and getSubGifView.
     */
    public static class CoverViewHolder {
        SquareImageView coverImage;
        TextView gifLabel;
        TextView moreNumView;
        ImageView invisibleIcon;
    }

    /**
     * Clears image loads only for cells currently attached to the grid.
     */
    private void recycleImages() {
        if (gridView != null) {
            int count = gridView.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = gridView.getChildAt(i);
                if (v.getTag() instanceof CoverViewHolder) {
                    CoverViewHolder holder = (CoverViewHolder) v.getTag();
                    ImageLoader.getInstance().clear(holder.coverImage);
                }
            }
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        recycleImages();
    }

    public class CoversAdapter extends BaseAdapter {
        private Context context;
        private boolean moreEnabled = false;
        private boolean showGifMarks = true;

        private List<BbPhotoPlayUrl> photos = new ArrayList<BbPhotoPlayUrl>();

        public CoversAdapter(Context context) {
            this.context = context;
        }

        /**
         * Copies the elements into the adapter's own list, so later changes to the caller's list
         * do not reach the grid until setPhotos is called again.
         */
        public void setPhotos(List<BbPhotoPlayUrl> data, boolean moreEnabled, boolean showGifMarks) {
            this.moreEnabled = moreEnabled;
            this.showGifMarks = showGifMarks;
            photos.clear();
            photos.addAll(data);
            notifyDataSetChanged();
        }

        public BbPhotoPlayUrl getPhotoAt(int position) {
            return photos.get(position);
        }

        @Override
        public int getCount() {
            // In more mode on the Bobo flavor, the grid shows 3 cells when there are at least 3
            // photos and all of them otherwise. Outside that mode it is capped at 9, so 12 photos show 9.
            return moreEnabled && FlavorManager.getInstance().isBobo() ? (photos.size()>= 3? 3:photos.size()) : photos.size() > 9 ? 9 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            return getPhotoAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reused cells keep their holder in the tag; new cells are inflated without a parent.
         */
        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            CoverViewHolder holder = null;
            if (null == itemView) {
                itemView = LayoutInflater.from(context).inflate(R.layout.bb_v3_friend_common_covers_card_item, null);
                holder = new CoverViewHolder();
                holder.coverImage = (SquareImageView) itemView.findViewById(R.id.friend_ui_preview_img);
                holder.gifLabel = (TextView) itemView.findViewById(R.id.friend_ui_preview_gif_label);
                holder.moreNumView = (TextView) itemView.findViewById(R.id.friend_ui_preview_more_num);
                holder.invisibleIcon = (ImageView)itemView.findViewById(R.id.friend_ui_preview_invisible);
                holder.coverImage.setOnClickListener(FriendsBaseCoversCardViewImpl.this);
                itemView.setTag(holder);
            } else {
                holder = (CoverViewHolder) itemView.getTag();
            }
            // The position tag is rewritten on every bind, because a reused cell can move to
            // another position.
            holder.coverImage.setTag(R.id.friends_inner_adapter_item_tag, position);

            BbPhotoPlayUrl playUrl = getPhotoAt(position);
            BbMediaCoverType bbMediaPictures = playUrl.getBbMediaPictures();
            String coverUrl = "";

            if (bbMediaPictures != null) {
                holder.coverImage.setTag(R.id.id_gif_image_target, true);
                coverUrl = bbMediaPictures.getSmallCover();
                // A cover counts as a GIF only when its URL ends in ".gif" or ".GIF"; for example,
                // "a.GIF" counts, but mixed case such as ".Gif" does not.
                boolean isGifCover = !TextUtils.isEmpty(coverUrl) && (coverUrl.endsWith(".gif") || coverUrl.endsWith(".GIF"));
                holder.invisibleIcon.setImageResource(isGifCover?R.mipmap.bb_friend_topic_gif_invisible_dmodel:R.mipmap.bb_friend_topic_media_invisible_dmodel);

                // While showGifMarks is false, the URL is blurred, the GIF label is hidden and the
                // invisible icon appears in its GIF or media variant.
                if (!showGifMarks)
                    coverUrl = BbFriendsUtils.toBlurUrl(coverUrl, isGifCover);
                holder.gifLabel.setVisibility(!showGifMarks || !isGifCover ? View.GONE : View.VISIBLE);
                holder.invisibleIcon.setVisibility(showGifMarks?View.GONE:View.VISIBLE);
            } else {
                holder.coverImage.setTag(R.id.id_gif_image_target, false);
                holder.gifLabel.setVisibility(View.GONE);
                holder.invisibleIcon.setVisibility(showGifMarks?View.GONE:View.VISIBLE);
            }

            // In more mode on the Bobo flavor, the third cell shows how many photos are not shown;
            // for example, 7 photos show the count 4.
            if (moreEnabled && position == 2 && photos.size() > 3 && FlavorManager.getInstance().isBobo()) {
                holder.moreNumView.setText(getResources().getString(R.string.bb_friend_article_more_num, photos.size() - 3));
                holder.moreNumView.setVisibility(View.VISIBLE);
            } else {
                holder.moreNumView.setVisibility(View.GONE);
            }
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "cover_url = " + coverUrl);
            }
            ImageLoader.getInstance().loadImage(getContext(), holder.coverImage, coverUrl, PlayIconResolver.getPlayButtonDrawable());
            return itemView;
        }

    }

    /**
     * A pool that only grows; each call fills entries from the start and returns just the ones it
     * used.
     */
    private List<GifSubView> gifViews = null;
	
    @Override
	public List<GifSubView> getSubGifView() {
		ListAdapter adapter = null;
		int gifIndex = 0;
		// Without a non-empty CoversAdapter nothing is filled, and the result is null if the pool
		// was never created, or else an empty list.
		if(gridView != null && (adapter = gridView.getAdapter())!=null && adapter.getCount()>0) {
			if(adapter instanceof CoversAdapter) {

                if (gifViews == null) {
                    gifViews = new ArrayList<GifSubViewHost.GifSubView>();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.d("gggg", "@@@@@=" + System.identityHashCode(gifViews));
                }

                int childCount;
                final int firstVisiblePosition = gridView.getFirstVisiblePosition();
                // The loop runs from 0 to last minus first, inclusive; for example, first 0 and
                // last 5 visit 6 children.
                childCount = gridView.getLastVisiblePosition() - firstVisiblePosition;
                for(int i = 0; i <= childCount; i++) {
                    final View childAt = gridView.getChildAt(i);
                    if (childAt != null) {
                        Object childTag = childAt.getTag();
                        if (childTag != null) {
                            CoverViewHolder coverViewHolder = (CoverViewHolder) childTag;
                            if(coverViewHolder!=null && coverViewHolder.coverImage != null) {
                                childTag = coverViewHolder.coverImage.getTag(R.id.friends_inner_adapter_item_tag);
                                // Only cells whose photo at the tagged position has pictures
                                // marked as GIF are collected.
                                if(childTag!=null && childTag instanceof Integer && 
                                    ((CoversAdapter)adapter).getPhotoAt((int) (Integer)childTag)!=null && 
                                    ((CoversAdapter)adapter).getPhotoAt((int) (Integer)childTag).getBbMediaPictures()!=null &&
                                    ((CoversAdapter)adapter).getPhotoAt((int) (Integer)childTag).getBbMediaPictures().isGifBbMediaCover()) {
                                    // 复用已有的GifSubView对象
                                    GifSubView gifSubView = null;
                                    // The pool entry at gifIndex is reused when there is one;
                                    // otherwise a new one is appended. For example, with 2 pooled
                                    // entries and 3 GIF cells, the third is created.
                                    if(gifViews.size() > gifIndex) {
                                        gifSubView = gifViews.get(gifIndex++);
                                    }
                                    if(gifSubView==null) {
                                        gifSubView = new GifSubViewHost.GifSubView();
                                        gifViews.add(gifSubView);
                                        gifIndex++;
                                    }

                                    String gif = ((CoversAdapter)adapter).getPhotoAt((int) (Integer)childTag).getBbMediaPictures().getSmallGifBbMediaCover();
                                    // While the card is not visible, the GIF URL is blurred and
                                    // the entry is marked disabled.
                                    if(!cardEnabled) {
                                        gif = BbFriendsUtils.toGifBlurUrl(gif);
                                    }
                                    gifSubView.gifUrl = gif;
                                    gifSubView.gifImage = coverViewHolder.coverImage;
                                    gifSubView.gifContainer = coverViewHolder.gifLabel;
                                    gifSubView.enabled = cardEnabled;
                                }
                            }
                        }
                    }
                }
			} 
		}
        // A view of the pool holding only the entries filled by this call; later pool entries keep
        // old data but are left out.
        return gifViews == null ? gifViews : gifViews.subList(0, gifIndex);
	}

}
