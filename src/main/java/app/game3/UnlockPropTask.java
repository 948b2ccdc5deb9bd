/*
 * Sends one request to unlock a prop, built from the prop id and inviting user id of a
 * SchemeResult, then passes the parsed ReceiveProp or the server's message to the view.
 */
package app.game3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

import app.api.ApiUrls;
import app.util.GsonUtils2;
import app.view.ReceivePropView;

import net.lorralin.HttpResult;
import tv.yixia.bbgame.model.ReceiveProp;
import tv.yixia.bbgame.model.SchemeResult;
import tv.yixia.component.third.net.model.NetException;

public class UnlockPropTask extends BasePresenter<ReceivePropView> {

    private static final String unlockPropTaskName = "UNLOCK_RECEIVE_PROP_TASK";
    private SchemeResult schemeResult;

    public UnlockPropTask(Context context, ReceivePropView iView) {
        super(context, iView);
    }

    public void setSchemeResult(SchemeResult result) {
        this.schemeResult = result;
    }

    /**
     * setSchemeResult must have been called first, because propId and userId are read from that
     * result.
     */
    public void requestUnlockProp() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("prop_id", schemeResult.propId);
        params.put("invite_uid", schemeResult.userId);
        sendRequest(ApiUrls.getPropUnlockDoUrl(), params, unlockPropTaskName);
    }

    @Override
    public void onFailure(String taskName, NetException errorCode) {
        // A transport failure only ends the loading effect and shows no message.
        super.onFailure(taskName, errorCode);
        //结束加载效果
        model.hideLoading();
    }

    @Override
    public void onSuccess(@NonNull String taskName, @NonNull HttpResult httpResult) {
        // A successful response is parsed only for the unlock task name; a failed one shows the
        // server message and is reported with its code.
        if (httpResult.isSuccess()) {
            if (TextUtils.equals(taskName, unlockPropTaskName)) {
                //获取道具数据
                ReceiveProp receiveProp = GsonUtils2.fromJson3(httpResult.getData(), ReceiveProp.class);
                model.showReceiveProp(receiveProp);
            }
        } else {
            model.showMessage(httpResult.getMsg());
            reportRequestFailure(taskName, httpResult.getCode());
        }
    }
}
