/*
 * Shows a user's videos as a three-column grid of cards and reports which cards become visible,
 * recalculating whenever a page loads or scrolling goes idle or settles. Each loaded card is
 * stamped with running refresh and load-more counters and forced to the user-video layout. When
 * the viewed user id equals the session's phone value, a draft card can lead the list: it is added
 * while the plugin component is ready or reports a positive result, and its cover comes from the
 * first "NEW" draft in the SQLite draft repository. The own-profile flag is set in onCreate, and
 * the draft, plugin and upload hooks are wired only after a load completes.
 */
package com.kg.v1.friends.user.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.account.UserSession;
import app.component.core.ComponentManager;
import app.component.ui.FragmentComponent;
import app.component.upload.UploadService;
import app.friends.BbFriendsUtils;
import decoration.DividerDecoration;
import com.mirovex.v3.model.media.BbMediaCover;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.card.CardDataItem;
import com.commonview.card.CardEventListener;
import com.commonview.recyclerview.LRecyclerView;
import com.commonview.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.friends.user.UserFriendListFragment;
import com.kg.v1.index.follow.FollowCardUtils;
import com.kg.v1.logic.ClientShowTracker;
import com.yixia.plugin.ui.drafts.data.DraftItem;
import com.yixia.plugin.ui.drafts.data.SqliteDraftRepository;
import com.yixia.upload.UploadListener;
import com.yixia.upload.entities.VSUploadEntity;

import valraro.DraftsLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import statistics.StatisticsReporter;
import app.task.TaskBase;
import app.task.TaskRunner;
import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

import yixia.lib.core.exception.CodeException;
import app.context.AppContextHolder;
import yixia.lib.core.util.Device;

public class UserHomeVideoFragment extends UserFriendListFragment {
    /**
     * Message code posted by the scroll listener in initViews and handled in handleMessage to
     * recompute visible-card statistics.
     */
    public static final int MESSAGE_CALCULATE_SHOW = 0x80;
    /**
     * Guards registerPluginListener so the plugin result listener is registered at most once per
     * fragment instance.
     */
    private boolean pluginListenerRegistered = false;
    /**
     * Computed once in onCreate by comparing the viewed user's id with the session phone value; it
     * gates every draft-related path.
     */
    private boolean isOwnProfile = false;
    /**
     * Set when the empty-list UI is shown and cleared when a draft card is added, so
     * setDraftCardVisible knows to hide the empty tip and switch to the no-more footer.
     */
    private boolean showingEmptyUi = false;
    private boolean uploadListenerRegistered = false;
    /**
     * Incremented in onFriendsLoaded before the cards are stamped, so cards from the first refresh
     * carry 1, not 0.
     */
    private int refreshTimes = 0;
    private int loadMoreTimes = 0;

    // 视频散发操作数据统计(卡片展示统计)
    private ClientShowTracker showCalculator;

    @Override
    protected String getMediaType() {
        return "17";
    }

    @Override
    public void onLoadDataSucc(@NonNull PageData result) {
        super.onLoadDataSucc(result);

        startCalculateClientShow();
    }

    /**
     * 获取视图卡片，用于数据统计
     */
    public static List<CardItemView> getCardViews(LRecyclerView adapterView) {
        // Only visible cards of the user-video type are collected, so the draft card never counts
        // toward show statistics.
        List<CardItemView> results = FollowCardUtils.getVisibleCardViewsOfType(adapterView, CardType.TT_USER_VIDEO);

        return results;
    }

    /**
     * 获取好友列表类型
     */
    @Override
    public int getFriendListType() {
        return getCardType();
    }

    @Override
    public int getCardType() {
        // Same id-versus-phone test as isOwnProfile, but evaluated on every call, so the result
        // follows the current user field.
        return user != null && TextUtils.equals(user.getUserId(), UserSession.getInstance().getPhone())
                ? 40 :
                52;
    }

    @Override
    protected void startCalculateClientShow() {
        super.startCalculateClientShow();

        // The subclass part of the tracking runs only when enabled; the superclass call above runs
        // either way.
        if (!isClientShowEnabled()) return;

        // Tracking needs the tracker from onCreate and at least one adapter item; an empty list
        // starts nothing.
        if (showCalculator != null && mCardAdapter != null && mCardAdapter.getCount() > 0) {
            List<CardItemView> cards = getCardViews(mListView);
            showCalculator.startMediaShow(cards);
        }
    }

    @Override
    protected void stopCalculateClientShow() {
        super.stopCalculateClientShow();

        if (!isClientShowEnabled()) return;

        if (showCalculator != null && mCardAdapter != null && mCardAdapter.getCount() > 0) {
            showCalculator.stopMediaShow();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The show recalculation runs only when the superclass did not consume the message; the
        // method reports false either way.
        if (!super.handleMessage(msg)) {
            if (msg.what == MESSAGE_CALCULATE_SHOW) {
                startCalculateClientShow();
            }
        }

        return false;
    }

    /**
     * Returns true only when the plugin provider exists, the friend switch is on, the GPU is
     * supported and the component reports ready for this context; any missing condition yields
     * false.
     */
    private boolean canLoadPlugin() {
        boolean ret = false;
        FragmentComponent pluginComponent = (FragmentComponent) ComponentManager.getInstance()
                .getProvider("component.bobo.plugin.load");

        if (pluginComponent != null) {
            if (BbFriendsUtils.isFriendSwitchOn()) {
                if (BbFriendsUtils.isGpuSupported()) {
                    ret = pluginComponent.isReady(getContext());
                }
            }
        }
        return ret;
    }

    private void registerPluginListener() {
        if (pluginListenerRegistered) {
            return;
        }

        FragmentComponent pluginComponent = (FragmentComponent) ComponentManager.getInstance()
                .getProvider("component.bobo.plugin.load");
        if (pluginComponent != null) {
            // The component's result decides draft-card visibility: any positive result shows or
            // keeps the card, zero or a negative result removes it.
            FragmentComponent.ResultListener listener = new FragmentComponent.ResultListener() {

                @Override
                public void onResult(int result) {
                    setDraftCardVisible(result > 0);
                }
            };

            pluginComponent.registerListener(getContext(), listener);
            pluginListenerRegistered = true;
        }
    }

    @NonNull
    private CardDataItemForMain createDraftCard() {
        // Builds a draft card holding one cover with an empty logo, so loadDraftCover can later
        // fill covers.get(0) with a thumbnail path.
        CardDataItemForMain draftCard = new CardDataItemForMain(CardType.TT_USER_DRAFT);
        BbMediaItem mediaItem = new BbMediaItem();
        List<BbMediaCover> covers = new ArrayList<>();
        BbMediaCover cover = new BbMediaCover();
        cover.setLogo("");
        covers.add(cover);
        mediaItem.setBbMediaCover(covers);
        draftCard.setMediaItem(mediaItem);
        return draftCard;
    }

    @Override
    public void onShowEmptyListUi() {
        super.onShowEmptyListUi();
        showingEmptyUi = true;
    }

    private void setDraftCardVisible(boolean visible) {
        if (visible) {
            if (mCardAdapter != null) {
                // The empty tip is hidden before the card is inserted so the list can display it.
                if (showingEmptyUi) {
                    mTips.showTip(Tips.TipType.HideTip);
                }

                // add draft card
                if (mCardAdapter.getItemByType(CardType.TT_USER_DRAFT.ordinal()) == null) {
                    CardDataItemForMain draft = createDraftCard();
                    mCardAdapter.addItem(draft, true);
                }

                loadDraftCover();

                // If the list had been empty, the draft card becomes its only content, so the
                // footer switches to the no-more state.
                if (showingEmptyUi) {
                    onShowNoMoreUi();
                }
                showingEmptyUi = false;
            }
        } else {
            // remove draft card
            if (mCardAdapter != null && mCardAdapter.getItemCount() > 0) {
                CardDataItem draft = mCardAdapter.getItemByType(CardType.TT_USER_DRAFT.ordinal());
                if (draft != null) {
                    mCardAdapter.removeItem(draft);
                    // Removing the draft can leave the list empty; onShowEmptyListUi then sets
                    // showingEmptyUi again, so a later positive result restores the card
                    // correctly.
                    if (mCardAdapter.isEmpty()) {
                        onShowEmptyListUi();
                    }
                }
            }
        }
    }

    private DraftsLoader.DraftsRequest draftRequest;
    private DraftsLoader draftDataSource;

    /**
     * Scans drafts in the order the result supplies and returns the first non-null one whose
     * status equals "NEW"; a null result, a null list or no match gives null.
     */
    private DraftItem findNewDraft(DraftsLoader.DraftsResult result) {
        if (result != null) {
            List<DraftItem> drafts = result.getDrafts();
            if (drafts != null) {
                Iterator<DraftItem> iterator = drafts.iterator();
                while (iterator.hasNext()) {
                    DraftItem draft = iterator.next();
                    if (draft != null && TextUtils.equals(draft.status, "NEW")) {
                        return draft;
                    }
                }
            }
        }
        return null;
    }

    private void loadDraftCover() {
        // Nothing to decorate without a draft card, so no query is issued in that case.
        if (mCardAdapter == null || mCardAdapter.getItemByType(CardType.TT_USER_DRAFT.ordinal()) == null) {
            return;
        }

        // The request and loader are created lazily and reused by every later cover load.
        if (draftRequest == null) {
            draftRequest = new DraftsLoader.DraftsRequest();
        }

        if (draftDataSource == null) {
            draftDataSource = new DraftsLoader(SqliteDraftRepository.getInstance(AppContextHolder.getContext()));
        }

        TaskRunner.getInstance().run(draftDataSource, draftRequest,
                new TaskBase.ResultCallback2<DraftsLoader.DraftsResult>() {
                    @Override
                    public void onSuccess(DraftsLoader.DraftsResult result) {
                        // When no "NEW" draft exists the cover keeps whatever logo it already had,
                        // initially the empty string from createDraftCard.
                        DraftItem draft = findNewDraft(result);

                        if (draft != null) {
                            CardDataItem dataItem = mCardAdapter.getItemByType(CardType.TT_USER_DRAFT.ordinal());
                            if (dataItem != null
                                    && dataItem instanceof CardDataItemForMain) {
                                BbMediaItem mediaItem
                                        = ((CardDataItemForMain) dataItem).getDisplayMediaItem();
                                if (mediaItem != null) {
                                    List<BbMediaCover> covers = mediaItem.getBbMediaCover();
                                    if (!CollectionUtil.empty(covers)) {
                                        // Only the first cover is updated, matching the single
                                        // cover createDraftCard puts on the card.
                                        covers.get(0).setLogo(draft.thumbnailPath);
                                    }
                                }

                                // The card view is looked up after the data change so the event
                                // can make the visible item pick up the new thumbnail; if it is
                                // off screen, nothing is sent.
                                CardItemView itemView
                                        = findSpecialCardItemView((CardDataItemForMain) dataItem);
                                if (itemView != null) {
                                    itemView.handleEvent(
                                            16,
                                            new Object[]{});
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    private UploadListener uploadListener;

    private void registerUploadListener() {
        if (uploadListenerRegistered) {
            return;
        }

        uploadListenerRegistered = false;
        UploadService upService = (UploadService) ComponentManager.getInstance()
                .getProvider("component.bobo.upload");

        // The listener object is created once and kept in a field, so onDestroyView can remove the
        // same instance it added.
        if (uploadListener == null) {
            uploadListener = new UploadListener() {
                @Override
                public void onTaskAdded(VSUploadEntity task) {
                    // Among all the callbacks, only a newly added upload task reacts, by reloading
                    // the list from the top.
                    onRefresh();
                }

                @Override
                public void onTaskStart(VSUploadEntity task) {
                }

                @Override
                public void onTasksAdded(List<VSUploadEntity> tasks) {
                }

                @Override
                public void onTaskProgress(VSUploadEntity task, float progress) {
                }

                @Override
                public void onTaskRetry(VSUploadEntity task) {
                }

                @Override
                public void onNetworkChanged(Device.NetType netType) {
                }

                @Override
                public void onTaskError(VSUploadEntity task, CodeException e) {
                }

                @Override
                public void onTaskFileMissed(VSUploadEntity task, CodeException e) {
                }

                @Override
                public void onTaskCanceled(VSUploadEntity task) {
                }

                @Override
                public void onTaskSuccess(VSUploadEntity task) {
                }
            };
        }

        // With no upload provider the listener is built but never attached.
        if (upService != null) {
            upService.addUploadListener(uploadListener);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onLoadDataComplete and onFriendsLoaded, which read this flag to decide
        // on draft handling.
        isOwnProfile = user != null && TextUtils.equals(user.getUserId(), UserSession.getInstance().getPhone());

        // 初始化视频散发的操作数据统计
        if (isClientShowEnabled()) {
            // The tracker is keyed by the card type as text, so own and foreign profiles report
            // under different values.
            showCalculator = new ClientShowTracker(String.valueOf(getCardType()));
            showCalculator.setPageName("ttUserHomeVideo");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // For the own profile the plugin component is prepared as the view goes away.
        if (isOwnProfile) {
            FragmentComponent pluginComponent = (FragmentComponent) ComponentManager.getInstance()
                    .getProvider("component.bobo.plugin.load");
            if (pluginComponent != null) {
                pluginComponent.prepare(getContext());
            }
        }

        UploadService upService = (UploadService) ComponentManager.getInstance()
                .getProvider("component.bobo.upload");
        // Removal needs both the stored listener and the provider; if the listener was never
        // built, there is nothing to remove.
        if (uploadListener != null && upService != null) {
            upService.removeUploadListener(uploadListener);
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        // for user video
        int paddings = UIUtils.dipToPx(getActivity(), 3);
        mListView.setPadding(paddings, 0, paddings, 0);

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // for client card show
                if (newState == RecyclerView.SCROLL_STATE_IDLE ||
                        newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mUiHandler.sendEmptyMessage(MESSAGE_CALCULATE_SHOW);
                }
            }
        });
    }

    @Override
    public boolean isSpecialCardViewEnabled() {
        return true;
    }

    @Override
    protected void onLoadDataComplete(@NonNull PageData result) {
        super.onLoadDataComplete(result);

        // 草稿夹
        if (isOwnProfile) {
            // The cover is loaded before the listeners are registered, so a draft card added in
            // onFriendsLoaded gets its thumbnail even if the plugin never reports.
            loadDraftCover();
            registerPluginListener();
            registerUploadListener();
        }
    }

    @Override
    public void onFriendsLoaded(List<CardDataItemForMain> cards) {
        if (cards != null) {
            // Both flags are read independently; if both were set, both counters would advance for
            // the same batch.
            if (mIsRefresh) {
                refreshTimes++;
            }
            if (mIsLoadMore) {
                loadMoreTimes++;
            }

            for (CardDataItemForMain dataItem : cards) {
                if (dataItem != null) {
                    BbMediaItem mediaItem = dataItem.getDisplayMediaItem();
                    if (mediaItem != null) {
                        // Example: after one refresh and two load-mores, cards from the second
                        // load-more carry loadCount 2 and refreshTimes 1.
                        mediaItem.setLoadCount(loadMoreTimes);
                        mediaItem.setRefreshTimes(refreshTimes);
                        dataItem.setMediaItem(mediaItem);
                    }
                    // Every delivered card is forced to the user-video layout; the draft card is
                    // added after this loop, so it keeps its own type.
                    dataItem.setLayoutType(CardType.TT_USER_VIDEO.ordinal());
                }
            }

            // The draft is prepended only on a refresh or into an empty adapter, so load-more
            // pages never repeat it; this changes the caller's list in place, so the list must be
            // mutable.
            if (isOwnProfile && (mIsRefresh
                    || (mCardAdapter != null && mCardAdapter.getItemCount() <= 0))
                    && canLoadPlugin()) {
                CardDataItemForMain draft = createDraftCard();
                cards.add(0, draft);
            }
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // 3列
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Equal 3-margin vertical and horizontal gaps in a transparent color, so only spacing
        // shows between tiles.
        return new DividerDecoration.Builder(getContext())
                .setVerticalSpacing(R.dimen.margin_3).setHorizontalSpacing(R.dimen.margin_3)
                .setColor(R.color.transparent).build();
    }

    @Override
    protected CardEventListener getCardEventListener() {
        // A new handler is built for each call, bound to the current activity.
        return new DraftCardEventListener(getActivity());
    }

    /**
     * for client show report
     */
    public boolean isClientShowEnabled() {
        // Fixed to true here; every tracking path and the tracker's creation in onCreate check
        // this method.
        return true;
    }

    public static class DraftCardEventListener extends CardEventHandler {
        public DraftCardEventListener(Activity activity) {
            super(activity);
        }

        @Override
        protected void enterPluginDraft(CardDataItemForMain dataItem, CardEventData mEventData) {
            // Entering drafts detaches the feed player from the activity, then resets statistics
            // state before reporting the click, so the event is sent from fresh state.
            FeedPlayerManager.getInstance().detachActivity(activity);
            // report entering the drafts
            StatisticsReporter.reset();
            StatisticsReporter.report("drafts_enter_click");
        }
    }
}
