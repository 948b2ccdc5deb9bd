/*
 * Binds rows of a category detail list inside a FooterRecyclerAdapter, each showing an icon,
 * title, label and play button. Every item from the base adapter is cast to
 * CategoryDetailItemInfo. Tapping the play button opens that item's scheme through SchemeLauncher.
 * createItemViewHolder inflates the row layout, and the holder's fields are bound inside its
 * isFixedView override rather than in its constructor.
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

import app.transform.RoundedCornersTransformation;
import app.util.SchemeLauncher;
import imageloader.ImageRequestBuilder;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.FooterRecyclerAdapter;
import tv.yixia.bbgame.model.CategoryDetailData;

public class CategoryGameListAdapter extends FooterRecyclerAdapter {

    public CategoryGameListAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        bindItem((ViewHolder) viewHolder, position, viewType);
    }

    public void bindItem(final ViewHolder mViewHolder, int position, int viewType) {
        // The cast throws ClassCastException if the base list holds any other type.
        Object item = getItem(position);
        final CategoryDetailData.CategoryDetailItemInfo itemInfo = (CategoryDetailData.CategoryDetailItemInfo) item;
        // The icon is requested only when connected; offline the icon view shows the placeholder.
        if (NetWorkTypeUtils.isNetworkAvailable(context)) {
            ImageRequestBuilder.with(context).load(itemInfo.getIcon()).placeholder(R.color.played_game_item_icon_placeholder_color).transform(new RoundedCornersTransformation(context,2)).into(mViewHolder.mCategoryGamelistItemIcon);
        } else {
            mViewHolder.mCategoryGamelistItemIcon.setImageResource(R.color.played_game_item_icon_placeholder_color);
        }

        mViewHolder.mCategoryGamelistItemTitle.setText(itemInfo.getTitle());
        mViewHolder.mCategoryGamelistItemLable.setText(itemInfo.getLabel());

        // A new listener is created on each bind and captures the final itemInfo, so a recycled
        // row always opens the scheme of the item it currently shows.
        mViewHolder.mCategoryGamelistItemPlaybut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchemeLauncher.openScheme(context, itemInfo.getScheme(), false);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createItemViewHolder2(inflater, parent, viewType);
    }

    public ViewHolder createItemViewHolder2(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The row is inflated unattached; the RecyclerView attaches it later.
        return new ViewHolder(inflater.inflate(R.layout.category_game_list_item, parent, false));
    }

    class ViewHolder extends FooterViewHolder {
        @BindView(R.id.category_gamelist_item_icon)
        ImageView mCategoryGamelistItemIcon;
        @BindView(R.id.category_gamelist_item_title)
        TextView mCategoryGamelistItemTitle;

        @BindView(R.id.category_gamelist_item_lable)
        TextView mCategoryGamelistItemLable;

        @BindView(R.id.category_gamelist_item_playbut)
        TextView mCategoryGamelistItemPlaybut;


        /**
         * The fields are not bound here; they stay null until isFixedView runs its binding branch.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected boolean isFixedView() {
            // Fields are bound only when the base class reports that this holder is not a fixed
            // view. Whatever super returns, this override returns true.
            boolean isFixeView = super.isFixedView();
            if (!isFixeView) {
                ButterKnife.bind(this, itemView);
            }
            return true;
        }
    }

}
