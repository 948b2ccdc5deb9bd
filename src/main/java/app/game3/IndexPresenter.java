/*
 * Presenter for a home screen that fetches index data, popups, red-dot items, user level, an
 * auto-enter-game hint and an online-time config, and passes the parsed results to a HomeView.
 * Every request goes through the base sendRequest with a task name, and onSuccess and
 * handleFailure dispatch on that name. A main-looper handler runs a periodic experience-increase
 * poll. The constructor posts the config fetch, and a successful config sets the interval and
 * marks the config ready. scheduleExpIncrease then posts the first poll once the app is in the
 * foreground and the game center has been entered.
 */
package app.game3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import app.api.ApiUrls;
import app.game.GameRepository;
import net.lorralin.HttpResult;
import app.util.AppForegroundUtil;
import app.util.GsonUtils2;
import tv.yixia.component.third.net.utils.GsonUtils;
import app.util.Logger;
import app.util.ToastUtils;
import app.view.HomeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.bbgame.model.ConfigData;
import tv.yixia.bbgame.model.IndexModel;
import tv.yixia.bbgame.model.OnlineConfigData;
import tv.yixia.bbgame.model.PopupData;
import tv.yixia.bbgame.model.UserLevelData;

public class IndexPresenter extends BasePresenter<HomeView> {

    /**
     * Task names act as request keys and as dispatch keys in onSuccess and handleFailure, so each
     * must be distinct within this presenter.
     */
    private static final String INDEX_DATA_TASK = "GET_INDEX_DATA_TASK";
    private static final String APP_ITEM_TASK = "GET_APP_ITEM_TASK";
    private static final String ITEM_CLICK_TASK = "SET_ITEM_CLICK_TASK";
    private static final String COMMON_POPUP_TASK = "GET_COMMON_POPUP_TASK";
    private static final String AUTO_ENTER_GAME_TASK = "GET_AUTO_ENTER_GAME_TASK";

    private static final String USER_LEVEL_TASK = "GET_USER_LEVEL_TASK";
    private static final String USER_ONLINE_TIME_CONFIG_TASK = "GET_USER_ONLINE_TIME_CONFIG_TASK";
    private static final String USER_ONLINE_INCREASE_EXP_TASK = "GET_USER_ONLINE_INCREASE_EXP_TASK";

    /**
     * Handler message codes: the first triggers a config fetch, the second runs one
     * experience-increase poll.
     */
    private static final int MSG_OBTAIN_ONLINE_CONFIG = 4609;
    private static final int MSG_OBTAIN_ONLINE_INCREASE_EXP = 4610;

    private static final String TAG = IndexPresenter.class.getSimpleName();
    private Handler handler;
    private OnlineConfigData onlineConfig;
    /**
     * Poll interval; two minutes until updateOnlineInterval replaces it from the config.
     */
    private long expIncreaseIntervalMs = 2 * 60 * 1000;
    private boolean enteredGameCenter = false;
    /**
     * Set once a config response arrives and never cleared. Until then scheduleExpIncrease does
     * nothing, so polling cannot start before the config is known.
     */
    private boolean onlineConfigReady = false;


    public IndexPresenter(Context context, HomeView model) {
        super(context, model);

        // Posting through a handler that holds the presenter only weakly means pending delayed
        // messages do not keep it reachable. Messages that arrive after it is collected are
        // dropped.
        handler = new WeakHandler(this);
        // Starts the config fetch at once; only its success path enables polling.
        handler.sendEmptyMessage(MSG_OBTAIN_ONLINE_CONFIG);
    }

    public void setEnteredGameCenter(boolean entered){

        Logger.logDebug(TAG, "entered = " + entered + " , hasEnteredGameCenter = " + enteredGameCenter);

        // Acts only on a change of state. Entering schedules polling, leaving removes any pending
        // poll, and repeating the current value does nothing.
        if(!enteredGameCenter && entered){
            enteredGameCenter = entered;
            scheduleExpIncrease();
        }else if(enteredGameCenter && !entered){
            enteredGameCenter = entered;
            cancelExpIncrease();
        }
    }

    public void requestIndexData() {

        final Map<String, String> params = null;
        sendRequest(ApiUrls.getIndexUrl(), params, INDEX_DATA_TASK);
    }

    public void requestEventPopup() {
        // The repository flag gates the popup request. It is cleared before sending, so later
        // calls skip the request until the flag is set again.
        if (GameRepository.getInstance().isEnabled()) {
            Logger.logDebug("obtainEventPopupTask >> ", "reqeust index popup data");

            GameRepository.getInstance().setEnabled(false);

            final Map<String, String> params = null;
            sendRequest(ApiUrls.getIndexPopupUrl(), params, COMMON_POPUP_TASK);
        }
    }

    /**
     * 是否需要显示小红点
     */
    public void requestAppItems() {
        final Map<String, String> params = null;
        sendRequest(ApiUrls.getRedDotStatusUrl(), params, APP_ITEM_TASK);
    }

    public void requestOnlineTimeConfig(){
        final Map<String, String> params = null;
        sendRequest(ApiUrls.getOnlineLevelConfigUrl(), params, USER_ONLINE_TIME_CONFIG_TASK);
    }

    public void requestOnlineIncreaseExp(){
        final Map<String, String> params = null;
        sendRequest(ApiUrls.getOnlineLevelUrl(), params, USER_ONLINE_INCREASE_EXP_TASK);
    }

    /**
     * Sends the clicked item's key as the "key" parameter; the response needs no handling in
     * onSuccess.
     */
    public void reportItemClick(String key) {
        final Map<String, String> params = new ArrayMap<>();
        params.put("key", key);
        sendRequest(ApiUrls.getClickNotifyUrl(), params, ITEM_CLICK_TASK);
    }

    public void requestUserLevel(){
        final Map<String, String> params = null;
        sendRequest(ApiUrls.getUserLevelUrl(), params, USER_LEVEL_TASK);
    }

    public void requestAutoEnterGame(){
        final Map<String, String> params = null;
        sendRequest(ApiUrls.getAutoEnterGameUrl(), params, AUTO_ENTER_GAME_TASK);
    }

    @Override
    public void onSuccess(@NonNull String taskId, @NonNull HttpResult httpResult) {
        // Unsuccessful results go to handleFailure. Tasks it does not claim get a toast with the
        // server message and a failure report carrying the server's code.
        if (httpResult.isSuccess()) {

            if (TextUtils.equals(taskId, INDEX_DATA_TASK)) {
                String json = httpResult.getData();

                IndexModel data = GsonUtils2.fromJson3(json, IndexModel.class);
                ConfigData config = data.getConfig();

                // Config goes into the shared GameRepository before the view is told to render.
                // The preload list passed to the view is null when the response has no config.
                applyConfig(config);

                List preloadData = config != null ? config.getPreload() : null;
                model.showIndex(data, preloadData);
            } else if (TextUtils.equals(taskId, COMMON_POPUP_TASK)) {
                try {
                    JSONObject jsonObject = new JSONObject(httpResult.getData());
                    // The popup list is itself a JSON string under "list". If the outer object
                    // fails to parse, the exception is caught and the view receives nothing.
                    model.addAll(GsonUtils.fromJsonList(jsonObject.optString("list"), PopupData.class));
                } catch (JSONException e) {
                }

            } else if (TextUtils.equals(taskId, APP_ITEM_TASK)) {
                parseRedDots(httpResult.getData());
            } else if (TextUtils.equals(taskId, USER_LEVEL_TASK)){
                UserLevelData userLevelData = GsonUtils.fromJson(httpResult.getData(), UserLevelData.class);
                Logger.logDebug(TAG, "GET_USER_LEVEL_TASK, userLevelData = " + userLevelData);

                model.showUserLevel(userLevelData);
            }else if (TextUtils.equals(taskId, USER_ONLINE_TIME_CONFIG_TASK)){
                // Replaces any earlier config. The interval is recomputed, and polling is
                // scheduled now that the ready flag allows it, provided the other conditions hold.
                onlineConfig = GsonUtils.fromJson(httpResult.getData(), OnlineConfigData.class);
                Logger.logDebug(TAG, "GET_USER_ONLINE_TIME_CONFIG_TASK, mOnlineConfigData = " + onlineConfig);

                // 设置策略轮询的时间间隔
                updateOnlineInterval();


                scheduleExpIncrease();
            }else if (TextUtils.equals(taskId, USER_ONLINE_INCREASE_EXP_TASK)){
                UserLevelData userLevelData = GsonUtils.fromJson(httpResult.getData(), UserLevelData.class);
                Logger.logDebug(TAG, "GET_USER_ONLINE_INCREASE_EXP_TASK, userLevelData = " + userLevelData);

                model.showUserLevel(userLevelData);
            }else if(TextUtils.equals(taskId, AUTO_ENTER_GAME_TASK)){

                try {
                    JSONObject json = new JSONObject(httpResult.getData());

                    // getString throws for a missing key, so both name and scheme must be present.
                    // Otherwise the exception is caught and the view is not called.
                    model.showMessageWithTitle(json.getString("name"), json.getString("scheme"));
                } catch (JSONException e) {
                }
            }
        } else {
            if (!handleFailure(taskId, httpResult)) {
                ToastUtils.showText(context, httpResult.getMsg());

                reportRequestFailure(taskId, httpResult.getCode());
            }
        }
    }

    /**
     * A missing red_dot array is treated as an empty list, so the view still receives setItems.
     * Only a top-level object that fails to parse skips the call.
     */
    private void parseRedDots(String json) {
        try {
            final JSONObject obj = new JSONObject(json);
            final JSONArray array = obj.optJSONArray("red_dot");
            final List<String> result = GsonUtils.fromJsonList(array != null ? array.toString() : "[]", String.class);
            model.setItems(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyConfig(ConfigData data) {
        // A null config leaves the repository unchanged.
        if (data != null) {
            GameRepository.getInstance().setExtraInfo(data.getRed_bag_url());
            GameRepository.getInstance().setCurrentGame(data.getJs_platform());
            GameRepository.getInstance().setMallList(data.getTabs_config());
            GameRepository.getInstance().setGameList(data.getGame());
        }
    }

    /**
     * Returns true when a failed result is handled here, which suppresses the generic toast and
     * report. The index task shows the message in the view. The popup codes ALREADY_POPUP and
     * NO_POPUP are silent whatever the task. Auto-enter, experience and level failures are silent
     * as well. A config failure posts another fetch 5 seconds later, so server-reported config
     * failures keep retrying until one succeeds.
     */
    private boolean handleFailure(String taskId, HttpResult httpResult) {
        boolean result = false;
        if (TextUtils.equals(taskId, INDEX_DATA_TASK)) {
            model.showMessage(httpResult.getMsg());
            result = true;
        } else if (TextUtils.equals(httpResult.getCode(), "ALREADY_POPUP") || TextUtils.equals(httpResult.getCode(), "NO_POPUP")) {
            result = true;
        } else if (TextUtils.equals(taskId, AUTO_ENTER_GAME_TASK)) {
            result = true;
        } else if (TextUtils.equals(taskId, USER_ONLINE_TIME_CONFIG_TASK)) {
            // 如果失败，那么5秒以后继续重试
            handler.sendEmptyMessageDelayed(MSG_OBTAIN_ONLINE_CONFIG, 5 * 1000);
            result = true;
        }else if (TextUtils.equals(taskId, USER_ONLINE_INCREASE_EXP_TASK)) {
            result = true;
        }else if (TextUtils.equals(taskId, USER_LEVEL_TASK)) {
            result = true;
        }

        return result;
    }

    @Override
    public boolean shouldReportError(String taskName) {

        // Only network failures of the index task reach the view's onError. Other tasks still get
        // the toast and the app-error report from the base class.
        return TextUtils.equals(taskName, INDEX_DATA_TASK);
    }

    private void updateOnlineInterval() {

        // Falls back to 2 minutes when there is no config or the condition is zero or negative.
        // For example, a condition of 5 gives 5 * 60 * 1000 = 300000 ms.
        int timeInterval = 2;
        if(onlineConfig != null){

            int interval = onlineConfig.getCondition();
            if(interval > 0){
                timeInterval = interval;
            }
        }

        expIncreaseIntervalMs = timeInterval * 60 * 1000;

        onlineConfigReady = true;
    }

    private void dispatchMessage(Message msg){

        switch (msg.what){
            case MSG_OBTAIN_ONLINE_CONFIG:
                Logger.logDebug(TAG, "MSG_OBTAIN_USER_ONLINE_CONFIG");
                requestOnlineTimeConfig();
                break;
            case MSG_OBTAIN_ONLINE_INCREASE_EXP:
                Logger.logDebug(TAG, "MSG_OBTAIN_USER_ONLINE_INCREASE_EXP, foreground = "
                        + AppForegroundUtil.isAppInForeground(context) + " , hasEnteredGameCenter = "
                        + enteredGameCenter);

                // Polling continues only while the game-center flag is set. In the background the
                // request is skipped but the next poll is still posted, so requests resume on
                // return to the foreground without rescheduling.
                if(enteredGameCenter){
                    if(AppForegroundUtil.isAppInForeground(context)){
                        requestOnlineIncreaseExp();
                    }

                    handler.sendEmptyMessageDelayed(MSG_OBTAIN_ONLINE_INCREASE_EXP, expIncreaseIntervalMs);
                }
                break;
        }

    }

    /**
     * A static nested class holds no implicit presenter reference. Using the main looper means
     * every dispatch runs on the UI thread.
     */
    private static class WeakHandler extends Handler{

        WeakReference<IndexPresenter> presenterRef;

        WeakHandler(IndexPresenter presenter){
            super(Looper.getMainLooper());

            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            IndexPresenter presenter = presenterRef.get();
            if(presenter != null){
                presenter.dispatchMessage(msg);
            }
        }
    }

    public void scheduleExpIncrease(){

        Logger.logDebug(TAG, "foreground = " + AppForegroundUtil.isAppInForeground(context) +
                        " , hasEnteredGameCenter = " + enteredGameCenter
                        + " , has msg = " + handler.hasMessages(MSG_OBTAIN_ONLINE_INCREASE_EXP));

        // The hasMessages check prevents duplicate poll chains when this is called from both the
        // config response and setEnteredGameCenter. The first poll fires one full interval later,
        // not immediately.
        if(AppForegroundUtil.isAppInForeground(context)
                && enteredGameCenter
                && onlineConfigReady
                && !handler.hasMessages(MSG_OBTAIN_ONLINE_INCREASE_EXP)){

            handler.sendEmptyMessageDelayed(MSG_OBTAIN_ONLINE_INCREASE_EXP, expIncreaseIntervalMs);
        }
    }

    public void cancelExpIncrease(){
        Logger.logDebug(TAG, "");
        // Removes only pending polls; a pending config retry is left in place.
        handler.removeMessages(MSG_OBTAIN_ONLINE_INCREASE_EXP);
    }

}
