/*
 * Stores cached string records through DBFlow, each with a key, value, category, url, name and an
 * int timestamp used as an expiry time in epoch seconds. Static helpers save one record, delete
 * rows by id, empty key, answerLive category or past timestamp, and report whether any answerLive
 * row is still unexpired. deleteById runs asynchronously; the other queries run on the calling
 * thread.
 */
package com.mirovex.model;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import video.yixia.tv.lab.utils.StringUtils;

public class CacheRecord extends BaseModel {
    /**
     * Category values stored in the category column; deleteAnswerLive and hasActiveAnswerLive
     * match TYPE_ANSWER_LIVE exactly.
     */
    public static final String TYPE_INDEX = "index";
    public static final String TYPE_HOT= "hot";
    public static final String TYPE_FOLLOW = "follow";
    public static final String TYPE_MINE = "mine";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_ANSWER_LIVE = "answerLive";
    public static final int MAX_COUNT = 10;

    private int recordId;

    private String key;

    private int timestamp;

    private String category;

    private String channelId;

    private String name;

    private String value;

    private String url;

    private String extra;

    private String tag;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Key and value pass through StringUtils.maskNull before storing, while category, url and name
     * are stored as given and channelId, extra and tag are left unset. The timestamp is compared
     * with the current second by deleteExpired and hasActiveAnswerLive, so pass an expiry in epoch
     * seconds.
     */
    public static void saveRecord(String key, String value, String category,
                                  String url, String name, int timestamp) {
        CacheRecord  tmp = new CacheRecord();
        tmp.setKey(StringUtils.maskNull(key));
        tmp.setValue(StringUtils.maskNull(value));
        tmp.setCategory(category);
        tmp.setTimestamp(timestamp);
        tmp.setUrl(url);
        tmp.setName(name);
        tmp.save();
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceOnlyMarker {}


    public static void deleteById(int id){
        // Ids of zero or below are ignored, so nothing is deleted for a record whose id was never
        // set; the delete is queued asynchronously and may not have finished when this returns.
        if(id > 0){
            SQLite.delete(CacheRecord.class).where(CacheRecord_Table.recordId.is(id)).async().execute();
        }

    }


    /**
     * 删除 key 为空的记录
     */
    public static void deleteEmptyKeys(){
        // Matches only the exact empty string, since an SQL equality test never matches NULL keys.
        SQLite.delete(CacheRecord.class).where(
                CacheRecord_Table.key.is("")).execute();
    }

    /**
     * 删除已过期的记录
     */
    public static void deleteExpired(){
        // Current time in whole seconds; a row is removed when its timestamp is strictly lower, so
        // with now at 1000 a timestamp of 999 goes and 1000 stays.
        int currentTime = (int)(System.currentTimeMillis() / 1000L);
        SQLite.delete(CacheRecord.class).where(
                CacheRecord_Table.timestamp.lessThan(currentTime)).execute();
    }

    public static void deleteAnswerLive(){
        SQLite.delete(CacheRecord.class).where(
                CacheRecord_Table.category.eq(TYPE_ANSWER_LIVE)).execute();
    }

    public static boolean hasActiveAnswerLive(){
        int currentTime = (int)(System.currentTimeMillis() / 1000L);

        // Counts answerLive rows whose timestamp is strictly after the current second; a row
        // stamped exactly now is counted neither here nor by deleteExpired.
        return new Select(Method.count())
                .from(CacheRecord.class)
                .where(CacheRecord_Table.timestamp.greaterThan(currentTime))
                .and(CacheRecord_Table.category.eq(TYPE_ANSWER_LIVE))
                .count() > 0;

    }






}
