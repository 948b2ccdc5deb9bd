/*
 * Caches feed pages per category in a DBFlow table. Each row holds a category id, the raw JSON of
 * a ServerDataResult<BbMediaFeedWithAds>, a cacheIndex position and a source type.
 * saveCategoryData writes a refresh into slot 1, insertCategoryData places load-more pages above
 * the per-category limit, and rebalanceCategoryIndex moves those later pages down to the front
 * slots. trimCacheBySize, deleteFarBeyondCache, trimOldEntries and clearCachedData keep the table
 * bounded, and updateMediaAction finds rows whose JSON text contains a given id and rewrites that
 * JSON after a user action. The limit comes from getMaxCacheSize, and most batch writes are queued
 * as asynchronous DBFlow transactions, so a read made right after them can still see the old rows.
 */
package com.mirovex.v1.databases.model;

import static com.mirovex.v1.databases.model.IndexCategoryModelAdapter.cacheIndexProperty;
import static com.mirovex.v1.databases.model.IndexCategoryModelAdapter.cateDataProperty;
import static com.mirovex.v1.databases.model.IndexCategoryModelAdapter.cateIdProperty;

import android.text.TextUtils;

import com.mirovex.model.ServerDataResult;
import com.mirovex.v3.model.BbMediaFeedWithAds;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.v3.model.media.BbMediaUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import app.common2.AppConfig;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import app.db.schema.DbTableSchema;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.yixia.component.third.net.utils.GsonWrapper;

import video.yixia.tv.lab.logger.DebugLog;

public class IndexCategoryModel extends BaseModel {

    /**
     * Action codes passed as actionType to updateMediaAction. applyActionToJson matches FOLLOW
     * against the item's user id, SUBSCRIBE against its topic id, and the remaining codes against
     * its media id.
     */
    public static final int ACTION_FAVORITE = 1;
    public static final int ACTION_FOLLOW = 2;
    public static final int ACTION_LIKE = 3;
    public static final int ACTION_DELETE = 4;
    public static final int ACTION_COMMENT = 5;
    public static final int ACTION_SUBSCRIBE = 6;

    private static final String TAG = "IndexCategoryModel";

    /**
     * getMaxCacheSize tests this value with endsWith, so any id ending in these characters gets
     * the follow-feed size. updateMediaAction passes it to GLOB with no wildcards, which matches
     * only a category id exactly equal to it.
     */
    private static String LARGE_CATEGORY_SUFFIX = "257";

    /**
     * The batch writers in insertCategoryData and rebalanceCategoryIndex call update when this is
     * above 0 and save otherwise, so a freshly built model, still at the default 0, is inserted.
     */
    private int rowId;

    private String categoryId;

    /**
     * Serialized ServerDataResult<BbMediaFeedWithAds>. rebalanceCategoryIndex stores an empty
     * string to mark placeholder rows and then deletes those that sit past the limit.
     */
    private String jsonData;

    /**
     * Slot of the page within its category, where max is the result of getMaxCacheSize:
     * saveCategoryData always writes 1, the front range is 2 to max-1, insertCategoryData puts new
     * pages at max+1 or above, and the load-more range read back is max+2 to 2*max-1.
     */
    private int cacheIndex;

    /**
     * Set only when a model is first built in saveCategoryData or insertCategoryData; rows that
     * are overwritten in place keep their old value.
     */
    private int sourceType;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public int getCacheIndex() {
        return cacheIndex;
    }

    public void setCacheIndex(int cacheIndex) {
        this.cacheIndex = cacheIndex;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * ACTION中非法的id值：videoId,userId,拉取数据参数中introUser
     * 由于现在有了多种参数的id的存在，因此需要在数据库匹配查询的时候，判断各种可能的id
     * 需要注意这三个id中只可能有一个有值，所以判断的时候，做到互斥判断即可
     *
     * @param videoId     媒体ID
     * @param userId      用户ID
     * @param actionType  对应的ACTION分类
     * @param isIncrease  增量/减量如何添加
     * @param actionValue 需要加减的数值
     */
    public static void updateMediaAction(String videoId, String userId, String adCreativeId, int actionType, boolean isIncrease, String actionValue) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "videoId = " + videoId + " ,userId = " + userId + " ,actionType = " + actionType + " ,actionValue = " + actionValue);
        }

        // The first non-empty id, checked in the order video, user, ad creative, picks the key.
        // For videoId "v9" the pattern is %"videoId":"v9"%, which LIKE matches in any JSON text
        // containing that key and quoted value with nothing between them.
        String jsonIdStr = "";

        if (!TextUtils.isEmpty(videoId)) {
            jsonIdStr = "%\"videoId\":\"$\"%".replace("$", videoId);
        } else if (!TextUtils.isEmpty(userId)) {
            jsonIdStr = "%\"userId\":\"$\"%".replace("$", userId);
        } else if (!TextUtils.isEmpty(adCreativeId)) {
            jsonIdStr = "%\"adCreativeId\":\"$\"%".replace("$", adCreativeId);
        }

        // GLOB with no wildcard is an exact, case-sensitive match, so only rows of that one
        // category are scanned, unlike the suffix test in getMaxCacheSize.
        String videoCategory = LARGE_CATEGORY_SUFFIX;
        List<IndexCategoryModel> categoryModels = SQLite.select().from(IndexCategoryModel.class)
            .where(cateDataProperty.like(jsonIdStr))
            .and(cateIdProperty.glob(videoCategory))
            .queryList();
        if (!categoryModels.isEmpty()) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "categoryModels.size() = " + categoryModels.size());
            }
            // Only videoId and userId are passed on, so adCreativeId serves only to find rows.
            // Each matched row is edited and written back with its own update call.
            for (IndexCategoryModel categoryModel : categoryModels) {
                String data = categoryModel.getJsonData();
                data = applyActionToJson(data, videoId, userId, actionType, isIncrease, actionValue);
                categoryModel.setJsonData(data);
                // update() writes this row on the calling thread, not through a queued
                // transaction.
                categoryModel.update();
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "oh，my god there is no match result ！！！");
            }
        }
    }

    /**
     * Returns an empty string for empty input. Returns the input unchanged when the code is not
     * "A0000", when data or medias are null, or when anything throws. Otherwise it returns the
     * edited result, serialized again. Items are scanned in list order. A media-id match ends the
     * scan unless actionType is ACTION_FOLLOW.
     */
    private static String applyActionToJson(String jsonData, String videoId, String userId, int actionType, boolean isIncrease, String actionValue) {
        if (TextUtils.isEmpty(jsonData)) {
            return "";
        } else {
            // The anonymous TypeToken subclass keeps the full generic type, so Gson builds the
            // BbMediaFeedWithAds payload as that class rather than as plain maps.
            Type type = new TypeToken<ServerDataResult<BbMediaFeedWithAds>>() {
            }.getType();
            Gson gson = GsonWrapper.buildGson();
            try {
                ServerDataResult<BbMediaFeedWithAds> serverDataResult = gson.fromJson(jsonData, type);
                // Any other code skips every edit, and the original text is returned as is.
                if (TextUtils.equals(serverDataResult.getCode(), "A0000")) {
                    BbMediaFeedWithAds data = serverDataResult.getData();
                    if (data != null) {
                        // Only the list from getMedias() is searched and written back; other lists in
                        // the feed are left as they were.
                        List<BbMediaItem> mediaList = data.getMedias();
                        if (mediaList != null) {
                            // The size is read once. Removing an element in ACTION_DELETE does not
                            // disturb this, because that branch always reaches the break below
                            // before dx or size is used again.
                            for (int dx = 0, size = mediaList.size(); dx < size; dx++) {
                                BbMediaItem item = mediaList.get(dx);
                                BbMediaUser bbMediaUser = item == null ? null : item.getBbMediaUser();
                                BbMediaStat bbMediaStat = item == null ? null : item.getBbMediaStat();
                                BbMediaRelation bbMediaRelation = item == null ? null : item.getBbMediaRelation();
                                String topicId = item == null ? null : item.getTopicId();
                                // 特殊判定是否找到了匹配的数据
                                boolean featureData = false;
                                // Follow matches on the item's user id, not on videoId. follow is
                                // set to true only for actionValue "1"; any other value, including
                                // null, clears it. Because ACTION_FOLLOW never ends the scan,
                                // every item by that user in the list is updated.
                                if (bbMediaRelation != null && bbMediaUser != null && (!TextUtils.isEmpty(userId) && userId.equals(bbMediaUser.getUserId()) && actionType == ACTION_FOLLOW)) {
                                    featureData = true;
                                    // 更改bbMediaRelation introFollow 的赋值
                                    if ("1".equals(actionValue)) {
                                        bbMediaRelation.setFollow(true);
                                    } else {
                                        bbMediaRelation.setFollow(false);
                                    }
                                } else if (TextUtils.equals(topicId, videoId) && actionType == ACTION_SUBSCRIBE) {
                                    // 更高topic订阅状态：相对来说topicId此时的时序应该先于mediaId，应当优先匹配
                                    // topic订阅状态
                                    if (bbMediaRelation != null) {
                                        // Subscribe leaves featureData false, so the scan
                                        // continues and every item with this topic id gets the
                                        // same subscribe state.
                                        if ("1".equals(actionValue)) {
                                            bbMediaRelation.setSubscribe(true);
                                        } else {
                                            bbMediaRelation.setSubscribe(false);
                                        }
                                    }
                                } else if (TextUtils.equals(videoId, item.getMediaId())) {
                                    // Setting featureData ends the scan after the switch. An
                                    // action type with no case below changes nothing but still
                                    // stops at the first media-id match.
                                    featureData = true;
                                    switch (actionType) {
                                        case ACTION_DELETE:
                                            mediaList.remove(dx);
                                            break;
                                        case ACTION_FAVORITE:
                                            if (bbMediaRelation != null) {
                                                if ("1".equals(actionValue)) {
                                                    bbMediaRelation.setFavorite(true);
                                                } else {
                                                    bbMediaRelation.setFavorite(false);
                                                }
                                            }
                                            break;
                                        case ACTION_COMMENT:
                                            // A null stat yields "0", but the write below runs
                                            // only when stat is non-null. Incrementing "4" gives
                                            // "5", and decrementing "0" gives max(-1, 0) = 0, so
                                            // the stored comment count does not go below zero. A
                                            // non-numeric count throws into the catch, and the
                                            // whole row keeps its original JSON.
                                            String commentCount = bbMediaStat == null ? "0" : bbMediaStat.getCommentNum();
                                            if (bbMediaStat != null)
                                                bbMediaStat.setCommentNum(String.valueOf(isIncrease ? Integer.valueOf(commentCount) + 1 : Math.max(Integer.valueOf(commentCount) - 1, 0)));
                                            break;
                                        case ACTION_LIKE:
                                            // "1" and "-1" add or remove an up vote, "2" and "-2"
                                            // add or remove a down vote, and haveLikeOrUnLike
                                            // becomes 1, 0, 2 or 0 respectively. These counts are
                                            // not clamped: "-1" on an upNum of "0" stores "-1".
                                            // Any other value changes nothing.
                                            if (!TextUtils.isEmpty(actionValue)) {
                                                if ("1".equals(actionValue)) {
                                                    if (bbMediaStat != null)
                                                        bbMediaStat.setUpNum(String.valueOf(Integer.valueOf(bbMediaStat.getUpNum()) + 1));
                                                    if (bbMediaRelation != null)
                                                        bbMediaRelation.setHaveLikeOrUnLike(1);
                                                } else if ("-1".equals(actionValue)) {
                                                    if (bbMediaStat != null)
                                                        bbMediaStat.setUpNum(String.valueOf(Integer.valueOf(bbMediaStat.getUpNum()) - 1));
                                                    if (bbMediaRelation != null)
                                                        bbMediaRelation.setHaveLikeOrUnLike(0);
                                                } else if ("2".equals(actionValue)) {
                                                    if (bbMediaStat != null)
                                                        bbMediaStat.setDownNum(String.valueOf(Integer.valueOf(bbMediaStat.getDownNum()) + 1));
                                                    if (bbMediaRelation != null)
                                                        bbMediaRelation.setHaveLikeOrUnLike(2);
                                                } else if ("-2".equals(actionValue)) {
                                                    if (bbMediaStat != null)
                                                        bbMediaStat.setDownNum(String.valueOf(Integer.valueOf(bbMediaStat.getDownNum()) - 1));
                                                    if (bbMediaRelation != null)
                                                        bbMediaRelation.setHaveLikeOrUnLike(0);
                                                }
                                            }
                                            break;
                                    }
                                }

                                if (featureData && ACTION_FOLLOW != actionType) {
                                    // find the information
                                    if (DebugLog.isDebug()) {
                                        DebugLog.i(TAG, "Bing go，match result，so we can break current page " + dx);
                                    }
                                    break;
                                }
                            }

                            // The media list is written back and the whole result is serialized
                            // again with the same Gson instance, so the stored text is Gson's
                            // output, not the original string.
                            data.setMedias(mediaList);
                            serverDataResult.setData(data);
                            jsonData = gson.toJson(serverDataResult);
                        }// mediaList
                    }//data
                }//code
            } catch (Throwable e) {
                // Throwable also covers NumberFormatException from count parsing and runtime
                // errors while walking the items. jsonData has not been reassigned yet, so the
                // caller stores the unchanged input and any edits made in memory are lost.
                e.printStackTrace();
                DebugLog.e(TAG, "updateCategoryModel==" + e.toString());
            }
        }
        return jsonData;
    }

    /**
     * Empties the media list of one row's feed and updates the row, keeping the code and the other
     * feed fields. A row that fails to parse, has a code other than "A0000", or has null data is
     * left untouched.
     */
    private static void clearCachedItems(IndexCategoryModel categoryModel) {
        String jsonData = categoryModel.getJsonData();
        Type type = new TypeToken<ServerDataResult<BbMediaFeedWithAds>>() {
        }.getType();
        Gson gson = GsonWrapper.buildGson();
        try {
            ServerDataResult<BbMediaFeedWithAds> serverDataResult = gson.fromJson(jsonData, type);
            if (TextUtils.equals(serverDataResult.getCode(), "A0000")) {
                BbMediaFeedWithAds data = serverDataResult.getData();
                if (data != null) {
                    // A fresh empty list replaces the medias, so the row remains a valid result
                    // with no items rather than being deleted.
                    List<BbMediaItem> mediaList = new ArrayList<>();
                    data.setMedias(mediaList);
                    serverDataResult.setData(data);
                    jsonData = gson.toJson(serverDataResult);
                    categoryModel.setJsonData(jsonData);
                    categoryModel.update();
                }// data
            }// code
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows with cacheIndex strictly between 1 and max lose their items, and rows with empty JSON
     * are skipped. With max 5 that means indexes 2, 3 and 4; slot 1 and everything from max upward
     * keep their items. Cleared rows stay in the table and are updated synchronously.
     */
    public static void clearCachedData(String categoryId) {
        int maxCacheSize = getMaxCacheSize(categoryId);
        List<IndexCategoryModel> categoryModels = SQLite.select().from(IndexCategoryModel.class)
            .where(cateIdProperty.eq(categoryId), cacheIndexProperty.greaterThan(1),
                cacheIndexProperty.lessThan(maxCacheSize))
            .orderBy(cacheIndexProperty, true).queryList();
        for (IndexCategoryModel categoryModel : categoryModels) {
            if (!TextUtils.isEmpty(categoryModel.getJsonData())) {
                clearCachedItems(categoryModel);
            }
        }
    }

    /**
     * A null id, or one without the suffix, uses defaultFeedType. A limit of 0 makes
     * trimCacheBySize and deleteFarBeyondCache drop the whole category, and it makes
     * rebalanceCategoryIndex do nothing.
     */
    public static int getMaxCacheSize(String categoryId) {
        if (categoryId != null && categoryId.endsWith(LARGE_CATEGORY_SUFFIX)) {
            return AppConfig.followFeedCacheSize();
        }
        return AppConfig.defaultFeedType();
    }

    /**
     * 数据刷新时保存，一条数据
     */
    public static void saveCategoryData(String categoryId, int sourceType,
        String json) {
        int maxCacheSize = getMaxCacheSize(categoryId);
        // Rows are read in ascending cacheIndex order, so get(0) below is the row in the lowest
        // slot.
        List<IndexCategoryModel> categoryModels = SQLite.select().from(IndexCategoryModel.class)
            .where(cateIdProperty.eq(categoryId))
            .orderBy(cacheIndexProperty, true).queryList();
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "saveNewData categoryModels = " + categoryModels.size() + " ,cateId = "
                + categoryId);
        }
        // trimCacheBySize queues its deletions as an async transaction, so this re-query can still
        // return rows that are about to go. The list is used here only for its size and its first
        // element.
        if (categoryModels.size() > maxCacheSize) {
            trimCacheBySize(categoryId, false);
            categoryModels = SQLite.select().from(IndexCategoryModel.class)
                .where(cateIdProperty.eq(categoryId))
                .orderBy(cacheIndexProperty, true).queryList();
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "saveNewData after delete size = " + categoryModels.size()
                    + " ,cateId = " + categoryId);
            }
        }

        // Called on every save, but it returns at once unless sourceType is 120.
        trimOldEntries(sourceType);

        // An empty category gets a new row at slot 1. Otherwise the lowest-slot row is overwritten
        // and set to 1, and it keeps its old sourceType. Other rows are not renumbered: with rows
        // at 2 and 3, the row at 2 becomes 1 and 3 stays.
        if (categoryModels.size() == 0) {// 表示需要组新增模式
            IndexCategoryModel categoryModel = new IndexCategoryModel();
            categoryModel.setJsonData(json);
            categoryModel.setCategoryId(categoryId);
            categoryModel.setCacheIndex(1);
            categoryModel.setSourceType(sourceType);
            categoryModel.save();
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "saveNewData cateId = " + categoryId);
            }
        } else {// 更新已有分类数据
            IndexCategoryModel categoryModel = categoryModels.get(0);
            categoryModel.setJsonData(json);
            categoryModel.setCacheIndex(1);
            categoryModel.update();
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "saveNewData refresh update cateId = " + categoryId);
            }
        }
    }

    /**
     * 为了避免数据多了之后,查询太费事
     * 这里要根据数据前N条数据
     */
    private static void trimOldEntries(int from) {
        // Only source type 120 is bounded here. The count spans all categories because neither
        // query filters on category.
        if (from != 120) {
            return;
        }
        List<IndexCategoryModel> categories = SQLite.select().from(IndexCategoryModel.class)
            .where(IndexCategoryModelAdapter.fromSourceProperty.eq(from))
            .queryList();
        // With 13 such rows the limit is 13 - 10 = 3, so the three rows with the lowest id are
        // queued for deletion and the ten with the highest ids remain.
        if (categories.size() > 10) {
            List<IndexCategoryModel> deleteModels = SQLite.select().from(IndexCategoryModel.class)
                .where(IndexCategoryModelAdapter.fromSourceProperty.eq(from))
                .orderBy(IndexCategoryModelAdapter.idProperty, true)
                .limit(categories.size() - 10)
                .queryList();
            FlowManager.getDatabase(DbTableSchema.class)
                .beginTransactionAsync(
                    new ProcessModelTransaction.Builder<IndexCategoryModel>(
                        new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                            @Override
                            public void processModel(IndexCategoryModel model, DatabaseWrapper wrapper) {
                                model.delete();
                            }
                        })
                        .addAll(deleteModels)
                        .build()).build()
                .execute();
        }
    }

    /**
     * Moves every row stored under category "1" to "261" with one synchronous update per row. If
     * there are no such rows, nothing is written.
     */
    public static void resetLegacyCategory() {
        List<IndexCategoryModel> categoryModels = SQLite.select().from(IndexCategoryModel.class)
            .where(cateIdProperty.eq("1"))
            .queryList();
        if (!categoryModels.isEmpty()) {
            for (IndexCategoryModel item : categoryModels) {
                item.setCategoryId("261");
                item.update();
            }
        }
    }

    /**
     * 基于缓存的数据量多少来决定是否删除
     *
     * @param categoryId 分类系
     * @param forceClear 为true时删除该分类的所有缓存数据
     */
    public static void trimCacheBySize(String categoryId, boolean forceClear) {
        // All rows of the category are loaded with no ordering, which decides which row is spared
        // further down.
        List<IndexCategoryModel> categoryModels = SQLite.select().from(IndexCategoryModel.class)
            .where(cateIdProperty.eq(categoryId))
            .queryList();

        int maxCacheSize = getMaxCacheSize(categoryId);
        // 如果max==0则显示没有缓存，强制删除所有历史纪录
        if (maxCacheSize == 0 || forceClear) {
            // With a limit of 0 or forceClear, every row of the category is queued for deletion,
            // slot 1 included.
            FlowManager.getDatabase(DbTableSchema.class)
                .beginTransactionAsync(
                    new ProcessModelTransaction.Builder<IndexCategoryModel>(
                        new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                            @Override
                            public void processModel(IndexCategoryModel model, DatabaseWrapper wrapper) {
                                model.delete();
                            }
                        })
                        .addAll(categoryModels)
                        .build()).build()
                .execute();
            return;
        }
        int dataCacheSize = categoryModels.size();

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "deleteDataByCacheSize cateId = " + categoryId + " ,cacheCount = " + dataCacheSize
                + " ,max = " + maxCacheSize);
        }

        // 根据缓存数量决定是否执行删除操作
        if (dataCacheSize > maxCacheSize) {
            // Only rows above max are dropped, even when rows at or below max push the count over
            // the limit. For max 3 with rows at 1, 2, 4, 5 and 6, rows 4, 5 and 6 go and rows 1
            // and 2 stay.
            List<IndexCategoryModel> deleteModels = new ArrayList<>();
            for (IndexCategoryModel dbModel : categoryModels) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "deleteDataByCacheSize deleteModels cateId = " + categoryId + " ,cacheIndex = " + dbModel.cacheIndex);
                }
                if (dbModel.cacheIndex > maxCacheSize) {
                    deleteModels.add(dbModel);
                }
            }

            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "deleteDataByCacheSize deleteModels cateId = " + categoryId + " ,deleteModels.size() = " + deleteModels.size());
            }

            //保证最后的缓存数据不能被删除
            if (deleteModels.size() > 0 && deleteModels.size() == dataCacheSize) {
                // When every row is above max, for example max 3 with rows at 4 to 7, one row is
                // spared so the category keeps some data. It is whichever row the unordered query
                // returned first.
                deleteModels.remove(0);
            }

            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "deleteDataByCacheSize after remove deleteModels cateId = " + categoryId + " ,deleteModels.size() = " + deleteModels.size());
            }

            // The deletions run in a queued async transaction and can finish after this method has
            // returned.
            FlowManager.getDatabase(DbTableSchema.class)
                .beginTransactionAsync(
                    new ProcessModelTransaction.Builder<IndexCategoryModel>(
                        new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                            @Override
                            public void processModel(IndexCategoryModel model, DatabaseWrapper wrapper) {
                                model.delete();
                            }
                        })
                        .addAll(deleteModels)
                        .build()).build()
                .execute();
        }
    }

    /**
     * 数据加载更多时保存
     */
    public static void insertCategoryData(String categoryId, int sourceType, String json, boolean isPosUp) {

        // In the reuse branch below this model is never added to the batch, so it is not saved.
        IndexCategoryModel categoryModel = new IndexCategoryModel();
        categoryModel.setJsonData(json);
        categoryModel.setCategoryId(categoryId);
        categoryModel.setSourceType(sourceType);

        int maxCacheSize = getMaxCacheSize(categoryId);
        // Loads the load-more range, cacheIndex max+2 to 2*max-1 in ascending order. With max 5
        // that is 7, 8 and 9. Slot max+1 lies outside the range, so a row already there is neither
        // loaded nor shifted.
        List<IndexCategoryModel> updateCategoryModels = SQLite.select().from(IndexCategoryModel.class)
            .where(cateIdProperty.eq(categoryId),
                cacheIndexProperty.greaterThan(maxCacheSize + 1),
                cacheIndexProperty.lessThan(maxCacheSize * 2))
            .orderBy(cacheIndexProperty, true)
            .queryList();
        if (isPosUp) {// 如果是上拉,则需要编号向后编
            // 向前添加、那么全部index++
            for (IndexCategoryModel dbModel : updateCategoryModels) {
                // Each loaded row moves one slot higher, making room for the new page at max+1.
                dbModel.cacheIndex++;
            }
            // With fewer than max loaded rows, the new page is inserted at max+1. Otherwise the
            // max-th loaded row is reused: it takes the new JSON and slot max+1 and keeps its
            // rowId, so it is updated rather than inserted.
            if (updateCategoryModels.size() < maxCacheSize) {
                categoryModel.setCacheIndex(maxCacheSize + 1);
                updateCategoryModels.add(categoryModel);
            } else {
                IndexCategoryModel lastModel = updateCategoryModels
                    .get(maxCacheSize - 1);
                lastModel.setCategoryId(categoryId);
                lastModel.setJsonData(json);
                lastModel.setCacheIndex(maxCacheSize + 1);
            }
        } else {
            // Appending puts the new page at size+max+1. For max 5, no loaded rows gives 6 and two
            // loaded rows gives 8. When max rows are already loaded, the page is not stored.
            if (updateCategoryModels.size() < maxCacheSize) {
                categoryModel.setCacheIndex(updateCategoryModels.size() + maxCacheSize + 1);
                updateCategoryModels.add(categoryModel);
            }
        }

        // 排序
        Collections.sort(updateCategoryModels, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByCacheIndex((IndexCategoryModel) lhs, (IndexCategoryModel) rhs);
            }

            public int compareByCacheIndex(IndexCategoryModel lhs, IndexCategoryModel rhs) {
                // Subtraction gives descending order, so the batch writes the highest cacheIndex
                // first.
                return rhs.cacheIndex - lhs.cacheIndex;// 降
                // 序
            }
        });

        // Rows with rowId above 0 are updated and new ones are inserted, all in one queued async
        // transaction.
        FlowManager.getDatabase(DbTableSchema.class)
            .beginTransactionAsync(
                new ProcessModelTransaction.Builder<IndexCategoryModel>(
                    new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                        @Override
                        public void processModel(IndexCategoryModel model, DatabaseWrapper wrapper) {
                            if (model.getRowId() > 0) {
                                model.update();
                            } else {
                                model.save();
                            }
                        }
                    })
                    .addAll(updateCategoryModels)
                    .build()).build()
            .execute();
    }

    /**
     * Moves load-more pages with JSON down into the front slots, pushes the front range back by
     * the same amount, and empties the front entries that land past max. Nothing happens when max
     * is 0 or when no load-more row holds JSON.
     */
    public static void rebalanceCategoryIndex(String categoryId) {
        int maxCacheSize = getMaxCacheSize(categoryId);
        if (maxCacheSize != 0) {
            List<IndexCategoryModel> delayUpdateCategoryModels = SQLite.select().from(IndexCategoryModel.class)
                .where(cateIdProperty.eq(categoryId),
                    cacheIndexProperty.greaterThan(maxCacheSize + 1),
                    cacheIndexProperty.lessThan(maxCacheSize * 2))
                .orderBy(cacheIndexProperty, true)
                .queryList();
            List<IndexCategoryModel> updateCategoryModels = SQLite.select().from(IndexCategoryModel.class)
                .where(cateIdProperty.eq(categoryId),
                    cacheIndexProperty.greaterThan(1),
                    cacheIndexProperty.lessThan(maxCacheSize))
                .orderBy(cacheIndexProperty, true)
                .queryList();

            // Only load-more rows with JSON are counted. The later loop still takes the first
            // dataCacheSize rows of delayUpdateCategoryModels by position, whether or not those
            // rows hold JSON.
            int dataCacheSize = 0;
            for (IndexCategoryModel dbModel : delayUpdateCategoryModels) {
                if (!TextUtils.isEmpty(dbModel.getJsonData())) {
                    dataCacheSize++;
                }
            }

            // Pads the front list with new empty rows up to max entries, so get(max -
            // dataCacheSize + i) below stays in range. With max 5 and loaded rows at 2, 3 and 4,
            // two rows with indexes 4 and 5 are added.
            int theSize = updateCategoryModels.size();
            if (theSize < maxCacheSize) {
                for (int i = 0; i < (maxCacheSize - theSize); i++) {
                    IndexCategoryModel categoryModel = new IndexCategoryModel();
                    categoryModel.setJsonData("");
                    categoryModel.setCategoryId(categoryId);
                    categoryModel.setCacheIndex(theSize + i + 1);
                    updateCategoryModels.add(categoryModel);
                }
            }

            // Returning here drops the padding rows without saving them.
            if (dataCacheSize == 0) {//后面没缓存不需要修改
                return;
            }

            // The first max - dataCacheSize front entries move back by dataCacheSize. Continuing
            // the example with two load-more rows holding JSON, the entries at 2, 3 and 4 become
            // 4, 5 and 6.
            for (int i = 0; i < (maxCacheSize - dataCacheSize); i++) {
                if (i < updateCategoryModels.size()) {
                    IndexCategoryModel dbModel = updateCategoryModels.get(i);
                    dbModel.setCacheIndex(dbModel.getCacheIndex() + dataCacheSize);
                }
            }

            // The first dataCacheSize load-more rows take slots 1 upward, and the last
            // dataCacheSize front entries are emptied and moved up by max. In the example,
            // load-more rows at 7 and 8 become 1 and 2, and the front entries at 4 and 5 become
            // empty rows at 9 and 10.
            for (int i = 0; i < dataCacheSize; i++) {
                delayUpdateCategoryModels.get(i).setCacheIndex(i + 1);
                if (i < updateCategoryModels.size()) {
                    IndexCategoryModel dbModel = updateCategoryModels.get(maxCacheSize - dataCacheSize + i);
                    dbModel.setJsonData("");
                    dbModel.setCacheIndex(dbModel.getCacheIndex() + maxCacheSize);
                }
            }

            // Both lists are sorted highest index first. The load-more list is written in its own
            // transaction, queued before the front list.
            Collections.sort(delayUpdateCategoryModels, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByCacheIndex((IndexCategoryModel) lhs, (IndexCategoryModel) rhs);
                }

                public int compareByCacheIndex(IndexCategoryModel lhs, IndexCategoryModel rhs) {
                    return rhs.cacheIndex - lhs.cacheIndex;// 降序
                }
            });

            Collections.sort(updateCategoryModels, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByCacheIndex((IndexCategoryModel) lhs, (IndexCategoryModel) rhs);
                }

                public int compareByCacheIndex(IndexCategoryModel lhs, IndexCategoryModel rhs) {
                    return rhs.cacheIndex - lhs.cacheIndex;// 降序
                }
            });

            FlowManager.getDatabase(DbTableSchema.class)
                .beginTransactionAsync(
                    new ProcessModelTransaction.Builder<IndexCategoryModel>(
                        new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                            @Override
                            public void processModel(IndexCategoryModel model, DatabaseWrapper wrapper) {
                                if (model.getRowId() > 0) {
                                    model.update();
                                } else {
                                    model.save();
                                }
                            }
                        })
                        .addAll(delayUpdateCategoryModels)
                        .build()).build()
                .execute();

            FlowManager.getDatabase(DbTableSchema.class)
                .beginTransactionAsync(
                    new ProcessModelTransaction.Builder<IndexCategoryModel>(
                        new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                            @Override
                            public void processModel(IndexCategoryModel model, DatabaseWrapper wrapper) {
                                if (model.getRowId() > 0) {
                                    model.update();
                                } else {
                                    model.save();
                                }
                            }
                        })
                        .addAll(updateCategoryModels)
                        .build()).build()
                .execute();

            // 删除后半段中数据为空的记录
            List<IndexCategoryModel> deleteCategoryModels = SQLite.select().from(IndexCategoryModel.class)
                .where(cateIdProperty.eq(categoryId),
                    cateDataProperty.eq(""),
                    cacheIndexProperty.greaterThan(maxCacheSize + 1),
                    cacheIndexProperty.lessThan(maxCacheSize * 2))
                .orderBy(cacheIndexProperty, true)
                .queryList();
            // The query above can run before the two queued writes have taken effect, so in-memory
            // front entries past max with empty JSON are added directly. Both sets are then
            // deleted in a third queued transaction.
            for (IndexCategoryModel dbModel : updateCategoryModels) {
                if (dbModel.getCacheIndex() > maxCacheSize && TextUtils.isEmpty(dbModel.getJsonData())) {
                    deleteCategoryModels.add(dbModel);
                }
            }
            FlowManager.getDatabase(DbTableSchema.class)
                .beginTransactionAsync(
                    new ProcessModelTransaction.Builder<IndexCategoryModel>(
                        new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                            @Override
                            public void processModel(IndexCategoryModel model, DatabaseWrapper wrapper) {
                                model.delete();
                            }
                        })
                        .addAll(deleteCategoryModels)
                        .build()).build()
                .execute();
        }
    }

    /**
     * Works like trimCacheBySize, except that once the count exceeds max it drops only rows with
     * cacheIndex above 2*max (11 and up for max 5) and never spares a last row. A limit of 0 or
     * forceClear still deletes the whole category.
     */
    public static void deleteFarBeyondCache(String categoryId, boolean forceClear) {
        List<IndexCategoryModel> categoryModels = SQLite.select().from(IndexCategoryModel.class)
            .where(cateIdProperty.eq(categoryId))
            .queryList();

        int maxCacheSize = getMaxCacheSize(categoryId);
        // 如果max==0则显示没有缓存，强制删除所有历史纪录
        if (maxCacheSize == 0 || forceClear) {
            FlowManager.getDatabase(DbTableSchema.class)
                .beginTransactionAsync(
                    new ProcessModelTransaction.Builder<IndexCategoryModel>(
                        new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                            @Override
                            public void processModel(IndexCategoryModel model, DatabaseWrapper wrapper) {
                                model.delete();
                            }
                        })
                        .addAll(categoryModels)
                        .build()).build()
                .execute();
            return;
        }
        int dataCacheSize = categoryModels.size();

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "deleteDataByCacheSize cateId = " + categoryId + " ,cacheCount = " + dataCacheSize
                + " ,max = " + maxCacheSize);
        }

        // 根据缓存数量决定是否执行删除操作
        if (dataCacheSize > maxCacheSize) {
            List<IndexCategoryModel> deleteModels = new ArrayList<>();
            for (IndexCategoryModel dbModel : categoryModels) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "deleteDataByCacheSize deleteModels cateId = " + categoryId + " ,cacheIndex = " + dbModel.cacheIndex);
                }
                if (dbModel.cacheIndex > maxCacheSize * 2) {
                    deleteModels.add(dbModel);
                }
            }

            // If no row is above 2*max, the transaction is still queued with an empty list and
            // deletes nothing.
            FlowManager.getDatabase(DbTableSchema.class)
                .beginTransactionAsync(
                    new ProcessModelTransaction.Builder<IndexCategoryModel>(
                        new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                            @Override
                            public void processModel(IndexCategoryModel model, DatabaseWrapper wrapper) {
                                model.delete();
                            }
                        })
                        .addAll(deleteModels)
                        .build()).build()
                .execute();
        }
    }
}
