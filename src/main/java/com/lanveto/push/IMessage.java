package com.lanveto.push;

/**
 * A push message as each push channel delivers it; T is the channel's raw message.
 */
public interface IMessage<T> {

    T getMessage();

    void setMessage(T message);

    /**
     * The push channel that delivered the message (3 Huawei, 8 Aliyun).
     */
    int getType();

    int getMsgType();

    int getShowType();

    void setShowType(int showType);

    /**
     * The message's JSON text, read by the channel's IMsgParser.
     */
    String getMsgBody();

    String getTitle();

    void setTitle(String title);

    String getConetnt();

    void setContent(String content);

    String getId();

    void setId(String id);

    String getVId();

    void setVId(String vid);

    String getMsgId();

    void setTime(long time);

    long getTime();

    boolean nowJump();

    void setNowJump(boolean now);

    void setContentId(String id);

    String getContentId();

    void setInformType(String informType);

    void setImage(String img);

    void setCMId(String cmId);

    void setContentType(int contentType);

    String getInformType();

    int getContentType();

    String getImage();

    String getCMId();

    void setABId(String abId);

    String getABId();

    void setTaskId(String taskId);

    String getTaskId();

    void setSoundType(int soundType);

    void setIsGoldTask(int isGoldTask);

    int getSoundType();

    int getIsGoldTask();

    int getGoldNum();

    void setGoldNum(int goldNum);
}
