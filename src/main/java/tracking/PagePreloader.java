package tracking;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.LinkedList;
import java.util.List;

/**
 * 游戏大厅下发的 H5 页面预加载: 在不显示的 WebView 里依次打开, 让页面资源进入缓存
 */
public class PagePreloader {

    private final Activity activity;
    private final LinkedList<String> pending = new LinkedList<>();
    private WebView webView;

    public PagePreloader(Activity activity) {
        this.activity = activity;
    }

    public void register(List<String> urls) {
        if (urls == null || activity == null || activity.isFinishing()) {
            return;
        }
        for (String url : urls) {
            if (!TextUtils.isEmpty(url) && !pending.contains(url)) {
                pending.add(url);
            }
        }
        if (webView == null) {
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    loadNext();
                }
            });
            loadNext();
        }
    }

    private void loadNext() {
        if (webView != null && !pending.isEmpty()) {
            webView.loadUrl(pending.poll());
        }
    }

    public void release() {
        pending.clear();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
