/*
 * Loads and acts on one prop. setPropId stores the id that every request sends: as id for the
 * detail request, and as prop_id for buy, upgrade, free receive and free upgrade. onSuccess shows
 * the parsed detail, toasts and hides loading after an upgrade or free action, and turns loading
 * on after a buy. Failures show the server message, except for one buy code.
 */
package app.game3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

import app.api.ApiUrls;
import app.util.GsonUtils2;
import app.util.ToastUtils;
import app.view.PropView;
import net.lorralin.HttpResult;

import tv.yixia.bbgame.model.PropData;

@SuppressWarnings("WeakerAccess")
public class PropDetailTask extends BasePresenter<PropView> {
    private static final String taskGetDetail = "GET_PROP_DETAIL_TASK";
    private static final String taskBuyProp = "BUY_PROP_DATA_TASK";
    private static final String taskUpgradeProp = "UPGRADE_PROP_DATA_TASK";
    private static final String taskFreeReceive = "FREE_RECEIVE_PROP_TASK";
    private static final String taskFreeUpgrade = "FREE_UPGRADE_PROP_TASK";

    /**
     * Starts at 0; setPropId must run before any request so the intended prop is sent.
     */
    private int propId;

    public PropDetailTask(Context context, PropView view) {
        super(context, view);
    }

    public void setPropId(int id) {
        propId = id;
    }

    public void requestDetail() {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", String.valueOf(propId));
        sendRequest(ApiUrls.getPropDetailUrl(), params, taskGetDetail);
    }

    public void buyProp() {
        Map<String, String> params = new ArrayMap<>();
        params.put("prop_id", String.valueOf(propId));
        sendRequest(ApiUrls.getPropBuyUrl(), params, taskBuyProp);
    }

    public void upgradeProp() {
        Map<String, String> params = new ArrayMap<>();
        params.put("prop_id", String.valueOf(propId));
        sendRequest(ApiUrls.getPropUpgradeUrl(), params, taskUpgradeProp);
    }

    public void freeReceiveProp() {
        Map<String, String> params = new ArrayMap<>();
        params.put("prop_id", String.valueOf(propId));
        sendRequest(ApiUrls.getPropFreeReceiveUrl(), params, taskFreeReceive);
    }

    public void freeUpgradeProp() {
        Map<String, String> params = new ArrayMap<>();
        params.put("prop_id", String.valueOf(propId));
        sendRequest(ApiUrls.getPropFreeUpgradeUrl(), params, taskFreeUpgrade);
    }

    @Override
    public void onSuccess(@NonNull String taskName, @NonNull HttpResult result) {
        if (result.isSuccess()) {
            if (TextUtils.equals(taskName, taskGetDetail)) {
                PropData prop = GsonUtils2.fromJson3(result.getData(), PropData.class);
                model.showProp(prop);
            } else if (TextUtils.equals(taskName, taskFreeReceive)) {
                ToastUtils.showText(context, "免费获取道具成功");
                model.hideLoading();
            } else if (TextUtils.equals(taskName, taskFreeUpgrade)) {
                ToastUtils.showText(context, "免费升级道具成功");
                model.hideLoading();
            } else if (TextUtils.equals(taskName, taskUpgradeProp)) {
                ToastUtils.showText(context, "道具升级成功");
                model.hideLoading();
            } else if (TextUtils.equals(taskName, taskBuyProp)) {
                // A successful buy switches loading on instead of showing a toast.
                model.setLoading(true);
            }
        } else {
            // A buy failing with E90030 only switches loading off; any other failure shows the
            // server message. Every failure code is reported.
            if (TextUtils.equals(result.getCode(), "E90030") && TextUtils.equals(taskName, taskBuyProp)) {
                model.setLoading(false);
            } else {
                model.showMessage(result.getMsg());
            }
            reportRequestFailure(taskName, result.getCode());
        }
    }
}
