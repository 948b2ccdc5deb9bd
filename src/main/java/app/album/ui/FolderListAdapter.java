/*
 * RecyclerView adapter that shows one row per folder, with the folder's name and cover image, and
 * reports row taps to a listener. setFolders replaces the adapter's own copy of the list and
 * refreshes it. onCreateViewHolder and onBindViewHolder delegate to the public create and bind
 * methods.
 */
package app.album.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;

import org.qcode.qskinloader.SkinManager;

import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.data.albums.Folder;

public class FolderListAdapter extends RecyclerView.Adapter {

	private OnFolderClickListener listener;
	private List<Folder> folders;

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createFolderViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
			int position) {
		// The cast holds because every holder comes from createFolderViewHolder.
		bindFolderViewHolder((FolderViewHolder) holder, position);
	}

	private Context context;

	/**
	 * The context is kept for the image loader calls made during binding.
	 */
	public FolderListAdapter(Context context) {
		this.context = context;
		this.folders = new ArrayList<>();
	}

	public void setOnFolderClickListener(OnFolderClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Copies into the adapter's own list, so later changes to the caller's list do not show until
	 * setFolders is called again; a null argument throws from addAll.
	 */
	public void setFolders(List<Folder> folders) {
		this.folders.clear();
		this.folders.addAll(folders);
		notifyDataSetChanged();
	}

	@NonNull
	public FolderViewHolder createFolderViewHolder(@NonNull ViewGroup parent, int viewType) {
		View folderView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_folder_list_item, parent, false);
		// Applies the current skin to each inflated row before the holder is created.
		SkinManager.getInstance().applySkin(folderView,true);
		return new FolderViewHolder(folderView);
	}

	public void bindFolderViewHolder(@NonNull FolderViewHolder folderViewHolder,
			int position) {
		FolderViewHolder holder = folderViewHolder;
		holder.name.setText(folders.get(position).getName());
		// Each folder must have a non-null cover; the placeholder drawable shows until the image
		// loads.
		ImageLoader.getInstance().loadImage(context, holder.cover, folders.get(position).getCover().getPath()
				,R.drawable.albums_item_placeholder_color_dmodel);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time, and reads listener at tap time, so a
				// listener set after binding still receives clicks.
				if (listener != null) listener.onFolderClick(folders.get(position));
			}
		});
	}

	@Override
	public int getItemCount() {
		return folders.size();
	}

	static class FolderViewHolder extends RecyclerView.ViewHolder {
		private ImageView cover;
		private TextView name;
		/**
		 * Keeps its own reference to the row view, the same object passed to the super
		 * constructor.
		 */
		private View itemView;

		public FolderViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			cover = (ImageView) itemView.findViewById(R.id.iv_cover);
			name = (TextView) itemView.findViewById(R.id.tv_folder_name);
		}
	}

	public interface OnFolderClickListener {
		void onFolderClick(Folder folder);
	}
}
