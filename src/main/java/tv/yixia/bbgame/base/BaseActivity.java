package tv.yixia.bbgame.base;

import com.mirovex.base.BaseFragmentActivity;

import app.util.Logger;

/**
 * Base of the game-centre screens: an app page (lifecycle, identity, background state) with a tag
 * for their logs; a failed request is logged here before the page shows its own tip.
 */
public class BaseActivity extends BaseFragmentActivity {

    protected String logTag = getClass().getSimpleName();

    public void onError(String tag, Throwable e) {
        Logger.logWarn(logTag, "request failed: " + tag + " " + e);
    }

    /**
     * Whether the page listens to the app's data events; such pages register themselves.
     */
    protected boolean enableEventBus() {
        return false;
    }
}
