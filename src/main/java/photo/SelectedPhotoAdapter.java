/*
 * Shows the picked photos as equal-height tiles, plus an add tile, in a RecyclerView. Each
 * ItemType reports its own view type: 9 inflates the add tile and 8 a photo tile, whose image
 * ImageLoader loads by path. setPhotos must be called before the list is laid out.
 * ItemDragCallback moves and removes entries in the list it holds and notifies this adapter.
 */
package photo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import imageloader.ImageLoader;

import org.qcode.qskinloader.SkinManager;

import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.bobo.moments.pub.data.albums.ItemType;
import tv.yixia.bobo.moments.pub.util.DimenUtils;

import video.yixia.tv.lab.system.UIUtils;

public class SelectedPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * Tile height in pixels, used as the layout height for both view types.
     */
    private int itemWidth;

    private List<ItemType> photos;

    public static class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public View container;
        private ImageView photoView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            photoView = itemView.findViewById(tv.yixia.bobo.moments.pub.R.id.iv_photo);
        }
    }

    public SelectedPhotoAdapter(Context context) {
        this.context = context;
        // A third of the screen width after subtracting 38dp; on a 1080 px wide screen at density
        // 3 that is (1080 - 114) / 3 = 322 px.
        itemWidth = (UIUtils.getScreenWidth(this.context) - DimenUtils.dpToPx(this.context.getResources(), 38)) / 3;
    }

    public void setPhotos(List<ItemType> photos) {
        this.photos = photos;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for any view type other than 8 or 9.
        RecyclerView.ViewHolder holder = null;
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemWidth
        );
        // 9 为添加按钮，8 为图片
        if (viewType == 9) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_selected_photo_add, parent, false);
            view.setLayoutParams(layoutParams);
            SkinManager.getInstance().applySkin(view, true);
            holder = new AddViewHolder(view);
        } else if (viewType == 8) {
            View content = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_selected_photo_item,
                    parent,
                    false);

            content.setLayoutParams(layoutParams);
            SkinManager.getInstance().applySkin(content, true);
            holder = new PhotoViewHolder(content);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Add tiles have nothing to bind; a photo tile needs the entry at this position to be an
        // Image, or the cast throws.
        if (holder.getItemViewType() == 8) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
            Image image = (Image)photos.get(position);
            ImageLoader.getInstance().loadImage(context,
                    photoViewHolder.photoView,
                    image.getPath(),
                    R.drawable.albums_item_placeholder_color_dmodel
                    );
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from each item, so the entry's place in the list decides where the
        // add tile appears.
        return photos.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        // Requires setPhotos to have run, because photos is null until then.
        return photos.size();
    }
}
