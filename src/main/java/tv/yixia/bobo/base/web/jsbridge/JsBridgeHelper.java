package tv.yixia.bobo.base.web.jsbridge;

import android.os.Build;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Puts the bridge script that the pages talk to into a loaded page.
 */
public class JsBridgeHelper {

    /**
     * Runs the script asset in view's page; a missing asset leaves the page as it is.
     */
    public static void injectBridge(WebView view, String assetName) {
        if (view == null) {
            return;
        }
        String script = readAsset(view, assetName);
        if (script == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(script, null);
        } else {
            view.loadUrl("javascript:" + script);
        }
    }

    private static String readAsset(WebView view, String assetName) {
        InputStream in = null;
        try {
            in = view.getContext().getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
