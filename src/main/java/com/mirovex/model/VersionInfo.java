package com.mirovex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 用法：版本信息更新检测返回
 * <br>
 * 功能：检测APP更新
 * <li>{@link #getUpdateMode()  更新模式}</li>
 * <li>{@link #getVersion()     最新版本}</li>
 * <li>{@link #getDescription() 更新说明}</li>
 * <li>{@link #getDownload()    新版地址}</li>
 * <li>{@link #getTime()        更新时间}</li>
 * <li>{@link #getSuggest()     检测结果建议}</li>
 * <li>{@link #getMode()      检测模式}</li>
 * <li>{@link #getName()    最新版本名字}</li>

 */
public class VersionInfo {

    /**
     * Value updateMode holds when the server JSON has no "updateMode" key.
     */
    public static final int DEF_UPDATE_MODE = 2;

    /** json字段：当前使用程序版本号 */
    @Expose
    @SerializedName("version")
    private int version;

    /** json字段：最新版版时间 */
    @Expose
    @SerializedName("time")
    private long time;

    /** json字段：更新程序URL */
    @Expose
    @SerializedName("download")
    private String download;

    /** json字段：更新内容 */
    @Expose
    @SerializedName("description")
    private String description;

    /** json字段：检测结果建议 */
    @Expose
    @SerializedName("suggest")
    private String suggest;

    /** json字段：最新版本号名 */
    @Expose
    @SerializedName("name")
    private String name;


    /**
     * 检测模式
     */
    @Expose
    @SerializedName("mode")
    private int mode;
    /**
     * The initializer runs because Gson builds this class through its implicit no-argument
     * constructor. An absent key therefore leaves 2, while any sent value, 0 included, replaces
     * it.
     */
    @Expose
    @SerializedName("updateMode")
    private int updateMode = DEF_UPDATE_MODE;


    /**
     * 方法：获取检测模式
     * @return {@link #mode}
     */
    public int getMode() {
        // mode is read from "mode" and is separate from updateMode. An absent key reads as 0, not
        // as DEF_UPDATE_MODE.
        return mode    ;
    }
    /**
     * 方法：设置检测模式
     * @param mode 检测模式
     */
    public void setMode(int mode){
         this.mode = mode;
    }

    /**
     * 方法：获取更新模式
     * @return {@link #updateMode}
     */
    public int getUpdateMode() {
        return updateMode;
    }

    /**
     * 方法：设置更新模式
     * @param updateMode 更新模式
     */
    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }


    /**
     * 方法：获取当前使用程序版本号
     * @return {@link #version}
     */
    public int getVersion() {
        // Reads 0 when "version" is absent, so 0 can mean either a missing key or a zero that was
        // sent.
        return version;
    }

    /**
     * 方法：设置当前使用程序版本
     * @param version 版本号
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * 方法：获取最新版版时间
     * @return {@link #time}
     */
    public long getTime() {
        return time;
    }

    /**
     * 方法：设置更新时间
     * @param time 更新时间
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 方法：获取最新版版下载地址
     * @return {@link #download}
     */
    public String getDownload() {
        return download;
    }

    /**
     * 方法：设置最新版版下载地址
     * @param download 地址
     */
    public void setDownload(String download) {
        this.download = download;
    }

    /**
     * 方法：获取最新版版更新内容
     * @return {@link #description}
     */
    public String getDescription() {
        return description;
    }

    /**
     * 方法：设置最新版版更新内容
     * @param description 更新内容
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 方法：获取检测结果建议
     * @return {@link #suggest}
     */
    public String getSuggest() {
        return suggest;
    }

    /**
     * 方法：设置检测结果建议
     * @param suggest 建议
     */
    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    /**
     * 方法：获取最新版版本号名
     * @return {@link #name}
     */
    public String getName() {
        return name;
    }

    /**
     * 方法：设置更新名
     * @param name 名称
     */
    public void setName(String name) {
        this.name = name;
    }
}
