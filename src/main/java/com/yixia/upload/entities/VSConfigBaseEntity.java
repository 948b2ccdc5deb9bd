package com.yixia.upload.entities;

import java.io.Serializable;

/**
 * Fields every upload config answer carries: the server's code and message, its time, and the
 * scid and storage that the publish step sends back.
 */
public class VSConfigBaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String msg;
    private long time;
    private String scid;
    private String storage;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }
}
