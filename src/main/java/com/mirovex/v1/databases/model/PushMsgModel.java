/*
 * Serializable push message record holding a local _id, msgId (named "msgId" for Gson), an integer
 * type, a timestamp and the raw json; the one-argument constructor sets only type.
 */
package com.mirovex.v1.databases.model;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class PushMsgModel extends BaseModel implements Serializable {
    private int _id;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    @SerializedName("msgId")
    public String msgId;

    public int type;

    public long timestamp;

    public String json;

    public PushMsgModel() {
    }

    public PushMsgModel(int type) {
        this.type = type;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
