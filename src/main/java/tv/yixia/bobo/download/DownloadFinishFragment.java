/*
 * Shows finished downloads inside the shared download screen. Messages 4613 and 4614 reload the
 * list from the download controller, sort it by the stored sort mode, and refresh the empty view,
 * the storage bar and the count of all tasks. In edit mode, row taps toggle selection in the
 * adapter, which keeps the select-all label and the delete size in step through the fragment.
 * Outside edit mode, a tap sends the item and the others sharing its retryCount to an outer
 * Handler. That Handler, given with setHandler, also receives code 0 when the total entry is
 * tapped.
 */
package tv.yixia.bobo.download;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.commponent.download.DownloadCallback;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadManager2;
import com.mirovex.commponent.download.DownloadTask;
import com.download.v1.utils.PreferenceUtils;

import app.component.core.ComponentManager;
import app.skin.PlayIconResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import imageloader.ImageLoader;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.utils.StringUtils;

public class DownloadFinishFragment extends DownloadBaseFragment {
	private static final String TAG = "DownFinishFragment";
	private TextView totalCountView;
	private DownFinishAdapter adapter;
	/**
	 * Outer handler set by the host. It receives code 0 for the total entry and code 1 for a
	 * chosen item; while it is null, both are dropped.
	 */
	private Handler handler;

	public DownloadFinishFragment setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}

	@Override
	protected int getTitleResId() {
		return R.string.kg_down_downfinish;
	}

	@Override
	protected int getBottomTipVisibility() {
		return View.VISIBLE;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.totalCountView = (TextView) view.findViewById(R.id.download_total_txt);

		adapter = new DownFinishAdapter(getActivity(), this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onTotalClicked() {
		// Edit mode is closed before control passes to the host.
		switchEditMode(false, false);
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Builds an ordered map, keyed by creativeId, of the tasks whose retryCount equals the
	 * selected one, starting at the selected task and wrapping around. With A, B, C, D and C
	 * selected, the order is C, D, A, B. A task that is not found gives index -1, which is clamped
	 * so the scan starts at 0.
	 */
	private void sendOrderedSelection(List<DownloadTask> tasks, DownloadTask selected) {

		List<DownloadTask> items = new ArrayList<>();
		items.addAll(tasks);
		// LinkedHashMap keeps insertion order, so the selected task stays first; a repeated
		// creativeId replaces the value but keeps its first position.
		Map<String, ArrayList<Object>> relativeVideos = new LinkedHashMap<>();

		// 插入到最前面
		int position = Math.max(0, items.indexOf(selected));

		for (int i = position; i < items.size(); i++) {
			DownloadTask item = items.get(i);
			if (selected.retryCount == item.retryCount) {
				relativeVideos.put(item.creativeId, buildItemData(item));
			}
		}
		for (int i = 0; i < position; i++) {
			DownloadTask item = items.get(i);
			if (selected.retryCount == item.retryCount) {
				relativeVideos.put(item.creativeId, buildItemData(item));
			}
		}
		if (handler != null) {
			// Code 1 carries the map as its object, with arg1 set to 0.
			Message message = new Message();
			message.what = 1;
			message.obj = relativeVideos;
			message.arg1 = 0;

			handler.sendMessage(message);
		}
	}

	/**
	 * Packs seven fields in fixed order: file name, path, channel id, category, icon, package name
	 * and retryCount. The list has no keys, so position is the only way to tell them apart.
	 */
	private ArrayList<Object> buildItemData(DownloadTask item2) {

		ArrayList<Object> viewItem2 = new ArrayList<>();
		viewItem2.add(item2.defaultFileName);
		viewItem2.add(item2.getFilePath());
		viewItem2.add(item2.channelId);
		viewItem2.add(item2.category);
		viewItem2.add(item2.appIcon);
		viewItem2.add(item2.appPackageName);
		viewItem2.add(item2.retryCount);
		return viewItem2;
	}

	@Override
	protected void handleMessageImpl(Message msg) {

		DebugLog.e(TAG, " handleMessage : " + msg.what);
		// 4614 is also posted when the observer is registered, so this reloads the list each time
		// the page resumes.
		switch (msg.what) {
			case 4613:
			case 4614:
				refreshTasks();
				break;
			default:
				break;
		}
	}

	/**
	 * Only the finished list goes to the adapter and the storage text; the shown count and the
	 * visibility of the total entry come from all tasks.
	 */
	private void refreshTasks() {
		DownloadController dwn = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
		if (isAdded() && dwn != null) {
			List<DownloadTask> downList = dwn.getFinishedTasks();
			adapter.setItems(downList);
			emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
			updateStorageInfo(downList);

			List<DownloadTask> downing = dwn.getAllTasks();
			totalCountView.setText(String.valueOf(downing.size()));
			totalCountView.setVisibility(downing.size() > 0 ? View.VISIBLE : View.GONE);
			if(isAdded()){
				setTotalVisibility(downing.size() > 0?View.VISIBLE:View.GONE);
			}
		}
	}

	@Override
	protected boolean deleteSelected() {
		boolean rc = false;
		// Returns false when nothing is selected, so the editor stays open.
		if (adapter != null && adapter.getSelectedItems().size() > 0) {
			rc = true;

			// Copies the selection and collects the ids, so later changes in the adapter do not
			// alter what is passed on.
			List<DownloadTask> selected = new ArrayList<>(adapter.getSelectedItems());
			final List<String> ids = new ArrayList<>(selected.size());
			for (DownloadTask task : selected) {
				ids.add(task.creativeId);
			}

			DownloadController downloader = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
			// The selected tasks go to startDownloads with the flag set to true; when its callback
			// fires, the collected ids are passed to DownloadManager2.updateDownloadList.
			downloader.startDownloads(getContext(), selected, new DownloadCallback() {
				@Override
				public void onResult(Object o) {
					DownloadManager2.getInstance().updateDownloadList(ids);
				}
			}, true);
		}
		return rc;
	}

	@Override
	protected void applySelectMode(boolean open, boolean seletAll) {
		if (open) {
			adapter.setEditMode(true);
		} else {
			adapter.setEditMode(false);
		}
		// Select-all fills the selection from the current items, and otherwise the selection is
		// emptied. Both paths update the delete label, and the final notify redraws the check
		// boxes.
		if (seletAll) {
			adapter.selectAllItems();
		} else {
			adapter.clearSelection();
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Sums the selected sizes with negative sizes counted as zero. A zero total leaves the size
	 * suffix empty; otherwise the formatted size is wrapped in parentheses.
	 */
	private void updateDeleteCount() {
		List<DownloadTask> tasks = this.adapter.getSelectedItems();
		long downSize = 0;
		for (DownloadTask item : tasks) {
			downSize += Math.max(0, item.totalSize);
		}
		String cacheSize = StringUtils.byte2XB(downSize);
		this.deleteView.setText(getResources().getString(R.string.delete_count, downSize == 0 ? "" : "(" + StringUtils.maskNull(cacheSize) + ")"));
	}

	/**
	 * Backs the list with its own copy of the tasks, plus a separate selection list that rows read
	 * when they are bound.
	 */
	private static class DownFinishAdapter extends BaseAdapter {
		private List<DownloadTask> items;
		private List<DownloadTask> selectedItems;
		private Activity activity;
		private boolean editMode = false;
		private DownloadFinishFragment fragment;

		public DownFinishAdapter(Activity activity, DownloadFinishFragment fragment) {
			this.activity = activity;
			this.fragment = fragment;
			this.items = new ArrayList<>();
			this.selectedItems = new ArrayList<>();
		}

		/**
		 * Mode 0 sorts newest first, 1 by name and 2 by size; any other mode keeps the given
		 * order.
		 */
		public void sortItems(int sortMode) {

			if (sortMode == 0) {
				Collections.sort(items, new DownloadTask.TimeDescComparator());
			} else if (sortMode == 1) {
				Collections.sort(items, new DownloadTask.NameComparator());
			} else if (sortMode == 2) {
				Collections.sort(items, new DownloadTask.SizeComparator());
			}

			// 通知数据改变了
			notifyDataSetChanged();
		}

		/**
		 * 更新数据
		 */
		public void setItems(List<DownloadTask> items) {

			DebugLog.e(TAG, " setDatas : " + (items == null ? "null" : items.size()));

			// Null clears the rows. Otherwise the list is replaced and sorted by the stored mode,
			// and that sort also notifies the list.
			if (items == null) {
				this.items.clear();
				notifyDataSetChanged();
			} else {
				this.items.clear();
				this.items.addAll(items);
				int sortMode = PreferenceUtils.getInstance().getInt("download_sort_list", 0);
				sortItems(sortMode);
			}
		}

		/**
		 * Returns the live list, not a copy, so callers copy it before acting on it.
		 */
		public List<DownloadTask> getSelectedItems() {
			return selectedItems;
		}

		public void setEditMode(boolean editMode) {
			this.editMode = editMode;
		}

		public void toggleSelection(DownloadTask itemData) {
			if (itemData != null) {
				if (selectedItems.contains(itemData)) {
					selectedItems.remove(itemData);
				} else {
					selectedItems.add(itemData);
				}
				// After each toggle, the select-all flag becomes true only when every item is
				// selected. With 3 items, selecting the third sets it and removing any one clears
				// it.
				if (selectedItems.size() != items.size()) {
					fragment.selectAllFlag = false;
					fragment.selectAllView.setText(fragment.selectAllFlag ? R.string.choice_none : R.string.choice_all);
				} else if (selectedItems.size() == items.size()) {
					fragment.selectAllFlag = true;
					fragment.selectAllView.setText(fragment.selectAllFlag ? R.string.choice_none : R.string.choice_all);
				}
				fragment.updateDeleteCount();
			}
		}

		public void selectAllItems() {
			selectedItems.clear();
			selectedItems.addAll(items);
			fragment.updateDeleteCount();
		}

		public void clearSelection() {
			selectedItems.clear();
			fragment.updateDeleteCount();
		}

		public boolean isEditMode() {
			return editMode;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates the layout and stores a holder in its tag; a reused row keeps its
			// existing holder.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.kg_downfinish_item, null);
				DownItemViewHolder itemHolder = new DownItemViewHolder();
				itemHolder.bindViews(position, convertView);
				convertView.setTag(itemHolder);
			}

			// 重新设置皮肤资源
			SkinManager.getInstance().applySkin(convertView, true);

			DownItemViewHolder itemHolder = (DownItemViewHolder) convertView.getTag();
			// Each bind passes the current selection and edit mode, so a reused row shows the
			// right check state.
			itemHolder.bind(items.get(position), selectedItems, editMode);
			return convertView;
		}

		class DownItemViewHolder implements View.OnClickListener {
			private ImageView thumbnailView;
			private TextView titleView;
			private TextView watchCountView;
			private TextView durationView;
			private TextView channelView;
			private LinearLayout rootLayout;
			private CheckBox checkBox;
			private TextView extraView;
			public DownloadTask item;

			public void bindViews(int position, View convertView) {
				thumbnailView = (ImageView) convertView.findViewById(R.id.item_image);
				titleView = (TextView) convertView.findViewById(R.id.item_title);
				durationView = (TextView) convertView.findViewById(R.id.item_duration);
				watchCountView = (TextView) convertView.findViewById(R.id.item_watch_count);
				channelView = (TextView) convertView.findViewById(R.id.item_channel_title);
				checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
				rootLayout = (LinearLayout) convertView.findViewById(R.id.item_root);
				rootLayout.setOnClickListener(this);
			}

			public void bind(DownloadTask item, List<DownloadTask> selectedItems, boolean editMode) {
				this.item = item;
				// The check box shows only in edit mode, and it is checked when the selection
				// holds this task.
				checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
				checkBox.setChecked(selectedItems.contains(item));
				titleView.setText(StringUtils.maskNull(item.getFileName()));
				durationView.setText(StringUtils.maskNull(item.conversionUrl));

				// 设置剩余缓存提示
				if (item.priority == -1) {
					// priority -1 picks a finished string, and a positive priority is formatted as
					// a time inside the last-video string. retryCount 2 selects the audio variant
					// of either string, and any other priority clears the text.
					watchCountView.setText(activity.getString(item.retryCount == 2 ? R.string.kg_audio_finish_video
							: R.string.kg_look_finish_video));
				} else if (item.priority > 0) {
					watchCountView.setText(activity.getString(item.retryCount == 2 ? R.string.kg_audio_last_video : R.string.kg_last_video,
							CommonTools.StringForTime(item.priority)));
				} else {
					watchCountView.setText("");
				}

				// Rows without an icon clear the image, so a reused row does not show the previous
				// thumbnail.
				if (!TextUtils.isEmpty(item.appIcon)) {
					ImageLoader.getInstance().loadImage(activity, thumbnailView, item.appIcon, PlayIconResolver.getPlayButtonDrawable());
				} else {
					thumbnailView.setImageDrawable(null);
				}

				String cacheSize = StringUtils.byte2XB(Math.max(0, item.totalSize));
				channelView.setText(StringUtils.maskNull(cacheSize));
			}

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.item_root) {
					// In edit mode a tap toggles selection and redraws the list; otherwise the
					// full item list and this row go to sendOrderedSelection.
					if (DownFinishAdapter.this.editMode) {
						DownFinishAdapter.this.toggleSelection(item);
						DownFinishAdapter.this.notifyDataSetChanged();
					} else {
						fragment.sendOrderedSelection(items, item);
					}
				}
			}
		}
	}
}
