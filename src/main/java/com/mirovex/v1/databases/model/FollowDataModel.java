/*
 * Caches follow-page data per category and user in the FollowDataModel table, one text value per
 * row, with a cacheIndex that orders the entries. saveOrUpdate loads the rows for a cateId and
 * userId in cacheIndex order and adjusts their indexes and data in memory. It then writes the list
 * back in an asynchronous transaction, updating rows that have an _id and inserting those that do
 * not. deleteByUserId removes all of a user's rows with one delete on the calling thread.
 */
package com.mirovex.v1.databases.model;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.db.schema.DbTableSchema;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 关注页面的数据
 */
public class FollowDataModel extends BaseModel {

    private static final String TAG = "FollowDataModel";

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateData() {
        return cateData;
    }

    public void setCateData(String cateData) {
        this.cateData = cateData;
    }

    public int getCacheIndex() {
        return cacheIndex;
    }

    public void setCacheIndex(int cacheIndex) {
        this.cacheIndex = cacheIndex;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    /**
     * Maps to _id. The transaction in saveOrUpdate treats a value above 0 as an existing row to
     * update.
     */
    private int rowId;


    private String cateId;

    private String cateData;

    /**
     * Orders the rows within one cateId and userId. saveOrUpdate gives the newest data index 1.
     */
    private int cacheIndex;

    private String userId;


    public static void deleteByUserId(String userId) {
        try {
            // Any Throwable from the delete is caught and dropped, so callers get no sign that it
            // failed.
            SQLite.delete(FollowDataModel.class).where(FollowDataModelAdapter.USER_ID.eq(userId)).executeUpdateDelete();
        } catch (Throwable e) {
        }

    }

    /**
     * 保存　{@link FollowDataModel}
     *
     * @param cateId             标记每个分类唯一的id
     * @param cateData           缓存的数据
     * @param increaseCacheIndex 在每次保存缓存时，如果为{@code true}，会对将cacheIndex为正整数，其他所有数据的cacheIndex自增1
     * @param userId             用户的id
     */
    public static void saveOrUpdate(final String cateId, final String cateData, boolean increaseCacheIndex, String userId) {
        FollowDataModel followDataModel = new FollowDataModel();
        followDataModel.setCateData(cateData);
        followDataModel.setCateId(cateId);
        followDataModel.setUserId(userId);

        // Sorted ascending, so element 0 holds the lowest cacheIndex.
        final List<FollowDataModel> indexCategoryModels = SQLite.select()
                .from(FollowDataModel.class)
                .where(FollowDataModelAdapter.CATE_ID.is(followDataModel.getCateId()), FollowDataModelAdapter.USER_ID.is(followDataModel.getUserId()))
                .orderBy(FollowDataModelAdapter.CACHE_INDEX, true)
                .queryList();

        // Traced with stored indexes 1 and 2: both become 2 and 3, then the first row, formerly 1,
        // takes the new cateId and cateData and is reset to 1, which leaves 1 and 3. With no
        // stored rows, the new model is added at index 1.
        if (increaseCacheIndex) {
            for (FollowDataModel item : indexCategoryModels) {
                item.cacheIndex++;
            }

            if (indexCategoryModels.size() < 1) {
                followDataModel.setCacheIndex(1);
                indexCategoryModels.add(followDataModel);
            } else {
                FollowDataModel indexCategoryModel = indexCategoryModels.get(0);
                indexCategoryModel.setCateId(cateId);
                indexCategoryModel.setCateData(cateData);
                indexCategoryModel.setCacheIndex(1);
            }
        } else {
            // Without increaseCacheIndex, data is only written when no row exists yet, at index
            // size()+1, which is 1. When rows exist, cateData is not applied and those rows are
            // written back unchanged.
            if (indexCategoryModels.size() < 1) {
                followDataModel.setCacheIndex(indexCategoryModels.size() + 1);
                indexCategoryModels.add(followDataModel);
            }
        }

        // Sorts by descending cacheIndex, so the transaction processes the highest index first.
        Collections.sort(indexCategoryModels, new Comparator<FollowDataModel>() {
            @Override
            public int compare(FollowDataModel lhs, FollowDataModel rhs) {
                return rhs.cacheIndex - lhs.cacheIndex;
            }
        });

        // The method returns before the rows are written. For each row, update() or save() is
        // chosen by whether it already has an _id.
        FlowManager.getDatabase(DbTableSchema.class)
                .beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<FollowDataModel>() {
                    @Override
                    public void processModel(FollowDataModel followDataModel, DatabaseWrapper wrapper) {
                        if (followDataModel.getRowId() > 0) {
                            followDataModel.update();
                        } else {
                            followDataModel.save();
                        }
                        // Logs each processed row through toString, which includes cateData.
                        if (DebugLog.isDebug()) {
                            DebugLog.d("MineFollowHomeUI", "###" + "save/update:" + followDataModel);
                        }
                    }
                }).addAll(indexCategoryModels).build()).build().execute();
    }

    @Override
    public String toString() {
        return "FollowDataModel{" +
                "cateId='" + cateId + '\'' +
                ", cacheIndex=" + cacheIndex +
                ", userId='" + userId + '\'' +
                ", cateData='" + cateData + '\'' +
                '}';
    }
}
