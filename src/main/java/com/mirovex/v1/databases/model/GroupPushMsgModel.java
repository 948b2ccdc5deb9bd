package com.mirovex.v1.databases.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * One message of a group push: the message JSON, when it came, its place in the group, the
 * group's task id and how many messages the group holds.
 */
public class GroupPushMsgModel extends BaseModel implements Serializable {
    private int _id;

    public String json;

    public long timestamp;

    public int index;

    public String taskId;

    public int groupTotalMsg;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
