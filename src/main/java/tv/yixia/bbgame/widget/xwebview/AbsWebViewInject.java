package tv.yixia.bbgame.widget.xwebview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * What a game-centre page's script may ask of the app. Calls arrive on a web view thread, so each
 * becomes a message to the page's handler on the main thread: 1 opens a page (the bundle of the
 * given JSON's keys), 512 hands on a web event (its JSON under "data"), 513 and 514 open the month
 * and year card recharge.
 */
public abstract class AbsWebViewInject {

    protected final Handler handler;

    protected AbsWebViewInject(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void openPage(String json) {
        Bundle bundle = new Bundle();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, object.optString(key));
            }
        } catch (JSONException e) {
            return;
        }
        Message msg = handler.obtainMessage(1);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void sendEvent(String json) {
        Bundle bundle = new Bundle();
        bundle.putString("data", json);
        Message msg = handler.obtainMessage(512);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void buyMonthCard() {
        handler.sendEmptyMessage(513);
    }

    @JavascriptInterface
    public void buyYearCard() {
        handler.sendEmptyMessage(514);
    }

    protected void send(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }
}
