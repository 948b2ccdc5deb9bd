/*
 * Shows one category as a block in a vlayout list: an optional full-width title row with name,
 * "more" link and banner, followed by the category's nodes in a five-column grid. setCategoryData
 * stores the category and hands its node list to the base adapter. While showTitle is true,
 * getItemCount, getItemViewType and getNode shift positions by one, so row 0 is the title and row
 * n is node n-1. Clicks on the more link, the banner and item rows all go to one shared listener,
 * which routes them by view id to a CategoryClickListener.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.imageload.ImageLoaderProxy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import app.transform.RoundedCornersTransformation;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseDelegateAdapter;
import tv.yixia.bbgame.model.CategoryData;
import tv.yixia.bbgame.model.CategoryNode;
import com.commonview.view.SquareImageView;

public class CategoryGameAdapter extends BaseDelegateAdapter {

    /**
     * Column count, shared by the grid helper and the span lookup so the title can span the whole
     * row.
     */
    private static final int SPAN_COUNT = 5;
    private static final int TYPE_TITLE = 261;
    private static final int TYPE_ITEM = 262;

    /**
     * Built once in the constructor and reused for both the banner image and every cover image.
     */
    private RequestOptions glideOptions;

    // 显示标题
    private boolean showTitle = true;

    /**
     * May be null; in that case the click handler ignores every tap.
     */
    private CategoryClickListener listener;
    /**
     * Supplies the title row's name, banner and visibility flags, and the novel flag for covers.
     * It stays null until setCategoryData runs, and binding dereferences it.
     */
    private CategoryData categoryData;

    @Override
    public Object getItem(int position) {
        return getNode(position);
    }

    public CategoryGameAdapter(Context context, CategoryClickListener listener) {
        super(context);
        this.listener = listener;
        // Rounded corners (radius 3 in the transformation's own units), a preferred RGB_565 decode
        // at two bytes per pixel instead of four, hardware bitmaps disabled, and the disk cache
        // keeping the source data.
        glideOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(this.context, 3))
                .format(DecodeFormat.PREFER_RGB_565)
                .set(Downsampler.ALLOW_HARDWARE_CONFIG, false)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    public void setCategoryData(CategoryData categoryData) {
        this.categoryData = categoryData;
        // The argument must not be null, because getList is called on it directly.
        setItems(categoryData.getList());
    }

    @Override
    public int getItemCount() {
        // The title row is added only when there is at least one node. For example, 7 nodes give 8
        // rows, while 0 nodes give 0 rows, so an empty category shows no title at all.
        int count = super.getItemCount();
        if (count > 0 && showTitle) {
            return count + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (showTitle && position == 0) {
            return TYPE_TITLE;
        }
        return TYPE_ITEM;
    }

    public CategoryNode getNode(int position) {
        // The title row has no node, so callers receive null for position 0 while the title is
        // shown.
        if (getItemViewType(position) == TYPE_TITLE) {
            return null;
        }
        // Converts an adapter position to a node index; for example, position 3 with the title
        // shown reads node 2.
        position = showTitle ? position - 1 : position;
        return (CategoryNode) super.getItem(position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The node count is read when the helper is created, so later changes to the items do not
        // update autoExpand on this helper.
        int nodeSize = getItems().size();

        GridLayoutHelper helper = new GridLayoutHelper(SPAN_COUNT);
        helper.setSpanSizeLookup(spanSizeLookup);
        // With fewer nodes than columns, for example 3, the helper may stretch them across the row
        // instead of leaving two columns empty.
        helper.setAutoExpand(nodeSize < SPAN_COUNT);
        helper.setHGap(dpToPx(12));
        helper.setVGap(dpToPx(12));
        helper.setMargin(dpToPx(10), dpToPx(20), dpToPx(10), 0);
        return helper;
    }

    /**
     * 标题占满一行
     */
    private GridLayoutHelper.SpanSizeLookup spanSizeLookup = new GridLayoutHelper.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // vlayout passes a position counted across all delegate adapters; subtracting this
            // block's start gives the local position. For example, if the block starts at 12,
            // global 12 maps to local 0, the title, which takes all 5 spans.
            int headerPosition = position - getStartPosition();
            return getItemViewType(headerPosition) == TYPE_TITLE ? SPAN_COUNT : 1;
        }
    };

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        if (viewType == TYPE_TITLE) {
            TitleHolder holder = (TitleHolder) viewHolder;
            holder.mTitleTextView.setText(categoryData.getName());

            // The whole CategoryData is stored as the plain tag, so the click handler can pass it
            // on without any lookup.
            holder.mMoreTextView.setTag(categoryData);
            holder.mMoreTextView.setOnClickListener(clickListener);
            holder.mMoreTextView.setVisibility(categoryData.is_show_more() ? View.VISIBLE : View.GONE);

            holder.mBannerImageView.setTag(categoryData);
            holder.mBannerImageView.setOnClickListener(clickListener);
            holder.mBannerImageView.setVisibility(categoryData.is_show_banner() ? View.VISIBLE : View.GONE);

            // 加载头部banner图
            ImageLoaderProxy.getLoader().loadWithOptions(context, holder.mBannerImageView, categoryData.getBanner(), glideOptions);
        } else if (viewType == TYPE_ITEM) {
            ViewHolder holder = (ViewHolder) viewHolder;

            final CategoryNode node = getNode(position);
            // The node is stored under a keyed tag, which the click handler reads back with the
            // same key.
            holder.itemView.setTag(R.id.adapter_tag_id_data, node);
            // onItemClick fires only if this row's root view has the id id_item_view, because the
            // handler routes by id.
            holder.itemView.setOnClickListener(clickListener);

            holder.mTitleTextView.setText(node.getTitle());
            // Novel covers use a 0.8 ratio; all other covers are square.
            holder.mCoverImageView.setRatio(categoryData.isNovel() ? 0.8f : 1f);
            ImageLoaderProxy.getLoader().loadWithOptions(context, holder.mCoverImageView, node.getIcon(), glideOptions);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Routing depends only on the clicked view's id; a view with any other id is
                // ignored.
                if (v.getId() == R.id.id_more_textView) {
                    listener.onMoreClick((CategoryData) v.getTag());
                } else if (v.getId() == R.id.id_banner_imageView) {
                    listener.onBannerClick((CategoryData) v.getTag());
                } else if (v.getId() == R.id.id_item_view) {
                    listener.onItemClick((CategoryNode) v.getTag(R.id.adapter_tag_id_data));
                }
            }
        }
    };

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new TitleHolder(inflater.inflate(R.layout.adapter_bb_index_category_title_view, viewGroup, false));
        } else if (viewType == TYPE_ITEM) {
            return new ViewHolder(inflater.inflate(R.layout.adapter_bb_index_category_item_view, viewGroup, false));
        }
        // Only the two types returned by getItemViewType reach this method, so the null return is
        // not reached in practice.
        return null;
    }

    /**
     * ButterKnife.bind fills the annotated fields through the generated _ViewBinding class for
     * this holder.
     */
    static class TitleHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.id_title_textView)
        TextView mTitleTextView;
        @BindView(R.id.id_more_textView)
        TextView mMoreTextView;
        @BindView(R.id.id_banner_imageView)
        ImageView mBannerImageView;

        public TitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.id_cover_imageView)
        SquareImageView mCoverImageView;
        @BindView(R.id.id_title_textView)
        TextView mTitleTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Each callback receives the object that was stored in the clicked view's tag when it was
     * bound.
     */
    public interface CategoryClickListener {
        void onItemClick(CategoryNode node);

        void onBannerClick(CategoryData node);

        void onMoreClick(CategoryData node);
    }
}
