package com.mirovex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 用法：硬解码信息
 * <br>
 * 功能：客户端播放器选择信息
 * <li>{@link #getPlayerType()  播放器渲染方式}</li>
 */
public class HardCodeConfig {

    /** json字段：播放器渲染方式 */
    @Expose
    @SerializedName("playerType")
    private int playerType;

    /**
     * 方法：播放器渲染方式
     * @return {@link #playerType}
     */
    public int getPlayerType() {
        // Returns 0 when "playerType" is absent, because the int keeps its default.
        return playerType;
    }
}
