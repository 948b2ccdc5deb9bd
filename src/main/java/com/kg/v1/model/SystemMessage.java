/*
 * One system message: an id, a time, a numeric type, a subtitle, a read flag and its content
 * payload, all read by Gson. getCategory sorts the type codes into four groups and returns 0 for
 * any code not listed.
 */
package com.kg.v1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SystemMessage {
    @Expose
    @SerializedName("msgId")
    private String msgId;

    @Expose
    @SerializedName("msgTime")
    private String msgTime;

    @Expose
    @SerializedName("msgType")
    private int msgType;

    @Expose
    @SerializedName("subTitle")
    private String subTitle;

    @Expose
    @SerializedName("isRead")
    private String isRead;

    @Expose
    @SerializedName("content")
    private MessageContent content;

    /**
     * Several codes share a group. For example, msgType 3011 gives 3, 6000 gives 4, and 1021 falls
     * to default and gives 0.
     */
    public int getCategory() {
        int category = 0;
        switch (msgType) {
            case 1010:
            case 1050:
                category = 1;
                break;
            case 2010:
                category = 2;
                break;
            case 3010:
            case 3011:
            case 3020:
                category = 3;
                break;
            case 3030:
            case 3060:
            case 4000:
            case 5000:
            case 6000:
                category =4;
                break;
            default:
                break;
        }
        return category;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isRead() {
        // True only when the string is exactly "1". A null or any other text gives false.
        return "1".equals(isRead);
    }

    public MessageContent getContent() {
        return content;
    }
}
