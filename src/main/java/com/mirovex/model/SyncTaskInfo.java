/*
 * Gson-mapped sync task description: "pType" fills type, "taskId" the task id, "url" the request
 * url and "id" the itemId used as request parameter. TYPE_SYNC is the type value for a synchronous
 * return.
 */
package com.mirovex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncTaskInfo {

    /**
     * 同步返回
     */
    public static final String TYPE_SYNC = "sync";

    /**
     * 类型
     */
    @SerializedName(value = "pType")
    @Expose
    private String type;

    /**
     * 任务标志
     */
    @SerializedName(value = "taskId")
    @Expose
    private String taskId;


    /**
     * 请求url
     */
    @SerializedName(value = "url")
    @Expose
    private String url;

    /**
     * 请求参数
     */
    @SerializedName(value = "id")
    @Expose
    private String itemId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Holds the JSON "id" value; renaming this field does not change the key Gson reads.
     */
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
