package com.lanveto.push.alipush;

import com.lanveto.push.IMessage;

/**
 * A message from the Aliyun push channel (type 8).
 */
public class AliMessage implements IMessage<String> {
    private String mMsgContent;
    private String mTitle;
    private String mContent;
    private String mId = "200";
    private int mShowType = 400;
    private long mTime;
    private String mVid;
    private String mMsgId;
    private boolean nowShow = false;
    private String contentId;
    private String informType;
    private String img;
    private String cmId;
    private String abId;
    private String taskId;
    private int type = 8;
    private int goldNum;

    private int contentType = 0;

    @Override
    public String getMessage() {
        return mMsgContent;
    }

    @Override
    public void setMessage(String content) {
        mMsgContent = content;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getMsgType() {
        return 1;
    }

    @Override
    public int getShowType() {
        return mShowType;
    }

    @Override
    public void setShowType(int type) {
        mShowType = type;
    }

    @Override
    public String getMsgBody() {
        return mMsgContent;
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
        this.mContent = content;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(String id) {
        this.mId = id;
    }

    @Override
    public String getVId() {
        return mVid;
    }

    @Override
    public void setVId(String vId) {
        mVid = vId;
    }

    @Override
    public String getMsgId() {
        return mMsgId;
    }

    @Override
    public void setSoundType(int soundType) {

    }

    @Override
    public void setIsGoldTask(int isGoldTask) {

    }

    @Override
    public int getSoundType() {
        return 0;
    }

    @Override
    public int getIsGoldTask() {
        return 0;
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
    public void setContentId(String contentId) {
        this.contentId = contentId;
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
    public void setABId(String abid) {
        this.abId = abid;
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
    public int getGoldNum() {
        return goldNum;
    }

    @Override
    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

}
