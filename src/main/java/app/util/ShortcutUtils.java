/*
 * Creates, removes and detects home-screen shortcuts. The legacy path wraps an ACTION_MAIN intent
 * for the target activity in INSTALL_SHORTCUT or UNINSTALL_SHORTCUT broadcasts; requestPinShortcut
 * uses ShortcutManagerCompat where pinning is supported. hasShortcut finds a launcher content
 * provider whose permissions mention READ_SETTINGS or WRITE_SETTINGS, through
 * findProviderAuthority, findLauncherAuthority and findAuthority, then queries its favorites table
 * by title.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;

import java.util.List;

import tv.yixia.bbgame.R;

import video.yixia.tv.lab.logger.DebugLog;

public final class ShortcutUtils {
    private ShortcutUtils() {
    }

    /**
     * 创建桌面快捷方式
     */
    public static Intent createLauncherShortcutIntent(Context context, String name, int iconId, Bitmap iconBitmap, Class<?> cls) {
        // This only builds the broadcast; the caller must send it. The launch intent carries
        // LAUNCHED_FROM_HISTORY, whereas installShortcut adds NEW_TASK.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // 不允许重复创建
        shortcutIntent.putExtra("duplicate", false);
        // 执行的Intent
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // 快捷方式的图标
        if (iconBitmap != null) {
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
        }
        // The resource icon is attached in every case, so when a bitmap is given both icon extras
        // are present.
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context,
                iconId);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        return shortcutIntent;
    }

    /**
     * android O 引入了新的创建快捷方式方法
     * 需要手动调用 ShortcutManagerCompat.requestPinShortcut
     */
    public static void requestPinShortcut(Context context, String name,
                                          Bitmap iconBitmap, Class<?> cls, @Nullable Bundle extras, @Nullable Uri dataUri) {
        // Where pinning is unsupported, the method does nothing and reports nothing.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Intent intent = new Intent(context, cls);
            intent.setAction(Intent.ACTION_VIEW);
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (dataUri != null) {
                intent.setData(dataUri);
            }

            // Without a bitmap, the default add-shortcut icon resource is used.
            IconCompat iconCompat = iconBitmap != null ? IconCompat.createWithBitmap(iconBitmap)
                    : IconCompat.createWithResource(context, R.mipmap.add_shortcut_dlg_ic_def);

            // name serves as both the shortcut id and the short label, so two requests with the
            // same name share one id.
            ShortcutInfoCompat infoCompat = new ShortcutInfoCompat.Builder(context, name)
                    .setShortLabel(name)
                    .setIntent(intent)
                    .setIcon(iconCompat)
                    .build();
            ShortcutInfoCompat shortcutInfoCompat = infoCompat;

            // With a null callback, nothing is notified when the user accepts or declines.
            ShortcutManagerCompat.requestPinShortcut(context, shortcutInfoCompat, null);
        }
    }

    public static void installShortcut(@Nullable Context context, String name, @Nullable Bitmap iconBitmap,
                                       @Nullable Class<?> cls, @Nullable Bundle extras, @Nullable Uri dataUri) {
        // Returns silently without a context, name or class; extras and dataUri are optional.
        if (context == null || TextUtils.isEmpty(name) || cls == null) {
            return;
        }
        // The toast shows only in debug builds and before the broadcast is sent, so it does not
        // confirm that the launcher accepted it.
        if (DebugLog.isDebug()) {
            ToastUtils.showText(context, "已创建快捷方式...");
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (dataUri != null) {
            intent.setData(dataUri);
        }
        intent.setClass(context, cls);
        // setFlags replaces any earlier flags, and NEW_TASK is then added on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // 不允许重复创建
        shortcut.putExtra("duplicate", false);
        // 执行的Intent
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // 快捷方式的图标
        if (iconBitmap != null) {
            // A bitmap is passed through BitmapFilters.fitToSquare with 120 before being attached.
            // Only when there is no bitmap is the default resource icon used.
            Bitmap iconResize = BitmapFilters.fitToSquare(iconBitmap, 120);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconResize);
        } else {
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context,
                    R.mipmap.add_shortcut_dlg_ic_def);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        }
        context.sendBroadcast(shortcut);
    }

    /**
     * 删除桌面快捷方式
     */
    public static void removeShortcut(Context context, String name, Class<?> cls) {
        Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        // The wrapped intent repeats createLauncherShortcutIntent's construction: same action,
        // class, flags and category.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        context.sendBroadcast(shortcutIntent);
    }

    /**
     * 判断桌面快捷方式是否同名存在
     */
    public static boolean hasShortcut(Context context, String name) {
        boolean isInstallShortCut = false;
        Cursor cursor = null;
        String authority = null;
        try {
            // READ_SETTINGS is tried first and WRITE_SETTINGS second. findAuthority matches by
            // substring, so a longer permission name containing either word counts. If neither is
            // found, the result is false.
            authority = findProviderAuthority(context, "READ_SETTINGS");
            if (authority == null) {
                authority = findProviderAuthority(context, "WRITE_SETTINGS");
            }
            if (authority == null) {
                return false;
            }
            // The favorites table is queried for rows whose title equals name. Any match gives
            // true, so two same-named shortcuts (count 2) still give true. Exceptions also give
            // false, and the finally block closes the cursor.
            String queryString = "content://" + authority + "/favorites?notify=true";
            final Uri CONTENT_URI = Uri.parse(queryString);
            cursor = context.getContentResolver().query(CONTENT_URI,
                    null, "title=?",
                    new String[]{name}, null);
            if (cursor != null && cursor.getCount() > 0) {
                isInstallShortCut = true;
            }
        } catch (Exception e) {
            isInstallShortCut = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isInstallShortCut;
    }

    private static String findProviderAuthority(Context context, String permission) {
        if (permission == null) {
            return null;
        }

        // From KitKat on, only packages answering the launcher intent are scanned; older versions
        // scan every installed package's providers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return findLauncherAuthority(context, permission);
        }

        List<PackageInfo> packInfos;
        try {
            packInfos = context.getPackageManager().getInstalledPackages(
                    PackageManager.GET_PROVIDERS);
        } catch (Exception e) {
            // ignore unknown exception
            return null;
        }

        if (packInfos == null) {
            return null;
        }
        // The first package with a matching provider wins, in the order PackageManager returns
        // them.
        for (PackageInfo info : packInfos) {
            String authority = findAuthority(info.providers, permission);
            if (authority != null) {
                return authority;
            }
        }
        return null;
    }

    /** The authority of the first provider whose read or write permission names the given one. */
    private static String findAuthority(ProviderInfo[] providers, String permission) {
        if (providers != null) {
            for (ProviderInfo provinfo : providers) {
                // Within each provider the read permission is checked before the write permission,
                // each by substring match.
                if (provinfo.readPermission != null
                        && provinfo.readPermission.contains(permission)) {
                    return provinfo.authority;
                }
                if (provinfo.writePermission != null
                        && provinfo.writePermission.contains(permission)) {
                    return provinfo.authority;
                }
            }
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static String findLauncherAuthority(Context context, String permission) {
        if (permission == null) {
            return null;
        }

        List<ResolveInfo> installedLaunchers;
        final Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            installedLaunchers = context.getPackageManager()
                    .queryIntentActivities(launcherIntent, 0);
        } catch (Exception e) {
            // ignore unknown exception
            return null;
        }
        if (installedLaunchers == null) {
            return null;
        }
        for (ResolveInfo resolveInfo : installedLaunchers) {
            ProviderInfo[] providers;
            try {
                providers = context.getPackageManager().getPackageInfo(
                        resolveInfo.activityInfo.packageName, PackageManager.GET_PROVIDERS).providers;
            } catch (Exception e) {
                // A launcher package whose info cannot be loaded is skipped rather than ending the
                // search.
                continue;
            }
            String authority = findAuthority(providers, permission);
            if (authority != null) {
                return authority;
            }
        }
        return null;
    }
}
