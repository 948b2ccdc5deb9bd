package com.mirovex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 用法：服务器相关配置
 * <br>
 * 功能：提供客户端配置信息，已有字段如下：
 * <li>{@link #getHardCode()  硬解码信息}</li>
 * <li>{@link #getVersion()   版本信息，用于版本升级}</li>
 * <li>{@link #getUploadHead()头像上传参数}</li>
 */
public class ConfigBean {

    /** json字段：硬解码信息 */
    @Expose
    @SerializedName("hardCode")
    private HardCodeConfig hardCode;

    /** json字段：版本信息 更新检测 */
    @Expose
    @SerializedName("version")
    private VersionInfo version;

    /** json字段：头像上传参数 */
    @Expose
    @SerializedName(value = "uploadHead", alternate = "uploadComment")
    private RequestConfig uploadHead;

    /**
     * 方法：获取硬解码信息
     * @return {@link #hardCode}
     */
    public HardCodeConfig getHardCode() {
        // Each getter returns null when its key is missing. uploadHead is filled from "uploadHead"
        // or "uploadComment", but it is written back only as "uploadHead".
        return hardCode;
    }

    /**
     * 方法：获取版本信息，用于版本升级
     * @return {@link #version}
     */
    public VersionInfo getVersion() {
        return version;
    }

    /**
     * 方法：获取头像上传参数
     * @return {@link #uploadHead}
     */
    public RequestConfig getUploadHead() {return uploadHead;}
}
