/*
 * Hosts a web page on top of GameBaseWebViewActivity. It loads the URL from the intent, mirrors
 * the page title into the header and hides the header in full-screen mode. Messages and bus events
 * go to the base class first. Only the ones it declines are handled here: message codes 512 to 514
 * and the userChange and userRecharge events. This activity answers them by opening native screens
 * or by calling JavaScript functions in the page.
 */
package tv.yixia.bbgame.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import app.event.EventBus2;

import app.util.GameUtils;
import app.util.JumpUtils;
import app.util.Logger;
import app.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tv.bobo.lite.R;

public class CommonWebViewActivity extends GameBaseWebViewActivity {

    @BindView(R.id.title)
    TextView mWebTitleTextView;

    @BindView(R.id.id_game_webview_title_area)
    View titleArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // mUrl is set before loadUrl, and mFullScreen must already be set by the time
        // super.onCreate returns.
        mUrl = getIntent().getStringExtra("_url");
        if (mFullScreen) {
            titleArea.setVisibility(View.GONE);
        }
        loadUrl(mUrl);
    }

    @Override
    protected void onTitleChange(String title) {
        mWebTitleTextView.setText(title);
    }

    @Override
    protected boolean handleMessage7(Message msg) {
        // The base class gets the first chance; true means the message was consumed.
        if (super.handleMessage7(msg)) {
            return true;
        }
        switch (msg.what) {
            // Code 512 carries a JSON string under "data". Any parse or key error is caught and
            // printed, so a bad payload leaves the page running.
            case 512:
                try {
                    checkUrl(msg.getData().getString("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 513 and 514 open recharge with the month-card or year-card product.
            case 513:
                JumpUtils.openReCharge(this, "month-card");
                break;
            case 514:
                JumpUtils.openReCharge(this, "year-card");
                break;
            default:
                // Unknown codes return false so the caller knows they were not handled.
                return false;
        }
        return true;
    }

    /**
     * Dispatches on "event_type". A missing key makes getString or getJSONObject throw
     * JSONException to the caller, and unknown types are ignored.
     */
    private void checkUrl(String params) throws JSONException {
        JSONObject jsonObject = new JSONObject(params);
        String type = jsonObject.getString("event_type");
        switch (type) {
            // 登录
            case "game_user_login":
                JumpUtils.startHomeForResult(this);
                break;
            // Toast
            case "game_show_toast":
                JSONObject jsonObjectData = jsonObject.getJSONObject("event_data");
                ToastUtils.showText(this, jsonObjectData.getString("toast"));
                break;
            // 道具详情
            case "game_show_props":
                // Without a token the user is sent to log in instead of to the prop details.
                if (!GameUtils.hasToken()) {
                    JumpUtils.startHomeForResult(this);
                } else {
                    JSONObject eventData = jsonObject.getJSONObject("event_data");
                    JumpUtils.openPropDetail(this, eventData.getInt("id"), "1", "0", "0");
                }
                break;
            // 刷新金币
            case "game_command_refresh_coin":
                // Posts "userUpdate" so other bus observers refresh the coin balance.
                EventBus2.getInstance().post("userUpdate");
                break;
            default:
                break;
        }
    }

    @Override
    public void doFilters(List<String> filters) {
        // Keeps the base filters and adds the two keywords handled below.
        super.doFilters(filters);
        filters.add("userChange");
        filters.add("userRecharge");
    }

    @Override
    protected boolean handleDataEvent(String key, Object data) {
        if (super.handleDataEvent(key, data)) {
            return true;
        }
        if (TextUtils.equals(key, "userChange")) {
            // On a user change the page's own reload() function is called.
            mWebView.loadUrl("javascript:reload()");
            return true;
        } else if (TextUtils.equals(key, "userRecharge")) {
            // Maps the recharge value to a page product type. For "month-card" the page receives
            // reloadPage({"state":"success","type":"month"}). Unknown values skip the JavaScript
            // call but still count as handled.
            String value = data.toString();
            Logger.logDebug("activeStore", value + " 充值成功");
            String productType = null;
            if (TextUtils.equals(value, "year-card")) {
                productType = "year";
            } else if (TextUtils.equals(value, "month-card")) {
                productType = "month";
            } else if (TextUtils.equals(value, "buy-prop")) {
                productType = "ticket";
            }
            if (!TextUtils.isEmpty(productType)) {
                String jsonObject = String.format("{\"state\":\"success\",\"type\":\"%s\"}", productType);
                mWebView.loadUrl("javascript:reloadPage(" + jsonObject + ")");
            }
            return true;
        }
        return false;
    }

    /**
     * Both the header back image and the system back key finish directly.
     */
    @Override
    @OnClick(R.id.title_back_img)
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean enableEventBus() {
        return true;
    }

    @Override
    int getLayoutResId() {
        // Fully qualified because the imported R is a different package's resource class.
        return tv.yixia.bbgame.R.layout.activity_bb_game_common_webview;
    }
}
