/*
 * Shows a comment's image attachments as a horizontal strip of thumbnails and opens the full photo
 * list when one is tapped. The view reads a squareable attribute, then builds a horizontal
 * LinearLayoutManager, a spacing decoration and an AtlasAdapter that holds the view only through a
 * weak reference. setCommentBean hands the comment to the adapter, which computes thumbnail bounds
 * from the screen size and the image count, rebinds only when the attachment list changes, and
 * hides the whole strip when there are none. Taps run through the adapter, which notifies the
 * view's listener and then launches PhotoDetailActivity.
 */
package com.kg.v1.comment.view;

import imageloader.ImageRequestBuilder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.screen.ScreenLayoutUtil;
import app.skin.PlayIconResolver;
import imageloader.ImageLoader;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.CommentAnnex;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.news.photo.PhotoDetailActivity;
import statistics.StatisticsReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.StringUtils;

public class CommentAtlasRecyclerView extends RecyclerView {


    private boolean squareable;

    private AtlasAdapter adapter;
    private OnCommentImageClickListener imageItemClickListener;

    public CommentAtlasRecyclerView(Context context) {
        this(context, null);
    }

    public CommentAtlasRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before setupViews, because the adapter copies squareable when it is
     * built and never reads the attribute again.
     */
    public CommentAtlasRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
        setupViews();
    }

    private void readAttributes(@Nullable AttributeSet attrs, int defStyle) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, video.yixia.tv.bbfeedplayer.R.styleable.CommentAtlasRecyclerView, defStyle, 0);
        squareable = arr.getBoolean(video.yixia.tv.bbfeedplayer.R.styleable.CommentAtlasRecyclerView_squareable, false);
        arr.recycle();
    }

    private void setupViews() {
        setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
        addItemDecoration(new SpacingDecoration());
        adapter = new AtlasAdapter(this, squareable);
        setAdapter(adapter);
    }

    public void setCommentBean(AbsCommentBean bean) {
        adapter.setData(bean);
    }


    public void setOnCommentImageItemClickListener(OnCommentImageClickListener listener) {
        this.imageItemClickListener = listener;
    }

    public interface OnCommentImageClickListener {
        void onImageItemClick(View itemView, int itemPosition);

        void onImageClick(View imageView);

    }


    /**
     * Holds the attachment list and the current size bounds; each bound item is sized to
     * itemWidth/itemHeight scaled up to the image's own size but capped at
     * maxItemWidth/maxItemHeight.
     */
    private static class AtlasAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        final private boolean squareable;//是否为正方形

        private int itemWidth;
        private int itemHeight;
        private int maxItemWidth;
        private int maxItemHeight;

        private List<CommentAnnex> annexes;
        /**
         * Weak so the adapter does not keep the view alive; every entry point returns early once
         * the view has been collected.
         */
        private WeakReference<CommentAtlasRecyclerView> viewRef;
        private AbsCommentBean bean;

        public AtlasAdapter(CommentAtlasRecyclerView view, boolean squareable) {
            this.viewRef = new WeakReference<>(view);
            this.squareable = squareable;
        }


        /**
         * The bean is stored on every call, so clicks use the latest comment even when its
         * attachments match the old ones and no rebind happens.
         */
        public void setData(AbsCommentBean bean) {
            CommentAtlasRecyclerView view = viewRef.get();
            if (null == view || view.getContext() == null) {
                return;
            }
            this.bean = bean;
            List<CommentAnnex> snapshot = (bean != null) ? bean.getCommentAnnexes() : null;
            // When the attachments are unchanged the bounds and the list are kept and
            // notifyDataSetChanged is skipped, avoiding a reload of every thumbnail.
            boolean isSame = CommentAnnex.isSame(snapshot, this.annexes);
            if (!isSame) {
                // Square mode always gives three equal columns with max equal to item size, so
                // bindItem's clamp reduces to the fixed size; on a 1080px screen at 3 px/dp this
                // is (1080 - 90 - 18) / 3 = 324px.
                if (squareable) {
                    //定义3列的正方形: 屏幕宽度 - 左右边距 - item间距
                    int item_width = (ScreenLayoutUtil.getScreenWidth() - 2 * UIUtils.dp2px(view.getContext(), 15) - 2 * UIUtils.dp2px(view.getContext(), 3)) / 3;
                    this.itemWidth = maxItemWidth = item_width;
                    this.itemHeight = maxItemHeight = item_width;
                } else {
                    // With several images and no square mode the same width is split four ways,
                    // e.g. 972 / 4 = 243px, again with no room to grow.
                    if (CollectionUtil.size(snapshot) > 1) {
                        //大于1张图,定义4列的正方形
                        int item_width = (ScreenLayoutUtil.getScreenWidth() - 2 * UIUtils.dp2px(view.getContext(), 15) - 2 * UIUtils.dp2px(view.getContext(), 3)) / 4;
                        this.itemWidth = maxItemWidth = item_width;
                        this.itemHeight = maxItemHeight = item_width;
                    } else {
                        //只有一张图的情况
                        this.maxItemHeight = ScreenLayoutUtil.getScreenHeight() * 30 / 100;
                        int item_width = (ScreenLayoutUtil.getScreenWidth() - 2 * UIUtils.dp2px(view.getContext(), 15) - 2 * UIUtils.dp2px(view.getContext(), 3)) / 3;
                        itemHeight = item_width;
                        itemWidth = item_width;

                        this.maxItemWidth = ScreenLayoutUtil.getScreenWidth() * 45 / 100;
                    }
                }
                this.annexes = snapshot;
                notifyDataSetChanged();
            }
            // Visibility is refreshed even when nothing was rebound, so a null bean or an empty
            // list always hides the strip.
            view.setVisibility(CollectionUtil.empty(snapshot) ? GONE : VISIBLE);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @NonNull
        public AtlasViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            // One shared click listener serves every holder; the position it needs comes from the
            // view tag set in bindItem.
            AtlasViewHolder holder = new AtlasViewHolder(LayoutInflater.from(parent.getContext()).inflate(video.yixia.tv.bbfeedplayer.R.layout.bb_comment_image_item, parent, false));
            holder.photoView.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((AtlasViewHolder) holder, position);
        }

        /**
         * Returns without binding if the view is gone, leaving the recycled holder showing its
         * previous content.
         */
        public void bindItem(@NonNull final AtlasViewHolder holder, int position) {
            CommentAtlasRecyclerView view = viewRef.get();
            if (null == view || view.getContext() == null) {
                return;
            }
            CommentAnnex item = annexes.get(position);
            final String key = item.getCoverUrl();
            final String fileExtension = FileUtils.getFileExtension(item.getCoverUrl());
            // Clamps the image's own size between the base and maximum bounds; a single 800x600
            // image on a 1080x1920 screen gives min(486, max(800, 324)) = 486 by min(576, max(600,
            // 324)) = 576.
            int width = Math.min(maxItemWidth, Math.max(item.getWidth(), itemWidth));
            int height = Math.min(maxItemHeight, Math.max(item.getHeight(), itemHeight));
            ViewGroup.LayoutParams params = holder.photoView.getLayoutParams();
            params.width = width;
            params.height = height;
            // The layout params are changed in place, so requestLayout is needed for the new size
            // to apply to a reused view.
            holder.photoView.requestLayout();

            ImageRequestBuilder.with(view.getContext())
                    .load(key)
                    .placeholder(PlayIconResolver.getPlayButtonDrawable())
                    .override(width, height)
                    .apply(new RequestOptions())
                    .transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(UIUtils.dp2px(view.getContext(), 2))})
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failed load hides both the photo and the GIF badge, so the cell
                            // collapses instead of showing a placeholder.
                            holder.photoView.setVisibility(View.GONE);
                            holder.gifSymbolView.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.photoView.setImageDrawable(resource);
                            holder.photoView.setVisibility(View.VISIBLE);
                            // The GIF badge depends only on the cover URL's file extension,
                            // compared case-insensitively, not on the decoded content.
                            holder.gifSymbolView.setVisibility("gif".equalsIgnoreCase(fileExtension) ? View.VISIBLE : View.GONE);
                            return false;
                        }
                    })
                    .into(holder.photoView);

            // onClick counts the entries with a cover URL before this position to find the
            // start index in the photo list.
            holder.photoView.setTag(position);
        }


        @Override
        public int getItemCount() {
            return annexes != null ? annexes.size() : 0;
        }


        /**
         * Tells the registered listener, then opens the photo list at the tapped photo and reports
         * the click. Without a bean only the listener is told. A statistic source that does not
         * parse becomes -1.
         */
        @Override
        public void onClick(View v) {
            // Runs the listener first and the photo launch second; with no bean only the listener
            // is told.
            CommentAtlasRecyclerView view = viewRef.get();
            if (null == view || view.getContext() == null) {
                return;
            }
            if (view.imageItemClickListener != null) {
                view.imageItemClickListener.onImageClick(v);
            }
            if (bean != null) {
                BbMediaItem mediaItem = new BbMediaItem();
                mediaItem.setMediaId(bean.getVideoId());
                mediaItem.setStatisticFromSource(StringUtils.toInt(bean.getStatisticFromSource(), -1));
                int position = (Integer) v.getTag();
                // The photo list skips attachments without a cover URL, so the adapter position is
                // turned into an index in that list by counting non-empty covers before it; for
                // covers [a, "", b] and a tap at position 2, startIndex is 1, which points at b.
                int startIndex = 0;
                List<CommentAnnex> list = bean.getCommentAnnexes();
                for (int i = 0; i < position && i < list.size(); i++) {
                    if (!TextUtils.isEmpty(list.get(i).getCoverUrl())) {
                        startIndex++;
                    }
                }
                PhotoDetailActivity.startPhotoList(view.getContext(), mediaItem, collectCoverUrls(), startIndex);
                StatisticsReporter.getInstance().onCommentImageClick(bean);
            }
        }

        /**
         * Built from the bean on each click rather than from the adapter's list, keeping it in
         * step with the startIndex count above.
         */
        private List<String> collectCoverUrls() {
            List<String> coverUrls = new ArrayList<>();
            if (bean != null) {
                for (CommentAnnex item : bean.getCommentAnnexes()) {
                    if (!TextUtils.isEmpty(item.getCoverUrl())) {
                        coverUrls.add(item.getCoverUrl());
                    }
                }
            }
            return coverUrls;
        }
    }

    private static class AtlasViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;
        private TextView gifSymbolView;


        public AtlasViewHolder(View itemView) {
            super(itemView);
            this.photoView = (ImageView) itemView.findViewById(video.yixia.tv.bbfeedplayer.R.id.iv_photo);
            this.gifSymbolView = (TextView) itemView.findViewById(video.yixia.tv.bbfeedplayer.R.id.tv_gif_symbol);
        }
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * The spacing is read once, when the decoration is created during view setup.
         */
        private int spacing = (int) getResources().getDimension(video.yixia.tv.bbfeedplayer.R.dimen.margin_3);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Gives every item a bottom gap of one spacing and half a spacing on each inner side,
            // with a full spacing after the last; with spacing 6 the first item gets (0, 0, 3, 6),
            // middle items (3, 0, 3, 6) and the last (3, 0, 6, 6). A single item falls into the
            // first branch.
            int idx = parent.getChildPosition(view);
            if (idx == 0) {
                outRect.set(0, 0, spacing / 2, spacing);
            } else if (idx == state.getItemCount() - 1) {
                outRect.set(spacing / 2, 0, spacing, spacing);
            } else {
                outRect.set(spacing / 2, 0, spacing / 2, spacing);
            }
        }
    }

}
