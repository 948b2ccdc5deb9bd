package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;

import app.gamecenter.GameCenterCooperation;
import app.report.EventReporter;
import app.report.ReportParams;

import tv.yixia.bbgame.model.BannerData;

/**
 * Aggregated scheme or deep link opening functions.
 */

public class SchemeLauncher {

    private SchemeLauncher() {
    }

    /**
     * Open url scheme without extra params.
     *
     * @param context {@link Context}
     * @param scheme  Url scheme string, parsed by {@link SchemeHandler#parseUrl(String, boolean)}.
     * @param fromMe  Passed on to the scheme parser.
     */
    public static void openScheme(Context context, String scheme, boolean fromMe) {
        openScheme(context, scheme, fromMe, null);
    }

    /**
     * A scheme the parser does not recognise goes to the game center cooperation with the nearest
     * Activity. A recognised one launches through JumpUtils with the extra params.
     */
    public static void openScheme(Context context, String scheme, boolean fromMe, Bundle params) {
        if (SchemeHandler.parseUrl(scheme, fromMe) == null) {
            // The Activity is null when the context is not backed by one, such as the application
            // context.
            GameCenterCooperation.getInstance().openUrl(findActivity(context), scheme);
        } else {
            JumpUtils.openGameLaunch(context, scheme, fromMe, params);
        }
    }

    public static void openBanner(Context context, BannerData bannerData, ReportParams reportParams) {
        // The click is reported only when a scheme is present, after it has been opened.
        if (bannerData != null && !TextUtils.isEmpty(bannerData.getScheme())) {
            openScheme(context, bannerData.getScheme(), false);
            EventReporter.reportAppHomeClick(reportParams);
        }
    }

    /**
     * Walks the ContextWrapper chain to the first Activity. The Activity test sits inside because
     * Activity is itself a ContextWrapper.
     */
    private static Activity findActivity(Context context) {
        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

}
