package video.yixia.tv.lab.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import video.yixia.tv.lab.utils.IntentUtils;

import java.io.File;

/**
 * Installing, finding and opening other apps.
 */
public class AppUtils {

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the system installer for the apk; false when the file is missing or nothing opens.
     */
    public static boolean install(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        File apk = new File(apkPath);
        if (!apk.isFile()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            } catch (Exception e) {
                return false;
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return IntentUtils.safeStartActivity(context, intent);
    }

    /**
     * Opens the app at the scheme link when one is given and opens, else at its launcher page.
     */
    public static boolean launch(Context context, String packageName, String schemeUrl) {
        if (!TextUtils.isEmpty(schemeUrl) && doDeepLinkJump(context, schemeUrl)) {
            return true;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null && IntentUtils.safeStartActivity(context, intent);
    }

    public static boolean doDeepLinkJump(Context context, String schemeUrl) {
        if (TextUtils.isEmpty(schemeUrl)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return false;
        }
        return IntentUtils.safeStartActivity(context, intent);
    }
}
