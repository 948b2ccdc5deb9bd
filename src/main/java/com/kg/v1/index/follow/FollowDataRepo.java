/*
 * Supplies the follow screen with two user lists and a paged card feed, each backed by a memory
 * cache, a local database and a network request. The list loaders try the singleton
 * FollowCacheManager first, then read the FollowCacheModel table on the shared thread pool, and
 * finally fall back to a POST. That POST's parsed result is written back to the table and posted
 * to the thread that built this repo. The card feed is cached as numbered IndexCategoryModel rows
 * under a per-user category id; CacheTask runs each save, clear or read on the pool and walks
 * those rows with a cursor kept in this repo's fields. FollowCacheManager also holds per-user page
 * caches and refresh times in memory, keeps some flags in PrefsStore, and updates its lists from
 * EventBus follow and red-dot events.
 */
package com.kg.v1.index.follow;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import app.account.UserSession;
import app.common2.AppConfig;
import app.common3.PrefsStore;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;

import com.mirovex.model.UserFriendInfo;
import com.mirovex.model.UserFriendsBean;
import com.mirovex.model.UserListResponse;
import com.mirovex.v1.databases.model.FollowCacheModel;
import com.mirovex.v1.databases.model.IndexCategoryModel;
import com.mirovex.v1.databases.model.IndexCategoryModelAdapter;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.reflect.TypeToken;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.ReddotEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.model.UserMediaPage;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.CollectionUtil;

public class FollowDataRepo {

    private static final String TAG = "FollowDataRepo";

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs this
     * repo; network results are posted through it, which requires that thread to have a Looper.
     */
    private Handler mainHandler = new Handler();

    //推荐类别ID，不要和其他标签id重复
    public final static int REC_CATEGORY_ID = 0x101;
    /**
     * Operation codes chosen by the switch in CacheTask.run; clearCache and loadCategoryCache fix
     * their own code, while submitCacheTask passes whatever code its caller gives.
     */
    public final static int TYPE_LOAD_CACHE = 1;
    public final static int TYPE_LOAD_CATEGORY = 2;
    public final static int TYPE_CLEAR_CACHE = 3;
    public final static int TYPE_SAVE_CACHE = 4;

    /**
     * The cursor is 1-based and matches the cacheIndex column; cacheDataSize is counted on the
     * first category read after a reset. All three fields are written by CacheTask on pool threads
     * and restored by resetCacheState.
     */
    protected int loadCacheCount = 1;// 正被规划读取的条目
    protected int cacheDataSize = 0; // 可用的缓存条目总数
    protected boolean canLoadCacheData = false; // 是否可以读取缓存数据


    /**
     * Turns a raw server payload into the result type; returning null makes the network loader
     * report onError instead of onSuccess4.
     */
    public interface ResponseParser<ResultData, ServerData> {
        ResultData parse(ServerData s);
    }

    /**
     * Resolves recommended users from the memory cache, then the local table, then the network;
     * with fromCache false it goes straight to the network. A memory hit calls back synchronously
     * on the caller's thread, a local hit calls back on a pool thread, and network results arrive
     * through mainHandler. Only onSuccess4 or onError are invoked on this path, never onStart or
     * onFinish.
     */
    public void loadRecommendUsers(boolean fromCache, Callback2<UserFriendsBean> callback) {
        // The map is built up front so the local loader can forward it unchanged to the network
        // request when both caches miss.
        Map<String, Object> params = new HashMap<>();
        params.put("channelId", Integer.valueOf("0"));
        params.put("size", 30);

        if (fromCache) {
            UserFriendsBean data = FollowCacheManager.getInstance().getRecommendCache();
            if (data != null) {
                DebugLog.d(TAG, "get rec follow user data from mem cache=");
                if (callback != null) {
                    callback.onSuccess4(data);
                }
            } else {
                loadRecFollowUsersFromLocal(callback, params);
            }
        } else {
            loadRecFollowUsersFromNet(callback, params);
        }
    }

    /**
     * Same three-tier lookup as loadRecommendUsers, for the followed users list. The memory tier
     * counts as a hit only when the stored list is non-empty; an empty or absent list falls
     * through to the table. Nothing on this path writes FollowCacheManager's follow list, so only
     * setFollowUsers fills that tier.
     */
    public void loadFollowUsers(boolean fromCache, Callback2<UserListResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("sort", "pulishTime");
        params.put("reddot", "1");
        params.put("pageToken", "");

        if (fromCache) {
            List<BbMediaUserDetails> result = FollowCacheManager.getInstance().getFollowUsers();
            if (!CollectionUtil.empty(result)) {
                // The cached list is wrapped in a fresh response so callers receive the same type
                // as from a network or table result.
                UserListResponse response = new UserListResponse();
                response.setUserList(result);
                DebugLog.d(TAG, "get follow user data from mem cache=");
                if (callback != null) {
                    callback.onSuccess4(response);
                }
            } else {
                loadFollowUsersFromLocal(callback, params);
            }
        } else {
            loadFollowUsersFromNet(callback, params);
        }
    }

    //在后台读取或保存缓存数据的任务
    private class CacheTask implements Runnable {

        private String cacheJson;
        private int cacheType = 0;
        private boolean keepExisting;
        private boolean clearFirst = false;
        private Callback2<String> callback;

        /**
         * Carries one cache operation to a pool thread. keepExisting is forwarded to
         * insertCategoryData, and clear matters only for TYPE_CLEAR_CACHE. A non-null callback
         * only comes from loadCategoryCache; the other entry points pass null.
         */
        CacheTask(String data, int type, boolean keepExisting, boolean clear, Callback2<String> callback) {
            this.cacheJson = data;
            this.cacheType = type;
            this.keepExisting = keepExisting;
            this.clearFirst = clear;
            this.callback = callback;
        }

        /**
         * Runs on a ThreadPools worker, so every callback it makes, including onSuccess4, arrives
         * off the main thread. onStart fires for every type, but onFinish and onSuccess4 fire only
         * for TYPE_LOAD_CATEGORY; an unknown type does nothing after onStart.
         */
        @Override
        public void run() {
            if (callback != null) {
                callback.onStart();
            }
            switch (cacheType) {
                case TYPE_LOAD_CACHE:
                    // TYPE_LOAD_CACHE inserts cacheJson into the category without deleting
                    // anything first, unlike TYPE_SAVE_CACHE.
                    saveCacheData();
                    break;
                case TYPE_LOAD_CATEGORY:
                    // Only on the first read of a cursor cycle, while the cursor is still 1, is
                    // deleteFarBeyondCache run, with needClear false.
                    if (loadCacheCount == 1) {
                        IndexCategoryModel.deleteFarBeyondCache(getRecCategoryId(), false);
                    }

                    // 在第一次获取缓存数据的时候、获取有效的缓存条目
                    if (cacheDataSize == 0) {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "updateCategory +++++++ ");
                        }
                        // This block runs whenever no valid rows have been counted yet: the first
                        // read after a reset, and also every read while the table holds none.
                        // Rebalancing happens before both the count and the row read below, so
                        // both see the updated cacheIndex values.
                        IndexCategoryModel.rebalanceCategoryIndex(getRecCategoryId());
                        // shouldUseCategoryCache returns false in this class, so the clear step is
                        // skipped unless a subclass overrides it.
                        if (shouldUseCategoryCache()) {
                            IndexCategoryModel.clearCachedData(getRecCategoryId());
                        }
                        // Selects this user's category rows with cacheIndex from 1 to
                        // AppConfig.followFeedCacheSize(), inclusive. Only rows with non-empty
                        // JSON add to cacheDataSize, so a blank row is still read later but yields
                        // an empty string.
                        List<IndexCategoryModel> dataList = SQLite.select().from(IndexCategoryModel.class)
                                .where(
                                        IndexCategoryModelAdapter.cateIdProperty.is(getRecCategoryId()),
                                        IndexCategoryModelAdapter.cacheIndexProperty.greaterThanOrEq(Integer.valueOf(1)),
                                        IndexCategoryModelAdapter.cacheIndexProperty.lessThanOrEq(Integer.valueOf(AppConfig.followFeedCacheSize())))
                                .orderBy(IndexCategoryModelAdapter.cacheIndexProperty, false).queryList();
                        for (IndexCategoryModel item : dataList) {
                            if (!TextUtils.isEmpty(item.getJsonData())) {
                                cacheDataSize += 1;
                            }
                        }
                        // With zero valid rows the flag stays false, so canLoadCacheData() reports
                        // that nothing is cached.
                        if (cacheDataSize > 0) {
                            canLoadCacheData = true;
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "canLoadCacheData = " + canLoadCacheData + " ,cacheDataSize = " + cacheDataSize);
                        }

                    }
                    //读取当前序号的缓存数据
                    IndexCategoryModel categoryModel = SQLite.select().from(IndexCategoryModel.class).where(
                            IndexCategoryModelAdapter.cateIdProperty.is(getRecCategoryId()),
                            IndexCategoryModelAdapter.cacheIndexProperty.eq(loadCacheCount))
                            .querySingle();
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "loadCacheCount = " + loadCacheCount);
                        DebugLog.i(TAG, "categoryModel = " + categoryModel);
                    }
                    // Defaults to an empty string, which the callback receives when the row at the
                    // cursor is missing or blank; the callback never gets null.
                    String cateData = "";
                    if (categoryModel != null) {
                        if (!TextUtils.isEmpty(categoryModel.getJsonData())) {
                            String cateId = categoryModel.getCategoryId(); //具体类别
                            cateData = categoryModel.getJsonData(); //缓存数据
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, "cateId = " + cateId);
                                DebugLog.i(TAG, "cateData = " + cateData);
                            }
                        }
                    }
                    // Worked example: with cacheDataSize 3, reads at cursor 1 and 2 leave the flag
                    // true, the read at 3 sets it false and the cursor moves to 4. With
                    // cacheDataSize 0 the check holds at once, so the flag ends false even on the
                    // first read.
                    if (loadCacheCount >= cacheDataSize) {
                        canLoadCacheData = false;
                    }
                    loadCacheCount += 1;
                    // onFinish is sent before onSuccess4, so a callback that ends its loading
                    // state in onFinish must still accept the data afterwards.
                    if (callback != null) {
                        callback.onFinish();
                    }
                    if (callback != null) {
                        callback.onSuccess4(cateData);
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "canLoadCacheData = " + canLoadCacheData + " ,cacheDataSize = " + cacheDataSize + " ,loadCacheCount = " + loadCacheCount);
                    }
                    break;
                case TYPE_CLEAR_CACHE:
                    // clearFirst true also deletes the FollowCacheModel rows stored for this user
                    // and then purges the category with needClear true; false only resets the
                    // cursor and purges with needClear false.
                    if (clearFirst) {
                        FollowDataRepo.clearFollowCache();
                    }
                    // Resetting the cursor before purging makes the next TYPE_LOAD_CATEGORY
                    // recount from scratch instead of reusing a stale cacheDataSize.
                    resetCacheState();
                    deleteCategory(clearFirst);
                    break;
                case TYPE_SAVE_CACHE:
                    DebugLog.d(TAG, "删除缓存");
                    // Replaces the card cache: the cursor is reset, the category is purged with
                    // needClear true, and then a non-null cacheJson is inserted; a null cacheJson
                    // leaves only the purge.
                    resetCacheState();
                    deleteCategory(true);
                    if (cacheJson != null) {
                        DebugLog.d(TAG, "保存新的缓存");
                        saveCacheData();
                    }
                    break;
            }
        }

        private void deleteCategory(boolean needClear) {
            IndexCategoryModel.deleteFarBeyondCache(getRecCategoryId(), needClear);
        }

        private void saveCacheData() {
            // The result of attachWatchInfo is stored back into the field, so the inserted JSON is
            // the augmented string rather than the one passed in.
            cacheJson = CardParser.attachWatchInfo(cacheJson);
            IndexCategoryModel.insertCategoryData(getRecCategoryId(), 5, cacheJson, keepExisting);
            DebugLog.d(TAG, "cache video data succ");
        }

    }

    /**
     * Builds the per-user category id by string concatenation, not addition: REC_CATEGORY_ID is
     * 0x101, so a session value of abc yields abc257. A different signed-in session therefore
     * reads and writes different rows.
     */
    private String getRecCategoryId() {
        String uid = UserSession.getPhoneOrNone();
        return uid + REC_CATEGORY_ID;
    }

    /**
     * Queues a task for any operation code with no callback and clearFirst false, so a
     * TYPE_CLEAR_CACHE sent this way purges without deleting FollowCacheModel rows.
     */
    public void submitCacheTask(String json, int type, boolean keepExisting) {
        ThreadPools.getInstance().post(new CacheTask(json, type, keepExisting, false, null));
    }

    /**
     * keepReuse becomes CacheTask.clearFirst: true additionally deletes this user's
     * FollowCacheModel rows and purges the category with needClear true.
     */
    public void clearCache(boolean keepReuse) {
        ThreadPools.getInstance().post(new CacheTask("", TYPE_CLEAR_CACHE, false, keepReuse, null));
    }

    /**
     * Reads the row at the cursor and advances it by one, so consecutive calls return consecutive
     * rows. The result arrives on a pool thread as a JSON string, or as an empty string when the
     * row is missing or blank.
     */
    public void loadCategoryCache(Callback2<String> callback) {
        ThreadPools.getInstance().post(new CacheTask("", TYPE_LOAD_CATEGORY, false, false, callback));
    }

    /**
     * Checked during the first cursor read; returning true clears cached category data before rows
     * are counted.
     */
    public boolean shouldUseCategoryCache() {
        return false;
    }

    /**
     * Reflects the cursor only after a TYPE_LOAD_CATEGORY task has run; before the first read it
     * is false even when rows exist.
     */
    public boolean canLoadCacheData() {
        return canLoadCacheData;
    }

    /**
     * Restores the cursor so the next category read purges, recounts and starts again at
     * cacheIndex 1. It is also called inside clear and save tasks on pool threads.
     */
    public void resetCacheState() {
        canLoadCacheData = false;
        loadCacheCount = 1;// 正被规划读取的条目
        cacheDataSize = 0; // 可用的缓存条目总数
        canLoadCacheData = false; // 是否可以读取缓存数据
    }

    /**
     * Result listener shared by the loaders and CacheTask. The user list loaders call only
     * onSuccess4 or onError. CacheTask calls onStart, then, for category reads, onFinish and
     * onSuccess4, and never calls onError.
     */
    public interface Callback2<ResultData> {
        void onStart();

        void onSuccess4(ResultData result);

        void onError(String msg);

        void onFinish();
    }

    /**
     * No-op Callback2, so a caller can override just the methods it needs.
     */
    public static class EmptyCallback<ResultData> implements Callback2<ResultData> {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess4(ResultData data) {

        }

        @Override
        public void onError(String msg) {

        }
    }

    /**
     * Plain offset and limit pair attached to a CardPageCache through setPageRange.
     */
    public static final class PageRange {
        public int offset; //开始位置
        public int limit; //长度

        public PageRange(int offset, int limit) {
            this.offset = offset;
            this.limit = limit;
        }
    }

    /**
     * In-memory page of feed cards for one user, plus the server paging token and the lastTime of
     * the page it holds. The loading flag hands the card list out once: takeCards returns it and
     * sets loading, and later calls return null until resetLoading clears the flag.
     */
    public static class CardPageCache {

        private boolean hasMore = true;
        private boolean loading = false;

        public String pageToken;  //服务器分页
        public int lastTime;
        public boolean dirty = false; // 标记刷新
        public PageRange pageRange;

        private List<CardDataItemForMain> cards = new ArrayList<>();

        public void resetLoading() {
            loading = false;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public boolean hasMore() {
            return hasMore;
        }

        /**
         * Returns the live cards list rather than a copy, so later update or clearCards calls
         * change what the caller holds.
         */
        public List<CardDataItemForMain> takeCards() {
            List<CardDataItemForMain> result = null;
            if (!loading) {
                loading = true;
                result = cards;
            }
            return result;
        }

        /**
         * An empty batch is ignored, leaving cards, pageToken and lastTime untouched. Otherwise
         * the list contents are replaced in place, so a list already returned by takeCards sees
         * the new cards. The loading flag is not reset here.
         */
        public void update(@NonNull List<CardDataItemForMain> newCards, String nextToken, int lastTime) {

            if (CollectionUtil.empty(newCards)) {
                return;
            }
            DebugLog.e("FollowCache", "pageToken=" + nextToken + ";lastTime=" + lastTime);
            cards.clear();
            cards.addAll(newCards);
            this.pageToken = nextToken;
            this.lastTime = lastTime;
        }

        public void clearCards() {
            cards.clear();
        }

        public void setPageRange(PageRange range) {
            this.pageRange = range;
        }
    }

    /**
     * 列表分页数据缓存类
     * 关注、详情
     */
    public static class FollowCacheManager {
        /**
         * Built eagerly when the class loads, and its constructor registers it with EventBus, so
         * the event handlers below are active from the first use of the class.
         */
        private static FollowCacheManager INSTANCE = new FollowCacheManager();

        private static final int MAX_ENTRIES = 100;

        /**
         * Keyed by String.hashCode of a uid or of the session value, so every get and put must
         * hash the same string. userDetails and followUserLists hold one entry per session value.
         */
        private SparseArrayCompat<CardPageCache> userPageCaches = new SparseArrayCompat<>();
        private SparseArrayCompat<BbMediaUserDetails> userDetails = new SparseArrayCompat<>();
        private SparseArrayCompat<List<BbMediaUserDetails>> followUserLists = new SparseArrayCompat<>();

        /**
         * A single recommend list shared by all sessions, unlike the per-session maps; clearAll
         * drops it.
         */
        private UserFriendsBean recommendCache;

        /**
         * Refresh times in milliseconds, keyed by the hash of a fixed prefix, the session value
         * and a suffix; only the all suffix is also written to PrefsStore.
         */
        private SparseArrayCompat<Long> lastRefreshTimes = new SparseArrayCompat<>();

        private FollowCacheManager() {
            EventBus.getDefault().register(this);
        }

        public static FollowCacheManager getInstance() {
            return INSTANCE;
        }

        /**
         * The first call for a uid creates a cache with hasMore true. Every later call returns
         * that same cache but sets hasMore to false, so hasMore is true only right after creation
         * unless setHasMore is called again.
         */
        public CardPageCache getPageCache(String uid) {
            CardPageCache cache = userPageCaches.get(uid.hashCode());
            if (cache == null) {
                cache = new CardPageCache();
                cache.setHasMore(true);
                userPageCaches.put(uid.hashCode(), cache);
            } else {
                cache.setHasMore(false);
            }
            return cache;
        }

        /**
         * Runs on the main thread. When isHandler is false, it sets the last-stat flag in
         * PrefsStore and stores a placeholder user with id all as the current user.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateFollowEvent(UpdateFollow event) {
            DebugLog.d("FollowCache", "cache:follow event:is handler:" + event.isHandler);
            if (!event.isHandler) {
                DebugLog.d("FollowCache", "cache:follow event:is handler" + event.uid);
                FollowDataRepo.FollowCacheManager.getInstance().setFollowLastStat(true);
                BbMediaUserDetails userDetails = new BbMediaUserDetails();
                userDetails.setUserId("all");
                FollowDataRepo.FollowCacheManager.getInstance().setCurrentUser(userDetails);
            }
        }

        /**
         * Runs on the main thread. It finds the user in this session's follow list whose id
         * matches event.uid, comparing only getUserId through the Merger, and clears that user's
         * new-update mark; a user not in the list is ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUserReddotEvent(ReddotEvent event) {
            BbMediaUserDetails keyUser = new BbMediaUserDetails();
            keyUser.setUserId(event.uid);
            BbMediaUserDetails searchUser = CollectionUtil.search(getFollowUsers(), keyUser, new CollectionUtil.Merger() {

                @Override
                public Object getId(Object bean) {
                    return extractUserId((BbMediaUserDetails) bean);
                }

                public String extractUserId(BbMediaUserDetails bean) {
                    return bean.getUserId();
                }
            });
            if (searchUser != null) {
                searchUser.setNewUpdate(false);
            }
        }

        /**
         * Both wrappers swallow every Throwable, so a duplicate register, which EventBus rejects
         * with an exception, fails silently.
         */
        public void unregister2() {
            try {
                EventBus.getDefault().unregister(this);
            } catch (Throwable throwable) {
            }
        }

        public void register2() {
            try {
                EventBus.getDefault().register(this);
            } catch (Throwable throwable) {
            }
        }

        /**
         * Empties every in-memory map and the recommend cache for all sessions, but writes the two
         * PrefsStore flags as false only for the current session.
         */
        public void clearAll() {
            userPageCaches.clear();
            userDetails.clear();
            followUserLists.clear();
            lastRefreshTimes.clear();
            recommendCache = null;

            setFollowLastStat(false);
            setShowRefreshTip(false);
        }

        public void setCurrentUser(BbMediaUserDetails userDetails) {
            if (userDetails != null) {
                // A null user is ignored, so the current user already stored for this session
                // stays.
                this.userDetails.put(UserSession.getPhoneOrNone().hashCode(), userDetails);
            }
        }

        public BbMediaUserDetails getCurrentUser() {
            return userDetails.get(UserSession.getPhoneOrNone().hashCode(), null);
        }

        public void setFollowUsers(List<BbMediaUserDetails> users) {
            // An empty list is not stored, which matches loadFollowUsers treating an empty memory
            // list as a miss.
            if (!CollectionUtil.empty(users)) {
                this.followUserLists.put(UserSession.getPhoneOrNone().hashCode(), users);
            }
        }

        public void setRecommendCache(UserFriendsBean result) {
            this.recommendCache = result;
        }

        public UserFriendsBean getRecommendCache() {
            return recommendCache;
        }

        public List<BbMediaUserDetails> getFollowUsers() {
            return followUserLists.get(UserSession.getPhoneOrNone().hashCode(), null);
        }

        /**
         * Stores the current time for this session and suffix in memory. For suffix all it also
         * persists the time asynchronously, so that value survives a restart.
         */
        public void markRefreshed(String suffix) {
            lastRefreshTimes.put(("kgFollowLastRefreshTime" + UserSession.getPhoneOrNone() + suffix).hashCode(), System.currentTimeMillis());
            if (TextUtils.equals(suffix, "all")) {
                PrefsStore.getInstance().putLongAsync("kgFollowLastRefreshTime" + UserSession.getPhoneOrNone() + suffix, System.currentTimeMillis());
            }
        }

        /**
         * An empty suffix always returns false. The interval is follow.pagereload.interval in
         * seconds, default 3600, converted to milliseconds. A missing timestamp defaults to now,
         * so an unmarked suffix reads as fresh, and for all the PrefsStore value replaces the
         * in-memory one. Example: a suffix marked 7,200,000 ms ago, against an interval of
         * 3,600,000 ms, returns true. A clock moved back, so that now is earlier than the stored
         * time, also returns true.
         */
        public boolean needsRefresh(@NonNull String suffix) {
            boolean result = false;
            if (!TextUtils.isEmpty(suffix)) {
                long limit = PrefsStore.getInstance().getLong("follow.pagereload.interval", 3600);

                long interval = limit * 1000;
                long now = System.currentTimeMillis();
                long lastRefreshTime = lastRefreshTimes.get(("kgFollowLastRefreshTime" + UserSession.getPhoneOrNone() + suffix).hashCode(), System.currentTimeMillis());
                if (TextUtils.equals(suffix, "all")) {
                    lastRefreshTime = PrefsStore.getInstance().getLong("kgFollowLastRefreshTime" + UserSession.getPhoneOrNone() + suffix, System.currentTimeMillis());
                }
                result = (now - lastRefreshTime) > interval
                        || (now < lastRefreshTime);//修改系统时间导致的刷新
            }
            return result;
        }

        /**
         * These flags live in PrefsStore under keys prefixed with the session value, so each
         * signed-in session keeps its own.
         */
        public void setShowRefreshTip(boolean show) {
            PrefsStore.getInstance().putBooleanAsync(UserSession.getPhoneOrNone() + "KgFollowShowRefTip", show);
        }

        public boolean isShowRefreshTip() {
            return PrefsStore.getInstance().getBoolean(UserSession.getPhoneOrNone() + "KgFollowShowRefTip", false);
        }

        public void setFollowLastStat(boolean isLastStat) {
            PrefsStore.getInstance().putBooleanAsync(UserSession.getPhoneOrNone() + "kgFollowLastStat", isLastStat);
        }

        public boolean isFollowLastStat() {
            return PrefsStore.getInstance().getBoolean(UserSession.getPhoneOrNone() + "kgFollowLastStat", false);
        }

        /**
         * Clears memory state through clearAll and then marks canloadFollowDataCache true for this
         * session.
         */
        public void resetCache() {
            FollowDataRepo.FollowCacheManager.getInstance().clearAll();
            PrefsStore.getInstance().putBooleanAsync(UserSession.getPhoneOrNone() + "canloadFollowDataCache", true);
        }

        /**
         * Syncs a follow change into the recommend list. The user is matched on
         * getUserInfo().getUserId() against event.uid, its relation follow flag is set when
         * event.follow equals 1 and cleared otherwise, and the whole list is re-saved on the pool.
         * Nothing happens without a recommend cache or a match.
         */
        public void onFollowChanged(UpdateFollow event) {
            UserFriendsBean data = FollowDataRepo.FollowCacheManager.getInstance().getRecommendCache();
            UserFriendInfo keyUserFriendInfo = new UserFriendInfo();
            BbMediaUserDetails keyUserDetails = new BbMediaUserDetails();
            keyUserDetails.setUserId(event.uid);
            keyUserFriendInfo.setUserInfo(keyUserDetails);

            if (data != null) {
                UserFriendInfo searchUser = CollectionUtil.search(data.getUserFriends(), keyUserFriendInfo, new CollectionUtil.Merger() {
                    @Override
                    public Object getId(Object bean) {
                        return extractUserId((UserFriendInfo) bean);
                    }

                    public String extractUserId(UserFriendInfo bean) {
                        return bean.getUserInfo().getUserId();
                    }
                });
                if (searchUser != null) {
                    searchUser.getRelation().setFollow(event.follow == 1);
                    FollowDataRepo.saveRecCacheAsync(event.uid, event.follow == 1);
                }
            }
        }
    }

    /**
     * Persists whatever recommend cache is held at call time on a pool thread; with no cache
     * nothing is queued.
     */
    public static void saveRecCacheAsync(String uid, boolean follow) {
        final UserFriendsBean data = FollowDataRepo.FollowCacheManager.getInstance().getRecommendCache();
        if (data != null) {
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    saveRecFollowUserData(data);
                }
            });
        }
    }

    /**
     * Synchronized on the class, so saves from the pool and from the network callback write one at
     * a time. It makes recUserList the memory recommend cache, then replaces this session's type 2
     * row with its Gson JSON; any failure is logged and swallowed.
     */
    private static synchronized void saveRecFollowUserData(@NonNull UserFriendsBean recUserList) {
        try {
            FollowCacheManager.getInstance().setRecommendCache(recUserList);
            FollowCacheModel recModel = new FollowCacheModel();
            recModel.setUid(UserSession.getPhoneOrNone());
            recModel.setCacheType(2);
            recModel.setCacheData(CardParser.getGson().toJson(recUserList));
            FollowCacheModel.replaceCache(recModel);
        } catch (Throwable throwable) {
            DebugLog.e(TAG, "saveRecFollowUserDataInner err:" + throwable.toString());
        }
    }

    /**
     * Reads this session's type 2 row and parses it with the same Gson used for saving. Any
     * exception, including one raised by a missing row, is logged and becomes null, which sends
     * the caller to the network.
     */
    private UserFriendsBean getRecFollowUserData() {
        try {
            FollowCacheModel cacheModel = FollowCacheModel.findByUidAndType(2, UserSession.getPhoneOrNone());

            String json = cacheModel.getCacheData();
            Type type = new TypeToken<UserFriendsBean>() {
            }.getType();
            return CardParser.getGson().fromJson(json, type);
        } catch (Throwable throwable) {
            DebugLog.e(TAG, "getRecFollowUserDataInner err:" + throwable.toString());
        }
        return null;
    }


    /**
     * Runs the table read on a pool thread. On a hit it refills the memory cache and calls back on
     * that pool thread; on a miss it starts the network request with the same params.
     */
    private void loadRecFollowUsersFromLocal(final Callback2<UserFriendsBean> callback, final Map<String, Object> params) {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                final UserFriendsBean result = getRecFollowUserData();
                if (result != null) {
                    FollowCacheManager.getInstance().setRecommendCache(result);
                    DebugLog.d(TAG, "get rec follow user data from local cache=");
                    if (callback != null) {
                        callback.onSuccess4(result);
                    }
                } else {
                    loadRecFollowUsersFromNet(callback, params);
                }
            }
        });
    }

    /**
     * The parser runs inside the network success callback. For a non-empty list it writes the
     * table and the memory cache before the result is posted to mainHandler. Each server entry
     * becomes a UserFriendInfo with a freshly built relation whose follow flag is false.
     */
    private void loadRecFollowUsersFromNet(final Callback2<UserFriendsBean> callback, final Map<String, Object> params) {
        ResponseParser<UserFriendsBean, String> parser = new ResponseParser<UserFriendsBean, String>() {

            @Override
            public UserFriendsBean parse(String data) {
                UserMediaPage mediaPage = CardParser.parseRecommendUsers(data);
                if (mediaPage == null || CollectionUtil.empty(mediaPage.getList())) {
                    return null;
                }
                List<UserFriendInfo> users = new ArrayList<UserFriendInfo>();
                UserFriendsBean recFollowUsers = new UserFriendsBean();
                recFollowUsers.setUserFriends(users);
                int size = mediaPage.getList().size();
                for (int i = 0; i < size; i++) {
                    BbMediaUserDetails info = mediaPage.getList().get(i).getUserInfo();
                    UserFriendInfo friend = new UserFriendInfo();
                    friend.setUserInfo(info);

                    BbMediaRelation relation = new BbMediaRelation();
                    relation.setFollow(false);
                    friend.setRelation(relation);

                    users.add(friend);
                }
                if (!CollectionUtil.empty(users)) {
                    saveRecFollowUserData(recFollowUsers);
                    return recFollowUsers;
                }
                return null;
            }
        };
        PostRequest request = NetGo.post(AppEndpoints.V3ApiPaths.V3_FOLLOW_REC_CATE_USER).addObjectParams(params);
        request.requestType(2).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                // A null response becomes a null body. Parse failure and an empty list both yield
                // null, which is reported as onError with a fixed message.
                final UserFriendsBean result = parser.parse(response == null ? null : response.getBody());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) return;
                        if (result == null) {
                            callback.onError("data parse err!!");
                        } else {
                            callback.onSuccess4(result);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final NetException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null exception is reported with the text unknow.
                        if (callback != null) callback.onError(e != null ? e.getMessage() : "unknow");
                    }
                });
            }
        });
    }

    /**
     * Mirrors loadRecFollowUsersFromLocal, except that a table hit does not refill
     * FollowCacheManager's follow list.
     */
    private void loadFollowUsersFromLocal(Callback2<UserListResponse> callback, final Map<String, String> params) {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                UserListResponse result = getFollowUsersFromCache();
                if (result == null) {
                    loadFollowUsersFromNet(callback, params);
                } else {
                    DebugLog.d(TAG, "get follow user data from local cache=");
                    if (callback != null) {
                        callback.onSuccess4(result);
                    }
                }
            }
        });
    }

    /**
     * Unlike the recommend loader, the raw body is handed to saveFollowUsers whatever the parse
     * result, and that method skips it when the parse is null or empty. Failures report
     * String.valueOf(e), so a null exception becomes the text null.
     */
    private void loadFollowUsersFromNet(final Callback2<UserListResponse> callback, final Map<String, String> params) {
        PostRequest request = NetGo.post(AppEndpoints.V2ApiPaths.V2_FOLLOW_USER_SORTLIST);
        request.requestType(2).addParams(params).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                String content = response.getBody();
                final UserListResponse result = CardParser.parseUserPage(content);
                saveFollowUsers(result, content);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) return;
                        if (result == null) {
                            callback.onError("data parse err!!");
                        } else {
                            callback.onSuccess4(result);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final NetException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onError("" + String.valueOf(e));
                    }
                });
            }
        });
    }

    /**
     * Stores the raw response body, not a re-serialized object, as this session's type 1 row, so
     * getFollowUsersFromCache re-parses it with the same parseUserPage. An empty list leaves any
     * existing row in place, and errors are ignored.
     */
    private void saveFollowUsers(@NonNull UserListResponse data, @NonNull String content) {
        if (data != null && data.getUserList() != null && data.getUserList().size() > 0) {
            try {
                FollowCacheModel followModel = new FollowCacheModel();
                followModel.setUid(UserSession.getPhoneOrNone());
                followModel.setCacheType(1);
                followModel.setCacheData(content);
                FollowCacheModel.replaceCache(followModel);
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Deletes the FollowCacheModel rows stored under the current session value, ignoring errors;
     * clear tasks call it when clearFirst is true.
     */
    public static void clearFollowCache() {
        try {
            FollowCacheModel.deleteByUid(UserSession.getPhoneOrNone());
        } catch (Throwable throwable) {
        }
    }

    /**
     * Returns null when there is no row, when parsing yields null, or when any exception occurs;
     * each of these makes loadFollowUsersFromLocal go to the network.
     */
    private UserListResponse getFollowUsersFromCache() {
        UserListResponse data = null;
        try {
            FollowCacheModel cacheModel = FollowCacheModel.findByUidAndType(1, UserSession.getPhoneOrNone());
            if (cacheModel != null) {
                String json = cacheModel.getCacheData();

                data = CardParser.parseUserPage(json);
            }
        } catch (Throwable throwable) {
        }
        return data;
    }

}
