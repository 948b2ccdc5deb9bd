/*
 * Shows a channel-editing menu with two four-column grids: the user's channels on top, which can
 * be reordered by drag through ItemTouchHelper, and further channels below. After the view is
 * created, handler message 1, sent 300 ms later, posts LoadChannelsTask to a thread pool. The task
 * reads the stored category JSON, converts it into item models in topChannels and moreChannels,
 * and sends message 2, which hands those lists to the adapters. Edit state is the static
 * MyChannelAdapter.editMode; leaving edit mode runs hasChannelChanges, which writes the adapters'
 * current contents back through serverData.saveToCache. The edit button and onDetach then post
 * IndexPagerUpdateEvent and report added or removed channel ids against cachedData, the snapshot
 * taken at load time.
 */
package com.kg.v1.index.custom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common2.AppConfig;
import app.common3.AppPreferences;
import app.context.AppContextHolder;
import com.mirovex.base.BaseFragment;
import com.commonview.view.Tips;
import com.kg.v1.eventbus.IndexMenuStateChangeEvent;
import com.kg.v1.eventbus.IndexPagerUpdateEvent;
import com.kg.v1.index.IndexPager;
import com.kg.v1.model.IndexCategoryResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.qcode.qskinloader.SkinManager;

import android.support.v7.widget.helper.ItemTouchHelper;
import statistics.StatisticsReporter;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.thread.ThreadPools;

public class CustomMenuFragment extends BaseFragment {


    public static boolean firstShow = true;
    private MenuViewHolder views;
    private LinkedList<MenuChannelItem.ItemModel> topChannels = new LinkedList<>();
    private LinkedList<MenuChannelItem.ItemModel> moreChannels = new LinkedList<>();
    private IndexCategoryResponse serverData;
    private int defaultIndex = -100;
    /**
     * Becomes true only after message 2 has filled the adapters; hasChannelChanges does nothing
     * before that, so nothing is saved from the adapters before they hold the loaded channels.
     */
    private boolean channelsShown = false;
    private View rootView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.kg_v1_index_menu_drawer, null);
        SkinManager.getInstance().applySkin(rootView, true);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built from rootView, the view onCreateView returned, which is the same view passed in
        // here.
        views = new MenuViewHolder(rootView);
        views.tipsView.setStyle(true);
        views.tipsView.showTip(Tips.TipType.LoadingTip);
        views.topGrid.bringToFront();
        // bindListeners needs moreAdapter, which initBottomGrid creates, because it calls
        // setListener on it.
        initTopGrid();
        initBottomGrid();
        bindListeners();
        // Loading is deferred by 300 ms and routed through the handler's message 1 rather than
        // started here.
        handler.sendEmptyMessageDelayed(1, 300);
        // Both flags are reset for each new view, so state from an earlier view of this fragment
        // does not carry over.
        animating = false;
        channelsShown = false;
    }

    /**
     * True while an enter or exit animation from onCreateAnimation runs; during that time a click
     * on the first header skips posting the menu state event.
     */
    public boolean animating = false;
    /**
     * Created without a Looper, so it binds to the looper of the thread that creates the fragment;
     * the worker task sends message 2 so that the adapter updates run on that thread instead.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1: start loading the channels
            if (msg.what == 1) {
                loadChannels();
            }
            // 2: channels loaded, show them
            if (msg.what == 2) {
                // Message 2 shows the first header, hands both lists to the adapters, marks the
                // channels as shown and hides the loading tip.
                views.layoutTitle1.setVisibility(View.VISIBLE);
                // The second header is hidden when the task found no further channels.
                views.layoutTitle2.setVisibility(moreChannels.isEmpty() ? View.GONE : View.VISIBLE);
                moreAdapter.setItems(moreChannels);
                topAdapter.setItems(topChannels);
                channelsShown = true;
                views.tipsView.setVisibility(View.GONE);
                topAdapter.notifyDataSetChanged();
            }

        }
    };

    private void loadChannels() {
        // The loading tip is shown again before each load; message 2 hides it.
        views.tipsView.setVisibility(View.VISIBLE);
        ThreadPools.getInstance().post(new LoadChannelsTask());
    }

    /**
     * Baseline for reportChannelDiff; it is assigned only by LoadChannelsTask, never by
     * hasChannelChanges.
     */
    private IndexCategoryResponse cachedData;
    /**
     * Raw JSON text read at load time and again after the edit button ends edit mode;
     * hasChannelChanges parses it anew as the baseline for isSameData.
     */
    private String cateJson;

    public class LoadChannelsTask implements Runnable {
        @Override
        public void run() {
            // New lists replace the fields on the worker thread, and message 2 reads the fields
            // afterwards, so the adapters receive these lists.
            topChannels = new LinkedList<>();
            moreChannels = new LinkedList<>();
            // Reads the stored category JSON under KgIndexCateNew and falls back to the built-in
            // default text when nothing is stored.
            cateJson = AppPreferences.getInstance().getString("KgIndexCateNew", "\n{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"top\":[{\"id\":257,\"name\":\"\u5173\u6ce8\",\"edit\":false},{\"id\":261,\"name\":\"\u63a8\u8350\",\"edit\":false},{\"id\":106,\"name\":\"\u641e\u7b11\",\"edit\":true},{\"id\":109,\"name\":\"\u5f71\u89c6\",\"edit\":true},{\"id\":101,\"name\":\"\u97f3\u4e50\",\"edit\":true},{\"id\":103,\"name\":\"\u793e\u4f1a\",\"edit\":true},{\"id\":113,\"name\":\"\u7f8e\u5973\",\"edit\":true},{\"id\":201,\"name\":\"\u957f\u7247\",\"edit\":true},{\"id\":104,\"name\":\"\u5c0f\u54c1\",\"edit\":true},{\"id\":107,\"name\":\"\u751f\u6d3b\",\"edit\":true},{\"id\":255,\"name\":\"\u8fbe\u4eba\",\"edit\":true},{\"id\":203,\"name\":\"\u7efc\u827a\",\"edit\":true},{\"id\":256,\"name\":\"\u519c\u8da3\",\"edit\":true},{\"id\":102,\"name\":\"\u6e38\u620f\",\"edit\":true},{\"id\":110,\"name\":\"\u5f00\u773c\",\"edit\":true},{\"id\":204,\"name\":\"\u519b\u4e8b\",\"edit\":true},{\"id\":205,\"name\":\"\u91ce\u751f\",\"edit\":true},{\"id\":116,\"name\":\"\u5e7f\u573a\u821e\",\"edit\":true},{\"id\":111,\"name\":\"\u840c\u8da3\",\"edit\":true},{\"id\":200,\"name\":\"\u70ed\u70b9\",\"edit\":true},{\"id\":108,\"name\":\"\u5a31\u4e50\",\"edit\":true},{\"id\":115,\"name\":\"\u65f6\u5c1a\",\"edit\":true},{\"id\":114,\"name\":\"\u6c7d\u8f66\",\"edit\":true},{\"id\":105,\"name\":\"\u8fd0\u52a8\",\"edit\":true},{\"id\":117,\"name\":\"\u8d22\u5bcc\",\"edit\":true},{\"id\":251,\"name\":\"\u60c5\u611f\",\"edit\":true},{\"id\":259,\"name\":\"\u5065\u5eb7\",\"edit\":true},{\"id\":9999,\"name\":\"\u770b\u4e86\u53c8\u770b\",\"edit\":false}],\"hide\":null},\"time\":1530338767,\"_ut\":0.004416786}");
            // Parsed twice: serverData is the copy that hasChannelChanges rewrites, and cachedData
            // is the baseline kept for reportChannelDiff.
            serverData = IndexCategoryResponse.fromJson(cateJson);
            cachedData = IndexCategoryResponse.fromJson(cateJson);

            if (serverData != null && serverData.getData().getTopChannels() != null) {
                for (int i = 0; i < serverData.getData().getTopChannels().size(); i++) {
                    MenuChannelItem.ItemModel item = new MenuChannelItem.ItemModel();
                    IndexCategoryResponse.ChannelBean channelBean = serverData.getData().getTopChannels().get(i);
                    // Channel id 8888 is always left out of the top grid. An id that
                    // AppConfig.isFollowChannel accepts is left out only for a user who is not a
                    // guest, so a guest keeps it.
                    if (TextUtils.equals(String.valueOf(channelBean.getChannelId()), "8888")
                            || (AppConfig.isFollowChannel(String.valueOf(channelBean.getChannelId())) && !AppConfig.isGuestUser())) {
                        continue;
                    }
                    // fixed is 1 for a channel marked not editable and 0 otherwise; addable 0
                    // marks top-grid entries, and sortIndex carries the channel id rather than a
                    // position.
                    item.fixed = channelBean.isEditable() ? 0 : 1;
                    item.isNew = channelBean.isNewChannel() ? 1 : 0;
                    item.addable = 0;
                    item.title = channelBean.getName();
                    item.sortIndex = channelBean.getChannelId();
                    topChannels.add(item);
                }
            }


            if (serverData != null && serverData.getData().getHiddenChannels() != null) {
                for (int i = 0; i < serverData.getData().getHiddenChannels().size(); i++) {
                    MenuChannelItem.ItemModel item = new MenuChannelItem.ItemModel();
                    IndexCategoryResponse.ChannelBean channelBean = serverData.getData().getHiddenChannels().get(i);
                    // Entries for the lower grid are never fixed and always addable.
                    item.fixed = 0;
                    item.isNew = channelBean.isNewChannel() ? 1 : 0;
                    item.addable = 1;
                    item.title = channelBean.getName();
                    item.sortIndex = channelBean.getChannelId();
                    moreChannels.add(item);
                }
            }
            // Hands the finished lists back to the handler's thread.
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Resolves the string through the application context, not the fragment's own context.
     */
    public String getResText(int resId) {
        return AppContextHolder.getAppContext().getString(resId);
    }

    private MyChannelAdapter topAdapter;

    /**
     * Sets up the top grid with four columns, topAdapter and an ItemTouchHelper driven by
     * ChannelDragCallback; the adapter also keeps references to the helper and the RecyclerView.
     */
    private void initTopGrid() {
        views.topGrid.setItemAnimator(new DefaultItemAnimator());
        views.topGrid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        topAdapter = new MyChannelAdapter(this);
        views.topGrid.setAdapter(topAdapter);
        ChannelDragCallback callback = new ChannelDragCallback(topAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        topAdapter.setTouchHelper(itemTouchHelper);
        topAdapter.setRecyclerView(views.topGrid);
        itemTouchHelper.attachToRecyclerView(views.topGrid);
    }

    private RecommendChannelAdapter moreAdapter;

    private void initBottomGrid() {
        views.moreGrid.setItemAnimator(new DefaultItemAnimator());
        views.moreGrid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        moreAdapter = new RecommendChannelAdapter(this);
        views.moreGrid.setAdapter(moreAdapter);
        moreAdapter.notifyDataSetChanged();
        // The two adapters are linked in both directions, which needs topAdapter, so initTopGrid
        // must already have run.
        moreAdapter.setMyChannelAdapter(topAdapter);
        topAdapter.setRecommendAdapter(moreAdapter);

    }

    private void bindListeners() {

        // Each click toggles edit mode. When the click ends edit mode, toggleEditMode has already
        // saved through hasChannelChanges; the pager is then told to update, the diff is reported,
        // and the stored JSON and serverData are reloaded so later comparisons start from what is
        // stored now. The statistics call sends 1 when the click entered edit mode and 2 when it
        // left.
        views.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
                if (!MyChannelAdapter.editMode) {
                    EventBus.getDefault().post(new IndexPagerUpdateEvent());
                    reportChannelDiff();
                    cateJson = AppPreferences.getInstance().getString("KgIndexCateNew", "\n{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"top\":[{\"id\":257,\"name\":\"\u5173\u6ce8\",\"edit\":false},{\"id\":261,\"name\":\"\u63a8\u8350\",\"edit\":false},{\"id\":106,\"name\":\"\u641e\u7b11\",\"edit\":true},{\"id\":109,\"name\":\"\u5f71\u89c6\",\"edit\":true},{\"id\":101,\"name\":\"\u97f3\u4e50\",\"edit\":true},{\"id\":103,\"name\":\"\u793e\u4f1a\",\"edit\":true},{\"id\":113,\"name\":\"\u7f8e\u5973\",\"edit\":true},{\"id\":201,\"name\":\"\u957f\u7247\",\"edit\":true},{\"id\":104,\"name\":\"\u5c0f\u54c1\",\"edit\":true},{\"id\":107,\"name\":\"\u751f\u6d3b\",\"edit\":true},{\"id\":255,\"name\":\"\u8fbe\u4eba\",\"edit\":true},{\"id\":203,\"name\":\"\u7efc\u827a\",\"edit\":true},{\"id\":256,\"name\":\"\u519c\u8da3\",\"edit\":true},{\"id\":102,\"name\":\"\u6e38\u620f\",\"edit\":true},{\"id\":110,\"name\":\"\u5f00\u773c\",\"edit\":true},{\"id\":204,\"name\":\"\u519b\u4e8b\",\"edit\":true},{\"id\":205,\"name\":\"\u91ce\u751f\",\"edit\":true},{\"id\":116,\"name\":\"\u5e7f\u573a\u821e\",\"edit\":true},{\"id\":111,\"name\":\"\u840c\u8da3\",\"edit\":true},{\"id\":200,\"name\":\"\u70ed\u70b9\",\"edit\":true},{\"id\":108,\"name\":\"\u5a31\u4e50\",\"edit\":true},{\"id\":115,\"name\":\"\u65f6\u5c1a\",\"edit\":true},{\"id\":114,\"name\":\"\u6c7d\u8f66\",\"edit\":true},{\"id\":105,\"name\":\"\u8fd0\u52a8\",\"edit\":true},{\"id\":117,\"name\":\"\u8d22\u5bcc\",\"edit\":true},{\"id\":251,\"name\":\"\u60c5\u611f\",\"edit\":true},{\"id\":259,\"name\":\"\u5065\u5eb7\",\"edit\":true},{\"id\":9999,\"name\":\"\u770b\u4e86\u53c8\u770b\",\"edit\":false}],\"hide\":null},\"time\":1530338767,\"_ut\":0.004416786}");
                    serverData = IndexCategoryResponse.loadFromCache();
                }
                StatisticsReporter.getInstance().reportEditClick(MyChannelAdapter.editMode ? 1 : 2, "");
            }
        });
        views.layoutTitle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting editMode to true before toggling always leaves it false, so this click
                // ends edit mode and saves whatever the previous state was; for example, false
                // becomes true and then false. The menu state event is skipped while an animation
                // runs.
                MyChannelAdapter.editMode = true;
                toggleEditMode();
                if (animating)
                    return;
                EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_STATE);
            }
        });
        views.layoutTitle1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press flips edit mode in either direction and consumes the event.
                toggleEditMode();
                return true;
            }
        });

        // The second header follows the lower grid: it is hidden when moreAdapter reports itself
        // empty and shown again when an item is added to it.
        moreAdapter.setListener(new RecommendChannelAdapter.ChannelChangeListener() {
            @Override
            public void onEmpty() {
                views.layoutTitle2.setVisibility(View.GONE);
            }

            @Override
            public void onItemAdded() {
                views.layoutTitle2.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Flips the static flag that MyChannelAdapter reads, switches the button text between its
     * finish and edit strings, and redraws the top grid. Leaving edit mode saves the adapter
     * contents through hasChannelChanges and ignores its result.
     */
    public void toggleEditMode() {
        MyChannelAdapter.editMode = !MyChannelAdapter.editMode;
        String txt = getResText(MyChannelAdapter.editMode ? R.string.kg_index_menu_title_1_finish : R.string.kg_index_menu_title_1_edit);
        views.editButton.setText(txt);
        topAdapter.notifyDataSetChanged();
        if (!MyChannelAdapter.editMode) {
            hasChannelChanges();
        }
    }

    /**
     * Static flags are cleared here so the next menu opens out of edit mode and with no stale
     * animation state.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        MyChannelAdapter.editMode = false;
        RecommendChannelAdapter.animating = false;
        // Unless IndexPager.needCloseMenu is set, the adapters are saved, a diff is reported only
        // when the saved data differs from cateJson, new-channel flags are reset and the pager is
        // updated. needCloseMenu is then cleared and MENU_CLOSE_STATE is posted in either case.
        if (!IndexPager.needCloseMenu) {
            if (hasChannelChanges()) {
                reportChannelDiff();
            }
            ChannelCacheHelper.resetNewFlags();
            EventBus.getDefault().post(new IndexPagerUpdateEvent());
        }
        IndexPager.needCloseMenu = false;
        EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_CLOSE_STATE);
    }

    /**
     * Runs on a thread pool and compares the top channel ids of cachedData with those just loaded
     * from cache, in two nested passes. Ids present only in the old list are reported with 2, and
     * ids present only in the new one with 1. For example, old ids 257, 261, 106 and new ids 257,
     * 261, 109 give reportChannelChange(2, "106") and reportChannelChange(1, "109"). Nothing runs
     * when cachedData is null, and exceptions are printed.
     */
    private void reportChannelDiff() {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (cachedData != null) {
                    try {
                        IndexCategoryResponse dataNew = IndexCategoryResponse.loadFromCache();
                        if (dataNew != null && dataNew.getData().getTopChannels() != null) {
                            // channels that were removed
                            for (int i = 0; i < cachedData.getData().getTopChannels().size(); i++) {
                                boolean findSame = false;
                                for (int j = 0; j < dataNew.getData().getTopChannels().size(); j++) {
                                    if (dataNew.getData().getTopChannels().get(j).getChannelId() == cachedData.getData().getTopChannels().get(i).getChannelId()) {
                                        findSame = true;
                                        break;
                                    }
                                }
                                if (!findSame) {
                                    StatisticsReporter.getInstance().reportChannelChange(2, cachedData.getData().getTopChannels().get(i).getChannelId() + "");
                                }
                            }
                            // channels that were added
                            for (int j = 0; j < dataNew.getData().getTopChannels().size(); j++) {
                                boolean findSame = false;
                                for (int i = 0; i < cachedData.getData().getTopChannels().size(); i++) {
                                    if (cachedData.getData().getTopChannels().get(i).getChannelId() == dataNew.getData().getTopChannels().get(j).getChannelId()) {
                                        findSame = true;
                                        break;
                                    }
                                }
                                if (!findSame) {
                                    StatisticsReporter.getInstance().reportChannelChange(1, dataNew.getData().getTopChannels().get(j).getChannelId() + "");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds serverData's top and more lists from the current adapter contents, keeping their
     * order. The new lists are attached first and filled afterwards, so they are the same objects
     * serverData holds. Entries that convert to null are dropped. The result is written to cache
     * whenever serverData is non-null and the channels have been shown, even when this returns
     * false. It returns true only if the save produced text and the saved data differs from the
     * cateJson snapshot.
     */
    public boolean hasChannelChanges() {
        boolean hasChanged = false;
        if (channelsShown && serverData != null && serverData.getData() != null) {
            List<IndexCategoryResponse.ChannelBean> addChannels = new ArrayList<>();
            List<IndexCategoryResponse.ChannelBean> topChannels = new ArrayList<>();
            serverData.getData().setHiddenChannels(addChannels);
            serverData.getData().setTopChannels(topChannels);
            for (int i = 0; i < topAdapter.items.size(); i++) {
                IndexCategoryResponse.ChannelBean bean = IndexCategoryResponse.fromChannelEntry(topAdapter.items.get(i));
                if (bean != null) {
                    topChannels.add(bean);
                }
            }

            for (int i = 0; i < moreAdapter.items.size(); i++) {
                IndexCategoryResponse.ChannelBean bean = IndexCategoryResponse.fromChannelEntry(moreAdapter.items.get(i));
                if (bean != null) {
                    addChannels.add(bean);
                }
            }

            final String s = serverData.saveToCache();
            if (!TextUtils.isEmpty(s)) {
                // cateJson is parsed anew on each call, so the baseline is the stored text rather
                // than cachedData or an earlier serverData.
                if (!serverData.isSameData(IndexCategoryResponse.fromJson(cateJson))) {
                    hasChanged = true;
                }
            }
        }
        return hasChanged;
    }

    /**
     * Looks up each menu view by id once, so the handler and listeners can reach them through
     * fields.
     */
    static class MenuViewHolder {
        TextView titleView1;
        TextView msgView1;
        TextView editButton;
        RecyclerView topGrid;
        TextView titleView2;
        TextView msgView2;
        RecyclerView moreGrid;
        RelativeLayout layoutTitle1;
        RelativeLayout layoutTitle2;
        Tips tipsView;

        MenuViewHolder(View v) {
            titleView1 = (TextView) v.findViewById(R.id.tv_title_1);
            msgView1 = (TextView) v.findViewById(R.id.tv_msg_1);
            editButton = (TextView) v.findViewById(R.id.tv_btn_edit);
            topGrid = (RecyclerView) v.findViewById(R.id.recycler_view_1);
            titleView2 = (TextView) v.findViewById(R.id.tv_title_2);
            msgView2 = (TextView) v.findViewById(R.id.tv_msg_2);
            moreGrid = (RecyclerView) v.findViewById(R.id.recycler_view_2);
            layoutTitle1 = (RelativeLayout) v.findViewById(R.id.layout_title_1);
            layoutTitle2 = (RelativeLayout) v.findViewById(R.id.layout_title_2);
            tipsView = (Tips) v.findViewById(R.id.layout_tips);
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Loads nextAnim and tracks its run in animating. When nextAnim is 0 or not an animation,
     * loadAnimation throws, the exception is printed and null is returned.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        try {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return animation;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
