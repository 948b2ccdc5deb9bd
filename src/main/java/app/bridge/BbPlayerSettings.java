/*
 * Answers player-setting queries as text: "true" or "false" for whether an ad was shown and
 * whether MP4 pre-caching is on, and null for any other type. The page, URL and call hooks do
 * nothing.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.common3.AppPreferences;
import app.common3.PrefsStore;
import app.component.precache.PreCacheComponentApi;
import app.context.StateFlags;
import app.debug.DebugSwitches;

/**
 * <p/>
 * 设置播放的一些属性
 */
public class BbPlayerSettings extends BaseBbDelegate implements PreCacheComponentApi {
    @Override
    public void openUrl(Activity activity, String url) {

    }

    @Override
    public void openPage(Activity activity, Bundle bundle) {

    }

    @Override
    public String getText(int type) {
        return getTextWithArgs(type, 0, null);
    }

    @Override
    public String getTextWithArgs(int requestType, int arg1, String arg2) {
        // Unknown request types leave this null, and callers receive null as the answer.
        String result = null;
        switch (requestType) {
            case 1:
                result = StateFlags.adShown ? "true" : "false";
                break;
            case 2:
                boolean ret;
                // With engineer mode and ignore-server-config both on, the debug pre-cache switch
                // decides. Otherwise the server flag kg_mp4_switch must be on, and then the user
                // setting decides, defaulting to true. Example: server flag on and user setting
                // never saved gives true.
                if (DebugSwitches.getEngineerModeSwitch() && DebugSwitches.getIgnoreServerConfigDebugMode()) {
                    ret = DebugSwitches.getPlayMp4PreCacheSwitch();
                } else {
                    ret = PrefsStore.getInstance().getBoolean("kg_mp4_switch", false);
                    if (ret) {
                        ret = AppPreferences.getInstance().getBoolean("play_setting_pre_cache_mp4", true);
                    }
                }
                result = ret ? "true" : "false";
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public Bundle callByCode(int code, Bundle bundle) {
        return null;
    }

    @Override
    public Bundle callWithContext(Context passFromConext, int code, Bundle bundle) {
        return null;
    }
}
