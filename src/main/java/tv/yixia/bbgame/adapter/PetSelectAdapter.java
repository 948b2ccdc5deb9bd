/*
 * Shows a fixed list of four pet rows in a RecyclerView without reading any item data.
 * createItemViewHolder inflates one item layout and wraps it in a ViewHolder whose fields
 * ButterKnife fills. bindItemViewHolder casts that holder and hands it to bindItem, which
 * alternates two badges by position and loads the same cover image into every row.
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

import app.imageload.ImageLoaderProxy;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseRecyclerAdapter;

public class PetSelectAdapter extends BaseRecyclerAdapter {

    public PetSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at four and ignores whatever items the base adapter holds.
        return  4;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.id_cover_imageView)
        ImageView mCoverImageView;
        @BindView(R.id.id_pet_name_textView)
        TextView mPetNameTextView;
        @BindView(R.id.id_level_textView)
        TextView mLevelTextView;
        @BindView(R.id.id_add_props_imageView)
        ImageView mAddPropImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The @BindView fields stay null until this call fills them from itemView.
            ButterKnife.bind(this, itemView);
        }

    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        // The cast holds because createItemViewHolder returns this adapter's ViewHolder for every
        // type.
        bindItem((ViewHolder) holder, position, type);
    }

    public void bindItem(ViewHolder holder, int position, int type) {
        // Even positions (0, 2) hide the level text and show the add-prop icon, and odd positions
        // (1, 3) do the reverse, so each row shows exactly one of the two.
        holder.mLevelTextView.setVisibility(position % 2 == 0 ? View.GONE : View.VISIBLE);
        holder.mAddPropImageView.setVisibility(position % 2 != 0 ? View.GONE : View.VISIBLE);

        // Every row loads the same cover address, and the final 3 is passed through to the loader
        // unchanged.
        ImageLoaderProxy.getLoader().loadWithPlaceholder(context,   holder.mCoverImageView,
                "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1422161339," +
                        "536767704&fm=27&gp=0.jpg",3);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent,
            int type) {
        return  createViewHolder(inflater, parent, type);
    }

    public ViewHolder  createViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        // attachToRoot is false, so the parent's layout params are applied but the RecyclerView
        // adds the view itself.
        View view = inflater.inflate(R.layout.adapter_pet_select_item_view, parent, false);
        return new ViewHolder(view);
    }

}
