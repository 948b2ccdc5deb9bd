/*
 * Shows small prop icons where each item is a plain image URL string loaded into the row's single
 * ImageView.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.imageload.ImageLoaderProxy;
import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseRecyclerAdapter;

/**
 * 小道具
 */
public class SmallPropAdapter extends BaseRecyclerAdapter {
    public SmallPropAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        bindItem((SmallPropViewHolder) holder, position, viewType);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createItem(inflater, parent, viewType);
    }

    public void bindItem(SmallPropViewHolder holder, int position, int viewType) {
        // Items must be Strings; any other type fails this cast.
        String item = (String) getItem(position);
        ImageLoaderProxy.getLoader().loadWithPlaceholder(context, holder.icon, item, 1);
    }

    public SmallPropViewHolder createItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new SmallPropViewHolder(inflater.inflate(R.layout.adapter_item_small_prop, parent, false));
    }

    /**
     * ViewHolder
     */
    static class SmallPropViewHolder extends RecyclerView.ViewHolder {
        /**
         * Receives the URL image with a placeholder during loading.
         */
        ImageView icon; // 道具图标

        public SmallPropViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_img);
        }
    }
}
