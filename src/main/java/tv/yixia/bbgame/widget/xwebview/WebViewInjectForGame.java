package tv.yixia.bbgame.widget.xwebview;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import java.util.Map;

import app.gamecenter.GameCenterCooperation;

/**
 * The script interface of an H5 game. Besides the page calls it posts 256 pay (the order JSON),
 * 257 log in, 258 close (arg1 1 closes at once), 259 the game's ticket, 260 a toast, 261 the
 * empty page and 262 the coin recharge; it answers the user, the game's key and meta info.
 */
public class WebViewInjectForGame extends AbsWebViewInject {

    /**
     * What the game's page tells the script about the game it runs.
     */
    public interface IWebVewCooperation {
        Map<String, String> getGameMetaInfo();
    }

    private final IWebVewCooperation cooperation;

    private String appKey;

    public WebViewInjectForGame(IWebVewCooperation cooperation, Handler handler) {
        super(handler);
        this.cooperation = cooperation;
    }

    /**
     * The game gives its key when it starts; it names the game in the reports.
     */
    @JavascriptInterface
    public void init(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    @JavascriptInterface
    public String getUserInfo() {
        return GameCenterCooperation.getUserInfoJson();
    }

    @JavascriptInterface
    public String getGameMetaInfo() {
        return new JSONObject(cooperation.getGameMetaInfo()).toString();
    }

    @JavascriptInterface
    public void pay(String order) {
        send(256, order);
    }

    @JavascriptInterface
    public void login() {
        send(257, null);
    }

    @JavascriptInterface
    public void close(int now) {
        handler.sendMessage(handler.obtainMessage(258, now, 0));
    }

    @JavascriptInterface
    public void setTicket(String ticket) {
        send(259, ticket);
    }

    @JavascriptInterface
    public void showToast(String text) {
        send(260, text);
    }

    @JavascriptInterface
    public void showEmpty() {
        send(261, null);
    }

    @JavascriptInterface
    public void recharge() {
        send(262, null);
    }
}
