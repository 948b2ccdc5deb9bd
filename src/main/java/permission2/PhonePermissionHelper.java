/*
 * Decides when to ask for phone-state and coarse-location permissions, shows an explanation
 * dialog, requests them and reports each answer to statistics. showDialog asks getDialogType which
 * permissions are missing and whether the limits in preferences and remote config allow another
 * prompt; confirming then requests them with code 268. The host activity must pass its results to
 * onPermissionsResult, which matches that code, refreshes device data or cell info on each grant
 * and logs the answer. Preferences keep the first-start time, new-user flag, last show time and
 * show count across runs.
 */
package permission2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.commonview.view.PermissionDialog;
import com.commonview.view.PushNotificationsDialog;

import app.context.AppContextHolder;
import app.common3.AppInfo2;
import app.common3.DeviceInfo;
import app.common3.PrefsStore;

import bobo.config.BoboConfigStore;

import statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import video.yixia.tv.lab.location.CellPhoneInfoHelper;

public class PhonePermissionHelper {

    private static PhonePermissionHelper instance = new PhonePermissionHelper();

    /**
     * Built once and reused until dismissDialog clears it.
     */
    private PermissionDialog dialog;
    private boolean dialogShown = false;


    private PhonePermissionHelper() {

    }

    public static PhonePermissionHelper getInstance() {
        return instance;
    }



    /**
     * Returns true only for code 268 with arrays of equal length; any other permission in them is
     * skipped and the result is still true.
     */
    public boolean onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 268 && permissions != null && grantResults != null
                && grantResults != null && grantResults.length == permissions.length) {
            for (int i = 0, len = permissions.length; i < len; i++) {
                if (TextUtils.equals(permissions[i], Manifest.permission.READ_PHONE_STATE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // On grant the device id and phone number are read again with true as the
                        // extra argument; the report uses from 1, and btn 2 on denial.
                        DeviceInfo.getAndroidDeviceId(AppInfo2.getApplicationContext(), true);
                        DeviceInfo.getUserPhoneNumber(AppInfo2.getApplicationContext(), true);
                        reportClick(1,1,"system_floating_click");
                    } else {
                        reportClick(1,2,"system_floating_click");
                    }
                } else if (TextUtils.equals(permissions[i],Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // A location grant triggers a cell info request; both answers report from
                        // 2.
                        CellPhoneInfoHelper.getInstance().requestCellInfo(AppContextHolder.getAppContext());
                        reportClick(2,1,"system_floating_click");
                    } else {
                        reportClick(2,2,"system_floating_click");
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public void showDialog(@NonNull final Activity activity) {
        final int dialogType = getDialogType(activity);
        // The dialog appears when a permission type is returned, or whenever dialogShown is set.
        if (dialogType != -1 || dialogShown) {
            if (this.dialog == null) {
                // The listener captures this call's activity and dialogType; because the dialog is
                // reused, later calls keep those values until dismissDialog resets it.
                dialog = new PermissionDialog(activity, new PushNotificationsDialog.DialogListener() {
                    @Override
                    public void onCancel() {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        StatisticsReporter.onEvent("telephone_floating_button_click");
                        String[] permissions;
                        // Type 1 asks for phone state, 2 for coarse location, and any other value
                        // for both.
                        if (dialogType == 1) {
                            permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                        } else if (dialogType == 2) {
                            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
                        } else {
                            permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.ACCESS_COARSE_LOCATION};
                        }
                        // This code must match the one checked in onPermissionsResult, or the
                        // answers are not handled there.
                        ActivityCompat.requestPermissions(activity,
                                permissions,
                                268);
                    }
                });
            }

            // Bookkeeping runs only when the dialog is really shown. Example: a count of 0 becomes
            // 1, and with the default cap of 1 the next getDialogType returns -1.
            if (!dialog.isShowing()) {
                StatisticsReporter.onEvent("telephone_floating_show");
                PrefsStore.getInstance().putLongAsync("is_request_read_phone_lt", System.currentTimeMillis());
                int showCount = PrefsStore.getInstance().getInt("is_request_read_phone_showc", 0);
                PrefsStore.getInstance().putIntAsync("is_request_read_phone_showc", showCount + 1);
                PrefsStore.getInstance().putBooleanAsync("is_request_read_phone_home", false);
                dialog.show();
            }
        }
    }

    /**
     * Dropping the dialog lets the next showDialog build one bound to the new activity and type.
     */
    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Sends "from" (1 phone state, 2 location) and "btn" (1 granted, 2 denied) as string params.
     */
    private void reportClick(int from, int btn, String clickEvent) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("from", String.valueOf(from));
        extra.put("btn", String.valueOf(btn));
        StatisticsReporter.onEventWithParams(clickEvent, extra);
    }

    /**
     * 获取 dialog 需要请求的权限类型
     * -1 ： 不需要请求 ， 若 dialogShown 为 true ,则显示 dialog
     * 1 ： 请求 ReadPhone
     * 2 ： 请求 ACCESS_COARSE_LOCATION
     * 3 ： 请求 ACCESS_COARSE_LOCATION 和 ReadPhone
     */
    private int getDialogType(Activity activity) {
        // The first call stores the current time as the first start; later calls read it back.
        long firstStartTime = PrefsStore.getInstance().getLong("readPhoneFirstStartTime", 0L);
        if (firstStartTime == 0) {
            firstStartTime = System.currentTimeMillis();
            PrefsStore.getInstance().putLongAsync("readPhoneFirstStartTime", firstStartTime);
        }
        long nowTime = System.currentTimeMillis();
        // Passes when the user is no longer marked new, or when over one day has passed since the
        // first start; the flag is then cleared for good. Example: first start at T, a call at
        // T+2h returns -1, a call at T+25h continues.
        if (PrefsStore.getInstance().getBoolean("readPhoneIsNewUser", true)
                && nowTime - firstStartTime > TimeUnit.DAYS.toMillis(1)
                || !PrefsStore.getInstance().getBoolean("readPhoneIsNewUser", true)) {
            PrefsStore.getInstance().putBooleanAsync("readPhoneIsNewUser", false);

            // Runtime permission checks apply from API 23 only; older versions get -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String deviceId = DeviceInfo.getAndroidDeviceId(AppContextHolder.getAppContext());
                long ltTime = PrefsStore.getInstance().getLong("is_request_read_phone_lt", -1L);
                long now = System.currentTimeMillis();
                // Remote config caps total shows (default 1); a cap of 0 or below turns the prompt
                // off.
                int canShowPermission = BoboConfigStore.getInstance().getInt("read_phone_max_show_count", 1);
                if(canShowPermission > 0 && PrefsStore.getInstance().getInt("is_request_read_phone_showc", 0) < canShowPermission) {
                    // A negative gap, as after the clock moves back, or one longer than the
                    // configured interval (default two days) allows a show; the stored default of
                    // -1 makes the first gap huge, so the first show passes.
                    if (now - ltTime < 0 || now - ltTime > BoboConfigStore.getInstance().getLong("read_phone_max_interval_time", TimeUnit.DAYS.toMillis(2))) {
                        int readPhonePermission;
                        int accessCoarseLocationPermission;
                        // A device id that is non-empty and none of the listed strings means phone
                        // state is not requested; otherwise it is requested only when not yet
                        // granted.
                        if (!TextUtils.isEmpty(deviceId) && !TextUtils.equals(deviceId,"000000000000000") && !TextUtils.equals(deviceId,"00000000") && !TextUtils.equals(deviceId, "0")) {
                            readPhonePermission = -1;
                        } else {
                            // 未读取到，则请求 ReadPhone 权限
                            readPhonePermission = ContextCompat
                                    .checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                                    == PackageManager.PERMISSION_GRANTED ? -1 : 1;
                        }
                        accessCoarseLocationPermission = ContextCompat
                                .checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED ? -1 : 2;

                        // Location missing with phone needed gives 3, location missing alone gives
                        // 2, and location granted returns the phone result, 1 or -1. Example: both
                        // denied and no device id gives 3.
                        if (accessCoarseLocationPermission != -1) {
                            if (readPhonePermission == 1) {
                                return 3;
                            } else {
                                return 2;
                            }
                        } else {
                            return readPhonePermission;
                        }
                    }
                }
            }
        }
        return -1;
    }

}
