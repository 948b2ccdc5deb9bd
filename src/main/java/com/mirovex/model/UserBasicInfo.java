package com.mirovex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 通讯录好友的基本信息
 */
public class UserBasicInfo {

    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
