/*
 * Flips the night-theme preference and brings the UI in line with it. The stored flag is inverted
 * asynchronously, the optional switch widget is updated, the theme mode is applied to the host
 * activity, a status bar event is posted, and a resource skin may then be loaded.
 */
package app.core;

import android.app.Activity;

import com.commonview.view.SwitchView;
import com.kg.v1.eventbus.StatusBarCompatColor;
import com.kg.v1.skin.SkinChangeHelper;

import app.common3.PrefsStore;
import app.plugin4.DynamicPluginManager;
import orientation.ScreenOrientationHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 主题切换管理器
 */

public class ThemeSwitcher {
    /**
     * 切换夜间模式开关
     */
    public static void toggleBlackTheme(Activity hostActivity, SwitchView switchView){

        // The new value is derived from the stored flag read here, not from the switch, so the
        // widget only mirrors the stored state.
        boolean isBlackThemeOpen = PrefsStore.getInstance().getBoolean("kg_black_theme_model", false);
        PrefsStore.getInstance().putBooleanAsync("kg_black_theme_model", !isBlackThemeOpen);

        if (switchView != null) {
            switchView.setOpened(!isBlackThemeOpen);
        }
        ScreenOrientationHelper.applyThemeMode(true, hostActivity, SkinChangeHelper.getInstance().isDefaultMode() ? 0 : 1);
        EventBus.getDefault().post(new StatusBarCompatColor(null));
        //若当前主题为日间模式，则再根据主题沙皮开关再次切皮肤
        if (SkinChangeHelper.getInstance().isDefaultMode() &&
                PrefsStore.getInstance().getBoolean("kg_theme_resources_open",false)) {
            // Runs only when the skin helper reports default mode after the steps above and the
            // theme-resources preference is on. The apk path is the plugin theme folder plus a
            // fixed file name.
            SkinChangeHelper.getInstance().switchThemeSkinMode(null,
                    DynamicPluginManager.getInstance().getThemeFolder() + "themeresources.apk");
        }
    }
}
