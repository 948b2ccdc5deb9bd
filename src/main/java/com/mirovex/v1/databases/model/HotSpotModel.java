/*
 * Stores cached category JSON pages as HotSpotModel rows and rewrites them when a user acts on a
 * video or user that a page contains. saveCategoryModel reads a category's rows synchronously and
 * renumbers their cacheIndex. It then hands the whole list to an asynchronous DBFlow transaction,
 * which updates rows that have an id and saves the rest. updateRelationAction selects rows by
 * their stored text, walks each row's data.videos array, and edits the relation and count fields
 * of matching entries. It then writes each row back on the calling thread. Both methods go through
 * HotSpotModelAdapter's column properties and the DbTableSchema database.
 */
package com.mirovex.v1.databases.model;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.schema.DbTableSchema;
import video.yixia.tv.lab.logger.DebugLog;

public class HotSpotModel extends BaseModel {

    /**
     * Row key from the autoincrement column. A value of 0 means the model has not been saved,
     * which saveCategoryModel uses to choose save over update.
     */
    private int id;

    private String categoryId;

    /**
     * JSON text of the cached page. updateRelationAction reads it as an object whose data member
     * holds a videos array.
     */
    private String categoryData;

    /**
     * Ordering slot within a category. In the insert branch of saveCategoryModel, the newest data
     * always ends up in slot 1.
     */
    private int cacheIndex;

    /**
     * saveCategoryModel sets 2 when inserting and 1 otherwise. Only a newly created row gets this
     * value; existing rows keep theirs.
     */
    private int actionType;

    public HotSpotModel() {

    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryData() {
        return categoryData;
    }

    public void setCategoryData(String categoryData) {
        this.categoryData = categoryData;
    }

    public int getCacheIndex() {
        return cacheIndex;
    }

    public void setCacheIndex(int cacheIndex) {
        this.cacheIndex = cacheIndex;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The read below runs synchronously, but the writes run in a background transaction, so the
     * rows may not be stored yet when this returns.
     */
    public static void saveCategoryModel(String cateId, String json, boolean inserting) {
        HotSpotModel model = new HotSpotModel();
        model.setCategoryData(json);
        model.setCategoryId(cateId);
        if (inserting) {
            model.setActionType(2);
        } else {
            model.setActionType(1);
        }

        // Ascending order puts the row with the lowest cacheIndex first, and the insert branch
        // overwrites that row.
        List<HotSpotModel> categoryModels = SQLite.select().from(HotSpotModel.class)
                .where(HotSpotModelAdapter.CATEGORY_ID.is((Object) cateId))
                .orderBy(HotSpotModelAdapter.CACHE_INDEX, true).queryList();

        if (inserting) {
            // Every existing row moves down one slot. Slot 1 then goes to the new model when the
            // category has no rows, or otherwise to the first row, which takes the new JSON. For
            // rows at 1, 2 and 3, the loop gives 2, 3 and 4, and the first row is then set back to
            // 1, leaving 1, 3 and 4.
            for (HotSpotModel categoryModel : categoryModels) {
                categoryModel.cacheIndex += 1;
            }
            if (categoryModels.size() < 1) {
                model.setCacheIndex(1);
                categoryModels.add(model);
            } else {
                HotSpotModel exist = categoryModels.get(0);
                exist.setCategoryId(cateId);
                exist.setCategoryData(json);
                exist.setCacheIndex(1);
            }
        }else {
            // Without inserting, a new row is added only when the category has none, at slot 1
            // since size is 0 here. Existing rows pass through unchanged and are updated again as
            // they are.
            if (categoryModels.size() < 1) {
                model.setCacheIndex(categoryModels.size() + 1);
                categoryModels.add(model);
            }
        }

        // Sorts by cacheIndex in descending order, so the transaction processes the highest slot
        // first and slot 1 last.
        Collections.sort(categoryModels, new Comparator<HotSpotModel>() {
            @Override
            public int compare(HotSpotModel lhs, HotSpotModel rhs) {
                return compareByCacheIndex(lhs, rhs);
            }

            private int compareByCacheIndex(HotSpotModel lhs, HotSpotModel rhs) {
                return rhs.cacheIndex - lhs.cacheIndex;
            }
        });

        ProcessModelTransaction<HotSpotModel> processModelTransaction = new ProcessModelTransaction
                .Builder<>(new ProcessModelTransaction.ProcessModel<HotSpotModel>() {
            @Override
            public void processModel(HotSpotModel hotSpotModel, DatabaseWrapper databaseWrapper) {
                // Rows loaded from the table carry their id and are updated in place. The new
                // model has id 0, so it is saved, which inserts it and records its generated key.
                if (hotSpotModel.getId() > 0) {
                    hotSpotModel.update();
                } else {
                    hotSpotModel.save();
                }
            }
        }).addAll(categoryModels).build();
        // execute() starts the transaction in the background and returns at once. No success or
        // error callbacks are attached, so the caller is not told when it finishes.
        FlowManager.getDatabase(DbTableSchema.class)
                .beginTransactionAsync(processModelTransaction).build().execute();
    }

    public static void updateRelationAction(String videoId, String userId,
                                            int actionType, String actionValue) {
        if (DebugLog.isDebug()) {
            DebugLog.i("HotSpotModel", "videoId = " + videoId + " ,userId = " + userId
                    + " ,actionType = " + actionType + " ,actionValue = " + actionValue);
        }

        // The key is the JSON fragment for the id with % on both sides. A non-empty videoId takes
        // precedence over userId, and when both are empty the key stays null.
        String key = null;
        if (!TextUtils.isEmpty(videoId)) {
            key = "%\"videoId\":\"$\"%";
            key = key.replace("$", videoId);
        } else if (!TextUtils.isEmpty(userId)) {
            key = "%\"userId\":\"$\"%";
            key = key.replace("$", userId);
        }
        // Rows are selected where cateData equals the key built above.
        List<HotSpotModel> categoryModels = SQLite.select()
                .from(HotSpotModel.class)
                .where(HotSpotModelAdapter.CATEGORY_DATA.eq(key))
                .queryList();
        if (!categoryModels.isEmpty()) {
            if (DebugLog.isDebug()) {
                DebugLog.i("HotSpotModel", "categoryModels.size() = " + categoryModels.size());
            }
            // Each row is parsed, edited and written back on its own. A parse or number error,
            // caught below, skips only that row's write.
            for (HotSpotModel ch : categoryModels) {
                String itemJson = ch.getCategoryData();
                try {
                    JSONObject categoryObject = new JSONObject(itemJson);
                    JSONObject dataObject = categoryObject.optJSONObject("data");
                    if (dataObject != null) {
                        JSONArray videosArray = dataObject.optJSONArray("videos");
                        if (videosArray != null && videosArray.length() > 0) {
                            int count = videosArray.length();
                            JSONObject pageObject = null;
                            for (int i = 0; i < count; i++) {
                                pageObject = videosArray.optJSONObject(i);

                                if (pageObject != null) {
                                    JSONObject videoObject = pageObject.optJSONObject("video");
                                    JSONObject userObject = pageObject.optJSONObject("user");
                                    // An entry matches on its video id, or on its user id when
                                    // no video id is given.
                                    if ((videoObject != null
                                            && videoObject.optString("videoId").equals(videoId))
                                            || (TextUtils.isEmpty(videoId) && userObject != null
                                            && userObject.optString("userId").equals(userId))) {
                                        JSONObject relationObject
                                                = pageObject.optJSONObject("relation");
                                        // Types 2, 1 and 6 copy actionValue into relation.follow,
                                        // relation.favorite and relation.subscribe, skipping an
                                        // empty value or "-1". Any type other than these and 3
                                        // changes nothing.
                                        switch (actionType) {
                                            case 2:
                                                if (!TextUtils.isEmpty(actionValue) &&
                                                        !"-1".equals(actionValue)) {
                                                    relationObject.put("follow", actionValue);
                                                }
                                                break;
                                            case 1:
                                                if (!TextUtils.isEmpty(actionValue) &&
                                                        !"-1".equals(actionValue)) {
                                                    relationObject.put("favorite", actionValue);
                                                }
                                                break;
                                            case 6:
                                                if (!TextUtils.isEmpty(actionValue) &&
                                                        !"-1".equals(actionValue)) {
                                                    relationObject.put("subscribe", actionValue);
                                                }
                                                break;
                                            // Values 1 and 2 record an up or down vote and add one
                                            // to upNum or downNum. Values -1 and -2 reset updown
                                            // to 0 and subtract one. Counts are stored as strings,
                                            // so an upNum of "10" with value 1 becomes "11". A
                                            // count that is not an integer, including a missing
                                            // one that optString reads as an empty string, throws
                                            // NumberFormatException, so the catch skips the row.
                                            case 3:
                                                if (!TextUtils.isEmpty(actionValue)) {
                                                    String upNum = videoObject.optString("upNum");
                                                    String downNum = videoObject.optString("downNum");
                                                    if ("1".equals(actionValue)) {
                                                        relationObject.put("updown", "1");
                                                        videoObject.put("upNum",
                                                                String.valueOf(Integer
                                                                        .valueOf(upNum)
                                                                        .intValue() + 1));
                                                    } else if ("-1".equals(actionValue)) {
                                                        relationObject.put("updown", "0");
                                                        videoObject.put("upNum",
                                                                String.valueOf(Integer
                                                                        .valueOf(upNum)
                                                                        .intValue() - 1));
                                                    } else if ("2".equals(actionValue)) {
                                                        relationObject.put("updown", "2");
                                                        videoObject.put("downNum",
                                                                String.valueOf(Integer
                                                                        .valueOf(downNum)
                                                                        .intValue() + 1));
                                                    } else if ("-2".equals(actionValue)) {
                                                        relationObject.put("updown", "0");
                                                        videoObject.put("downNum",
                                                                String.valueOf(Integer
                                                                        .valueOf(downNum)
                                                                        .intValue() - 1));
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }

                                        /**
                                         * Ok, first consider that just one video's
                                         * attention changed
                                         */
                                        if (2 != actionType) {
                                            if (DebugLog.isDebug()) {
                                                DebugLog.i("HotSpotModel",
                                                        "Bing go，match result，so we can " +
                                                        "break current page " + i);
                                            }
                                            // Every action type except 2 stops at the first
                                            // matching entry in a row. Type 2 keeps scanning, so
                                            // every entry in the row that matches the id is
                                            // updated.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The row is rewritten even when no entry matched, and update() runs
                    // synchronously on the calling thread.
                    ch.setCategoryData(categoryObject.toString());
                    ch.update();
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    if (DebugLog.isDebug()) {
                        DebugLog.i("HotSpotModel", "JSONException e = " + e.getMessage());

                    }
                }
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.i("HotSpotModel", "oh，my god there is no match result ！！！");

            }
        }
    }
}
