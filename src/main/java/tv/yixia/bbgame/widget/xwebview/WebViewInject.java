package tv.yixia.bbgame.widget.xwebview;

import android.os.Handler;

/**
 * The script interface of the plain game-centre web pages (store, activities).
 */
public class WebViewInject extends AbsWebViewInject {

    public WebViewInject(Handler handler) {
        super(handler);
    }
}
