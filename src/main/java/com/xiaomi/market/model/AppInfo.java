/*
 * Mutable holder for one app listing's data, where every field starts with an empty or zero
 * default and callers fill it in after creation. Instances come only from getTemp, which sets just
 * the id. Helper methods derive facts from the filled fields: whether detail content exists,
 * whether a default high-definition icon is present, and whether the id marks a Baidu source.
 */
package com.xiaomi.market.model;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppInfo {
    public String appId="";
    public String baiduAppUpdateTime="";
    //百度下载链接
    public String baiduDownloadUrl="";
    public ArrayList<String> category=new ArrayList<String>();
    public String changeLog="";
    public String description="";
    public String developer="";
    public String developerId="";
    public int diffSize=0;
    public String displayName="";
    public String extraDescription="";
    public int favorite=DEFAULT_FAVORITE;
    public long favoriteTime=DEFAULT_FAVORITE_TIME;
    public int fitness=-1;
    //高清图标，key->url 的字典，"main" 对应默认高清图标
    public HashMap<String,String> hdIcons=new HashMap<String, String>();
    public String icon="";
    public ArrayList<String> keyword=new ArrayList<String>();
    public String packageName="";
    public ArrayList<String> permission=new ArrayList<String>();
    public String price="";
    public double rating=0;
    public int ratingCount=0;
    public ArrayList<String> screenShot =new ArrayList<String>();
    public String signature="";
    public int size=0;
    public AppStatus status= AppStatus.STATUS_NORMAL;
    public long updateTime=0;
    public int versionCode=0;
    public String versionName="";
    public String web="";

    public static int DEFAULT_FAVORITE=0;
    public static int DEFAULT_FAVORITE_TIME=-1;

    public static enum AppStatus{
        STATUS_NORMAL,STATUS_INSTALLED,STATUS_INSTALLING,STATUS_INSTALLABLE;
        public String toString(){
            return this==STATUS_NORMAL?"STATUS_NORMAL":(this==STATUS_INSTALLED?"STATUS_INSTALLED":
                    (this==STATUS_INSTALLING?"STATUS_INSTALLING":(this==STATUS_INSTALLABLE?"STATUS_INSTALLABLE":"STATUS_NONE")));
        }
    }
    /**
     * With the constructor private, getTemp is the only way to create instances outside this
     * class.
     */
    private AppInfo(){}
    public static AppInfo getTemp(String appId){
        AppInfo info=new AppInfo();
        info.appId=appId;
        return info;
    }
    public boolean hasExtra(){
        // Returns true if any one of the four detail fields has content; for example, only
        // changeLog "fix" gives true.
        return !TextUtils.isEmpty(this.description)||!this.screenShot.isEmpty()||!this.permission.isEmpty()||!this.changeLog.isEmpty();
    }
    public boolean hasDefaultHdIcon(){
        // TextUtils.isEmpty treats a missing "main" key, which yields null, the same as an empty
        // URL.
        return !TextUtils.isEmpty(hdIcons.get("main"));
    }
    public String getDefaultHdIconUrl(){
        // Returns null when there is no "main" entry, so check hasDefaultHdIcon first.
        return hdIcons.get("main");
    }
    public boolean fromBaidu(){
        // For example, "baidu-123" gives true and "123" gives false.
        return appId.startsWith("baidu-");
    }


    public interface FavoriteChangeListener {
        void onAddFavorite(AppInfo info);
        void onCancelFavorite(AppInfo info);
    }
    /**
     * Weak references let a listener be garbage-collected without being removed, and the
     * copy-on-write list allows iteration while others add or remove entries.
     */
    private static CopyOnWriteArrayList<WeakReference<FavoriteChangeListener>> sFavoriteChangeListeners;

}
