/*
 * Supplies shared ComponentApi behaviour that BbPlayerSettings and RePluginBbDelegate inherit. It
 * opens the login dialog, reports events, checks for the test environment using debug flags and
 * stored switches, opens a URL in an in-app web view, and returns the public request parameters as
 * statistics params.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Map;

import app.account.UserHelper;
import app.common3.PrefsStore;
import app.component.core.ComponentApi;
import app.debug.DebugSwitches;
import com.kg.v1.webview.WebViewLauncher;
import statistics.StatisticsReporter;
import tv.yixia.component.third.net.bb.BbNetPublicParams;

public abstract class BaseBbDelegate implements ComponentApi {
    @Override
    public void showDialog(Activity activity, int dialogWhatTag) {
        // The dialog tag is ignored; every call opens the same user dialog.
        UserHelper.getInstance().startUserDialog(activity);
    }

    @Override
    public void reportStat(String statKey, Map<String, String> params) {
        // Events without a key are dropped before reaching the reporter.
        if (TextUtils.isEmpty(statKey)) {
            return;
        }

        StatisticsReporter.reportEvent(statKey, params);
    }

    @Override
    public boolean isAvailable() {
        boolean result = false;
        // The debug override wins. Otherwise both stored switches must be true, so with engineer
        // mode off the result stays false even when the test switch is on.
        if (DebugSwitches.testEnvOverride) {
            result = true;
        } else {
            if (PrefsStore.getInstance().getBoolean("engineer_mode_switch", false)) {
                result = PrefsStore.getInstance().getBoolean("test_env_switch", false);
            }
        }

        return result;
    }

    @Override
    public void openUrlWithParams(Activity activity, String url, Bundle objReqPrimaryParams) {
        // The params bundle is not used; the page opens with caching off and business type 0.
        WebViewLauncher.Builder builder = new WebViewLauncher.Builder(activity);
        WebViewLauncher launcher = builder.setUrl(url)
                .setCacheEnabled(false)
                .setBusinessType(0)
                .build();

        launcher.launch();
    }

    @Override
    public Map<String, String> getStatParams(@Nullable Context context) {
        return BbNetPublicParams.getPublicRequestParamsForPostStringType();
    }
}
