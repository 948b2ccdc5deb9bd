/*
 * Defines the Gson-mapped shape of a channel category response and two static checks on it. parse
 * reads a JSON string stored under the given key in PrefsStore and returns the decoded
 * ChannelResponse only when its data list is non-empty. isEmptyConfig applies the same test to a
 * JSON string passed in directly and answers true when that test fails. Both methods are
 * synchronized on the class, so they never run at the same time.
 */
package com.kg.v1.index.custom;

import android.text.TextUtils;

import app.common3.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelConfig {


    public static class ChannelResponse {

        @SerializedName("code")
        private String code;
        @SerializedName("msg")
        private String msg;
        @SerializedName("time")
        private int time;
        @SerializedName("_ut")
        private double ut;
        @SerializedName("data")
        private List<ChannelCategory> data;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public double getUt() {
            return ut;
        }

        public void setUt(double ut) {
            this.ut = ut;
        }

        public List<ChannelCategory> getData() {
            return data;
        }

        public void setData(List<ChannelCategory> data) {
            this.data = data;
        }



        public static class ChannelCategory {
            @SerializedName("cateId")
            private String id;
            @SerializedName("category")
            private String name;
            /**
             * The initializer leaves false in place when the JSON has no isNew key, because Gson
             * builds this class through its implicit no-argument constructor.
             */
            @SerializedName("isNew")
            private boolean isNew = false;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isNew() {
                return isNew;
            }

            public void setNew(boolean aNew) {
                isNew = aNew;
            }
        }
    }

    public static class CategoryId {
        /**
         * Maps the same cateId key as ChannelCategory but as an int, so a non-numeric cateId makes
         * Gson fail to parse this type.
         */
        @SerializedName("cateId")
        private int cateId;

        public int getCateId() {
            return cateId;
        }

        public void setCateId(int cateId) {
            this.cateId = cateId;
        }
    }


    /**
     * Returns null for a null decode, an empty data list or any exception. A response without a
     * data key leaves data null, so the isEmpty call throws and also ends in null.
     */
    public static synchronized ChannelResponse parse(String key) {
        try {
            String configString = PrefsStore.getInstance()
                    .getString(key, "");
            Gson gson = new Gson();
            ChannelResponse channelResponse = gson.fromJson(configString, ChannelResponse.class);
            if (channelResponse != null && !channelResponse.getData().isEmpty()) {

                return channelResponse;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True for a null or empty string and for text that fails to parse or lacks a non-empty data
     * list; false only when at least one category is present.
     */
    public static synchronized boolean isEmptyConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        try {
            Gson gson = new Gson();
            ChannelResponse channelResponse = gson.fromJson(value, ChannelResponse.class);
            if (channelResponse == null || channelResponse.getData().isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        String jsonString = gson.toJson(this);
        return jsonString;
    }
}
