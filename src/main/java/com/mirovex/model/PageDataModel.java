/*
 * Holds per-page state, such as title, category id, type, url, update and exit times, refresh,
 * enter and visibility counters and two flags, and moves it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle fields in the same order, with
 * booleans sent as ints. getCateKey builds the key that identifies a category page, appending the
 * type only for type "12".
 */
package com.mirovex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PageDataModel implements Parcelable {

    public static final int TYPE_NORMAL = 0;

    public final static int TYPE_ALTERNATE = 1;

    /**
     * 栏目为12的类型
     */
    public final static String TYPE_WITH_CATE = "12";

    public final static String TYPE_OTHER = "13";


    public String pageTitle;

    public String cateId;

    public String type;

    public int lastUpdateTime;

    /**
     * 退出App的时间
     */
    public long lastExitAppTime;

    public int firstEnterHasUpdate;

    public int refreshTimes;

    public int enterCount;

    public long startVisibleTime;

    private boolean hasNewContent;

    public int visibleCount;

    private boolean needRefresh;

    public String extraInfo;
    private String pageUrl;

    public void setHasNewContent(boolean hasNewContent) {
        this.hasNewContent = hasNewContent;
    }

    public boolean getHasNewContent() {
        return hasNewContent;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean getNeedRefresh() {
        return needRefresh;
    }

    /**
     * Android rebuilds instances through this CREATOR, which hands the Parcel to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PageDataModel> CREATOR = new Parcelable.Creator<PageDataModel>() {

        @Override
        public PageDataModel createFromParcel(Parcel src) {
            return new PageDataModel(src);
        }

        @Override
        public PageDataModel[] newArray(int size) {
            return new PageDataModel[size];
        }
    };

    public PageDataModel() {

    }

    /**
     * Reads each value in the exact order writeToParcel writes it; a field added or moved in one
     * method but not the other shifts every later read.
     */
    public PageDataModel(Parcel src) {
        pageUrl = src.readString();
        pageTitle = src.readString();
        cateId = src.readString();
        type = src.readString();
        lastUpdateTime = src.readInt();
        lastExitAppTime = src.readLong();
        firstEnterHasUpdate = src.readInt();
        refreshTimes = src.readInt();
        enterCount = src.readInt();
        startVisibleTime = src.readLong();
        // Booleans arrive as ints, and only 1 reads back as true.
        hasNewContent = src.readInt() == 1 ? true : false;
        visibleCount = src.readInt();
        needRefresh = src.readInt() == 1 ? true : false;
        extraInfo=src.readString();
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String url) {
        this.pageUrl = url;
    }


    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    /**
     * 栏目为 12 的情况下 需要把type拼接 得到一个唯一的 key
     */
    public String getCateKey() {
        // For type "12" the type is appended, so cateId "5" gives "512"; any other type, including
        // null, returns cateId as it is.
        if (TYPE_WITH_CATE.equals(type)) {
            StringBuilder sb = new StringBuilder();
            sb.append(cateId).append(type);
            return sb.toString();
        }
        return cateId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageUrl);
        dest.writeString(pageTitle);
        dest.writeString(cateId);
        dest.writeString(type);
        dest.writeInt(lastUpdateTime);
        dest.writeLong(lastExitAppTime);
        dest.writeInt(firstEnterHasUpdate);
        dest.writeInt(refreshTimes);
        dest.writeInt(enterCount);
        dest.writeLong(startVisibleTime);
        dest.writeInt(hasNewContent ? 1 : 0);
        dest.writeInt(visibleCount);
        dest.writeInt(needRefresh ? 1 : 0);
        dest.writeString(extraInfo);
    }

    @Override
    public String toString() {
        // Leaves out enterCount, visibleCount, hasNewContent, needRefresh and extraInfo.
        return "pageUrl : " + pageUrl
                + " pageTitle : " + pageTitle
                + " cateId : " + cateId
                + " type : " + type
                + " lastUpdateTime : " + lastUpdateTime
                + " lastExitAppTime : " + lastExitAppTime
                + " firstEnterHasUpdate : " + firstEnterHasUpdate
                + " refreshTimes : " + refreshTimes
                + " startVisibleTime : " + startVisibleTime;
    }
}
