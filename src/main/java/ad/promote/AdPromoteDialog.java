/*
 * A centered dialog that the user cannot cancel. It shows configurable install steps for an ad
 * download and tracks that download's progress. The constructor sets up the window, builds the
 * view through the overridable createView, and registers a DownloadProgressListener with the
 * download component under a per-instance key. The listener passes callbacks as Messages to the
 * dialog's handler, and handleMessage moves the progress bar for the task whose creativeId matches
 * downloadId. Dismissing removes the registration; showing and clicks report events tagged with
 * getStyle so subclasses can be told apart.
 */
package ad.promote;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadObserver;
import com.mirovex.commponent.download.DownloadTask;
import com.commonview.view.CommonDialog;

import java.util.List;
import java.util.Map;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;

import app.component.core.ComponentManager;
import app.context.AppContextHolder;
import statistics.StatisticsReporter;

/**
 * 广告下载悬浮框
 */
public class AdPromoteDialog extends CommonDialog implements View.OnClickListener {

    private static final String TAG = "AdPromoteDialog";

    protected TextView installTxt;
    protected TextView installTipsTxt;
    protected TextView settingTxt;
    protected TextView precentTxt;
    protected ProgressBar progressBar;
    /**
     * Compared with each task's creativeId to choose which download's progress this dialog shows.
     */
    private String downloadId;
    /**
     * Key under which the observer is registered and later removed, so each dialog has its own
     * entry with the download component.
     */
    private String handlerKey;

    public AdPromoteDialog(Context context, String downloadId, PopupConfig config) {
        super(context);
        this.downloadId = downloadId;

        // Must be set before registerDownloadHandler runs at the end of the constructor, which
        // skips registration when the key is empty.
        handlerKey = hashCode() + "";
        // Window features must be requested before content is added, so the window is set up ahead
        // of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The dialog is its own dismiss listener, so every dismissal path reaches onDismiss and
        // unregisters the observer.
        setOnDismissListener(this);
        setCancelable(false);
        // createView is overridable and runs inside the constructor, so an override must rely only
        // on its arguments, not on fields its own class sets later; config must be non-null.
        setContentView(createView(context, config));
        registerDownloadHandler();
    }

    /**
     * 显示布局
     */
    protected View createView(Context context, PopupConfig config) {

        View contentView = View.inflate(context, R.layout.ui_ad_oppo_down_dialog_ly, null);
        contentView.findViewById(R.id.ad_down_close_img).setOnClickListener(this);
        installTxt = contentView.findViewById(R.id.ad_down_install_txt);
        installTipsTxt = contentView.findViewById(R.id.ad_down_install_tips_txt);
        settingTxt = contentView.findViewById(R.id.ad_down_setting_txt);
        progressBar = contentView.findViewById(R.id.ad_download_progress);
        precentTxt = contentView.findViewById(R.id.ad_download_precent_txt);
        if (!TextUtils.isEmpty(config.installTipsText)) {
            installTipsTxt.setText(config.installTipsText);
        }
        if (!TextUtils.isEmpty(config.settingText)) {
            settingTxt.setText(config.settingText);
        }

        TextView oldTxt = contentView.findViewById(R.id.ad_download_install_old_txt);
        TextView newTxt = contentView.findViewById(R.id.ad_download_install_new_txt);
        TextView downloadInstallTxt = contentView.findViewById(R.id.ad_download_install_txt);
        TextView appStoreTxt = contentView.findViewById(R.id.ad_download_install_appstore_txt);
        TextView tip1 = contentView.findViewById(R.id.ad_down_tip1_txt);
        TextView tip2 = contentView.findViewById(R.id.ad_down_tip2_txt);
        // Each of these views is hidden entirely when its config text is null or empty, rather
        // than showing the layout's default.
        if (!TextUtils.isEmpty(config.oldText)) {
            oldTxt.setText(config.oldText);
        } else {
            oldTxt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(config.newText)) {
            newTxt.setText(config.newText);
        } else {
            newTxt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(config.installText)) {
            downloadInstallTxt.setText(config.installText);
        } else {
            downloadInstallTxt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(config.appStoreText)) {
            appStoreTxt.setText(config.appStoreText);
        } else {
            appStoreTxt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(config.tip1Text)) {
            tip1.setText(config.tip1Text);
        } else {
            tip1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(config.tip2Text)) {
            tip2.setText(config.tip2Text);
        } else {
            tip2.setVisibility(View.GONE);
        }


        // Together with the close image, these are the three views onClick handles.
        installTxt.setOnClickListener(this);
        settingTxt.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> ext = new ArrayMap<>();
        if (v.getId() == R.id.ad_down_close_img) {
            dismiss();
            ext.put("style", getStyle());
            StatisticsReporter.reportEvent("ad_promote_close", ext);
        } else if (v.getId() == R.id.ad_down_install_txt) {
            // Install click does not close the dialog; it swaps the install button for the tips
            // and the settings button.
            installTxt.setVisibility(View.GONE);
            installTipsTxt.setVisibility(View.VISIBLE);
            settingTxt.setVisibility(View.VISIBLE);
            ext.put("style", getStyle());
            StatisticsReporter.reportEvent("ad_promote_install_click", ext);
        } else if (v.getId() == R.id.ad_down_setting_txt) {
            // Falls back to this app's own details screen when showAppInstallDetail returns false.
            if (!CommonUtils.showAppInstallDetail(getContext())) {
                CommonUtils.showAppDetail(getContext(),
                        AppContextHolder.getAppContext().getPackageName());
            }
            ext.put("style", getStyle());
            StatisticsReporter.reportEvent("ad_promote_click", ext);
        }
    }

    /**
     * 返回按钮
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Because the dialog is not cancelable, dismiss is called here so back still closes it and
        // onDismiss unregisters the observer.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the download component from posting to this dialog's handler after it is gone.
        unregisterDownloadHandler();
    }

    @Override
    public void show() {
        super.show();
        Map<String, String> ext = new ArrayMap<>();
        ext.put("style", getStyle());
        StatisticsReporter.reportEvent("ad_promote_show", ext);
    }

    /**
     * 更新 广告 下载进度
     *
     * @param task
     */

    private void updateDownloadProgress(DownloadTask task) {
        // Tasks for other downloads are ignored, and a null task is skipped; TextUtils.equals lets
        // a null downloadId match only a null creativeId.
        if (task != null && TextUtils.equals(task.creativeId, downloadId)) {
            progressBar.setProgress((int) task.progressPercent);
            precentTxt.setText(progressBar.getProgress() + "%");
            int progressWidth = progressBar.getWidth() - precentTxt.getWidth() / 2;
            float progressRatio = (float) (1.0 / progressBar.getMax() * progressWidth);
            float tranX = progressBar.getProgress() * progressRatio;
            precentTxt.setTranslationX(
                    Math.min(Math.max(tranX, 0), progressWidth - precentTxt.getWidth()));
            DebugLog.e(TAG, progressWidth + "  updateAdDownloadProgress : " + progressRatio + " \uff1a "
                    + progressBar.getProgress());
        }
    }

    /**
     * 更新下载进度
     *
     * @param message
     */
    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 4613:
                DownloadTask task = (DownloadTask) message.obj;
                updateDownloadProgress(task);
                break;
            case 4614:
                DownloadController downloadController =
                        (DownloadController) ComponentManager.getInstance()
                                .getProvider("component.bobo.download");
                if (downloadController != null) {
                    List<DownloadTask> downloadTaskList = downloadController.getTaskList();
                    if (downloadTaskList != null) {
                        // updateDownloadProgress filters by creativeId, so only the matching task
                        // moves the bar.
                        for (DownloadTask downloadTask : downloadTaskList) {
                            updateDownloadProgress(downloadTask);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 注册下载监听，并刷新一次当前进度
     */
    private void registerDownloadHandler() {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "registerDownloadHandler hashCode = " + handlerKey);
        }
        DownloadProgressListener observer = new DownloadProgressListener();
        DownloadController downloadController =
                (DownloadController) ComponentManager.getInstance()
                        .getProvider("component.bobo.download");
        // Needs both the download component and the dialog's handler, since all updates arrive
        // through that handler.
        if (downloadController != null && getHandler() != null) {
            // DownloadProgressListener keeps Object's identity equals, so a fresh instance never
            // equals the stored one; with a non-empty key the observer is always replaced.
            if (!TextUtils.isEmpty(handlerKey) && observer != null && !observer.equals(
                    downloadController.getObserverById(handlerKey))) {
                downloadController.replaceObserver(handlerKey, observer);
                // Triggers the full rescan so the bar shows progress made before this dialog
                // registered.
                getHandler().sendEmptyMessage(4614);
            }
        }
    }

    /**
     * 注销下载监听
     */
    private void unregisterDownloadHandler() {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "unregisterDownloadHandler hashCode = " + handlerKey);
        }
        DownloadController downloadController =
                (DownloadController) ComponentManager.getInstance()
                        .getProvider("component.bobo.download");
        if (!TextUtils.isEmpty(handlerKey) && downloadController != null) {
            // removeFile is passed the same key used for replaceObserver at registration.
            downloadController.removeFile(handlerKey);
        }
    }

    /**
     * 获得样式的标示，用于上报区分悬挂框
     */
    protected String getStyle() {
        return "1";
    }

    /**
     * Hands each download callback to the dialog's handler as a Message instead of touching views
     * directly.
     */
    private class DownloadProgressListener implements DownloadObserver {

        @Override
        public void onTaskStateChanged(DownloadTask task, int userState) {
            if (getHandler() != null) {
                Message message = new Message();
                message.obj = task;
                // userState becomes the message code, so a task reaches the bar only when
                // userState equals a code handleMessage handles.
                message.what = userState;
                getHandler().sendMessage(message);
            }
        }

        @Override
        public void onStateChanged(int state) {
            if (getHandler() != null) {
                // Only the state is sent, with no task attached.
                getHandler().sendEmptyMessage(state);
            }
        }
    }
}
