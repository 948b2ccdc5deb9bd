/*
 * Keeps a capped DBFlow table of read posts, one row per videoId, holding the category, the last
 * save time and the last read position. save and saveOrUpdate look the row up by videoId. On a hit
 * they refresh it; otherwise they drop the oldest rows once MAX_ROWS is reached and insert a new
 * row. exists and getReadPosition run the same videoId lookup synchronously and turn any failure
 * into a default answer. FeedArticleModelAdapter supplies the column names and statement bindings
 * these queries use.
 */
package com.mirovex.v1.databases.model;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

/***
 * 帖子阅读相关记录
 */
public class FeedArticleModel extends BaseModel {
    private static final String TAG = "FeedArticleModel";
    /***
     * row id
     */
    private int rowId;

    /***
     * 帖子id
     */
    private String videoId;

    /***
     * 分类id
     */
    private String cateId;

    /***
     * 记录的保存时间
     */
    private long saveTime;

    /***
     * 上次阅读时的位置
     */
    private int readPosition;

    /***
     * 备用字段
     */
    private String extra1;

    /**
     * extra2 to extra5, like extra1, are spare text columns stored as str2 to str5. Nothing in
     * this class fills them apart from their setters.
     */
    private String extra2;

    private String extra3;

    private String extra4;

    private String extra5;

    /**
     * rowId mirrors the auto-increment _id column. The adapter sets it after an insert and binds
     * it into every update and delete WHERE clause, so it stays 0 until the row is first stored.
     */
    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getReadPosition() {
        return readPosition;
    }

    public void setReadPosition(int readPosition) {
        this.readPosition = readPosition;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateId() {
        return cateId;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public long getSaveTime() {
        return saveTime;
    }

    /***
     * 默认最大存储数量
     */
    public static final int MAX_ROWS = 500;

    /***
     * 保存浏览帖子id
     */
    public static void save(String videoId, String cateId) {
        // -100 is the marker that saveOrUpdate reads as "keep the position". On an existing row
        // only saveTime changes; on a new row readPosition keeps its int default of 0.
        saveOrUpdate(videoId, cateId, -100);
    }

    /***
     * 保存或更新帖子阅读信息
     */
    public static void saveOrUpdate(final String videoId, final String cateId, final int readPosition) {
        // The whole lookup, trim and insert sequence runs inside one Runnable posted to
        // ThreadPools. The caller gets no result back, and any exception is only printed inside
        // run.
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    FeedArticleModel model = SQLite
                            .select()
                            .from(FeedArticleModel.class)
                            .where(FeedArticleModelAdapter.VIDEO_ID.eq(videoId))
                            .querySingle();
                    // A hit refreshes saveTime and, unless given -100, readPosition. The cateId
                    // argument is not applied to a row that already exists.
                    if (model != null) {
                        //更新时间
                        model.setSaveTime(System.currentTimeMillis());
                        if (readPosition != -100) {
                            model.setReadPosition(readPosition);
                        }
                        model.update();
                        return;
                    }
                    // The table has no unique constraint on videoId, so the lookup above is what
                    // keeps one row per post.
                    model = new FeedArticleModel();
                    model.setSaveTime(System.currentTimeMillis());
                    model.setVideoId(videoId);
                    model.setCateId(cateId);
                    if (readPosition != -100) {
                        model.setReadPosition(readPosition);
                    }
                    // The count is taken before the new row is saved. With 500 rows stored, the
                    // oldest is deleted first and the table is back to 500 after the save.
                    int count = (int) SQLite.selectCountOf().from(FeedArticleModel.class).count();
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "count = " + count + " ," + "total = " + MAX_ROWS);
                    }
                    // The delete compares saveTime with MIN(saveTime) from a subquery, so every
                    // row sharing that oldest timestamp is removed, not just one.
                    if (count >= MAX_ROWS) {
                        //达到最大允许数量，则按保存时间删除记录
                        SQLite.delete()
                                .from(FeedArticleModel.class)
                                .where(FeedArticleModelAdapter.SAVE_TIME.eq(new Select(Method.min(FeedArticleModelAdapter.SAVE_TIME))
                                        .from(FeedArticleModel.class)))
                                .execute();
                    }
                    // rowId is still 0 here, so the adapter's exists check returns false for this
                    // model, and the save writes a new row whose _id comes back through
                    // updateAutoIncrement.
                    model.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /***
     * 帖子是否已读
     */
    public static boolean exists(String videoId) {
        try {
            FeedArticleModel model = SQLite
                    .select()
                    .from(FeedArticleModel.class)
                    .where(FeedArticleModelAdapter.VIDEO_ID.eq(videoId))
                    .querySingle();
            // A row means the post was opened at least once. A query error is reported as false,
            // the same as unread.
            return model != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /***
     * 获取帖子上次阅读的位置
     */
    public static int getReadPosition(String videoId) {
        try {
            FeedArticleModel model = SQLite
                    .select()
                    .from(FeedArticleModel.class)
                    .where(FeedArticleModelAdapter.VIDEO_ID.eq(videoId))
                    .querySingle();
            // A return of 0 covers a missing row, a row saved without a position, and a query
            // error, so callers cannot tell these cases apart.
            return (model != null) ? model.getReadPosition() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
