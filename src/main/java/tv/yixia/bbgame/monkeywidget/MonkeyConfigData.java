package tv.yixia.bbgame.monkeywidget;

import android.text.TextUtils;

import java.util.List;

/**
 * The floating menu of an H5 game: its icon, its height on screen (percent from the top) and its
 * menus, each opening a scheme in the menu's web view.
 */
public class MonkeyConfigData {

    private String icon;
    private int location_with_top;
    private List<MenusBean> menus;

    public String getIcon() {
        return icon;
    }

    public int getLocation_with_top() {
        return location_with_top;
    }

    public List<MenusBean> getMenus() {
        return menus;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(icon) && menus != null;
    }

    public static class MenusBean {

        private String name;
        private String icon;
        private String scheme;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getScheme() {
            return scheme;
        }
    }
}
