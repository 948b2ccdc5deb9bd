/*
 * Checks whether the app may draw overlay windows for floating playback and, when it may not,
 * shows a confirm/cancel prompt that leads to a settings screen. checkFloatPermission picks the
 * check by API level: Settings.canDrawOverlays from API 23, AppOpsOverlayPermission from KitKat
 * when RomChecker.needCheckPermission() is true, and otherwise it assumes permission. The prompt
 * is built only when showRemember is false or the preference
 * "check_audio_permission_showfloatplay" is still true. Cancelling a prompt shown with remember
 * set writes false to that preference, so later remembered checks stay silent.
 */
package permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.commonview.prompt.DialogHelper;

import app.common3.AppPreferences;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.device.DeviceUtil;
import video.yixia.tv.lab.system.CommonUtils;

public class FloatPermissionAdapter {

    private static final String TAG = "FloatPermissionAdapter";

    /**
     * Confirming the prompt calls AppOpsOverlayPermission.openPermissionSettings for this activity; cancelling
     * behaves as in showPermissionDialog.
     */
    public void requestFloatPermission(final Activity activity, final boolean remember) {
        showPermissionDialog(activity, new Action() {
            @Override
            public void execute() {
                AppOpsOverlayPermission.openPermissionSettings(activity);
            }
        }, remember);
    }

    /**
     * Confirm runs the given action. When remember is true, cancel stores false under the key that
     * checkFloatPermission reads before it builds a prompt. Confirming never changes the
     * preference, so a user who confirms and still lacks permission is asked again next time.
     */
    public void showPermissionDialog(final Activity context, final Action action, final boolean remember) {
        DialogHelper.show(new DialogHelper.PromptDialogBuilder(context)
                .setMessage(context.getResources().getString(R.string.float_play_request_permission))
                .setConfirmText(context.getResources().getString(R.string.common_dialog_confirm))
                .setCancelText(context.getResources().getString(R.string.common_dialog_cancel))
                .setOnConfirmListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.execute();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (remember) {
                            AppPreferences.getInstance().putBoolean("check_audio_permission_showfloatplay", false);
                        }
                    }
                }));
    }

    // 是否YunOS
    public static boolean isYunOS() {
        return DeviceUtil.isYunOS();
    }

    public interface Action {
        void execute();
    }

    /**
     * showRemember is false here, so the adapter is always built and a device lacking the
     * permission still gets the prompt. Its cancel path leaves the preference untouched.
     */
    public static boolean hasFloatPermission(Activity context) {
        return checkFloatPermission(context, false);
    }

    public static boolean checkFloatPermission(final Activity activity, boolean showRemember) {
        if (null == activity) {
            return false;
        }

        FloatPermissionAdapter floatPermissionAdapter = null;
        boolean result = false;
        // The adapter, and with it any prompt, exists only if showRemember is false or no
        // remembered prompt has been cancelled yet (the default is true). Example: with
        // showRemember true and false stored, the adapter stays null and only the check result is
        // returned.
        if (!showRemember || AppPreferences.getInstance().getBoolean("check_audio_permission_showfloatplay", true)) {
            floatPermissionAdapter = new FloatPermissionAdapter();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(activity)) {
                result = true;
            } else {
                if (null != floatPermissionAdapter) {
                    // Confirm opens the system overlay-permission screen for this package in a new
                    // task. If starting it throws, the app's detail page is shown instead.
                    floatPermissionAdapter.showPermissionDialog(activity, new Action() {
                        @Override
                        public void execute() {
                            try {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                intent.putExtra("packageName", activity.getPackageName());
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                CommonUtils.showAppDetail(activity, activity.getPackageName());
                            }
                        }
                    }, showRemember);
                }
            }

        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && RomChecker.needCheckPermission()) {
            // KitKat up to API 22, only when RomChecker.needCheckPermission() is true.
            if (AppOpsOverlayPermission.hasPermission(activity)) {
                result = true;
            } else {
                if (null != floatPermissionAdapter) {
                    floatPermissionAdapter.requestFloatPermission(activity, showRemember);
                }
            }
        } else {
            // Below KitKat, or when RomChecker reports no check is needed, overlays count as
            // allowed.
            result = true;
        }
        // The result is false whenever a prompt was shown, because the user's answer is not
        // awaited.
        return result;
    }
}
