/*
 * Polls for an H5 game result and requests a share reward, reporting both to a ShareRewardView.
 * makeRequestId starts the poller with a ticket and arms a timeout message. onQueryResult receives
 * each poll answer and feeds final answers into onSuccess or onFailure, then cancels the timeout.
 * If the timeout fires first, handleMessage6 stops the poller and shows a timeout message.
 */
package app.game3;

import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Map;

import app.api.ApiUrls;
import app.game2.GameQueryPoller;
import app.game2.H5GameResultQuery;
import app.util.GsonUtils2;
import app.util.ToastUtils;
import app.view.ShareRewardView;

import net.lorralin.HttpResult;

import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.H5Result;
import tv.yixia.component.third.net.model.NetException;

public class H5ResultPresenter extends BaseTaskPresenter<ShareRewardView> implements GameQueryPoller.Callback2{

    private static final String TAG_H5_RESULT = "Task_getH5GameResult";
    private static final String TAG_SHARE_REWARD = "Task_ShareWithRewardGame";

    private static final int MSG_QUERY_TIMEOUT = 0x200;
    /**
     * 10 * 1000 ms, which is 10 seconds counted from makeRequestId.
     */
    private final static int QUERY_TIMEOUT_MS = 10 * 1000;

    private H5GameResultQuery poller;

    private ApiShareReward shareReward;

    public H5ResultPresenter(Context ctx, ShareRewardView model) {
        super(ctx, model);
        poller = new H5GameResultQuery(this);
    }

    @Override
    protected void handleMessage6(Message msg) {
        switch (msg.what) {

            case MSG_QUERY_TIMEOUT:
                poller.stop();
                model.showMessage("查询超时");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling after super.onDestroy has already dropped any pending timeout message.
        poller.stop();
    }

    // returns false while the result is still being submitted, so polling continues
    @Override
    public boolean onQueryResult(String tag, @Nullable HttpResult httpResult) {
        // Answers with other tags are not handled and still return true.
        if (TextUtils.equals(tag, "api_query_h5_result")) {
            if (httpResult != null
                    && TextUtils.equals(httpResult.getCode(), HttpResult.STATUS_SUBMITTING)) {
                return false;
            }

            if (httpResult != null) {
                onSuccess(TAG_H5_RESULT, httpResult);
            } else {
                // A null answer becomes a NetException built with code -1000, so it takes the
                // ordinary failure path.
                onFailure(TAG_H5_RESULT, new NetException.Builder(-1000)
                        .build());
            }
            // The timeout is cancelled only after a final answer, so it stays armed through
            // SUBMITTING polls.
            handler.removeMessages(MSG_QUERY_TIMEOUT);
        }
        return true;
    }

    /**
     * Each call queues another timeout message, and earlier ones are not removed here.
     */
    public void makeRequestId(String ticketId) {
        poller.setTicket(ticketId);
        poller.start();
        handler.sendEmptyMessageDelayed(MSG_QUERY_TIMEOUT, QUERY_TIMEOUT_MS);
    }

    public void requestShareReward() {
        // The cast selects the sendRequest overload that takes a parameter map.
        sendRequest(ApiUrls.getShareSuccessUrl(), (Map<String, String>) null, TAG_SHARE_REWARD);
    }

    @Override
    public void onFailure(@NonNull String tag, @NonNull NetException e) {
        // Share-reward network failures are swallowed here and skip the base presenter's handling.
        if (!TextUtils.equals(tag, TAG_SHARE_REWARD)) {
            super.onFailure(tag, e);
        }
    }

    @Override
    public void onSuccess(@NonNull String tag, @NonNull HttpResult result) {
        if (result.isSuccess()) {
            if (TextUtils.equals(tag, TAG_H5_RESULT)) {
                H5Result data = GsonUtils2.fromJson3(result.getData(), H5Result.class);
                model.showH5Result(data);
            } else if (TextUtils.equals(tag, TAG_SHARE_REWARD)) {
                shareReward = GsonUtils2.fromJson3(result.getData(), ApiShareReward.class);
                model.showShareReward(shareReward);
            }
        } else {

            // H5 result errors go to the view. Every other failed result, including share rewards,
            // shows the server message as a toast.
            if (TextUtils.equals(tag, TAG_H5_RESULT)) {
                model.showMessage(result.getMsg());
            } else {
                ToastUtils.showText(context, result.getMsg());
            }

            reportRequestFailure(tag, result.getCode());
        }
    }

    public ApiShareReward getShareReward() {
        return shareReward;
    }
}
