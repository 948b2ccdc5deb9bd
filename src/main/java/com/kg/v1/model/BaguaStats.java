/*
 * Two counts and a user read from JSON by Gson. The user and num can be replaced after parsing,
 * while baguaNum is only read.
 */
package com.kg.v1.model;

import com.mirovex.v3.model.media.BbMediaUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaguaStats {

    @Expose
    @SerializedName("num")
    private int num;

    @Expose
    @SerializedName("baguaNum")
    private int baguaNum;

    @Expose
    @SerializedName("user")
    private BbMediaUser user;

    public int getNum() {
        return num;
    }

    public int getBaguaNum() {
        return baguaNum;
    }

    public BbMediaUser getUser() {
        return user;
    }

    public void setUser(BbMediaUser user) {
        this.user = user;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
