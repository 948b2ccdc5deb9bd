/*
 * Requests videos related to a given video id and reports the parsed cards, or a failure, to a
 * RecommendView. requestRecommend posts one tagged request. The base presenter's
 * onRequestSucceeded and onRequestFailed callbacks are filtered by that tag, set requestState and
 * then call the view. The venid passed with the post comes back as configData and is handed to the
 * card parser. cancelRequest resets the state and cancels the tagged task.
 */
package com.kg.v1.player.recommend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mirovex.mvp.AbsManagePresenter;
import com.kg.v1.card.CardDataItemForMain;

import app.adsdk.AdSdkPluginController;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;

import java.util.HashMap;
import java.util.List;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.system.CommonUtils;

/**
 * 推荐视频presenter
 *
 */

public class MediaRecommendPresenter extends AbsManagePresenter<RecommendView> {

    /**
     * Ties the posted request to its callbacks and to cancelTask; callbacks carrying any other
     * task name are ignored.
     */
    private static final String TASK_REQUEST_RECOMMEND = "Task_requestRecommend";

    // 256 请求中, 257 成功, 258 失败
    private int requestState = 256;

    public MediaRecommendPresenter(Context context, RecommendView view) {
        super(context, view);
    }

    @Override
    public void onRequestSucceeded(@NonNull String taskName, @NonNull NetResponse<String> response, @Nullable Object configData) {
        if (TextUtils.equals(TASK_REQUEST_RECOMMEND, taskName)) {
            requestState = 257;

            // The venid given to postWithTag returns here as configData; null becomes an empty
            // string before parsing.
            String venid=configData == null ? "" : configData.toString();
            List<CardDataItemForMain> models = CardParser.parseCardList(response.getBody(),venid, 4);
            view.onLoadRecommendSuccess(models);
        }
    }

    @Override
    public void onRequestFailed(@NonNull String taskName, @NonNull NetException error, @Nullable Object errorData) {
        if (TextUtils.equals(TASK_REQUEST_RECOMMEND, taskName)) {
            requestState = 258;
            view.onLoadRecommendFailure();
        }
    }


    public void requestRecommend(@NonNull String id, int source,String venid) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // State goes back to 256 (in progress) before each new post, so getRequestState reports
        // 256 until a callback sets 257 or 258.
        requestState = 256;

        HashMap<String, Object> params = new HashMap<>();
        // id is already known to be non-empty here, so the ternary always puts id itself.
        params.put("videoId", TextUtils.isEmpty(id) ? "" : id);
        params.put("source", String.valueOf(source));
        String webUA = CommonUtils.getUserAgent(AppContextHolder.getAppContext());
        params.put("webViewUserAgent", webUA);
        postWithTag(TASK_REQUEST_RECOMMEND, AppEndpoints.V3ApiPaths.V3_RECOMMEND_VIDEO_ABOUT, params,venid);

        // Also schedules an ad plugin request with the same 4 that is passed to the card parser
        // for the results.
        AdSdkPluginController.getInstance().scheduleRequest(4);
    }

    public void cancelRequest() {
        // Cancelling sets 256 as well, so a cancelled request and a pending one report the same
        // state.
        requestState = 256;
        cancelTask(TASK_REQUEST_RECOMMEND);
    }

    public int getRequestState() {
        return requestState;
    }
}
