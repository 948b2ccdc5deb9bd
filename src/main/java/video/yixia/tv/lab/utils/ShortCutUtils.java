package video.yixia.tv.lab.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;

/**
 * The launcher shortcut of the app, through the launcher's install-shortcut broadcast.
 */
public class ShortCutUtils {

    private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";

    private static Intent launchIntent(Context context, Class<?> target) {
        Intent launch = new Intent(context, target);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        return launch;
    }

    /**
     * The result a shortcut-creating activity returns: name, icon (the bitmap when given, else
     * the resource) and the page it opens.
     */
    public static Intent getShorCutIntent(Context context, String name, int iconRes, Bitmap icon, Class<?> target) {
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, target));
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        if (icon != null) {
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        } else {
            Parcelable res = Intent.ShortcutIconResource.fromContext(context, iconRes);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, res);
        }
        return intent;
    }

    public static void addShortcut(Activity activity, String name, int iconRes, Class<?> target, Bitmap icon) {
        Intent intent = getShorCutIntent(activity, name, iconRes, icon, target);
        intent.setAction(ACTION_INSTALL);
        intent.putExtra("duplicate", false);
        activity.sendBroadcast(intent);
    }

    /**
     * Asks the launcher's favorites for a shortcut of this title; false when it cannot tell.
     */
    public static boolean hasShortCut(Context context, String title) {
        Cursor c = null;
        try {
            Uri uri = Uri.parse("content://com.android.launcher3.settings/favorites?notify=true");
            c = context.getContentResolver().query(uri, new String[]{"title"}, "title=?", new String[]{title}, null);
            return c != null && c.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
