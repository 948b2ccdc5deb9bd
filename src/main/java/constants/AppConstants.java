package constants;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.flavor.Flavor;
import com.kg.v1.mine.FeedbackFragment;
import com.kg.v1.mine.UserVideosFragment;
import video.yixia.tv.lab.system.CommonUtils;

/**
 * Values of this build (package tv.bobo.lite, flavor bobo_lite) and the few things that differ
 * between builds: the flavor, its switches and the fragments it shows.
 */
public class AppConstants {

    public static final String PACKAGE_NAME = "tv.bobo.lite";

    /**
     * Folder name of the app update apk.
     */
    public static final String APK_NAME = "bobo_lite";

    public static final String productName = Flavor.BOBO_LITE;

    /**
     * Filled by init from the installed package.
     */
    public static String appVersion = "";
    public static String hostPackageName = PACKAGE_NAME;

    public static void init(Context context) {
        hostPackageName = context.getPackageName();
        appVersion = CommonUtils.getAppVersionName(context);
    }

    /**
     * Runs in every process: the process-wide contexts are set even where PlayerApplication's
     * main-process steps are skipped.
     */
    public static void initApp(Context context) {
        if (AppContextHolder.getAppContext() == null) {
            AppContextHolder.init(context);
        }
        if (AppInfo2.getApplicationContext() == null) {
            AppInfo2.setApplicationContext(context);
        }
    }

    public static Flavor getFlavorDelegate() {
        return new Flavor() {
            @Override
            public boolean isFirstFeatureEnabled() {
                return false;
            }

            @Override
            public boolean isSecondFeatureEnabled() {
                return false;
            }

            @Override
            public boolean isThirdFeatureEnabled() {
                return false;
            }

            @Override
            public boolean isFourthFeatureEnabled() {
                return false;
            }

            @Override
            public boolean isFifthFeatureEnabled() {
                return false;
            }

            @Override
            public String[] getTags() {
                return new String[0];
            }

            @Override
            public String getFlavorName() {
                return BOBO_LITE;
            }
        };
    }

    public static boolean isShareEnabled() {
        return true;
    }

    public static boolean isTabStyleEnabled() {
        return false;
    }

    public static boolean isEngineerBuild() {
        return false;
    }

    public static boolean useBackupAgreementUrl() {
        return false;
    }

    public static Fragment createFeedbackFragment() {
        return new FeedbackFragment();
    }

    public static Fragment newMineVideosFragment() {
        return new UserVideosFragment();
    }

    /**
     * Shows the unread count on the launcher icon, through the badge broadcast that launchers
     * listen to.
     */
    public static void setNotificationCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        if (component != null) {
            intent.putExtra("badge_count_class_name", component.getClassName());
        }
        context.sendBroadcast(intent);
    }

    /**
     * Removes the app's notifications and the icon's count.
     */
    public static void clearNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
        setNotificationCount(context, 0);
    }
}
