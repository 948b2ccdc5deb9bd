/*
 * Asks a server config endpoint for a newer app version and acts on the answer. checkUpdate gates
 * the request on external storage, the network and, when asked, a daily throttle. The callback
 * compares the returned version code with the installed one and passes newer versions to
 * handleUpdateInfo, which either shows an UpdateDialog or starts a background download. The
 * preference show_update_tip_strategy, shaped versionCode_timestamp_times, is read and written by
 * the throttle, the dialog, the reminder and the dismissal handler in DownloadBroadcastReceiver to
 * limit how often a tip appears. Downloads are queued through DatabaseUpgrader, and their ids are
 * stored under the keys the receiver later matches.
 */
package com.kg.v1.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lanveto.player.R;
import com.mirovex.model.ConfigBean;
import com.mirovex.model.ServerDataResult;
import com.mirovex.model.VersionInfo;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.common3.PrefsStore;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import bobo.config.BoboConfigStore;
import constants.AppConstants;
import com.kg.v1.webview.WebViewLauncher;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.cache.StorageCheckors;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class UpdateChecker {

    private static final String LOG_TAG = "CheckUpdateTools";

    /**
     * The dialog now on screen, if any; it is replaced on each showUpdateDialog and cleared when
     * it is dismissed.
     */
    private UpdateDialog updateDialog;

    public interface UpdateListener {
        void onUpdateAvailable();
        void onNoUpdate();
    }

    /**
     * Returns true only when the network request was sent; every other path calls onNoUpdate at
     * once and returns false. Passing checkUpdateTip as false skips the throttle, as the
     * one-argument overload does.
     */
    public boolean checkUpdate(Activity activity, boolean checkUpdateTip, UpdateListener listener) {
        boolean isExecuteCheckUpdate = false;
        if (!StorageCheckors.isExternalEnable(AppContextHolder.getAppContext())) {
            if (listener != null) {
                listener.onNoUpdate();
            }
        } else if (!NetWorkTypeUtils.isNetworkAvailable(activity)) {
            if (listener != null) {
                listener.onNoUpdate();
            }
        } else if (!checkUpdateTip || shouldShowUpdateTip(activity)) {
            UpdateCheckCallback callback = new UpdateCheckCallback(activity, this, listener);
            // Tag 1 is sent as the request's source parameter.
            requestUpdateInfo(callback, 1);
            isExecuteCheckUpdate = true;
        } else if (listener != null) {
            listener.onNoUpdate();
        }
        return isExecuteCheckUpdate;
    }

    public boolean isDialogShowing() {
        return updateDialog != null && updateDialog.isShowing();
    }

    public void checkUpdate(Activity activity) {
        checkUpdate(activity, false, null);
    }

    public static class UpdateCheckCallback extends JavaBeanCallback<ServerDataResult<ConfigBean>> {

        /**
         * Held weakly so a pending request does not keep a closed activity alive; a null activity
         * leaves the reference null, and the response is then dropped.
         */
        WeakReference<Activity> activityRef;
        UpdateChecker updateChecker;
        UpdateListener listener;

        public UpdateCheckCallback(Activity activity, UpdateChecker updateChecker, UpdateListener listener) {
            if (activity != null) {
                activityRef = new WeakReference<>(activity);
            }
            this.updateChecker = updateChecker;
            this.listener = listener;
        }

        @Override
        public void onSuccess(NetResponse<ServerDataResult<ConfigBean>> response) {
            if (DebugLog.isDebug()) {
                DebugLog.w(LOG_TAG, "onSuccess = ");
            }
            // If the activity is gone or finishing, nothing happens, and the listener is not told
            // either.
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    final ServerDataResult<ConfigBean> resultBean = response == null ? null : response.getBody();
                    VersionInfo versionInfo = null;
                    if (resultBean != null && resultBean.getData() != null) {
                        versionInfo = resultBean.getData().getVersion();
                    }
                    // An update needs a version object, result code "0" and a version code above
                    // the installed one; for example, server 120 against installed 118 qualifies,
                    // while equal codes do not.
                    if (versionInfo != null && TextUtils.equals(resultBean.getCode(), "0") && updateChecker != null && versionInfo.getVersion() > CommonUtils.getAppVersionCode(AppContextHolder.getAppContext())) {
                        if (listener != null) {
                            listener.onUpdateAvailable();
                        }
                        updateChecker.handleUpdateInfo(activity, versionInfo);
                    } else {
                        if (listener != null) {
                            listener.onNoUpdate();
                        }

                        // Clears the forced-upgrade flag that showUpdateDialog reads.
                        BoboConfigStore.getInstance().putBoolean("bb_forcibly_upgrade", false);
                    }

                }
            }
        }

        @Override
        public void onFailure(NetException error) {
            if (listener != null) {
                listener.onNoUpdate();
            }
        }
    }

    /**
     * Posts a form-encoded request with channel=version and the tag as source, under the request
     * tag executeCheckUpdate.
     */
    public void requestUpdateInfo(JavaBeanCallback<ServerDataResult<ConfigBean>> callback, int tag) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("channel", "version");
        map.put("source", String.valueOf(tag));

        NetGo.post(AppEndpoints.V1ApiPaths.V1_CONFIG_CUSTOM)
                .addObjectParams(map)
                .tag("executeCheckUpdate")
                .submitType("application/x-www-form-urlencoded")
                .requestType(0)
                .enqueue(callback);
    }


    private void handleUpdateInfo(Activity activity, VersionInfo updateInfo) {
        int mode = updateInfo.getMode();
        // mode 1 asks through a dialog, mode 2 downloads in the background and notifies when done
        switch (mode) {
            case 1:
                showUpdateDialog(activity, updateInfo, true);
                break;
            case 2:
                BoboConfigStore.getInstance().putBoolean("bb_forcibly_upgrade", false);
                showUpdateReminder(activity, updateInfo);
                break;
            // Any other mode is ignored, even though the listener has already been told an update
            // exists.
            default:
                break;
        }
    }

    public void showUpdateDialog(Activity activity, final VersionInfo updateInfo, final boolean force) {
        if (activity == null) {
            return;
        }
        // Only one dialog exists at a time: an earlier one is dismissed and dropped first.
        if (updateDialog != null) {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            updateDialog = null;
        }
        String content = updateInfo.getDescription();
        String version = updateInfo.getName();

        // The forced flag comes from config, not from the force parameter; a forced dialog skips
        // the throttle below and closes with closeForced.
        final boolean forcibly = BoboConfigStore.getInstance().getBoolean("bb_forcibly_upgrade", false);
        String suggest = updateInfo.getSuggest();
        if (StringUtils.isEmpty(suggest)) {
            suggest = activity.getString(R.string.kg_latest_version_code, version);
        }
        final String downloadUrl = updateInfo.getDownload();
        final int taskId = updateInfo.getVersion();
        final int updateMode = updateInfo.getUpdateMode();
        // The suggest text also becomes the download title in startDownload, which falls back to
        // the app name when it is empty.
        final String apkName = updateInfo.getSuggest();
        // Throttle for non-forced dialogs: a strategy for an older version is removed, and one for
        // the same version with a count of 3 or more stops the dialog, as with 120_t_3 for version
        // 120. A malformed strategy string is skipped, and the dialog shows.
        if (force && !forcibly) {
            String info = PrefsStore.getInstance().getString("show_update_tip_strategy", null);
            try {
                if (!TextUtils.isEmpty(info)) {
                    String[] items = TextUtils.split(info, "_");
                    if (items.length == 3) {
                        int oldVersion = Integer.parseInt(items[0]);
                        int times = Integer.parseInt(items[2]);
                        if (oldVersion < taskId) {
                            PrefsStore.getInstance().remove("show_update_tip_strategy");
                        } else if (oldVersion == taskId) {
                            if (times >= 3) {
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                //ignored.
            }
        }

        updateDialog = new UpdateDialog(activity);
        updateDialog.setListener(new UpdateDialog.Listener() {
            @Override
            public void onIgnore() {
                // Ignore and cancel each raise the stored count by one through recordUpdateTip,
                // while confirm resets it to 0.
                recordUpdateTip(taskId, false);
            }

            @Override
            public void onConfirm() {
                if (forcibly) {
                    updateDialog.closeForced();
                } else {
                    updateDialog.dismiss();
                }
                // updateMode picks the channel: 1 opens the app's market page, 2 downloads the APK
                // into the folder AppConstants.APK_NAME as a manual download, and 3 opens the URL
                // in a web view.
                if (1 == updateMode) {
                    Context context = AppContextHolder.getAppContext();
                    CommonUtils.doDownloadFromMarket(context, context.getPackageName());
                } else if (2 == updateMode) {
                    startDownload(AppContextHolder.getAppContext(), AppConstants.APK_NAME, taskId, downloadUrl, "", apkName, false);
                } else if (3 == updateMode) {
                    openDownloadPage(AppContextHolder.getAppContext(), downloadUrl);
                }
                recordUpdateTip(taskId, true);
            }

            @Override
            public void onCancel() {
                recordUpdateTip(taskId, false);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is cleared only if it still refers to this dialog, so a newer dialog
                // created meanwhile is kept.
                if (updateDialog == dialog) {
                    updateDialog = null;
                }
            }
        });
        updateDialog.show(suggest, content, forcibly);
    }

    public void dismissUpdateDialog() {
        if (updateDialog != null) {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            updateDialog = null;
        }
    }

    private void showUpdateReminder(Activity activity, final VersionInfo updateInfo) {
        final String downloadUrl = updateInfo.getDownload();
        final int taskId = updateInfo.getVersion();
        String apkName = updateInfo.getSuggest();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        String info = PrefsStore.getInstance().getString("show_update_tip_strategy", null);
        try {
            if (!TextUtils.isEmpty(info)) {
                String[] items = TextUtils.split(info, "_");
                if (items.length == 3) {
                    int oldVersion = Integer.parseInt(items[0]);
                    int times = Integer.parseInt(items[2]);

                    // Only one background download per version: a stored strategy for this version
                    // with a count above 0 stops here.
                    if (oldVersion == taskId && times > 0) {
                        return;
                    }
                }
            }

            // A count of 3 is stored before downloading, so shouldShowUpdateTip treats the tip as
            // used up and waits 8 hours before allowing another one on the same day.
            String strategy = taskId + "_" + System.currentTimeMillis() + "_" + 3;
            PrefsStore.getInstance().putStringAsync("show_update_tip_strategy", strategy);

            // Downloads into a folder named after the package and is marked automatic, so the
            // receiver posts a notification when it completes.
            startDownload(activity, activity.getPackageName(), taskId, downloadUrl, "", apkName, true);
        } catch (Exception e) {
            //ignored.
        }
    }

    public static void openDownloadPage(Context context, String downloadUrl) {
        if (context == null || TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        new WebViewLauncher.Builder(context)
                .setUrl(downloadUrl)
                .setCacheEnabled(true)
                .setBusinessType(0)
                .build()
                .launch();
    }

    /**
     * Returns true once on the first check of a new date, and again on the same day only if the
     * strategy count reached 3 more than 8 hours ago.
     */
    private boolean shouldShowUpdateTip(Context context) {
        boolean result = false;

        if (context != null) {
            String lastCheckUpdate = PrefsStore.getInstance().getString(PrefsStore.lastCheckUpdate, null);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            String currentTime = formatter.format(new Date());
            if (!TextUtils.equals(currentTime, lastCheckUpdate)) {
                try {
                    if (lastCheckUpdate != null) {
                        // Whole days between the stored date and today; a stored date one day
                        // before today gives 1.
                        long between = (formatter.parse(currentTime).getTime() - formatter.parse(lastCheckUpdate).getTime()) / 1000 / 3600 / 24;
                        // On the day after the last check, calls before 5 o'clock return false
                        // without saving the date, so a later call that day can still pass.
                        if (between == 1 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) <= 4) {
                            return result;
                        }
                    }
                } catch (Exception e) {
                    //ignored.
                }

                // Saving today's date sends later calls today into the strategy branch below.
                PrefsStore.getInstance().putStringAsync(PrefsStore.lastCheckUpdate, currentTime);
                result = true;
            } else {
                // strategy format: versionCode_timestamp_times
                String info = PrefsStore.getInstance().getString("show_update_tip_strategy", null);
                try {
                    if (!TextUtils.isEmpty(info)) {
                        String[] items = TextUtils.split(info, "_");
                        if (items.length == 3) {
                            int version = Integer.parseInt(items[0]);
                            int times = Integer.parseInt(items[2]);

                            // Counts below 3 give false; only a count of 3 or more set over 8
                            // hours (28,800,000 ms) ago is reset to 0 and allows the tip.
                            if (times >= 3) {
                                long time = Long.parseLong(items[1]);
                                if (System.currentTimeMillis() - time > 8 * 60 * 60 * 1000) {
                                    String strategy = version + "_" + System.currentTimeMillis() + "_" + 0;
                                    PrefsStore.getInstance().putStringAsync("show_update_tip_strategy", strategy);
                                    result = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    //ignored.
                }
            }
        }

        return result;
    }

    /**
     * Rewrites the strategy with this version, the current time and a count that a click resets to
     * 0 and a dismissal raises by one. A missing or malformed old value counts as 0, so the first
     * ignore stores 1.
     */
    private void recordUpdateTip(int taskId, boolean click) {
        String info = PrefsStore.getInstance().getString("show_update_tip_strategy", null);
        int times = 0;
        try {
            if (!TextUtils.isEmpty(info)) {
                String[] items = TextUtils.split(info, "_");
                if (items.length == 3) {
                    times = Integer.parseInt(items[2]);
                }
            }
        } catch (Exception e) {
            //ignored.
        }
        times = click ? 0 : times + 1;
        info = taskId + "_" + System.currentTimeMillis() + "_" + times;
        PrefsStore.getInstance().putStringAsync("show_update_tip_strategy", info);
    }

    /**
     * Sets the count to 3 with the current time while keeping the stored version, so the throttles
     * treat the tip as used up for the next 8 hours; a malformed version part throws to the
     * caller.
     */
    public void markUpdateTipShown() {
        String info = PrefsStore.getInstance().getString("show_update_tip_strategy", null);
        if (!TextUtils.isEmpty(info)) {
            String[] items = TextUtils.split(info, "_");
            if (items.length == 3) {
                info = Integer.parseInt(items[0]) + "_" + System.currentTimeMillis() + "_" + 3;
                PrefsStore.getInstance().putStringAsync("show_update_tip_strategy", info);
            }
        }
    }

    /**
     * Builds an Apk request whose apk name is the folder name and whose base name is
     * folder-taskId. The empty postFix is ignored by setFileName, so the target file becomes
     * folder-taskId.apk. The MIME type is looked up from the URL's file extension.
     */
    private void startDownload(Context context, String downloadDir, int taskId, String url, String postFix, String name, boolean isAuto) {
        DownloadRequest downloadRequest = new DownloadRequest(DownloadType.Apk);
        downloadRequest.setTaskId(taskId);
        downloadRequest.setUrl(url);
        downloadRequest.setFileName(postFix);
        downloadRequest.setTitle(TextUtils.isEmpty(name) ? context.getString(R.string.app_name) : name);
        downloadRequest.setApkName(downloadDir);
        downloadRequest.setBaseName(downloadDir + "-" + taskId);
        String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
        downloadRequest.setMimeType(mimeTypeFromExtension);

        // Only a non-negative id is stored, under the auto or manual key that
        // DownloadBroadcastReceiver compares against; each new download overwrites the previous id
        // under its key.
        long id = DatabaseUpgrader.enqueueDownload(context, downloadRequest, isAuto);
        if (id >= 0) {
            String key = isAuto ? PrefsStore.autoUpdateVersionTaskId : PrefsStore.ployUpdateId;
            PrefsStore.getInstance().putStringAsync(key, String.valueOf(id));
        }
    }

}
