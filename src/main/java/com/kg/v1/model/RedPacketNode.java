/*
 * Describes one red-packet or treasure entry: ids, names, images, a jump link, add and update
 * times kept as strings, status values, a countdown, an interval and an optional next node. Two
 * factories build it from org.json objects: parseEntry for ordinary entries and parseTreasureEntry
 * for treasure entries. Each fills a different subset of fields with different defaults. As a
 * Parcelable, it writes every field, including the nested nextNode chain, in one fixed order that
 * the Parcel constructor mirrors.
 */
package com.kg.v1.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class RedPacketNode implements Parcelable {
    private String title;
    private String entryName;//入口名称
    private String summary;
    private String imageUrl2;
    private String addTime;//添加时间
    private String updateTime;//更新时间
    private int status;//状态
    private int treasureStatus;
    /**
     * parseTreasureEntry fills this with optLong, so a missing key gives 0.
     */
    private long countdown;
    private boolean on;
    private int interval;
    /**
     * Links nodes into a singly linked chain. It is parcelled recursively, so each following node
     * is written inside this node's parcel. Neither parser sets it.
     */
    private RedPacketNode nextNode;
    private String entryId;
    private String imageUrl;//入口显示图标
    private String jumpUrl;
    /**
     * Declared protected, so subclasses and code in the same package can read it directly. Both
     * parsers set it from "onOff".
     */
    protected boolean exposed;

    private int showNumber;

    private int clientType;//客户端类型

    private boolean share;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTreasureStatus() {
        return treasureStatus;
    }

    public void setTreasureStatus(int treasureStatus) {
        this.treasureStatus = treasureStatus;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setNextNode(RedPacketNode nextNode) {
        this.nextNode = nextNode;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public RedPacketNode getNextNode() {
        return nextNode;
    }

    /**
     * A null object returns null. Missing string keys become empty strings and missing ints become
     * 0, except that showNumber defaults to -1 and interval to 1. An onOff of 1 gives exposed
     * true, and any other value or no key gives false. For example, {"onOff":1} yields exposed
     * true, showNumber -1, interval 1 and status 0.
     */
    public static RedPacketNode parseEntry(JSONObject jObj) {
        if (jObj == null) return null;

        RedPacketNode entry = new RedPacketNode();
        entry.setEntryId(jObj.optString("entryId"));
        entry.setEntryName(jObj.optString("entryName"));
        boolean exposed = jObj.optInt("onOff", 0) == 1;
        entry.setExposed(exposed);
        entry.setSummary(jObj.optString("summary"));
        entry.setImageUrl(jObj.optString("imageUrl"));

        String jumpUrl = jObj.optString("jumpUrl");
        // jumpUrl is set only when it is non-empty, so a missing or empty key leaves the field
        // null rather than "".
        if (!TextUtils.isEmpty(jumpUrl)) {
            entry.setJumpUrl(jObj.optString("jumpUrl"));
        }

        entry.setAddTime(jObj.optString("addTime"));
        entry.setUpdateTime(jObj.optString("updateTime"));
        entry.setStatus(jObj.optInt("status"));
        entry.setShowNumber(jObj.optInt("showNumber", -1));
        entry.setClientType(jObj.optInt("clientType"));
        entry.setShare(jObj.optBoolean("isShare"));
        entry.setInterval(jObj.optInt("interval", 1));
        return entry;
    }

    /**
     * Handles id, name, onOff, summary, image, link, times and status the same way as parseEntry,
     * and adds imageUrl2, treasureStatus (default -1) and countdown (default 0). Here interval
     * defaults to 0, not 1, and showNumber, clientType and share keep their field defaults.
     */
    public static RedPacketNode parseTreasureEntry(JSONObject jObj) {
        if (jObj == null) return null;
        RedPacketNode entry = new RedPacketNode();
        entry.setEntryId(jObj.optString("entryId"));
        entry.setEntryName(jObj.optString("entryName"));
        boolean exposed = jObj.optInt("onOff", 0) == 1;
        entry.setExposed(exposed);
        entry.setSummary(jObj.optString("summary"));
        entry.setImageUrl(jObj.optString("imageUrl"));

        String jumpUrl = jObj.optString("jumpUrl");
        if (!TextUtils.isEmpty(jumpUrl)) {
            entry.setJumpUrl(jObj.optString("jumpUrl"));
        }

        entry.setAddTime(jObj.optString("addTime"));
        entry.setUpdateTime(jObj.optString("updateTime"));
        entry.setStatus(jObj.optInt("status"));
        entry.setImageUrl2(jObj.optString("imageUrl2"));
        entry.setTreasureStatus(jObj.optInt("treasureStatus", -1));
        entry.setCountdown(jObj.optLong("countdown"));
        entry.setInterval(jObj.optInt("interval"));
        return entry;
    }

    public int getShowNumber() {
        return showNumber;
    }

    public void setShowNumber(int showNumber) {
        this.showNumber = showNumber;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public RedPacketNode() {
    }

    /**
     * Reads in the same order that writeToParcel writes. Each boolean is one byte, where non-zero
     * means true, and nextNode is read last using this class's own loader.
     */
    protected RedPacketNode(Parcel in) {
        this.title = in.readString();
        this.entryName = in.readString();
        this.summary = in.readString();
        this.imageUrl2 = in.readString();
        this.addTime = in.readString();
        this.updateTime = in.readString();
        this.status = in.readInt();
        this.treasureStatus = in.readInt();
        this.countdown = in.readLong();
        this.on = in.readByte() != 0;
        this.showNumber = in.readInt();
        this.clientType = in.readInt();
        this.share = in.readByte() != 0;
        this.interval = in.readInt();
        this.entryId = in.readString();
        this.imageUrl = in.readString();
        this.jumpUrl = in.readString();
        this.exposed = in.readByte() != 0;
        this.nextNode = in.readParcelable(RedPacketNode.class.getClassLoader());
    }

    public static final Parcelable.Creator<RedPacketNode> CREATOR = new Parcelable.Creator<RedPacketNode>() {
        @Override
        public RedPacketNode createFromParcel(Parcel source) {
            return new RedPacketNode(source);
        }

        @Override
        public RedPacketNode[] newArray(int size) {
            return new RedPacketNode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.entryName);
        dest.writeString(this.summary);
        dest.writeString(this.imageUrl2);
        dest.writeString(this.addTime);
        dest.writeString(this.updateTime);
        dest.writeInt(this.status);
        dest.writeInt(this.treasureStatus);
        dest.writeLong(this.countdown);
        // Each boolean is stored as one byte, 1 or 0, matching the readByte() != 0 checks in the
        // Parcel constructor.
        dest.writeByte(this.on ? (byte) 1 : (byte) 0);
        dest.writeInt(this.showNumber);
        dest.writeInt(this.clientType);
        dest.writeByte(this.share ? (byte) 1 : (byte) 0);
        dest.writeInt(this.interval);
        dest.writeString(this.entryId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.jumpUrl);
        dest.writeByte(this.exposed ? (byte) 1 : (byte) 0);
        // Written last whether or not it is null; a chain of nodes nests one parcelable per node.
        dest.writeParcelable(this.nextNode, flags);
    }
}
