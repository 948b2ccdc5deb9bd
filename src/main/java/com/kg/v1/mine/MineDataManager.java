/*
 * Adds two account-related requests to InteractionApi: refreshing badge counts for messages and
 * gossip, and uploading a package list. syncMessageCount works only for a logged-in user; it
 * stores both counts and the sender icon in PrefsStore and broadcasts a RetDotEvent carrying the
 * counts. uploadInstalledPackages sends the given string and ignores the reply.
 */
package com.kg.v1.mine;

import com.kg.v1.eventbus.RetDotEvent;
import com.kg.v1.model.BaguaStats;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

import app.account.UserSession;
import app.common3.PrefsStore;
import app.endpoints.AppEndpoints.V1ApiPaths;
import app.feed.card.CardParser;

/**
 * Extending InteractionApi makes its static request methods reachable through this class name as
 * well.
 */
public class MineDataManager extends InteractionApi {

    /**
     * 同步消息角标数据
     */
    public static void syncMessageCount() {
        // A logged-out call does nothing: no request, no stored values and no event.
        if (UserSession.getInstance().isLoggedIn()) {
            final Map<String, String> aMap = new HashMap<String, String>();
            aMap.put("needBaGua", "1");
            NetGo.<String>post(V1ApiPaths.V1_MESSAGE_NEW)
                    .requestType(0)
                    .tag("syncMessageNumData")
                    .addParams(aMap)
                    .enqueue(new StringCallback() {
                        @Override
                        public void onSuccess(NetResponse<String> response) {
                            // A null response, or a body CardParser cannot turn into BaguaStats,
                            // skips every update and leaves earlier stored counts in place.
                            BaguaStats data = response == null ? null : CardParser.parseMessagePage(response.getBody());
                            if (data != null) {
                                int aM1 = data.getNum();
                                int aM2 = data.getBaguaNum();
                                DebugLog.d("DataMgr", "onResponse, " + aM1 + " : " + aM2);
                                PrefsStore.getInstance().putIntAsync("kg_message_count", aM1);
                                // The icon is rewritten only when the reply names a user;
                                // otherwise the previously stored icon stays.
                                if (data.getUser() != null) {
                                    PrefsStore.getInstance().putStringAsync("kg_message_icon", StringUtils.maskNull(data.getUser().getUserIcon()));
                                }
                                PrefsStore.getInstance().putIntAsync("kg_gossip_count", aM2);
                                // The event carries both counts itself, so subscribers need not
                                // read them back from PrefsStore.
                                EventBus.getDefault().post(new RetDotEvent(aM1, aM2));
                            }
                        }

                        @Override
                        public void onFailure(NetException error) {
                            DebugLog.d("DataMgr", "onErrorResponse, " + error);
                        }
                    });
        }
    }

    /**
     * 上传安装列表
     */
    public static void uploadInstalledPackages(String data) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", StringUtils.maskNull(data));
        // Success and failure handlers are empty: the upload is neither retried nor reported.
        NetGo.<String>post(V1ApiPaths.V1_INSTALLED)
                .requestType(0)
                .tag("deliverInstalledPackageInfos")
                .addParams(params)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                    }

                    @Override
                    public void onFailure(NetException error) {
                    }
                });
    }
}
