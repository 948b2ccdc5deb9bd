package tv.yixia.bobo.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.qcode.qskinloader.SkinManager;

import download.BaseDownloadItem;
import download.DownloadListener2;
import app.plugin4.DynamicPluginManager;
import app.plugin4.DynamicResourceStore;
import app.plugin4.PluginDownloadManager;
import app.plugin5.PluginManager;
import tv.bobo.lite.R;

/**
 * Loading screen of a plugin that is not installed yet (extra "PluginDownloadKey"): downloads it
 * at once from the config the server last sent, shows the progress and opens the plugin when it
 * is installed.
 */
public class CommonPluginLoadActivity extends Activity implements DownloadListener2 {

    private String pluginKey;
    private ProgressBar progressBar;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pluginKey = getIntent().getStringExtra("PluginDownloadKey");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.plugin_load_progress));
        statusText = new TextView(this);
        statusText.setGravity(Gravity.CENTER);
        statusText.setText(R.string.plugin_loading);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(statusText);
        // the theme is see-through: the page and its text take the skin's day or night colours
        SkinManager.with(root).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
        SkinManager.with(statusText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        setContentView(root);

        if (PluginManager.getInstance().isPluginReady()) {
            launch();
            return;
        }
        PluginDownloadManager.getInstance().addListener(this);
        if (!startDownload()) {
            statusText.setText(R.string.plugin_load_failed);
        }
    }

    private boolean startDownload() {
        String config = DynamicResourceStore.getInstance().getConfig(pluginKey);
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        try {
            return DynamicPluginManager.getInstance().updateTrade(new JSONObject(config), true);
        } catch (JSONException e) {
            return false;
        }
    }

    private void launch() {
        PluginManager.getInstance().launchPlugin(this);
        finish();
    }

    private boolean isMine(BaseDownloadItem item) {
        return item != null && TextUtils.equals(item.getWho(), pluginKey);
    }

    @Override
    protected void onDestroy() {
        PluginDownloadManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onAdded(BaseDownloadItem item) {
    }

    @Override
    public void onStarted(BaseDownloadItem item) {
    }

    @Override
    public void onProgress(final BaseDownloadItem item, final long alreadyDown, final long totalSize) {
        if (isMine(item) && totalSize > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress((int) (alreadyDown * 100 / totalSize));
                }
            });
        }
    }

    @Override
    public void onFinished(BaseDownloadItem item) {
        if (isMine(item)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    launch();
                }
            });
        }
    }

    @Override
    public void onError(BaseDownloadItem item, int errorCode) {
        if (isMine(item)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusText.setText(R.string.plugin_load_failed);
                }
            });
        }
    }

    @Override
    public void onCancelled(BaseDownloadItem item) {
        onError(item, 0);
    }
}
