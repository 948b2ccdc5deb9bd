/*
 * Turns a list of GameData into a delegate adapter section laid out as a three-column grid, one
 * inflated row per game. bindItemViewHolder fills the row's title, brief, tags, cover image and
 * background colour, and stores the row's position as the view's tag. One shared click listener
 * reads that tag back and passes the position and its item to the HomeView.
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

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import app.util.GameUtils;
import app.view.HomeView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseDelegateAdapter;
import tv.yixia.bbgame.model.GameData;
import tv.yixia.bbgame.widget.UIGameTagView;

public class GameListAdapter extends BaseDelegateAdapter<GameData, RecyclerView.ViewHolder> {

    /**
     * Every position reports this one view type, so all rows share one holder class and
     * bindItemViewHolder ignores its type argument.
     */
    private static final int GAME_VIEW_TYPE = 259;

    /**
     * May be null; clicks are then ignored.
     */
    private HomeView clickListener;

    public GameListAdapter(Context context, HomeView clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three columns; auto-expand is turned off so a short last row is not stretched to fill
        // the width.
        final GridLayoutHelper layoutHelper = new GridLayoutHelper(3);
        layoutHelper.setAutoExpand(false);
        layoutHelper.setHGap(dpToPx(5));
        layoutHelper.setVGap(dpToPx(5));
        // Margins are left, top, right, bottom: 5dp at the sides, 20dp above the section and none
        // below.
        layoutHelper.setMargin(dpToPx(5), dpToPx(20), dpToPx(5), 0);
        return layoutHelper;
    }

    @Override
    public int getItemViewType(int position) {
        return GAME_VIEW_TYPE;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position, int type) {
        final ViewHolder itemHolder = (ViewHolder) viewHolder;
        final GameData item = getItem(position);
        // The position is kept as an Integer tag so the single shared listener can tell which row
        // was tapped.
        itemHolder.itemView.setTag(position);
        itemHolder.itemView.setOnClickListener(itemClickListener);
        itemHolder.mTitleTextView.setText(item.getTitle());
        itemHolder.mCountTextView.setText(item.getBrief());
        itemHolder.mGameTagView.setTags(item.getTags());

        GameUtils.loadImage(item.getImg(), itemHolder.mCoverImageView);

        // The cover and the bottom strip get the item's colour. A null or unparsable colour string
        // throws, the exception is swallowed, and both views are cleared to a transparent background.
        try {
            final int color = Color.parseColor(item.getColor());
            itemHolder.mBottomView.setBackgroundColor(color);
            itemHolder.mCoverImageView.setBackgroundColor(color);
        } catch (Exception e) {
            itemHolder.mBottomView.setBackgroundColor(Color.TRANSPARENT);
            itemHolder.mCoverImageView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_game_list_item_view, parent, false));
    }

    /**
     * Child views of one row, filled by ButterKnife.bind in the constructor; mCountTextView shows
     * the item's brief text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.id_cover_imageView)
        ImageView mCoverImageView;
        @BindView(R.id.id_coin_count_textView)
        TextView mCoinCountTextView;
        @BindView(R.id.id_tag_itemView)
        UIGameTagView mGameTagView;
        @BindView(R.id.id_title_textView)
        TextView mTitleTextView;
        @BindView(R.id.id_brief_textView)
        TextView mCountTextView;
        @BindView(R.id.id_bottom_itemView)
        View mBottomView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                int position = Integer.parseInt(view.getTag().toString());
                // The tag goes back through its string form, for example Integer 4 becomes "4" and
                // then 4, and getItem(4) supplies the data passed on.
                clickListener.showGame(position, getItem(position));
            }
        }
    };
}
