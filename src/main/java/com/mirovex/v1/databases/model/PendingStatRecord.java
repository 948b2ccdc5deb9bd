package com.mirovex.v1.databases.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A statistics report that could not be sent yet, kept in the `StatisticsDeliverModel` table
 * until StatisticCacheUploader sends it again. type tells which report the JSON data is.
 */
public class PendingStatRecord extends BaseModel {

    private int id;

    private String data;

    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
