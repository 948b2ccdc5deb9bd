/*
 * Holds one plugin entry from the plugin list API. Gson maps each field from its snake_case JSON
 * key through @SerializedName. The same mapping is used when PagedPluginList writes pages to and
 * reads them from SharedPreferences. plugin_config stays a raw JsonObject.
 */
package com.yixia.plugin.tools.api.plugins.data;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class PluginInfo {
    @SerializedName("plugin_id")
    public int id;//插件id
    @SerializedName("name")
    public String name;//插件名称
    @SerializedName("package_name")
    public String packageName;//插件包名
    @SerializedName("version_name")
    public String versionName;//versionName
    @SerializedName("version_code")
    public int versionCode;//版本号
    @SerializedName("description")
    public String description;//插件描述
    @SerializedName("plugin_url")
    public String url;//插件下载地址
    @SerializedName("tag")
    public int tag;
    @SerializedName("user_num")
    public int userCount;//插件使用人数
    @SerializedName("icon")
    public String logoPath;//插件图标
    @SerializedName("md5")
    public String signature;//md5
    @SerializedName("size")
    public int size;//安装包大小
    @SerializedName("action")
    public String action;
    @SerializedName("class")
    public String clazz;
    @SerializedName("plugin_config")
    public JsonObject resource;


    /**
     * Copies field by field. Strings and primitives can't be changed through the copy, but
     * resource is the same JsonObject, so a change to copy.resource also shows in the original.
     */
    public PluginInfo copy() {
        PluginInfo info = new PluginInfo();
        info.id = this.id;
        info.name = this.name;
        info.packageName = this.packageName;
        info.versionName = this.versionName;
        info.versionCode = this.versionCode;
        info.description = this.description;
        info.url = this.url;
        info.tag = this.tag;
        info.userCount = this.userCount;
        info.logoPath = this.logoPath;
        info.signature = this.signature;
        info.size = this.size;
        info.action = this.action;
        info.clazz = this.clazz;
        info.resource = this.resource;
        return info;
    }
}
