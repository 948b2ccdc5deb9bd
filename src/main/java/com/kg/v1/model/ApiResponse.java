/*
 * Models the code/msg/data envelope of a JSON reply; parse turns a raw reply string into one
 * instance, or into null when it cannot.
 */
package com.kg.v1.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Gives null for a null or empty string and for any Gson failure, which is printed and
     * swallowed; data maps to a String, so a JSON object under "data" makes Gson throw and also
     * yields null.
     */
    public static ApiResponse parse(String response) {
        ApiResponse res = null;
        try {
            if (!TextUtils.isEmpty(response)) {
                res = new Gson().fromJson(response, ApiResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return res;
    }
}
