/*
 * Holds the publish menu list read from the config store as JSON and works out from it which
 * publish actions are available. loadConfig must run before the has* queries mean anything; until
 * then the list is empty and every flag is false. The friends tab's publish click reads these
 * results to choose between a chooser dialog and a single publish page.
 */
package com.kg.v1.friends;

import android.text.TextUtils;

import bobo.config.BoboConfigStore;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.lab.logger.DebugLog;

public class MenuParser {
    private static final String TAG = MenuParser.class.getSimpleName();
    private boolean hasArticle = false;
    private boolean hasCapture = false;
    private boolean hasPhoto = false;
    private boolean enabled = true;
    private List<Menu> menus = new ArrayList<>();

    public static MenuParser getInstance() {
        return Holder.INSTANCE;
    }

    public List<Menu> getMenus() {
        return menus;
    }

    private static class Holder {
        private static final MenuParser INSTANCE = new MenuParser();
    }

    public void loadConfig() {
        // An empty or missing config, or JSON that parses to null, leaves the previous menus in
        // place, but the flags below are still recomputed from whatever list remains. Malformed
        // JSON makes Gson throw out of this method before the flags are touched.
        String str = BoboConfigStore.getInstance().getString("bobo_publish_config", null);
        if (!TextUtils.isEmpty(str)) {
            List<Menu> list = GsonUtils.gson().fromJson(str, new TypeToken<List<Menu>>() {
            }.getType());
            if (list != null) {
                menus.clear();
                menus.addAll(list);
                DebugLog.d(TAG, "menu size: " + menus.size());
            }
        } else {
            DebugLog.e(TAG, "get menu config is null!");
        }

        hasCapture = false;
        hasPhoto = false;
        hasArticle = false;
        // Actions match case-sensitively, and entries with any other action still count toward
        // hasMultipleMenus. For example, two capture entries set only hasCapture yet make
        // hasMultipleMenus true.
        for (Menu menu : menus) {
            if ("capture".equals(menu.action)) {
                hasCapture = true;
            } else if ("photo".equals(menu.action)) {
                hasPhoto = true;
            } else if ("article".equals(menu.action)) {
                hasArticle = true;
            }
        }
    }

    public boolean hasArticle() {
        return hasArticle;
    }

    public boolean hasCapture() {
        return hasCapture;
    }

    public boolean hasPhoto() {
        return hasPhoto;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean hasMultipleMenus() {
        return menus != null && menus.size() >= 2;
    }

    public boolean hasMenus() {
        return !menus.isEmpty();
    }

    public class Menu {
        public String iconUrl;
        public String name;
        public String action;
    }
}
