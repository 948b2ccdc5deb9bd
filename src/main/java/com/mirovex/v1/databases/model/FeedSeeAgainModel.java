/*
 * Keeps a capped DBFlow table of "see again" videos, one row per videoId, with media type, UI type
 * and save time. save runs synchronously. An existing row only gets a new saveTime; otherwise the
 * oldest rows are trimmed once the cap is reached and a new row is inserted. The cap comes from
 * PrefsStore key kg_feed_see_again_total, falling back to DEFAULT_TOTAL. listRecent returns every
 * stored row newest first. FeedSeeAgainModelAdapter supplies the columns.
 */
package com.mirovex.v1.databases.model;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

import app.common3.PrefsStore;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 重好看,记录
 */
public class FeedSeeAgainModel extends BaseModel {
    private static final String TAG = "FeedSeeAgainModel";
    /***
     * row id
     */
    private int rowId;

    /***
     * video id
     */
    private String videoId;

    private String mediaType;

    private int uiType;

    /***
     * 记录的保存时间
     */
    private long saveTime;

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

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getUiType() {
        return uiType;
    }

    /***
     * 默认最大存储数量
     */
    public static final int DEFAULT_TOTAL = 100;

    /**
     * Runs on the caller's thread and prints any failure instead of throwing. mediaType and uiType
     * are set only when a new row is created.
     */
    public static void save(final String videoId, final String mediaType, final int uiType) {
        try {
            FeedSeeAgainModel model = SQLite
                    .select()
                    .from(FeedSeeAgainModel.class)
                    .where(FeedSeeAgainModelAdapter.VIDEO_ID.eq(videoId))
                    .querySingle();
            // A repeat view refreshes saveTime alone, which moves the video to the front of
            // listRecent.
            if (model != null) {
                //更新时间
                model.setSaveTime(System.currentTimeMillis());
                model.update();
                return;
            }
            model = new FeedSeeAgainModel();
            model.setSaveTime(System.currentTimeMillis());
            model.setVideoId(videoId);
            model.setMediaType(mediaType);
            model.setUiType(uiType);

            //获取最大总数
            int total = PrefsStore.getInstance().getInt("kg_feed_see_again_total", DEFAULT_TOTAL);
            // A stored total of 0 or below falls back to 100, so the trim below always has a
            // positive cap.
            if (total <= 0) {
                total = DEFAULT_TOTAL;
            }

            int count = (int) SQLite.selectCountOf().from(FeedSeeAgainModel.class).count();
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "count = " + count + " ," + "total = " + total);
            }
            // The count is taken before the insert. With total 100 and 100 rows stored, the rows
            // holding the minimum saveTime are deleted first, so the table ends at 100 or fewer.
            if (count >= total) {
                //达到最大允许数量，则按保存时间删除记录
                SQLite.delete()
                        .from(FeedSeeAgainModel.class)
                        .where(FeedSeeAgainModelAdapter.SAVE_TIME.eq(new Select(Method.min(FeedSeeAgainModelAdapter.SAVE_TIME))
                                .from(FeedSeeAgainModel.class)))
                        .execute();
            }
            // rowId is still 0 here, so the adapter's exists check is false and the save inserts a
            // new row.
            model.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 返回按保存时间排序的"重好看"记录
     */
    public static List<FeedSeeAgainModel> listRecent() {
        // Passing false to orderBy sorts saveTime descending, newest first. There is no limit and
        // no try/catch, so a query error reaches the caller.
        return SQLite
                .select()
                .from(FeedSeeAgainModel.class)
                .orderBy(FeedSeeAgainModelAdapter.SAVE_TIME, false)
                .queryList();
    }
}
