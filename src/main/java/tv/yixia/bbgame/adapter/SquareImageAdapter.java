/*
 * Shows ImageModel items, setting each SquareImageView's ratio from the model's width and height
 * before loading its URL. The ratio is applied at every bind, so a recycled view takes the new
 * image's shape before the load starts.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.imageload.ImageLoaderProxy;
import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseRecyclerAdapter;
import tv.yixia.bbgame.model.ImageModel;
import com.commonview.view.SquareImageView;

/**
 * 方形图片适配器
 */
public class SquareImageAdapter extends BaseRecyclerAdapter {


    public SquareImageAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        bindImage((ImageViewHolder) holder, position, viewType);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createImage(inflater, parent, viewType);
    }

    public void bindImage(ImageViewHolder holder, int position, int viewType) {
        ImageModel item = (ImageModel) getItem(position);
        // 设置高宽比
        float aspectRatio = (float) item.getWidth() / item.getHeight();
        // Float division gives width/height, e.g. 1080x720 yields 1.5; a height of 0 gives
        // Infinity, or NaN when both are 0, rather than an exception.
        holder.image.setRatio(aspectRatio);
        // 加载图片
        ImageLoaderProxy.getLoader().load(context, holder.image, item.getUrl());
    }

    public ImageViewHolder createImage(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The layout root must be a SquareImageView, because the holder casts itemView to it.
        return new ImageViewHolder(
                inflater.inflate(R.layout.adapter_game_rank_image_view, parent, false));
    }

    /**
     * 图片
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private SquareImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // The whole row is the image view.
            image = (SquareImageView) itemView;
        }
    }
}
