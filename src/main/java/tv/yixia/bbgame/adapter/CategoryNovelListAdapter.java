/*
 * Binds rows of a novel list inside a FooterRecyclerAdapter, showing an icon, title, description,
 * author and a read button. Each item from the base adapter is cast to CategoryDetailItemInfo. Its
 * label fills the description field, and the read button opens the item's scheme through
 * SchemeLauncher. createItemViewHolder inflates the novel row layout, and field binding happens
 * inside the holder's isFixedView override rather than in its constructor.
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

public class CategoryNovelListAdapter extends FooterRecyclerAdapter {
    public CategoryNovelListAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        bindItem((ViewHolder) viewHolder, position, viewType);
    }

    public void bindItem(final ViewHolder mViewHolder, int position, int viewType) {
        Object item = getItem(position);
        // Any item that is not a CategoryDetailItemInfo causes a ClassCastException here.
        final CategoryDetailData.CategoryDetailItemInfo itemInfo = (CategoryDetailData.CategoryDetailItemInfo) item;
        // The icon is requested only when connected; offline the icon view shows the placeholder.
        if (NetWorkTypeUtils.isNetworkAvailable(context)) {
            ImageRequestBuilder.with(context).load(itemInfo.getIcon()).placeholder(R.color.played_game_item_icon_placeholder_color).transform(new RoundedCornersTransformation(context,2)).into(mViewHolder.mNovelItemIcon);
        } else {
            mViewHolder.mNovelItemIcon.setImageResource(R.color.played_game_item_icon_placeholder_color);
        }

        mViewHolder.mNovelItemTitle.setText(itemInfo.getTitle());
        // The description view is filled from the item's label; no separate description field is
        // read.
        mViewHolder.mNovelItemDes.setText(itemInfo.getLabel());
        mViewHolder.mNovelItemAuthor.setText(itemInfo.getAuthor());

        // A fresh listener on each bind captures this itemInfo, so a recycled row opens the scheme
        // of the item it now shows, not an earlier one.
        mViewHolder.mNovelItemStartReadBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchemeLauncher.openScheme(context, itemInfo.getScheme(), false);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createItemViewHolder3(inflater, parent, viewType);
    }

    public ViewHolder createItemViewHolder3(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflated without attaching to parent, as RecyclerView requires.
        return new ViewHolder(inflater.inflate(R.layout.category_novel_list_item, parent, false));
    }

    class ViewHolder extends FooterViewHolder {
        @BindView(R.id.novel_item_icon)
        ImageView mNovelItemIcon;
        @BindView(R.id.novel_item_title)
        TextView mNovelItemTitle;

        @BindView(R.id.novel_item_des)
        TextView mNovelItemDes;

        @BindView(R.id.novel_item_author)
        TextView mNovelItemAuthor;

        @BindView(R.id.novel_item_start_read_but)
        TextView mNovelItemStartReadBut;


        /**
         * The annotated fields stay null until isFixedView binds them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected boolean isFixedView() {
            // Binding runs only when the base class reports a non-fixed view; the override then
            // returns true regardless of super's answer.
            boolean isFixeView = super.isFixedView();
            if (!isFixeView) {
                ButterKnife.bind(this, itemView);
            }
            return true;
        }
    }
}
