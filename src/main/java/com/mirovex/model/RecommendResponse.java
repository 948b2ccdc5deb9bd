/*
 * Gson-mapped recommendation response carrying a "ret" result code, a "num" count, a "needLogin"
 * flag and a "recRelates" list of UserFriendInfo.
 */
package com.mirovex.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendResponse {

    @Expose
    @SerializedName("ret")
    private String result;

    @Expose
    @SerializedName("num")
    private int count;

    /** 是否需要登陆,needLogin=="1"时需要登陆后使用
     */
    @Expose
    @SerializedName("needLogin")
    private String needLogin = "";

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(String needLogin) {
        this.needLogin = needLogin;
    }

    /**
     * 需要登陆后使用
     */
    public boolean isLoginRequired() {
        // True only when needLogin is exactly "1"; the empty default or null gives false.
        return TextUtils.equals(needLogin, "1") ;
    }

    /**
     * 成功的情况
     */
    public  boolean isSuccess() {
        // Succeeds only when ret is exactly "1"; a missing ret stays null and yields false.
        return TextUtils.equals(result, "1");

    }

    @SerializedName("recRelates")
    @Expose
    private List<UserFriendInfo> relates;

    public List<UserFriendInfo> getRelates() {
        return relates;
    }
}
