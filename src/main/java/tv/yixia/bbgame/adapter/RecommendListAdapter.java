/*
 * Lists recommended games and forwards taps to a HomeView. Each row shows a cover, title, brief,
 * an optional player count, reason tags and an optional color strip. bindItem stores the row's
 * position as the item view's tag and attaches one shared clickListener. On a tap, the listener
 * parses the tag back into a position, fetches the RecommendGameData there and passes both to
 * showRecommendGame.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.GameUtils;
import app.view.HomeView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseRecyclerAdapter;
import tv.yixia.bbgame.model.RecommendGameData;
import tv.yixia.bbgame.widget.RecommendTagView;

public class RecommendListAdapter extends BaseRecyclerAdapter {
    /**
     * When this is null, taps do nothing.
     */
    private HomeView itemListener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.id_cover_imageView)
        ImageView mCoverImageView;
        @BindView(R.id.id_title_textView)
        TextView mTitleTextView;
        @BindView(R.id.id_brief_textView)
        TextView mDescTextView;
        @BindView(R.id.id_count_textView)
        TextView mCountTextView;
        @BindView(R.id.id_bottom_itemView)
        View mBottomView;
        @BindView(R.id.id_container_view)
        RecommendTagView mTagView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        bindItem((ViewHolder) holder, position, type);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent,
            int type) {
        return  createViewHolder(inflater, parent, type);
    }

    public RecommendListAdapter(Context context,HomeView itemListener) {
        super(context);
        this.itemListener = itemListener;
    }

    /**
     * One listener serves every row, and the only thing that tells rows apart is the view tag that
     * bindItem sets.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemListener != null) {
                // bindItem stores an Integer as the tag, so toString and parseInt round-trip it:
                // tag 3 gives position 3.
                int position = Integer.parseInt(v.getTag().toString());
                RecommendGameData recommendGame = (RecommendGameData) getItem(position);
                itemListener.showRecommendGame(position,recommendGame);
            }
        }
    };

    public void bindItem(ViewHolder holder, int position, int type) {
        RecommendGameData item = (RecommendGameData) getItem(position);
        // The tag is refreshed on every bind, so a recycled row reports its current position when
        // tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);

        holder.mTitleTextView.setText(item.getTitle());
        holder.mDescTextView.setText(item.getBrief());

        holder.mTagView.setReasons(item.getReason());

        GameUtils.loadImage(item.getIcon(), holder.mCoverImageView);

        // Null or empty player text hides the count with GONE; otherwise the count is shown with
        // the play-count icon on its left.
        if (TextUtils.isEmpty(item.getPlayer())) {
            holder.mCountTextView.setVisibility(View.GONE);
        } else {
            holder.mCountTextView.setVisibility(View.VISIBLE);
            holder.mCountTextView.setText(item.getPlayer());
            holder.mCountTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_game_play_count, 0, 0, 0);
        }

        // Any exception while parsing the color, such as a missing or malformed value, hides the
        // bottom strip and clears the cover's background.
        try {
            int color = Color.parseColor(item.getColor());
            holder.mBottomView.setBackgroundColor(color);
            holder.mCoverImageView.setBackgroundColor(color);
            holder.mBottomView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Resource 0 removes any background color a previous bind set on this recycled cover.
            holder.mCoverImageView.setBackgroundResource(0);
            holder.mBottomView.setVisibility(View.GONE);
        }

    }

    public ViewHolder  createViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.adapter_bb_index_recommend_item_view, parent, false);
        return new ViewHolder(view);
    }

}
