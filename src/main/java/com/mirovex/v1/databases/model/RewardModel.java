/*
 * Holds one reward row: an int id plus videoId, day and userId strings. RewardModelAdapter copies
 * these fields to and from the table's columns.
 */
package com.mirovex.v1.databases.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class RewardModel extends BaseModel {

    /**
     * Row id, left at 0 until the adapter's setModelId stores the value SQLite assigned on insert.
     */
    private int id;

    private String videoId;

    private String day;

    private String userId;

    public int getId() {
        return id;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getDay() {
        return day;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setId(int id) {
        this.id = id;
    }
}
