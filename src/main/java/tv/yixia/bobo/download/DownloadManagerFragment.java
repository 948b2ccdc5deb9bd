/*
 * Shows the download task list from the download component registered under
 * "component.bobo.download", and keeps it current from handler messages. Some message codes reload
 * every task into the adapter and refresh storage info. A task message either reloads the list,
 * when the task has finished, or rebinds only the visible row showing that task. In edit mode,
 * tapping a row selects or deselects its task and updates the fragment's select-all label and
 * delete button text. Outside edit mode, tapping a row pauses or resumes its task, depending on
 * its status, the network and storage.
 */
package tv.yixia.bobo.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.context.AppContextHolder;
import app.common2.DownloadUtil;
import app.component.core.ComponentManager;
import app.skin.PlayIconResolver;

import com.lanveto.player.R;
import com.mirovex.commponent.download.DownloadCallback;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadManager2;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.commonview.prompt.DialogHelper;
import com.download.v1.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import imageloader.ImageLoader;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class DownloadManagerFragment extends DownloadBaseFragment {
    private static final String TAG = "DownLoadMgrFragment";
    /**
     * Created in onViewCreated, so it is null before then; toggleDcimSwitch checks for that and
     * skips the refresh.
     */
    private DownloadAdapter adapter;

    @Override
    protected int getTitleResId() {
        return R.string.kg_down_download;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter gets this fragment so that selection changes can reach selectAllFlag,
        // selectAllView and the delete label.
        adapter = new DownloadAdapter(getContext(), this);
        listView.setAdapter(adapter);
    }

    /**
     * Tapping the total does nothing on this screen.
     */
    @Override
    protected void onTotalClicked() {

    }

    @Override
    protected int getBottomTipVisibility() {
        // The bottom tip is always hidden here.
        return View.GONE;
    }


    @Override
    protected void handleMessageImpl(Message msg) {
        // Every incoming code is logged at error level before dispatch; unknown codes are then
        // ignored.
        DebugLog.e(TAG, " handleMessage : " + msg.what);
        switch (msg.what) {
            // These three codes and 4614 all lead to the same full reload.
            case 4617:
            case 4618:
            case 4620:
                DebugLog.d(TAG, "handler  net" + msg.what);
                toggleDcimSwitch();
                break;

            // This code carries the changed DownloadTask in msg.obj.
            case 4613:
                handleTaskMessage(msg);
                break;

            case 4614:
                toggleDcimSwitch();
                break;
        }
    }

    /**
     * Reloads every task and resorts them through setTasks, shows emptyView when the adapter has
     * no rows, and passes only finished tasks to updateStorageInfo. Nothing happens if the adapter
     * or the download component is missing.
     */
    private void toggleDcimSwitch() {
        DownloadController downloadComponent = (DownloadController)ComponentManager.getInstance()
                .getProvider("component.bobo.download");
        if (adapter != null && downloadComponent != null) {
            List<DownloadTask> tasks = downloadComponent.getAllTasks();
            List<DownloadTask> finishTasks = downloadComponent.getFinishedTasks();
            adapter.setTasks(tasks);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            updateStorageInfo(finishTasks);
        }
    }

    /**
     * A finished task triggers a full reload because the finished list and storage info change.
     * Any other status rebinds just that task's visible row, so progress ticks avoid redrawing the
     * whole list. A row that is scrolled off screen is left alone and gets fresh data from getView
     * when it comes back into view.
     */
    private void handleTaskMessage(Message msg) {
        DownloadTask task = (DownloadTask) msg.obj;
        DownloadController downloadComponent = (DownloadController)ComponentManager.getInstance()
                .getProvider("component.bobo.download");
        if (downloadComponent != null) {
            if (task.status == DownloadStatus.FINISHED) {
                List<DownloadTask> tasks = downloadComponent.getAllTasks();
                List<DownloadTask> finishTasks = downloadComponent.getFinishedTasks();
                adapter.setTasks(tasks);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                updateStorageInfo(finishTasks);
            } else {
                View view = findViewByTaskId(task.creativeId);
                if (view != null) {
                    DownloadAdapter.ViewHolder holder = (DownloadAdapter.ViewHolder) view.getTag();
                    // The row keeps its current selection state and edit-mode checkbox while its
                    // progress text is refreshed.
                    holder.bindData(task, adapter.getSelectedTasks(), adapter.isEditMode());
                }
            }
        }
    }

    /**
     * Only attached children are searched; child index i is adapter position firstPos + i. For
     * example, with positions 5 to 9 visible, i runs from 0 to 4. Returns null when there is no
     * list or the task is not on screen.
     */
    private View findViewByTaskId(String taskId) {
        if (listView != null) {
            int firstPos = listView.getFirstVisiblePosition();
            int lastPos = listView.getLastVisiblePosition();
            for (int i = 0; i <= lastPos - firstPos; i++) {
                View child = listView.getChildAt(i);
                // Children without a ViewHolder tag are skipped so the cast below is not reached
                // for them.
                if (child != null && child.getTag() != null
                        && TextUtils.equals(taskId, ((DownloadAdapter.ViewHolder) child.getTag()).task.creativeId)) {
                    return child;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Sends the selected tasks to the download component's startDownloads with the flag true. Once
     * its callback fires, it gives their ids to DownloadManager2.updateDownloadList. Returns true
     * whenever at least one task was selected, before the callback has run. Returns false when
     * there is no adapter or nothing is selected.
     */
    @Override
    protected boolean deleteSelected() {
        boolean isDeleted = false;
        if (adapter != null && adapter.getSelectedTasks().size() > 0) {
            // Copies the selection, because selectAll and clearSelection change the adapter's list
            // in place.
            final List<DownloadTask> removeTasks = new ArrayList<DownloadTask>(
                    adapter.getSelectedTasks());
            // The ids are collected now so the callback works from a fixed list.
            final List<String> taskIds = new ArrayList<>(removeTasks.size());
            for (DownloadTask removeTask : removeTasks) {
                taskIds.add(removeTask.creativeId);
            }
            DownloadController downloadComponent = (DownloadController)ComponentManager.getInstance()
                    .getProvider("component.bobo.download");
            downloadComponent.startDownloads(getContext(), removeTasks, new DownloadCallback() {
                @Override
                public void onResult(Object obj) {
                    DownloadManager2.getInstance().updateDownloadList(taskIds);
                }
            }, true);

            isDeleted = true;
        }
        return isDeleted;
    }

    @Override
    public void applySelectMode(boolean isEditMode, boolean isAll) {
        if (isEditMode) {
            adapter.setEditMode(true);
        } else {
            adapter.setEditMode(false);
        }
        if (isAll) {
            adapter.selectAll();
        } else {
            adapter.clearSelection();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sums totalSize over the selection, counting negative sizes as 0. The formatted sum goes in
     * parentheses in the delete label only when it is non-zero. For example, sizes 2048 and -1
     * give a sum of 2048, so byte2XB(2048) appears in parentheses. An empty selection passes an
     * empty string.
     */
    private void registerListener() {
        long byteSum = 0;
        for (DownloadTask downloadInfo : adapter.getSelectedTasks()) {
            byteSum += (Math.max(0, downloadInfo.totalSize));
        }
        String text = StringUtils.byte2XB(byteSum);
        deleteView.setText(getResources().getString(R.string.delete_count,
                (byteSum) == 0 ? "" : "(" + StringUtils.maskNull(text) + ")"));
    }

    /**
     * Holds every task plus the selected subset. Each row binds through a ViewHolder stored as the
     * row view's tag, which findViewByTaskId relies on.
     */
    private static class DownloadAdapter extends BaseAdapter {
        private Context context;
        /**
         * The adapter owns this list; setTasks replaces its contents but never the list itself.
         */
        private List<DownloadTask> allTasks;
        /**
         * Emptied only by selectAll and clearSelection, so a selection survives setTasks reloads.
         */
        private List<DownloadTask> selectedTasks;

        private DownloadManagerFragment fragment;

        private boolean editMode = false;

        /**
         * Looked up once at construction; handleStateClick pauses and resumes tasks through it.
         */
        private DownloadController downloadComponent;

        public DownloadAdapter(Context context, DownloadManagerFragment fragment) {
            this.context = context;
            this.fragment = fragment;
            this.allTasks = new ArrayList<DownloadTask>();
            this.selectedTasks = new ArrayList<DownloadTask>();
            downloadComponent = (DownloadController)ComponentManager.getInstance()
                    .getProvider("component.bobo.download");
        }

        /**
         * 0 sorts by time ascending, 1 by name and 2 by size. Any other value keeps the current
         * order but still notifies the list.
         */
        public void sortBy(int type) {
            if (type == 0) {
                Collections.sort(this.allTasks, new DownloadTask.TimeAscComparator());
            } else if (type == 1) {
                Collections.sort(this.allTasks, new DownloadTask.NameComparator());
            } else if (type == 2) {
                Collections.sort(this.allTasks, new DownloadTask.SizeComparator());
            }
            notifyDataSetChanged();
        }

        /**
         * A null list empties the adapter. Otherwise the tasks are copied in and sorted by the
         * stored "download_sort_list" preference, which defaults to 0, time ascending. sortBy
         * sends the change notification.
         */
        public void setTasks(List<DownloadTask> tasks) {
            DebugLog.e(TAG, " setDatas : " + (tasks == null ? "null" : tasks.size()));
            if (tasks == null) {
                this.allTasks.clear();
                notifyDataSetChanged();
            } else {
                this.allTasks.clear();
                this.allTasks.addAll(tasks);

                int type = PreferenceUtils.getPreferences().getInt(
                        "download_sort_list", 0);
                sortBy(type);
            }
        }

        public List<DownloadTask> getSelectedTasks() {
            return selectedTasks;
        }

        public void setEditMode(boolean isEditMode) {
            this.editMode = isEditMode;
        }

        /**
         * Adds the task if it is absent and removes it if present, then syncs the fragment's
         * select-all state. With 3 tasks and 2 selected, the flag becomes false and the label
         * reads choice_all. Selecting the third makes the counts equal, so the flag becomes true
         * and the label reads choice_none. A null task is ignored.
         */
        public void toggleSelection(DownloadTask cache) {
            if (cache != null) {
                if (selectedTasks.contains(cache)) {
                    selectedTasks.remove(cache);
                } else {
                    selectedTasks.add(cache);
                }
                if (selectedTasks.size() != allTasks.size()) {
                    fragment.selectAllFlag = false;
                    fragment.selectAllView
                            .setText((fragment.selectAllFlag) ? R.string.choice_none
                                    : R.string.choice_all);
                } else {
                    if (selectedTasks.size() == allTasks.size()) {
                        fragment.selectAllFlag = true;
                        fragment.selectAllView
                                .setText((fragment.selectAllFlag) ? R.string.choice_none
                                        : R.string.choice_all);
                    }
                }
                // Refreshes the delete button's size label after every toggle.
                fragment.registerListener();
            }
        }

        /**
         * Replaces the selection with every current task and refreshes the delete label; the
         * caller redraws.
         */
        public void selectAll() {
            selectedTasks.clear();
            selectedTasks.addAll(allTasks);
            fragment.registerListener();
        }

        public void clearSelection() {
            selectedTasks.clear();
            fragment.registerListener();
        }

        public boolean isEditMode() {
            return editMode;
        }

        @Override
        public int getCount() {
            return allTasks == null ? 0 : allTasks.size();
        }

        @Override
        public Object getItem(int position) {
            return allTasks == null ? null : allTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids shift when the order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is made and its views found only for a freshly inflated row; recycled rows
            // reuse the holder in their tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.kg_download_item, null);
                ViewHolder holder = new ViewHolder();
                holder.bindViews(position, convertView);
                convertView.setTag(holder);
            }
            // The skin is applied on every bind, so recycled rows pick up the current skin.
            SkinManager.getInstance().applySkin(convertView, true);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.bindData(allTasks.get(position), getSelectedTasks(), isEditMode());
            return convertView;
        }

        /**
         * As an inner class it reads the adapter's editMode, context and downloadComponent and
         * calls toggleSelection directly.
         */
        class ViewHolder implements View.OnClickListener {

            /**
             * The last task bound to this row; onClick acts on it and findViewByTaskId matches
             * rows by its creativeId.
             */
            public DownloadTask task;

            private TextView titleView;

            private TextView channelView;

            private TextView durationView;

            private TextView watchCountView;

            private ImageView thumbnail;

            private CheckBox checkBox;

            private LinearLayout rootLayout;

            private ProgressBar progressBar;

            public void bindViews(int position, View view) {
                thumbnail = (ImageView) view.findViewById(R.id.item_image);
                titleView = (TextView) view.findViewById(R.id.item_title);
                durationView = (TextView) view.findViewById(R.id.item_duration);
                watchCountView = (TextView) view.findViewById(R.id.item_watch_count);
                channelView = (TextView) view.findViewById(R.id.item_channel_title);
                progressBar = (ProgressBar) view.findViewById(
                        R.id.download_progress_bar);
                checkBox = (CheckBox) view.findViewById(R.id.item_check);
                rootLayout = (LinearLayout) view.findViewById(R.id.item_root);
                // Only the row root listens for taps; onClick checks for its id.
                rootLayout.setOnClickListener(this);
            }

            public void bindData(final DownloadTask task, List<DownloadTask> selected,
                                 boolean isEditMode) {
                this.task = task;
                // The checkbox shows only in edit mode, and its checked state comes from the
                // selection list.
                checkBox.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                checkBox.setChecked(selected.contains(task));

                titleView.setText(StringUtils.maskNull(task.getFileName()));
                // durationView shows the task's conversionUrl.
                durationView.setText(StringUtils.maskNull(task.conversionUrl));
                if (!TextUtils.isEmpty(task.appIcon)) {
                    ImageLoader.getInstance().loadImage(context, thumbnail,
                            task.appIcon, PlayIconResolver.getPlayButtonDrawable());
                } else {
                    // Clearing the image stops a recycled row from keeping the previous task's
                    // thumbnail.
                    thumbnail.setImageDrawable(null);
                }
                // Negative sizes count as 0, and downloaded is capped at total. For example, total
                // -1 and downloaded 500 become 0 and 0, so the text reads byte2XB(0) + "/" +
                // byte2XB(0).
                long total = Math.max(0, task.totalSize);
                long downloaded = Math.max(0, task.getDownloadedSize());
                downloaded = Math.min(downloaded, total);
                // The progress percent is truncated toward zero.
                int percent = (int) task.progressPercent;
                // The DOWNLOADING label is the task's speed formatted as a byte size with "/s"
                // appended.
                String waitDownload = StringUtils.byte2XB(task.speed) + "/s";
                String downloadPercent = StringUtils.byte2XB(downloaded) + "/" + StringUtils.byte2XB(total);
                channelView.setText(StringUtils.maskNull(downloadPercent));
                progressBar.setProgress(percent);
                // The label depends on status. Every pause reason gets its own literal text, while
                // STARTING and DEFAULT share the waiting label and WAITING shares the stop label
                // with PAUSING.
                switch (task.status) {
                    case FINISHED:
                        watchCountView.setText(R.string.kg_down_state_complete);
                        break;
                    case DOWNLOADING:
                        watchCountView.setText(waitDownload);
                        break;
                    case STARTING:
                    case DEFAULT:
                        watchCountView.setText(R.string.kg_down_state_waiting);
                        break;
                    case WAITING:
                    case PAUSING:
                        watchCountView.setText(R.string.kg_down_state_stop);
                        break;
                    case PAUSING_NO_NETWORK:
                        watchCountView.setText("无网络 暂停");
                        break;
                    case PAUSING_NO_WIFI:
                        watchCountView.setText("运营商网络  暂停");
                        break;
                    case PAUSING_SDFULL:
                        watchCountView.setText("SD卡已满 暂停");
                        break;
                    case PAUSING_SDREMOVE:
                        watchCountView.setText("SD卡移除 暂停");
                        break;
                    case FAILED:
                        watchCountView.setText(R.string.kg_down_state_failure);
                        break;
                }
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.item_root){
                    // In edit mode a tap toggles selection and redraws every row. Otherwise it
                    // pauses or resumes the task.
                    if (editMode) {
                        toggleSelection(task);
                        notifyDataSetChanged();
                    } else {
                        handleStateClick(context, task);
                    }
                }
            }

            /**
             * 点击下载项状态区域事件处理
             *
             * @param context      上下文
             * @param downloadInfo 下载任务
             * @return 提示文字信息
             */
            private String handleStateClick(Context context,final DownloadTask downloadInfo) {
                String tips = "0 B/s";
                // A task with no status is only logged; nothing is paused or resumed.
                if (downloadInfo.status == null) {
                    DebugLog.e(TAG, " clickStateImg STATUS NULL ERROR");
                } else {
                    switch (downloadInfo.status) {
                        // Active or queued tasks are paused.
                        case DOWNLOADING:
                        case STARTING:
                        case DEFAULT:
                            downloadComponent.pauseTask(downloadInfo);
                            break;
                        // Stopped or failed tasks are resumed only after these checks, in order.
                        // If the network is off, or the SD card is full, only a toast is shown. On
                        // Wi-Fi the task is added at once. On any other network it goes to the
                        // mobile-data branch.
                        case PAUSING:
                        case PAUSING_NO_NETWORK:
                        case PAUSING_NO_WIFI:
                        case WAITING:
                        case PAUSING_SDFULL:
                        case PAUSING_SDREMOVE:
                        case FAILED:
                            NetWorkTypeUtils.NetworkStatus mNet720p = NetWorkTypeUtils
                                    .getNetworkStatus(context);
                            boolean onlyDownloadInWifi = PreferenceUtils.getPreferences()
                                    .getBoolean(
                                            "setting_only_download_in_wifi",
                                            false);
                            if (NetWorkTypeUtils.NetworkStatus.OFF == mNet720p) {
                                Toast.makeText(context, R.string.kg_down_net_error_tips,
                                        Toast.LENGTH_SHORT).show();
                            } else if (DownloadUtil.isSDFull(AppContextHolder
                                    .getAppContext())) {
                                Toast.makeText(context, R.string.kg_down_sdcard_is_full_error_tips,
                                        Toast.LENGTH_SHORT).show();
                            } else if (NetWorkTypeUtils.NetworkStatus.WIFI == mNet720p) {
                                downloadComponent.addTask(downloadInfo);
                            } else {
                                // This reduces to onlyDownloadInWifi or isDownloading(). For
                                // example, with Wi-Fi-only off and nothing downloading, the task
                                // is added without asking. The dialog needs context to be an
                                // Activity because of the cast.
                                if (onlyDownloadInWifi || (!onlyDownloadInWifi && downloadComponent.isDownloading())) {
                                    DialogHelper.show((Activity) context, context.getResources()
                                                    .getString(R.string.kg_down_mobile_net_download_tips),
                                            context.getResources().getString(R.string.kg_down_yes),
                                            context.getResources().getString(R.string.kg_down_no),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Wi-Fi-only is turned off only when the user agrees.
                                                    downloadComponent.setWifiOnly(false);
                                                    downloadComponent.addTask(downloadInfo);
                                                }
                                            }, null, null, null);
                                } else {
                                    // Mobile data with Wi-Fi-only off and no active download
                                    // starts the task without a prompt.
                                    downloadComponent.addTask(downloadInfo);
                                }
                            }
                            break;
                    }

                }
                // The same tips value is returned on every path.
                return tips;
            }
        }
    }

}
