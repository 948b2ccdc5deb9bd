/*
 * Shows album items as camera-button cells (type 7) and photo cells (type 8), each itemSize pixels
 * tall. setImages copies the item list and takes the selected count from MediaSelection. Tapping a
 * photo's check box flips its selected flag, moves that count by one, schedules a full refresh and
 * notifies the check listener. Once nine photos are selected, or when selection is disallowed and
 * at least one photo is selected, unselected photos are shaded and their check boxes are disabled.
 * The camera button stops responding at nine selected.
 */
package app.album.ui;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import draft.data.MediaSelection;

import imageloader.ImageRequestBuilder;

import org.qcode.qskinloader.SkinManager;

import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.bobo.moments.pub.data.albums.ItemType;
import app.context.AppContextHolder;
import tv.yixia.bobo.moments.pub.util.DimenUtils;
import tv.yixia.bobo.moments.pub.widget.PhotoLayout;

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String TAG = ImageListAdapter.class.getSimpleName();

	private Context context;
	private List<ItemType> images;
	private OnImageCheckListener folderListener;
	/**
	 * Count of selected photos; setImages sets it from MediaSelection, and each check-box tap in
	 * this adapter then moves it by one.
	 */
	private int selectedCount = 0;
	private boolean allowSelect = true;
	private int screenWidth;
	private int itemSize;
	private OnItemClickListener itemClickListener;
	private OnCameraClickListener cameraListener;

	public ImageListAdapter(Context context) {
		this.context = context;
		this.images = new ArrayList<>();
		screenWidth = context.getResources()
				.getDisplayMetrics().widthPixels;
		// Integer pixel height of each cell: on a 1080-pixel-wide screen where dpToPx returns 45,
		// (1080 - 45) / 4 = 258.
		itemSize = (screenWidth - DimenUtils
				.dpToPx(context.getResources(),15))/4;
	}

	public void setImages(List<ItemType> images) {
		this.images.clear();
		this.images.addAll(images);
		// Re-reads the count so shading and the nine-item limit match the shared selection after a
		// data change.
		selectedCount = MediaSelection.getInstance()
				.getImageCount();
		notifyDataSetChanged();
	}

	public void setOnImageCheckListener(OnImageCheckListener listener) {
		this.folderListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setOnCameraClickListener(OnCameraClickListener cameraListener) {
		this.cameraListener = cameraListener;
	}

	//是否允许选择(未选择的不能点击)
	public void setAllowSelect(boolean allowSelect) {
		this.allowSelect = allowSelect;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Stays null for any view type other than 7 or 8, so every item's getItemType must
			// return one of these two.
			RecyclerView.ViewHolder itemView = null;
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, itemSize);
		switch (viewType) {
			case 7: // camera button
				View buttonView = LayoutInflater
						.from(parent.getContext())
						.inflate(R.layout.layout_camera_item, parent, false);
				// The same LayoutParams object is given to each cell, fixing its height at
				// itemSize.
				buttonView.setLayoutParams(lp);
				itemView = new CameraViewHolder(buttonView);
				SkinManager.getInstance().applySkin(buttonView,true);
				break;
			case 8: // image
				PhotoLayout photoLayout = new PhotoLayout(parent.getContext());
				photoLayout.setLayoutParams(lp);
				itemView = new PhotoViewHolder(photoLayout);
				break;
		}
		return itemView;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		switch (holder.getItemViewType()) {
			case 7: // camera button
				CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
				cameraViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cameraListener != null && selectedCount < 9)
							cameraListener.onCameraClick();
					}
				});
				break;
			case 8: // image
				PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
				// For view type 8 the item at this position is expected to be an Image; any other
				// ItemType class reporting that type would fail this cast.
				final Image image = (Image) images.get(position);
				final PhotoLayout layout = photoViewHolder.photoLayout;
				String thumbPath = image.getThumbPath();
				// Prefers the thumbnail path and falls back to the full path when the thumbnail is
				// null or empty.
				String path = TextUtils.isEmpty(thumbPath) ? image
						.getPath() : thumbPath;

				ImageRequestBuilder.with(AppContextHolder.getAppContext())
						.load(path)
						.centerCrop()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(layout.getIvPhoto());

				// Photos are fully enabled while fewer than nine are selected and either selection
				// is allowed or none is selected yet; with allowSelect false and one photo
				// selected, only that photo stays enabled and unshaded.
				if ( selectedCount < 9 &&
						(this.allowSelect || selectedCount <= 0) ) {

					layout.setShaderVisibility(View.GONE);
					layout.getCheckBox().setEnabled(true);
				} else {
					layout.setShaderVisibility(
							image.isSelected() ? View.GONE : View.VISIBLE);
					layout.getCheckBox().setEnabled(image.isSelected());
				}
				layout.getCheckBox().setSelected(image.isSelected());

				layout.getCheckBox().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(TAG, "item checkbox onclick");
						// The check box's selected state, set from the image on each bind, decides
						// the new value.
						boolean checked = layout.getCheckBox().isSelected();
						image.setSelected(!checked);
						// Assigns the pre-incremented or pre-decremented value back, so the net
						// change is exactly one either way.
						selectedCount = image.isSelected() ? ++selectedCount : --selectedCount;

						// Refreshes every cell after this click returns, so the shading of the
						// other cells is recomputed against the new count.
						notifyDataSetChangedDeferred();
						if (folderListener != null)
							folderListener.onImageCheck(image);
					}
				});

				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the position captured when this cell was bound.
						if (itemClickListener != null)
							itemClickListener.onItemClick(position);
					}
				});
				break;
		}
	}

	private void notifyDataSetChangedDeferred () {
		// The Handler attaches to the looper of the calling thread, here the UI thread running the
		// click, and the Runnable runs on a later pass of that loop.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemCount() {
		return images.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Delegates the view type to the item, which must report 7 or 8 to get a holder.
		return images.get(position)
				.getItemType();
	}

	public interface OnImageCheckListener {
		void onImageCheck(Image image);
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public interface OnCameraClickListener {
		void onCameraClick();
	}

	static class PhotoViewHolder extends RecyclerView.ViewHolder {
		private PhotoLayout photoLayout;

		public PhotoViewHolder(PhotoLayout itemView) {
			super(itemView);
			this.photoLayout = itemView;
		}
	}

	static class CameraViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Duplicates the view passed to the super constructor so the bind code can set its click
		 * listener.
		 */
		private View itemView;

		public CameraViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
		}
	}
}
