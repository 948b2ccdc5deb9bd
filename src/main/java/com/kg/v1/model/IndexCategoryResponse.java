/*
 * Models the top-navigation channel response: a code and message envelope and a ChannelData that
 * holds the visible ("top") and hidden channel lists. The response goes to and from JSON through
 * the shared GsonHelper and is cached under the "KgIndexCateNew" preference key; loadFromCache
 * returns null when nothing is stored. fromChannelEntry turns a menu item back into a ChannelBean,
 * and isSameData compares two responses by the toString text of their channel data.
 */
package com.kg.v1.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.kg.v1.index.custom.MenuChannelItem;

import java.util.ArrayList;
import java.util.List;

import app.common3.AppPreferences;
import app.core.GsonHelper;

/**
 * <pre>
 *     desc  : 顶部导航返回数据模型
 * </pre>
 */
public class IndexCategoryResponse {

    public static IndexCategoryResponse fromJson(String str) {
        return GsonHelper.getInstance().fromJson(str, IndexCategoryResponse.class);
    }

    /**
     * Serializes the whole object, stores it under the key that loadFromCache reads, and returns
     * the JSON so the caller can reuse it without serializing again.
     */
    public String saveToCache() {
        String json = GsonHelper.getInstance().toJson(this);
        AppPreferences.getInstance().putString(
                "KgIndexCateNew", json);
        return json;
    }

    public static IndexCategoryResponse loadFromCache() {
        String json = AppPreferences.getInstance().getString(
                "KgIndexCateNew", null);
        // TextUtils.isEmpty treats both a missing key (the null default) and an empty stored
        // string as no cache, returning null without a parse attempt.
        if (!TextUtils.isEmpty(json)) {
            return fromJson(json);
        }
        return null;
    }

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("msg")
    private String message;
    @Expose
    @SerializedName("data")
    private ChannelData data;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ChannelData getData() {
        return data;
    }

    public void setData(ChannelData data) {
        this.data = data;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public static class ChannelData {

        @Expose
        @SerializedName("hide")
        private List<ChannelBean> hiddenChannels;
        @Expose
        @SerializedName("top")
        private List<ChannelBean> topChannels;

        public List<ChannelBean> getHiddenChannels() {
            return hiddenChannels;
        }

        public void setHiddenChannels(List<ChannelBean> hiddenChannels) {
            this.hiddenChannels = hiddenChannels;
        }

        public List<ChannelBean> getTopChannels() {
            return topChannels;
        }

        public void setTopChannels(List<ChannelBean> topChannels) {
            this.topChannels = topChannels;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "hide=" + hiddenChannels +
                    ", top=" + topChannels +
                    '}';
        }
    }

    public static class ChannelBean {

        @Expose
        @SerializedName("id")
        private int channelId;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("edit")
        private boolean editable;
        @Expose
        @SerializedName("isNew")
        private boolean newChannel;

        /**
         * 是否是新频道
         */
        public boolean isNewChannel() {
            return newChannel;
        }

        /**
         * 标记是否是新频道
         */
        public void setNewChannel(boolean newChannel) {
            this.newChannel = newChannel;
        }

        public int getChannelId() {
            return channelId;
        }

        public void setChannelId(int id) {
            this.channelId = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        @Override
        public String toString() {
            return "ChannelBean{" +
                    "id=" + channelId +
                    ", name='" + name + '\'' +
                    ", edit=" + editable +
                    ", isNew=" + newChannel +
                    '}';
        }
    }

    /**
     * Maps the menu item onto the JSON shape: fixed == 0 means editable, isNew == 1 means new, and
     * sortIndex becomes the channel id. For example, fixed 1 and isNew 0 give editable false and
     * newChannel false. A null entry returns null.
     */
    public static ChannelBean fromChannelEntry(MenuChannelItem.ItemModel entry) {
        if (entry == null) {
            return null;
        } else {
            ChannelBean bean = new ChannelBean();
            bean.setName(entry.title);//频道名
            bean.setEditable(entry.fixed == 0);//是否可编辑
            bean.setNewChannel(entry.isNew == 1);//是否是新频道
            bean.setChannelId(entry.sortIndex);//频道ID
            return bean;
        }
    }

    /**
     * 是否和当前数据相同，任一方没有数据时视为相同
     */
    public boolean isSameData(IndexCategoryResponse cmpResponse) {
        // If either side has no data, the two count as the same. cmpResponse itself must not be
        // null.
        if (cmpResponse.getData() == null || getData() == null) {
            return true;
        }
        // Null lists are replaced with empty lists on both objects before the comparison, so a
        // null list and an empty list both print "[]" and match. This changes both responses in
        // place.
        if (data.getTopChannels() == null) {
            data.setTopChannels(new ArrayList<ChannelBean>());
        }
        if (data.getHiddenChannels() == null) {
            data.setHiddenChannels(new ArrayList<ChannelBean>());
        }
        if (cmpResponse.getData().getTopChannels() == null) {
            cmpResponse.getData().setTopChannels(new ArrayList<ChannelBean>());
        }
        if (cmpResponse.getData().getHiddenChannels() == null) {
            cmpResponse.getData().setHiddenChannels(new ArrayList<ChannelBean>());
        }
        // The comparison is textual and depends on order. The same channels in a different order,
        // or one changed isNew flag, give false.
        return cmpResponse.getData().toString().equals(data.toString());
    }
}
