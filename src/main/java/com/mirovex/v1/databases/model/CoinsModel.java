/*
 * Stored record linking a mediaId to a type and several integer counters and extras, with Gson
 * mapping mediaId, type and time to JSON keys of the same names. CoinsModelAdapter stores it with
 * id as the _id key. Two objects are equal when type and mediaId match. hashCode uses mediaId
 * alone, which stays consistent because equal objects always share a mediaId.
 */
package com.mirovex.v1.databases.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class CoinsModel extends BaseModel {

    /**
     * Starts at -1, so a new object counts as unsaved in CoinsModelAdapter.exists; a save writes
     * the assigned key here.
     */
    private int id = -1;

    @SerializedName("mediaId")
    @Expose
    private String mediaId;

    @SerializedName("type")
    @Expose
    private int type;

    @SerializedName("time")
    @Expose
    private int time;

    private int date;

    private int watchCount;

    private int login;

    private int arg1;

    private String arg2;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CoinsModel that = (CoinsModel) o;

        if (type != that.type) return false;
        // TextUtils.equals treats two null mediaIds as equal, which matches hashCode giving 0 for
        // null.
        return TextUtils.equals(mediaId, that.mediaId);
    }

    @Override
    public int hashCode() {
        // Hashes mediaId alone; a null mediaId hashes to 0.
        return mediaId != null ? mediaId.hashCode() : 0;
    }
}
