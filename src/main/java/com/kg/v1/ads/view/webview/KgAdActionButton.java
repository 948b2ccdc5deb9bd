/*
 * Shows an ad's action button whose label and progress bar follow the ad's jump type and, for
 * install-type ads, the matching download. bindAd stores the ad and calls updateButton. For
 * install-type ads, updateButton registers a DownloadListener2 with the download controller. That
 * listener turns each callback into a Message for a WorkerHandler on the main looper, which
 * updates the views and reports start and stop to an optional ExtraCallback. onTouch records the
 * press position and duration, which onClick writes into the ad's click tracking before handing
 * the click to AdClickHandler, and release removes the download registration.
 */
package com.kg.v1.ads.view.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadObserver;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.ads.utils.ApkDownloadHelper;
import com.kg.v1.ads.view.AdClickHandler;

import java.lang.ref.WeakReference;
import java.util.List;

import app.component.core.ComponentManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class KgAdActionButton extends RelativeLayout
        implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "KgAdActionButton";

    private TextView actionTextView;
    private ProgressBar downloadProgress;


    /**
     * Set by bindAd; updateButton, handleDownloadInfo, dispatchDownloadStatus,
     * updateDownloadStatus and unregisterDownloadHandler all do nothing while it is null.
     */
    private AdBeanContract adBean;
    private int position;

    /**
     * Raw screen coordinates of the latest ACTION_DOWN and ACTION_UP on the text view, written by
     * onTouch and read by onClick.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    long touchDownTime;
    /**
     * 点击耗费的时间
     */
    private int clickDuration = 0;
    private long lastClickTime;


    /**
     * Created in updateButton only when an install-type ad is bound; while it is null,
     * DownloadListener2 drops every callback.
     */
    private WorkerHandler handler;

    /**
     * Observer id "" + hashCode(), so each button instance registers under its own key; until an
     * install-type ad is bound it stays unset and register and unregister do nothing.
     */
    private String downloadKey;
    private DownloadListener2 downloadListener;
    private ExtraCallback extraCallback;


    public KgAdActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public KgAdActionButton(Context context) {
        this(context, null);
    }

    public KgAdActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.ui_ad_action_button_layout, this);
        actionTextView = (TextView) view.findViewById(R.id.ad_action_tx);

        downloadProgress = (ProgressBar) view.findViewById(R.id.ad_download_progress);
        // Touch events on the text view reach onTouch first, and since it returns false the text
        // view still handles them and delivers onClick.
        actionTextView.setOnClickListener(this);
        actionTextView.setOnTouchListener(this);
    }

    /**
     * The install-status check comes first, so any jump type it accepts takes the download branch;
     * with an empty button text, type 2 shows kg_v1_square_ad_call, type 6
     * kg_v1_square_ad_wx_program and types 1 and 4 kg_v1_square_ad_see_detail, while other types
     * leave the views as they were.
     */
    private void updateButton() {
        if (adBean != null) {
            if (ApkDownloadHelper.isInstallStatus(adBean.getJump_type())) {
                downloadKey = "" + hashCode();
                if (downloadListener == null)
                    downloadListener = new DownloadListener2();
                if (handler == null)
                    handler = new WorkerHandler(this);
                // Registering queues the 4614 refresh, so after this first draw the button is
                // repainted from the controller's current task list.
                registerDownloadHandler();
                ApkDownloadHelper.updateAppDownloadButton(getContext(), actionTextView, downloadProgress, adBean);
            } else if (adBean.getJump_type() == 2) {
                actionTextView.setText(TextUtils.isEmpty(adBean.getBtn_text()) ? getContext().getString(R.string.kg_v1_square_ad_call) : adBean.getBtn_text());
                downloadProgress.setVisibility(View.GONE);
            } else if (adBean.getJump_type() == 1 || adBean.getJump_type() == 4 || adBean.getJump_type() == 6) {
                String img_text = getContext().getString(adBean.getJump_type() == 6 ? R.string.kg_v1_square_ad_wx_program : R.string.kg_v1_square_ad_see_detail);
                actionTextView.setText(TextUtils.isEmpty(adBean.getBtn_text()) ? img_text : adBean.getBtn_text());
                downloadProgress.setVisibility(View.GONE);
            } else if (adBean.getJump_type() == 5) {
                ApkDownloadHelper.updateAppDownloadButton(getContext(), actionTextView, downloadProgress, adBean);
            }
        }
    }

    /**
     * Holds the button only through a WeakReference, so queued messages do not keep a discarded
     * view alive; the main looper keeps the view updates in handleMessage on the UI thread
     * whichever thread sent the message.
     */
    private static class WorkerHandler extends Handler {

        WeakReference<KgAdActionButton> buttonRef;

        WorkerHandler(KgAdActionButton button) {
            super(Looper.getMainLooper());
            buttonRef = new WeakReference<>(button);
        }

        @Override
        public void handleMessage(Message msg) {
            KgAdActionButton parent = buttonRef.get();
            if (parent == null) {
                if (DebugLog.isDebug())
                    DebugLog.w(TAG, "WorkerHandler parent = null");
                return;
            }
            if (DebugLog.isDebug())
                DebugLog.w(TAG, "WorkerHandler msg.what" + msg.what);
            switch (msg.what) {
                // 单个下载任务状态变化
                case 4613:
                    // Expects msg.obj to be a DownloadTask, as onTaskStateChanged puts there; the
                    // view update runs before the callback dispatch.
                    parent.handleDownloadInfo((DownloadTask) msg.obj);
                    parent.dispatchDownloadStatus((DownloadTask) msg.obj);
                    break;
                // 刷新全部下载任务
                case 4614:
                    // Replays every task the controller knows through handleDownloadInfo, which
                    // skips other creatives, so a download already under way shows at once;
                    // ExtraCallback is not called for this replay.
                    DownloadController downloadController = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
                    if (downloadController != null) {
                        List<DownloadTask> downloadTasks = downloadController.getTaskList();
                        if (downloadTasks != null) {
                            for (DownloadTask task : downloadTasks) {
                                parent.handleDownloadInfo(task);
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void handleDownloadInfo(DownloadTask task) {

        if (DebugLog.isDebug())
            DebugLog.i(TAG, "handleMessageImpl bbAdBean = " + adBean + " ,apk =" + task);

        // Matches by creative id; TextUtils.equals treats two nulls as equal, so a task and an ad
        // that both lack an id also match.
        if (adBean == null || task == null || !TextUtils.equals(task.creativeId, adBean.getCreative_id())) {
            return;
        }
        ApkDownloadHelper.updateDownloadProgress(task, downloadProgress);
        ApkDownloadHelper.updateButtonByStatus(getContext(), adBean, task.status, actionTextView, downloadProgress);
    }

    private void dispatchDownloadStatus(DownloadTask task) {
        if (adBean == null || task == null || !TextUtils.equals(task.creativeId, adBean.getCreative_id())) {
            return;
        }
        // Only STARTING leads to onDownloadStarted; FINISHED, FAILED and the five PAUSING states
        // lead to onDownloadStopped, and any other status sends nothing.
        if (task.status == DownloadStatus.STARTING) {
            if (extraCallback != null) {
                extraCallback.onDownloadStarted(adBean, task);
            }
        } else if (task.status == DownloadStatus.FINISHED || task.status == DownloadStatus.FAILED ||
                task.status == DownloadStatus.PAUSING || task.status == DownloadStatus.PAUSING_NO_NETWORK
                || task.status == DownloadStatus.PAUSING_SDREMOVE || task.status == DownloadStatus.PAUSING_SDFULL
                || task.status == DownloadStatus.PAUSING_NO_WIFI) {
            if (extraCallback != null) {
                extraCallback.onDownloadStopped(adBean, task);
            }
        }
    }

    private class DownloadListener2 implements DownloadObserver {

        @Override
        public void onTaskStateChanged(DownloadTask task, int what) {
            if (handler != null) {
                // The callback's code becomes the message code unchanged, with the task as obj.
                Message msg = new Message();
                msg.obj = task;
                msg.what = what;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onStateChanged(int what) {
            if (handler != null)
                handler.sendEmptyMessage(what);
        }

    }

    public void bindAd(AdBeanContract adBean, int position) {
        this.adBean = adBean;
        this.position = position;
        updateButton();
    }

    /**
     * Undoes the registration made in updateButton; nothing happens unless an ad is bound and
     * downloadKey is set.
     */
    public void release() {
        unregisterDownloadHandler();
    }

    /**
     * Matches by package name instead of creative id, and hides the progress bar afterwards
     * whatever the status.
     */
    public void updateDownloadStatus(String packageName, DownloadStatus status) {

        if (DebugLog.isDebug())
            DebugLog.i(TAG, "updateAdDownloadStatus bbAdBean = " + adBean + " ,packageName =" + packageName);

        if (adBean == null) {
            return;
        }

        if (adBean.getApp_package_name().equals(packageName)) {
            ApkDownloadHelper.updateButtonByStatus(getContext(), adBean, status, actionTextView, downloadProgress);
            downloadProgress.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Example: down at 10000 ms and up at 10150 ms give a clickDuration of 150.
                clickDuration = (int) (System.currentTimeMillis() - touchDownTime);
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Debounce: with lastClickTime 5000, a click at 5150 is dropped and one at 5250 goes
        // through; a zero or negative gap never counts as a repeat, and dropped clicks do not move
        // lastClickTime.
        if (System.currentTimeMillis() - lastClickTime > 0
                && System.currentTimeMillis() - lastClickTime < 200)
            return;
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.ad_action_tx) {
            // The recorded press and the ad's size go into tracking before any callback or handler
            // runs, so the click handling sees this press.
            adBean.setTrackReplaceForXy(clickDuration, downX, downY, upX, upY, adBean.getAdWidth(), adBean.getAdHeight());
            if (extraCallback != null) {
                extraCallback.onAdClicked(adBean);
            }
            AdClickHandler.handleAdClick(this, this.getContext(), adBean, position);
            if (extraCallback != null) {
                extraCallback.onClickFinished();
            }
        }
    }


    private void registerDownloadHandler() {
        if (DebugLog.isDebug())
            DebugLog.i(TAG, "registerDownloadHandler hashCode = " + downloadKey);
        DownloadController downloadController = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
        // Registers only when every piece is present and the controller does not already hold this
        // listener under downloadKey, so rebinding neither re-registers nor queues another full
        // refresh.
        if (downloadController != null && adBean != null && handler != null && !TextUtils.isEmpty(downloadKey) && downloadListener != null &&
                !downloadListener.equals(downloadController.getObserverById(downloadKey))) {
            downloadController.replaceObserver(downloadKey, downloadListener);
            handler.sendEmptyMessage(4614);
        }
    }

    /**
     * 反注册
     */
    private void unregisterDownloadHandler() {
        if (DebugLog.isDebug())
            DebugLog.i(TAG, "unregisterDownloadHandler hashCode = " + downloadKey);
        DownloadController downloadController = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
        if (adBean == null || TextUtils.isEmpty(downloadKey) || downloadController == null)
            return;
        downloadController.removeFile(downloadKey);
    }

    /**
     * onAdClicked and onClickFinished wrap AdClickHandler.handleAdClick; the download hooks come
     * only from single-task messages.
     */
    public interface ExtraCallback {

        void onAdClicked(AdBeanContract adBean);

        void onClickFinished();

        void onDownloadStarted(AdBeanContract adBean, DownloadTask task);

        void onDownloadStopped(AdBeanContract adBean, DownloadTask task);
    }

    public void setExtraCallback(ExtraCallback extraCallback) {
        this.extraCallback = extraCallback;
    }
}
