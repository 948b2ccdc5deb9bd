/*
 * Shows app entries in a five-column vlayout grid, each with an icon, a title and an optional red
 * dot. The item's bind-time position is stored as the row's tag, and a shared click listener
 * parses it back to report the index and item to a HomeView. The red dot comes from each item's
 * own flag, unless setRedDotKeys has supplied a non-empty key list; in that case, only items whose
 * key is in the list show the dot.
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

import java.util.List;

import imageloader.ImageLoader;
import app.view.HomeView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseDelegateAdapter;
import tv.yixia.bbgame.model.AppItemData;

public class GameItemAdapter extends BaseDelegateAdapter {

    private static final int SPAN_COUNT = 5;

    // 普通应用
    private static final int TYPE_APP = 257;

    /**
     * Null or empty means each item's own red dot flag is used instead.
     */
    private List<String> redDotKeys;
    /**
     * May be null; in that case taps are ignored.
     */
    private HomeView listener;

    public GameItemAdapter(Context context, HomeView listener) {
        super(context);
        this.listener = listener;
    }

    public void setRedDotKeys(List<String> redDotKeys) {
        this.redDotKeys = redDotKeys;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so createItemViewHolder always builds the same
        // holder.
        return TYPE_APP;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper helper = new GridLayoutHelper(SPAN_COUNT);
        // The count is read when the helper is built; with fewer than five items, the cells may
        // stretch across the row.
        helper.setAutoExpand(getItemCount() < SPAN_COUNT);
        return helper;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        bindItem((ViewHolder) viewHolder, position, viewType);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tag holds the position from the last bind, boxed as an Integer, and is
                // parsed back from its string form. For example, a row bound at 4 reports index 4
                // and getItem(4).
                int index = Integer.parseInt(v.getTag().toString());
                listener.showAppItem(index, (AppItemData) getItem(index));
            }
        }
    };

    public void bindItem(ViewHolder holder, int position, int viewType) {
        AppItemData data = (AppItemData) getItem(position);

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);

        holder.mTitleTextView.setText(data.getText());
        // The placeholder drawable is shown until the icon loads.
        ImageLoader.getInstance().loadImage(context, holder.mCoverImageView, data.getIcon(), R.drawable.color_placeholder_drawable);

        boolean red_dot = data.isRed_dot();
        // A non-empty key list overrides the flag in both directions. For example, with keys
        // ["a","b"], an item with key "c" and its flag set shows no dot, while an item with key
        // "a" shows one even if its flag is off.
        if (redDotKeys != null && redDotKeys.size() > 0) {
            red_dot = redDotKeys.contains(data.getKey());
        }
        holder.mRedDotImageView.setVisibility(red_dot ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        return createItemViewHolder4(inflater, viewGroup, viewType);
    }

    public ViewHolder createItemViewHolder4(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_index_game_item_view, viewGroup, false));
    }

    /**
     * The constructor binds the three fields at once through ButterKnife, unlike the footer-based
     * holders, which bind later.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.id_reddot_imageView)
        ImageView mRedDotImageView;
        @BindView(R.id.id_cover_imageView)
        ImageView mCoverImageView;
        @BindView(R.id.id_title_textView)
        TextView mTitleTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
