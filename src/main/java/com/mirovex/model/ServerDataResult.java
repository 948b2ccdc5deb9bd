package com.mirovex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 服务端请求返回结构
 */
public class ServerDataResult<T> {

    /**
     * Generic envelope for server replies: a code and message, the payload in data, and the time
     * and _ut values. Because T is erased at runtime, Gson builds data as the right type only when
     * given the full parameterized type, such as through a TypeToken. The code is held as a
     * String, so status checks compare text rather than numbers.
     */
    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("data")
    private T data;

    @Expose
    @SerializedName("time")
    private int time;

    @Expose
    @SerializedName("_ut")
    private double ut;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public double getUt() {
        return ut;
    }

    public void setUt(double ut) {
        this.ut = ut;
    }

    /**
     * data is printed through its own toString, so the output is only as readable as T's.
     */
    @Override
    public String toString() {
        return "ServerDataResult{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", time=" + time +
                ", ut=" + ut +
                '}';
    }
}
