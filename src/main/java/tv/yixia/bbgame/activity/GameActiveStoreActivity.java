/*
 * Shows a tabbed store in the base class's WebView, with one tab per entry of the repository's
 * mall list and the user's coin balance in the title bar. onCreate reads the intent, builds the
 * tabs and selects one, and each tab selection loads that entry's URL with an optional tab id
 * appended. Messages from the page's JavaScript bridge arrive in handleMessage7 and lead to
 * recharge or game-center screens, toasts or a user refresh. The data events userCoins and
 * userRecharge update the balance text and call JavaScript functions on the page. mUserLoggedIn
 * connects the two paths: a login reported by the page makes the next coin update reload the page.
 */
package tv.yixia.bbgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.event.EventBus2;

import app.game.GameRepository;
import app.game.UserSession;

import java.util.List;

import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;

import app.util.GameUtils;
import app.util.JumpUtils;
import app.util.Logger;
import app.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tv.bobo.lite.R;
import tv.yixia.bbgame.model.MallData;
import tv.yixia.bbgame.model.UserData;
import com.commonview.viewpager.PagerSlidingTabStrip;

/**
 * Game active store
 */

public class GameActiveStoreActivity extends GameBaseWebViewActivity implements View.OnClickListener {
    /**
     * Query parameter name that appendTabId adds to every tab URL when the intent supplied a tab
     * id.
     */
    private static final String TAB_ID = "tabid";

    @BindView(R.id.id_pageStrip)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.id_coin_textView)
    TextView mCoinsBalanceTextView;

    /**
     * Set when the page reports game_user_login and cleared on game_command_refresh_coin; while it
     * is true, a userCoins event also calls the page's reload() function.
     */
    private boolean mUserLoggedIn;

    /**
     * Mall key from the intent; initTabs selects the tab whose MallData key equals it.
     */
    private String mType;
    /**
     * Tab id from the intent; when it is non-empty it is appended to every URL that selectTab
     * loads.
     */
    private String mTabId;

    /**
     * Filled by initTabs, which finishes the activity if the list is null or empty; selectTab
     * indexes into it.
     */
    private List<MallData> mMallList;

    @Override
    int getLayoutResId() {
        return tv.yixia.bbgame.R.layout.activity_bb_game_active_store_webview_ly;
    }

    @Override
    protected boolean enableEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already set the layout, attached the WebView clients and the JS
        // bridge, and loaded any webUrl extra, so the views exist before the code below uses them.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        mType = intent.getStringExtra("_type");
        mTabId = intent.getStringExtra("_intent_activeStoreTabId");
        // Installing the activity itself here replaces the click listener set during binding, so
        // coin taps call onClick directly.
        mCoinsBalanceTextView.setOnClickListener(this);

        mTabStrip.setTabClickListener(new PagerSlidingTabStrip.TabClickListener() {
            @Override
            public void onTabClick(int index) {
                selectTab(index);
            }
        });

        // May finish the activity, but onCreate still goes on to report the page show.
        initTabs();

        PageParams pageParams = new PageParams();
        pageParams.setFrom("8");
        EventReporter.reportAppHomeShow(pageParams);
    }

    /**
     * Builds one strip tab per mall entry and loads the chosen tab; it needs mMallList to be
     * non-empty before selectTab runs.
     */
    private void initTabs() {
        UserData userData = UserSession.getInstance().getUserData();
        if (userData != null) {
            // The balance is only pre-filled when a session user exists; otherwise it waits for a
            // userCoins event.
            mCoinsBalanceTextView.setText(String.valueOf(userData.getBalance()));
        }

        mMallList = GameRepository.getInstance().getMallList();
        // With no mall entries there is nothing to show, so the screen closes before any tab is
        // added.
        if (mMallList == null || mMallList.size() == 0) {
            finish();
            return;
        }

        // Defaults to the first tab when no key matches mType.
        int index = 0;
        for (int i = 0; i < mMallList.size(); i++) {
            MallData mallData = mMallList.get(i);
            mTabStrip.addTab(i, mallData.getName());

            // TextUtils.equals treats two nulls as equal; if several keys match, the last one is
            // selected.
            if (TextUtils.equals(mallData.getKey(), mType)) {
                index = i;
            }
        }
        selectTab(index);
    }

    /**
     * Called on start-up and on every tab click. Storing the URL in mUrl makes the base onRetry
     * reload the selected tab rather than the intent's original URL.
     */
    private void selectTab(int index) {
        mTabStrip.setSelection(index);

        MallData mallData = mMallList.get(index);
        mUrl = appendTabId(mallData.getUrl());
        loadUrl(mUrl);
    }

    private String appendTabId(String url) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            if (!TextUtils.isEmpty(mTabId)) {
                builder.append(getUrlSeparator(url));
                builder.append(TAB_ID);
                builder.append("=").append(mTabId);
            }
            url = builder.toString();
        }

        return url;
    }

    private static String getUrlSeparator(String url) {
        String ret = null;
        if (!TextUtils.isEmpty(url)) {
            ret = url.contains("?") ? "&" : "?";
        }

        return ret;
    }

    /**
     * Overrides the base handler, which would finish on any click; only the back image and the
     * coin text are handled here.
     */
    @OnClick({R.id.title_back_img, R.id.id_coin_textView})
    @Override
    public void onClick(View v) {
        if (v.getId() == tv.yixia.bbgame.R.id.title_back_img) {
            finish();
        } else if (v.getId() == tv.yixia.bbgame.R.id.id_coin_textView) {
            // Users with a token go to the coin recharge screen and a click report is sent; users
            // without one are sent to the game center instead.
            if (GameUtils.hasToken()) {
                JumpUtils.openReCharge(this, "game-coins");
                ReportParams reportParams = new ReportParams();
                reportParams.setFrom("8");
                reportParams.setBtnFrom("801");
                EventReporter.reportAppHomeClick(reportParams);
            } else {
                JumpUtils.openGameCenter(this);
            }
        }
    }

    @Override
    protected boolean handleMessage7(Message msg) {
        // The base handler is asked first (it takes message 1); the codes below are tried only if
        // it declines, and false means nobody handled the message.
        boolean ret = true;
        if (!super.handleMessage7(msg)) {
            switch (msg.what) {
                // Message 512 carries a JSON string under "data". Any parse or missing-key error
                // from handleWebEvent is caught and printed, so a malformed event is dropped.
                case 512:
                    try {
                        Bundle bundle = msg.getData();
                        String event = bundle.getString("data");
                        handleWebEvent(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 513 and 514 open the recharge screen for month and year cards; the outcome comes
                // back later as a userRecharge data event.
                case 513:
                    JumpUtils.openReCharge(this, "month-card");
                    break;
                case 514:
                    JumpUtils.openReCharge(this, "year-card");
                    break;
                default:
                    ret = false;
                    break;
            }
        }

        return ret;
    }

    /**
     * Dispatches on event_type; any other type is ignored. getString and getJSONObject throw
     * JSONException when a key is missing, and handleMessage7 catches it.
     */
    private void handleWebEvent(String event) throws JSONException {
        JSONObject jsonObject = new JSONObject(event);

        String eventType = jsonObject.getString("event_type");
        switch (eventType) {
            case "game_user_login":
                // Records the login so that the coin update which follows reloads the page.
                mUserLoggedIn = true;
                JumpUtils.openGameCenter(this);
                break;
            case "game_show_toast":
                JSONObject dataObject = jsonObject.getJSONObject("event_data");
                String toast = dataObject.getString("toast");
                ToastUtils.showText(this, toast);
                break;
            // Without a token the user is sent to the game center; otherwise the prop detail
            // screen opens for event_data.id.
            case "game_show_props":
                boolean hasToken = GameUtils.hasToken();
                if (!hasToken) {
                    JumpUtils.openGameCenter(this);
                } else {
                    JSONObject props = jsonObject.getJSONObject("event_data");
                    int id = props.getInt("id");
                    JumpUtils.openPropDetail(this, id, "1", "0", "0");
                }
                break;
            case "game_command_refresh_coin":
                // Clears the login flag before requesting a user refresh, so the resulting coin
                // update changes only the balance text and does not reload the page.
                mUserLoggedIn = false;
                EventBus2.getInstance().post("userUpdate");
                break;
        }
    }

    @Override
    public void doFilters(List<String> list) {
        // Keeps the base class's userShareResult and adds the two names that handleDataEvent
        // handles below.
        super.doFilters(list);
        list.add("userCoins");
        list.add("userRecharge");
    }

    @Override
    protected boolean handleDataEvent(String eventName, Object value) {
        boolean ret;
        // Base events such as userShareResult are handled first; only unhandled names reach the
        // branches here.
        if (super.handleDataEvent(eventName, value)) {
            ret = true;
        } else {
            if (TextUtils.equals(eventName, "userCoins")) {
                // The value is cast to UserData without a check, so a userCoins event must carry
                // one.
                UserData userData = (UserData) value;
                mCoinsBalanceTextView.setText(String.valueOf(userData.getBalance()));

                if (mUserLoggedIn) {
                    mWebView.loadUrl("javascript:reload()");
                }

                ret = true;
            } else if (TextUtils.equals(eventName, "userRecharge")) {
                // Maps the recharge type to the page's type: "year-card" to "year", "month-card"
                // to "month", "buy-prop" to "ticket". For example, month-card calls
                // javascript:reloadPage({"state":"success","type":"month"}).
                String rechargeType = value.toString();
                Logger.logDebug("activeStore", rechargeType + " 充值成功");

                String type = null;
                if (TextUtils.equals(rechargeType, "year-card")) {
                    type = "year";
                } else if (TextUtils.equals(rechargeType, "month-card")) {
                    type = "month";
                } else if (TextUtils.equals(rechargeType, "buy-prop")) {
                    type = "ticket";
                }

                // Unknown recharge types make no JavaScript call but are still reported as
                // handled.
                if (!TextUtils.isEmpty(type)) {
                    String format = String.format("{\"state\":\"success\",\"type\":\"%s\"}", type);
                    mWebView.loadUrl("javascript:reloadPage(" + format + ")");
                }

                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without going back through the WebView's history.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
