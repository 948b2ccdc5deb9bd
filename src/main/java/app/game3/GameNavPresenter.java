/*
 * Loads a game's navigation config and notice position, both keyed by the game name given at
 * construction. Nav config results go to the view. A valid notice location is cached and broadcast
 * on EventBus2 for in-game notification observers. Responses are routed by request tag, and only
 * nav-config failures put the view into its error state.
 */
package app.game3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiUrls;
import app.event.EventBus2;
import app.event.EventNames;
import app.util.GsonUtils2;
import app.util.ToastUtils;
import app.view.GameNavView;

import net.lorralin.HttpResult;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.GameNavConfigData;
import tv.yixia.bbgame.model.NoticeLocationModel;
import tv.yixia.component.third.net.model.NetException;

public class GameNavPresenter extends BasePresenter<GameNavView> {

    private static final String TAG_NAV_CONFIG = "Task_GameNavConfig";

    private static final String TAG_NOTICE_LOCATION = "Task_NoticeLocation";

    private String gameName;

    private GameNavConfigData navConfig;

    /**
     * Holds the last parsed location even when isValid rejected it.
     */
    private NoticeLocationModel noticeLocation;

    public GameNavPresenter(Context ctx, GameNavView model, String gameName) {
        super(ctx, model);
        this.gameName = gameName;
    }

    public void requestNavConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("name", gameName);
        sendRequest(ApiUrls.getNavigateUrl(), params, TAG_NAV_CONFIG);
    }

    public void requestNoticeLocation() {
        Map<String, String> params = new HashMap<>();
        params.put("name", gameName);
        sendRequest(ApiUrls.getNoticeLocationUrl(), params, TAG_NOTICE_LOCATION);
    }

    public NoticeLocationModel getNoticeLocation() {
        return noticeLocation;
    }

    @Override
    public void onSuccess(@NonNull String tag, @NonNull HttpResult result) {
        if (result.isSuccess()) {

            if (TextUtils.equals(tag, TAG_NAV_CONFIG)) {
                navConfig = GsonUtils2.fromJson3(result.getData(), GameNavConfigData.class);
                // A successful response whose data parses to null is treated like an error
                // response.
                if (navConfig != null) {
                    model.showNavConfig(navConfig);
                } else {
                    model.showError(result);
                }
            } else if (TextUtils.equals(tag, TAG_NOTICE_LOCATION)) {
                noticeLocation = GsonUtils2.fromJson3(result.getData(), NoticeLocationModel.class);
                // An invalid or unparsable location is dropped silently, and nothing is posted.
                if (noticeLocation != null && noticeLocation.isValid()) {
                    // Observers get the location combined with the view's nav height. If both
                    // values are ints, a location of 120 and a height of 48 post 168.
                    EventBus2.getInstance().post(EventNames.EVENT_NOTIFICATION_POS_IN_GAME_UPDATE,
                            noticeLocation.getLocation() + model.getNavHeight());
                }
            }
        } else {

            if (TextUtils.equals(tag, TAG_NAV_CONFIG)) {
                model.showError(result);
            }
            // Failure codes are reported for both tags, although only nav-config failures change
            // the view.
            reportRequestFailure(tag, result.getCode());
        }
    }

    @Override
    public void onFailure(@NonNull String tag, @NonNull NetException e) {
        super.onFailure(tag, e);

        if (TextUtils.equals(tag, TAG_NAV_CONFIG)) {
            model.showError((HttpResult) null);
        } else if (TextUtils.equals(tag, TAG_NOTICE_LOCATION)) {
            // notice location failures are not shown to the user
        } else {
            // Reached only for tags other than the two this presenter sends.
            ToastUtils.showResText(context, R.string.string_prompt_request_net_fail);
        }

    }
}
