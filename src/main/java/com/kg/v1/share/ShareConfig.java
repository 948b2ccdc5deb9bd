/*
 * Gson model for share settings. The root object holds one ShareChannels, read from the JSON key
 * "shareChannel". That object holds one ShareItem per share channel, and each ShareItem carries
 * six plain strings. @SerializedName maps each field to a JSON key that may differ from the Java
 * name. @Expose marks every field for inclusion when Gson is built with
 * excludeFieldsWithoutExposeAnnotation. Keys missing from the JSON leave their fields null, so
 * readers must null-check at each level before reading an item.
 */
package com.kg.v1.share;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareConfig {
    /**
     * Filled from the JSON key "shareChannel", not "channel"; it stays null when that key is
     * absent or null.
     */
    @Expose
    @SerializedName("shareChannel")
    private ShareChannels channel;

    public ShareChannels getChannel() {
        return channel;
    }

    public void setChannel(ShareChannels channel) {
        this.channel = channel;
    }

    /**
     * Gson matches keys case-sensitively, so the QQ zone slot is filled only from "Qzone" with a
     * capital Q. Any channel missing from the JSON leaves its getter returning null.
     */
    public static class ShareChannels {
        /**
         * 微信好友
         */
        @Expose
        @SerializedName("wx")
        private ShareItem wx;

        /**
         * 新浪微博
         */
        @Expose
        @SerializedName("wb")
        private ShareItem wb;

        /**
         * QQ
         */
        @Expose
        @SerializedName("qq")
        private ShareItem qq;

        /**
         * QQ空间
         */
        @Expose
        @SerializedName("Qzone")
        private ShareItem qzone;

        /**
         * 微信朋友圈
         */
        @Expose
        @SerializedName("wxFriend")
        private ShareItem wxFriend;

        /**
         * 系统分享
         */
        @Expose
        @SerializedName("system")
        private ShareItem system;

        public ShareItem getWx() {
            return wx;
        }

        public void setWx(ShareItem wx) {
            this.wx = wx;
        }

        public ShareItem getWb() {
            return wb;
        }

        public void setWb(ShareItem wb) {
            this.wb = wb;
        }

        public ShareItem getQq() {
            return qq;
        }

        public void setQq(ShareItem qq) {
            this.qq = qq;
        }

        public ShareItem getQzone() {
            return qzone;
        }

        public void setQzone(ShareItem qzone) {
            this.qzone = qzone;
        }

        public ShareItem getWxFriend() {
            return wxFriend;
        }

        public void setWxFriend(ShareItem wxFriend) {
            this.wxFriend = wxFriend;
        }

        public ShareItem getSystem() {
            return system;
        }

        public void setSystem(ShareItem system) {
            this.system = system;
        }
    }

    /**
     * All six values are kept as raw strings, and neither getters nor setters parse or check them,
     * so a URL or type arrives exactly as the JSON wrote it.
     */
    public static class ShareItem {

        /**
         * 类型
         */
        @Expose
        @SerializedName("type")
        private String type;


        /**
         * 标题
         */
        @Expose
        @SerializedName("title")
        private String title;

        /**
         * 描述
         */
        @Expose
        @SerializedName("description")
        private String description;

        /**
         * 图片地址
         */
        @Expose
        @SerializedName("imgUrl")
        private String imgUrl;

        /**
         * 分享地址
         */
        @Expose
        @SerializedName("shareUrl")
        private String shareUrl;

        /**
         * icon banner
         */
        @Expose
        @SerializedName("iconUrl")
        private String iconUrl;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }
}
