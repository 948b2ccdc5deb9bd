/*
 * Shows a text line and a progress bar for plugin downloads and relays their lifecycle to a
 * ProgressCallback. attach registers the view with the PluginDownloadManager singleton and stores
 * the callback, and detach removes both on a later pass of the view's message queue. Only items
 * whose getType() is 1 change the progress or reach the callback; other items are at most logged.
 * On error or cancel the callback gets setLoading(false) then reset. On finish it gets
 * setLoading(true) and, unless attached with showBackground, onCompleted then reset.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.plugin3.PluginDownloadManager;
import app.util.Logger;
import app.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import download.BaseDownloadItem;
import download.DownloadListener2;

import tv.yixia.bbgame.R;

public class UIProgressView extends LinearLayout implements DownloadListener2 {

    public interface ProgressCallback {

        void onCompleted();

        void setLoading(boolean isLoading);

        void reset();
    }

    @BindView(R.id.id_progress_textView)
    TextView mProgressTextView;

    @BindView(R.id.id_progressBar)
    ProgressBar mProgressBar;

    private ProgressCallback listener;

    /**
     * Denominator for onProgress. It starts at 1 and attach clamps it to at least 1, so the
     * division never uses zero.
     */
    private long totalSize = 1;

    /**
     * True unless attach was given showBackground. It decides whether a finished download calls
     * onCompleted and reset.
     */
    private boolean dismissOnFinish = true;

    public UIProgressView(Context context) {
        this(context, null);
    }

    public UIProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.widget_game_progress_item_view, this);
        ButterKnife.bind(this, this);
        setOrientation(VERTICAL);
    }

    public void setProgressText(CharSequence text) {
        mProgressTextView.setText(text);
    }

    public void setProgress(int max, float percent) {
        mProgressBar.setMax(max);
        // The float is truncated, so 37.9 shows as 37.
        mProgressBar.setProgress((int) percent);
    }


    private void notifyDismissed() {
        if (listener != null) {
            listener.reset();
        }
    }

    @Override
    public void onAdded(BaseDownloadItem downloadItem) {
        if (Logger.isEnabled()) {
            Log.w("DownloadManager", "onWaiting " + downloadItem.getName());
        }
    }

    @Override
    public void onError(BaseDownloadItem downloadItem, int type) {
        if (Logger.isEnabled()) {
            Log.w("DownloadManager", "onError " + downloadItem.getName());
        }
        if (downloadItem.getType() == 1 && listener != null) {
            listener.setLoading(false);
        }
        if (downloadItem.getType() == 1) {
            ToastUtils.showText(getContext(), "游戏平台加载失败");
            notifyDismissed();
        }
    }

    @Override
    public void onStarted(BaseDownloadItem downloadItem) {
        if (Logger.isEnabled()) {
            Log.w("DownloadManager", "onDownloadStart " + downloadItem.getName());
        }
    }

    /**
     * A showBackground of true keeps the callback from getting onCompleted and reset on finish. A
     * totalSize of zero or less is stored as 1.
     */
    public void attach(ProgressCallback listener, boolean showBackground, long totalSize) {
        this.totalSize = totalSize;
        this.totalSize = Math.max(this.totalSize, 1);
        this.dismissOnFinish = !showBackground;
        PluginDownloadManager.getInstance().addListener(this);
        this.listener = listener;
    }


    public void detach() {
        // Removal is posted rather than done at once, so callbacks arriving before the posted task
        // runs still reach the listener.
        post(new Runnable() {
            @Override
            public void run() {
                UIProgressView.this.listener = null;
                PluginDownloadManager.getInstance().removeListener(UIProgressView.this);
            }
        });
    }

    @Override
    public void onProgress(BaseDownloadItem downloadItem, long completeSize, long totalSize) {
        if (downloadItem.getType() == 1) {
            // Uses the size given to attach rather than the callback's totalSize argument. For
            // example, 1536 of 4096 gives 37.5, truncated to 37. Values past the attached size
            // give more than 100, which ProgressBar caps at its max.
            int progress = (int) ((double) completeSize / this.totalSize * 100);
            setProgress(100, progress);
        }
    }

    @Override
    public void onFinished(BaseDownloadItem downloadItem) {
        if (downloadItem.getType() == 1) {
            // A status-1 completion calls setLoading(true), then onCompleted and reset unless the
            // view was attached to show the download in the background.
            if (listener != null) {
                listener.setLoading(true);
            }
        }
        if (downloadItem.getType() == 1 && dismissOnFinish) {
            if (listener != null) {
                listener.onCompleted();
            }
            notifyDismissed();
        }
    }

    @Override
    public void onCancelled(BaseDownloadItem downloadItem) {
        if (downloadItem.getType() == 1 && listener != null) {
            listener.setLoading(false);
        }
        if (downloadItem.getType() == 1) {
            notifyDismissed();
        }
    }
}
