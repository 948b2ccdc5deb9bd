/*
 * Stores cached follow data as one text value per user id and cache type in the FollowCacheModel
 * table, whose columns and SQL come from FollowCacheModelAdapter. Lookups match rows by uid and
 * cacheType. replaceCache deletes every row with that uid and type and then saves the new model,
 * and deleteByUid removes all rows for a uid. Deletes run as asynchronous DBFlow transactions over
 * rows loaded just before, while lookups and the save run on the calling thread.
 */
package com.mirovex.v1.databases.model;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;

import java.util.List;

import app.db.schema.DbTableSchema;

public class FollowCacheModel extends BaseModel{

    /**
     * Maps to the _id column. The adapter's exists() only queries when this is above 0, and the
     * adapter copies the id SQLite assigns back here after an insert.
     */
    private int rowId;


    //用户的id
    private String uid;


    //缓存数据的形式,目前有两种形式:关注的feed信息、关注用户的信息
    private int cacheType;
    /**
     * 关注的feed信息(标记为1)
     */
    public static final int TYPE_PRIMARY = 1;
    /**
     * 关注用户的信息(标记为2)
     */
    public static final int TYPE_SECONDARY = 2;

    //缓存的数据
    private String cacheData;


    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCacheData() {
        return cacheData;
    }

    public void setCacheData(String cacheData) {
        this.cacheData = cacheData;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }


    /**
     * 根据用户的uid和cacheType获取对应数据
     *
     * @param cacheType 缓存数据的形式
     * @param uid       用户的id
     * @return 第一条匹配的数据，没有则为{@code null}
     */
    public static FollowCacheModel findByUidAndType(int cacheType, String uid) {
        // Both conditions must match. The false flag sorts descending, and only the first element
        // is returned, so when several rows share a uid and type the caller sees just one of them.
        List<FollowCacheModel> models = SQLite.select()
                .from(FollowCacheModel.class)
                .where(FollowCacheModelAdapter.UID.eq(uid), FollowCacheModelAdapter.CACHE_TYPE.eq(cacheType))
                .orderBy(IndexCategoryModelAdapter.idProperty, false)
                .queryList();

        if (models != null && models.size() > 0) {
            return models.get(0);
        }

        return null;
    }

    /**
     * 根据不同类型（{@link #TYPE_PRIMARY}、{@link #TYPE_SECONDARY}）替换缓存：先删除同uid同类型的旧数据，再保存新数据
     *
     * @param followCacheModel 对应到缓存的数据表
     */
    public static void replaceCache(@NonNull FollowCacheModel followCacheModel) {
        // The table's only constraint is the _id primary key, so INSERT OR REPLACE alone would add
        // a second row for the same uid and type. The matching old rows are therefore loaded here
        // so they can be deleted by their own _id.
        List<FollowCacheModel> models = SQLite.select()
                .from(FollowCacheModel.class)
                .where(FollowCacheModelAdapter.UID.eq(followCacheModel.uid),FollowCacheModelAdapter.CACHE_TYPE.eq(followCacheModel.cacheType))
                .queryList();

        if(models != null && models.size() > 0) {
            // The deletes run asynchronously while save() below runs at once on this thread, so
            // the two are not ordered against each other. The delete batch holds only the rows
            // loaded above, with their own _id values, so a row that save() newly inserts is not
            // among them.
            FlowManager.getDatabase(DbTableSchema.class)
                    .beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<FollowCacheModel>() {
                        @Override
                        public void processModel(FollowCacheModel followDataModel, DatabaseWrapper wrapper) {
                            followDataModel.delete();
                        }
                    }).addAll(models).build())
                    .build()
                    .execute();
        }
        //更新数据
        FlowManager.getModelAdapter(FollowCacheModel.class).save(followCacheModel);
    }

    /**
     * 根据uid删数据
     * @param uid 用户的id
     */
    public static void deleteByUid(String uid) {
        // Matches every row for the uid, whatever its cacheType, and deletes each loaded model by
        // _id in one asynchronous transaction. No transaction is started when nothing matches.
        List<FollowCacheModel> models = SQLite.select()
                .from(FollowCacheModel.class)
                .where(FollowCacheModelAdapter.UID.eq(uid))
                .queryList();
        if(models != null && models.size() > 0) {
            FlowManager.getDatabase(DbTableSchema.class)
                    .beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<FollowCacheModel>() {
                        @Override
                        public void processModel(FollowCacheModel followDataModel, DatabaseWrapper wrapper) {
                            followDataModel.delete();
                        }
                    }).addAll(models).build())
                    .build()
                    .execute();
        }
    }

}
