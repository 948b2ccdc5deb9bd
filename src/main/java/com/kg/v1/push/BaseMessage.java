/*
 * Push message model for IMessage<String>. Each setter stores a field and its getter returns it
 * unchanged, with no checks. When DisturbMessageReciver builds it with a default Gson, the fields
 * are filled from JSON keys that match the field names, such as mTitle. A few members differ from
 * plain storage: getMsgType is fixed, getMsgBody shares the message field, and mId has a default.
 */
package com.kg.v1.push;

import com.lanveto.push.IMessage;

/**
 * model类继承的基类
 *
 * */
public class BaseMessage implements IMessage<String> {

    private String mMessage;
    private int type;
    private int mShowType;

    private String mTitle;


    private String mContent;
    /**
     * Keeps "200" unless setId or the parsed JSON replaces it.
     */
    private String mId = "200";
    private String mVid;
    /**
     * Has no setter, so only reflective filling such as Gson sets it; otherwise getMsgId returns
     * null.
     */
    private String mMsgId;
    private long mTime;

    /**
     * Backs nowJump and setNowJump; false unless set.
     */
    private boolean nowShow = false;

    private String contentId;
    private String informType;
    private int contentType = 0;
    private String img;
    private String cmId;
    private String abId;
    private String taskId;
    private int mSoundType = 0;
    private int mIsGoldTask = 0;
    private int goldNum;

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public void setMessage(String message) {
        this.mMessage = message;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getMsgType() {
        // Always 1, whatever was stored; the stored type is returned by getType instead.
        return 1;
    }

    @Override
    public int getShowType() {
        return mShowType;
    }

    @Override
    public void setShowType(int showType) {
        mShowType = showType;
    }

    @Override
    public String getMsgBody() {
        // Returns the same field as getMessage, so the body and the message are always equal.
        return mMessage;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String getConetnt() {
        return mContent;
    }

    @Override
    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    @Override
    public String getVId() {
        return mVid;
    }

    @Override
    public void setVId(String vid) {
        mVid = vid;
    }

    @Override
    public String getMsgId() {
        return mMsgId;
    }

    @Override
    public void setTime(long time) {
        mTime = time;
    }

    @Override
    public long getTime() {
        return mTime;
    }

    @Override
    public boolean nowJump() {
        return nowShow;
    }

    @Override
    public void setNowJump(boolean now) {
        nowShow = now;
    }

    @Override
    public void setContentId(String id) {
        contentId = id;
    }

    @Override
    public String getContentId() {
        return contentId;
    }

    @Override
    public void setInformType(String informType) {
        this.informType = informType;
    }

    @Override
    public void setImage(String img) {
        this.img = img;
    }

    @Override
    public void setCMId(String cmId) {
        this.cmId = cmId;
    }

    @Override
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getInformType() {
        return informType;
    }

    @Override
    public int getContentType() {
        return contentType;
    }

    @Override
    public String getImage() {
        return img;
    }

    @Override
    public String getCMId() {
        return cmId;
    }

    @Override
    public void setABId(String abId) {
        this.abId = abId;
    }

    @Override
    public String getABId() {
        return abId;
    }

    @Override
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public void setSoundType(int soundType) {
        this.mSoundType = soundType;
    }

    @Override
    public void setIsGoldTask(int isGoldTask) {
        this.mIsGoldTask = isGoldTask;
    }

    @Override
    public int getSoundType() {
        return mSoundType;
    }

    @Override
    public int getIsGoldTask() {
        return mIsGoldTask;
    }

    @Override
    public int getGoldNum() {
        return goldNum;
    }

    @Override
    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }
}
