/*
 * Requests the user's strength configuration and buys strength, reporting both to a StrengthView.
 * Responses are routed by tag. A detail response is parsed, cached for getStrengthData and shown.
 * A successful purchase only switches the view's loading state on.
 */
package app.game3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import app.api.ApiUrls;
import app.util.GsonUtils2;
import app.view.StrengthView;

import net.lorralin.HttpResult;

import tv.yixia.bbgame.model.StrengthData;

public class StrengthPresenter extends BasePresenter<StrengthView> {

    private static final String TAG_STRENGTH_DETAIL = "GET_STRENGTH_DETAIL_TASK";

    private static final String TAG_BUY_STRENGTH = "BUY_GAME_STRENGTH_TASK";

    private StrengthData strengthData;

    public StrengthPresenter(Context ct, StrengthView v) {
        super(ct, v);
    }

    public void requestStrengthDetail() {
        // An empty map is sent, so the request carries no fields of its own.
        ArrayMap<String, String> param = new ArrayMap<>();
        sendRequest(ApiUrls.getStrengthConfigUrl(), param, TAG_STRENGTH_DETAIL);
    }

    public void buyStrength() {
        ArrayMap<String, String> param = new ArrayMap<>();
        sendRequest(ApiUrls.getStrengthBuyUrl(), param, TAG_BUY_STRENGTH);
    }

    public StrengthData getStrengthData() {
        return strengthData;
    }

    @Override
    public void onSuccess(@NonNull String tag, @NonNull HttpResult result) {

        if (result.isSuccess()) {

            if (TextUtils.equals(tag, TAG_STRENGTH_DETAIL)) {
                // The cache is replaced on each successful detail response, even when the parse
                // gives null.
                strengthData = GsonUtils2.fromJson3(result.getData(), StrengthData.class);

                model.showStrength(strengthData);

            } else if (TextUtils.equals(tag, TAG_BUY_STRENGTH)) {

                model.setLoading(true);

            }
        } else {
            // Code E90030 on a purchase turns loading off instead of showing a message. Every
            // other failure shows the server message.
            if (TextUtils.equals(result.getCode(), "E90030")
                    && TextUtils.equals(tag, TAG_BUY_STRENGTH)) {
                model.setLoading(false);
            } else {
                model.showMessage(result.getMsg());
            }
            // Failure codes are reported for both tags.
            reportRequestFailure(tag, result.getCode());
        }
    }

}
