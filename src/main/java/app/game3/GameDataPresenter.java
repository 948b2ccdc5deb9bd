/*
 * Fetches extra data for a game by its name and passes the parsed GameExtraData to the view. Only
 * successful responses carrying this presenter's tag reach the view. Failed results are ignored
 * here, and network failures go to the inherited onFailure.
 */
package app.game3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiUrls;
import app.util.GsonUtils2;
import app.view.GameExtraInfoView;

import net.lorralin.HttpResult;

import tv.yixia.bbgame.model.GameExtraData;

public class GameDataPresenter extends BasePresenter<GameExtraInfoView> {

    private static final String TAG_GAME_DATA = "GET_GAME_DATA_TASK";

    public GameDataPresenter(Context ct, GameExtraInfoView model) {
        super(ct, model);
    }

    public void makeRequestId(String gameName) {
        Map<String, String> params = new HashMap<>();
        params.put("name", gameName);

        sendRequest(ApiUrls.getNodeUrl(), params, TAG_GAME_DATA);
    }

    @Override
    public void onSuccess(@NonNull String tag, @NonNull HttpResult result) {

        // Unsuccessful results are neither shown nor reported by this override.
        if (result.isSuccess()) {

            if (TextUtils.equals(tag, TAG_GAME_DATA)) {

                GameExtraData data = GsonUtils2.fromJson3(result.getData(), GameExtraData.class);
                model.showGameExtra(data);

            }

        }

    }
}
