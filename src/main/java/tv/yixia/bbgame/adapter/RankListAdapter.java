/*
 * Lists ranking entries from RankData items, with an optional header row placed before them. When
 * hasHeader is true, getItemCount adds one slot and getItemViewType marks position 0 as the
 * header. For that slot, createItemViewHolder wraps the caller-supplied headerView, and bindItem
 * shifts later positions back by one before reading data. Item rows show rank, nickname, label and
 * count, an optional VIP badge and an optional prize. The last row gets the bottom-rank background
 * and the header gets the top-rank one.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.imageload.ImageLoaderProxy;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseRecyclerAdapter;
import tv.yixia.bbgame.model.PrizeData;
import tv.yixia.bbgame.model.RankData;
import tv.yixia.bbgame.widget.RankValueTextView;

public class RankListAdapter extends BaseRecyclerAdapter<RankData, RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;  //说明是带有Header的
    private static final int TYPE_ITEM = 1;  //说明是不带有header和footer的

    /**
     * Used only when hasHeader is true, and it must be set before a header holder is created, or
     * the header holder is built around null.
     */
    private View headerView;
    /**
     * Neither header setter refreshes the list, so changing them after the list is shown needs a
     * data refresh from the caller.
     */
    private boolean hasHeader; //是否需要HeaderView

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public RankListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        int size = super.getItemCount();
        // Example: 10 RankData items give 11 rows with a header and 10 without.
        return hasHeader ? size + 1 : size;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 becomes the header, and only while hasHeader is true; every other
        // position is an item row.
        if (hasHeader && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        if (type == TYPE_ITEM) {
            ViewHolder viewHolder = (ViewHolder) holder;
            bindItem(viewHolder, position);
        } else if (type == TYPE_HEADER) {
            // The header gets no data, only the top-rank background.
            holder.itemView.setBackgroundResource(R.drawable.bg_top_rank_shape);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent,
            int type) {
        // A type other than the two constants would return null, and getItemViewType never
        // produces such a type.
        RecyclerView.ViewHolder rvHolder = null;
        if (type == TYPE_HEADER) {
            // Every header holder wraps the same headerView instance.
            rvHolder = new HeaderViewHolder(headerView);
        } else if (type == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.adapter_rank_list_item_view, parent, false);
            rvHolder = new ViewHolder(view);
        }
        return rvHolder;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rank_value_tx)
        RankValueTextView mRankValueTextView;
        @BindView(R.id.rank_face_image)
        ImageView mRankFaceImageView;
        @BindView(R.id.rank_nick_name)
        TextView mRankNickNameTextView;
        @BindView(R.id.rank_vip_level)
        TextView mRankVipLevelTextView;
        @BindView(R.id.rank_count_label)
        TextView mRankCountTextView;
        @BindView(R.id.prize_icon_image)
        ImageView mPrizeIconImageView;
        @BindView(R.id.prize_title_tx)
        TextView mPrizeTitleTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    private void bindItem(ViewHolder holder, int position) {
        // Turns the adapter position back into a data index: with a header, position 1 reads item
        // 0 and position 10 reads item 9.
        int realPosition = hasHeader ? position - 1 : position;
        RankData item = getItem(realPosition);

        holder.mRankValueTextView.setRankValue(item.getRank());
        holder.mRankNickNameTextView.setText(item.getNick_name());
        // Example: label "Score" and count 120 produce "Score 120".
        holder.mRankCountTextView.setText(String.format("%s %s", item.getLabel(), item.getCount()));

        //头像
        ImageLoaderProxy.getLoader().load(context, holder.mRankFaceImageView, item.getFace_img());

        //vip等级
        if (item.getVip_level() > 0) {
            // A positive vip_level selects and shows the badge with text such as "VIP 3". Zero or
            // below hides it with GONE, so it takes no space.
            holder.mRankVipLevelTextView.setSelected(true);
            holder.mRankVipLevelTextView.setVisibility(View.VISIBLE);
            holder.mRankVipLevelTextView.setText(String.format("VIP %d", item.getVip_level()));
        } else {
            holder.mRankVipLevelTextView.setVisibility(View.GONE);
        }

        //礼品
        PrizeData prizeData = item.getPrize();
        if (prizeData != null) {
            // Both branches set visibility because holders are recycled. A missing prize uses
            // INVISIBLE rather than GONE, so the prize views still keep their space in the row.
            holder.mPrizeTitleTextView.setVisibility(View.VISIBLE);
            holder.mPrizeIconImageView.setVisibility(View.VISIBLE);
            holder.mPrizeTitleTextView.setText(prizeData.getTitle());
            ImageLoaderProxy.getLoader()
                    .load(context, holder.mPrizeIconImageView, item.getPrize().getIcon());
        } else {
            holder.mPrizeTitleTextView.setVisibility(View.INVISIBLE);
            holder.mPrizeIconImageView.setVisibility(View.INVISIBLE);
        }

        // getItemCount includes the header, so this compares adapter positions: with a header and
        // 10 items, position 10 is the last row. Every other row is reset to white because a
        // recycled holder may still carry the bottom background.
        if (position == getItemCount() - 1) {
            holder.itemView.setBackgroundResource(R.drawable.bg_bottom_rank_shape);
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }

    }
}
