/*
 * Holds red-packet configuration for the whole process as a single lazily created instance. Its
 * fields include nodes for named entries, an entry-id lookup map, random-pick and popup arrays,
 * sign text and share settings. It sends three POST requests: the main config, gated by an
 * Init/Requesting/Success status; a point config; and a code check. Results go out as EventBus
 * events, and the response bodies are cached in preferences. clearConfig returns the status to
 * Init and clears part of the cached state, so a new config request can be sent.
 */
package com.kg.v1.redpacket;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;

import app.account.UserSession;
import app.clip.model.ClipLinkModel;
import app.common3.AppPreferences;
import app.common3.PrefsStore;
import app.endpoints.AppEndpoints;
import app.feed.card.RedPacketJsonParser;
import app.flavor.FlavorManager;

import com.kg.v1.eventbus.BiggerRedPacketEvent;
import com.kg.v1.eventbus.RedPacketConfigUpdateEvent;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.logic.RewardManager;
import com.kg.v1.model.BbUserDailySignBean;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.model.ShareConfig;
import com.kg.v1.model.WithdrawInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.bobo.coins.CoinRewardManager;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.logger.DebugLog;

public class RedPacketConfiguration {
	 private final String TAG = RedPacketConfiguration.class.getSimpleName();
    /**
     * Each request kind has its own tag. The earlier in-flight request with the same tag is
     * cancelled before a new one is queued, so only the latest response of each kind arrives.
     */
    private final String DATA_CONFIG_TAG = TAG + "_data_config";
    private final String POINT_CONFIG_TAG = TAG + "_point_config";
    private final  String BIG_BB_TAG = "volley_big_bb";

    private boolean pendingRedPacket = false;
    private String registerReward;
    private RedPacketNode selectedNode;
    private RedPacketNode myBannerNode;
    private RedPacketNode postNode;
    private RedPacketNode bannerNode;
    private RedPacketNode floatNode;
    private RedPacketNode dialogNode;

    private RedPacketNode popupNode;
    private RedPacketNode tipNode;
    private RedPacketNode homeNode;

    private boolean registerRewardOpen;
    private WithdrawInfo configBean;
    /**
     * Pool that pickRandomNode draws from. It is replaced wholesale by setTreasureNodes and
     * cleared by resetFields.
     */
    private ArrayList<RedPacketNode> nodeList;
    private ArrayList<RedPacketNode> cachedNodes;
    private SparseArray<RedPacketNode> nodeArray;
    /**
     * Popup items that getCurrentRandomNode cycles through using randomIndex.
     */
    private RedPacketNode[] nodeArrayItems;
    private ShareConfig extraConfig;
    private BbUserDailySignBean.SignTextBean signText;


    public BbUserDailySignBean.SignTextBean getSignText() {
        return signText;
    }

    /**
     * The stored "bb_signed" record has the form "sessionId,millis,status". When loginBack is
     * false, a logged-in user has a record from today and the session id matches, status is forced
     * to 1 if the stored status is "1" and to 0 otherwise. Any exception while reading is
     * swallowed, and the bean is kept as given.
     */
    public void setSignText(boolean loginBack, BbUserDailySignBean.SignTextBean signTextBean) {
        //每天登录后只显示一次
        if (!loginBack) {
            try {
                String str = AppPreferences.getInstance().getString("bb_signed", "");
                if (UserSession.getInstance().isLoggedIn()) {
                    String[] results = str.split(",");
                    // Example with session "abc": the record "abc,<today's millis>,1" gives status
                    // 1, while the same record from yesterday leaves status unchanged.
                    if (results != null && results.length == 3 && DateUtils.isToday(Long.valueOf(results[1]))
                            && UserSession.getInstance().getSessionId().equals(results[0])) {
                        signTextBean.status = "1".equals(results[2]) ? 1 : 0;
                    }
                }
            }catch (Exception e){
            }
        }
        this.signText = signTextBean;
    }

    /**
     * Writes the record that setSignText reads back, tied to the current session and time.
     */
    public void saveSignText(BbUserDailySignBean.SignTextBean signTextBean) {
        // The field order here must match the split in setSignText: session id, then time, then
        // status.
        StringBuilder sb = new StringBuilder(80);
        sb.append(UserSession.getInstance().getSessionId())
                .append(",")
                .append(System.currentTimeMillis())
                .append(",")
                .append(signTextBean.status);

        AppPreferences.getInstance().putString("bb_signed", sb.toString());
    }

    private ClipLinkModel bigPacketConfig;
    private Random random;

    /**
     * The holder builds the instance when the class is first used, so getInstance's null check
     * normally finds it already set.
     */
    private static class SingletonHolder {
        private static RedPacketConfiguration INSTANCE = new RedPacketConfiguration();
    }

    private enum InitConfigureStatus {
        Init, //初始状态
        Requesting, //请求中
        Success       //请求成功
    }

    //标志是否需要从上次流程继续
    private InitConfigureStatus configStatus = InitConfigureStatus.Init;

    /**
     * Set by ExcuteConditionLogic to today's show index. It is only ever read modulo the popup
     * array's length.
     */
    private int randomIndex;

    /**
     * Maps entry id to node. Seven setters fill it: task, wallet, H5 game, trade, p2p, apprentice
     * and add-master. setMyBannerNode does not add to it. Entries are only added or overwritten,
     * and resetFields does not clear the map.
     */
    private HashMap<String, RedPacketNode> nodeMap = new HashMap<>();

    private RedPacketConfiguration() {
        random = new Random();
    }

    public static RedPacketConfiguration getInstance() {
        if (SingletonHolder.INSTANCE == null) {
            synchronized (RedPacketConfiguration.class) {
                if (SingletonHolder.INSTANCE == null) {
                    SingletonHolder.INSTANCE = new RedPacketConfiguration();
                }
            }
        }
        return SingletonHolder.INSTANCE;
    }

    public boolean isPendingRedPacket() {
        return pendingRedPacket;
    }

    public void setPendingRedPacket(boolean pendingRedPacket) {
        this.pendingRedPacket = pendingRedPacket;
    }

    public RedPacketNode getSelectedNode() {
        // The node is picked once and then reused. Later calls return the same node until
        // pickRandomNode is called again.
        if (selectedNode == null) {
            selectedNode = pickRandomNode();
        }
        return selectedNode;
    }

    public RedPacketNode pickRandomNode() {
        if (nodeList != null && nodeList.size() > 0) {
            // Each node is equally likely. The pick also replaces selectedNode, so getSelectedNode
            // returns it afterwards.
            selectedNode = nodeList.get(random.nextInt(nodeList.size()));
            return selectedNode;
        }
        // A null or empty pool returns null and leaves any earlier selectedNode in place.
        return null;
    }

    /**
     * The mine page's banner (my_banner).
     */
    public RedPacketNode getPreNode() {
        return myBannerNode;
    }

    public void setMyBannerNode(RedPacketNode node) {
        myBannerNode = node;
    }

    public RedPacketNode getPostNode() {
        return postNode;
    }

    public void setMyTaskNode(RedPacketNode node) {
        postNode = node;
        if (node != null) {
            // A later node with the same entry id replaces the earlier map entry, even one set
            // through a different setter.
            nodeMap.put(node.getEntryId(), node);
        }
    }

    public WithdrawInfo getConfigBean() {
        return configBean;
    }

    public void setWithdrawInfo(WithdrawInfo configBean) {
        this.configBean = configBean;
    }

    public RedPacketNode getBannerNode() {
        return bannerNode;
    }

    public void setMyWalletNode(RedPacketNode node) {
        bannerNode = node;
        if (node != null) {
            nodeMap.put(node.getEntryId(), node);
        }
    }

    public RedPacketNode getFloatNode() {
        return floatNode;
    }

    public void setH5GameNode(RedPacketNode node) {
        floatNode = node;
        if (node != null) {
            nodeMap.put(node.getEntryId(), node);
        }
    }

    public RedPacketNode getDialogNode() {
        return dialogNode;
    }

    public void setTradeNode(RedPacketNode node) {
        dialogNode = node;
        if (node != null) {
            nodeMap.put(node.getEntryId(), node);
        }
    }

    public RedPacketNode getPopupNode() {
        return popupNode;
    }

    public void setP2pNode(RedPacketNode node) {
        popupNode = node;
        if (node != null) {
            nodeMap.put(node.getEntryId(), node);
        }
    }

    public RedPacketNode getTipNode() {
        return tipNode;
    }

    public void setMyApprenticeNode(RedPacketNode node) {
        tipNode = node;
        if (node != null) {
            nodeMap.put(node.getEntryId(), node);
        }
    }

    /**
     * The reward for registering, as the config's reward node sends it.
     */
    public String getRegisterReward() {
        return registerReward;
    }

    public void setRegisterReward(String registerReward) {
        this.registerReward = registerReward;
    }

    /**
     * Whether the config's reward node has the register reward on.
     */
    public boolean isRegisterRewardOpen() {
        return registerRewardOpen;
    }

    public void setRegisterRewardOpen(boolean registerRewardOpen) {
        this.registerRewardOpen = registerRewardOpen;
    }

    public RedPacketNode findNodeByEntryId(String key) {
        // Returns null for unknown ids. A null key is a valid HashMap lookup.
        return nodeMap != null ? nodeMap.get(key) : null;
    }

    public ClipLinkModel getBigPacketConfig() {
        return bigPacketConfig;
    }

    public void setBigPacketConfig(ClipLinkModel bigPacketConfig) {
        this.bigPacketConfig = bigPacketConfig;
    }

    public void setAddMasterNode(RedPacketNode homeNode) {
        this.homeNode = homeNode;
        if (homeNode != null) {
            nodeMap.put(this.homeNode.getEntryId(), homeNode);
        }
    }

    public void setShareConfig(ShareConfig config) {
        extraConfig = config;
    }

    public ShareConfig getExtraConfig() {
        return extraConfig;
    }

    public RedPacketNode getHomeNode() {
        return homeNode;
    }

    public List<RedPacketNode> getNodeList() {
        return nodeList;
    }

    public void setTreasureNodes(ArrayList<RedPacketNode> nodeList) {
        this.nodeList = nodeList;
    }

    /**
     * Setting the status back to Init lets the next requestConfig send again, even after an
     * earlier success.
     */
    public void resetConfigStatus() {
        configStatus = InitConfigureStatus.Init;
    }

    /**
     * Besides resetting fields, this also clears pending reward queries and releases the coin
     * reward manager.
     */
    public void clearConfig() {
        configStatus = InitConfigureStatus.Init;
        resetFields();
        RewardManager.getInstance().resetPendingQuery();
        CoinRewardManager.getInstance().release();
    }

    /**
     * Only the fields listed here are cleared. The selected, dialog, popup, tip and home nodes,
     * nodeMap, the popup arrays, cached nodes, sign text and randomIndex all keep their values.
     */
    private void resetFields() {
        pendingRedPacket = false;
        myBannerNode = null;
        postNode = null;
        bannerNode = null;
        floatNode = null;
        registerRewardOpen = false;
        registerReward = null;
        bigPacketConfig = null;
        extraConfig = null;
        nodeList = null;
    }

    /**
     * 1:新人红包是否开启配置
     */
    public void requestConfig() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "mInitConfigureStatus = " + configStatus);
        }
        // Offline, the same event as a failed request is posted right away, and the status is left
        // unchanged.
        if (!PlayerExtras.checkNetworkAvailable(false)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "network not avaliable");
            }
            EventBus.getDefault().post(new RedPacketConfigUpdateEvent(5));
            return;
        }
        // Only Init starts a request. Calls made while Requesting or after Success do nothing
        // until the status returns to Init.
        if (InitConfigureStatus.Init == configStatus) {
            configStatus = InitConfigureStatus.Requesting;
            doRequestConfig();
        }
    }

    public boolean isRequesting() {
        return configStatus == InitConfigureStatus.Requesting;
    }

    private void doRequestConfig() {
        NetGo.cancel(DATA_CONFIG_TAG, 2);
        PostRequest request = NetGo.post(AppEndpoints.APP_CONFIG_URL)
                .requestType(2)
                .submitType("application/json; charset=utf-8")
                .tag(DATA_CONFIG_TAG);
        request.enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                // With a null or empty body configStatus returns to Init and the failure event is
                // posted, so a later requestConfig call sends again.
                if (response != null && !TextUtils.isEmpty(response.getBody())) {
                    String result = response.getBody();
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "queryRedPacketConfig " + result);
                    }
                    //数据解析
                    if (RedPacketJsonParser.applyRedPacketConfig(true, result)) {
                        configStatus = InitConfigureStatus.Success;
                        EventBus.getDefault().post(new RedPacketConfigUpdateEvent(2));
                        AppPreferences.getInstance().putString("cache_redpacket_config", result);
                    } else {
                        EventBus.getDefault().post(new RedPacketConfigUpdateEvent(5));
                        configStatus = InitConfigureStatus.Init;
                    }
                } else {
                    configStatus = InitConfigureStatus.Init;
                    EventBus.getDefault().post(new RedPacketConfigUpdateEvent(5));
                }
            }

            @Override
            public void onFailure(NetException e) {
                DebugLog.d(TAG, "queryRedPacketConfig onErrorResponse, " + e.getMessage());
                // Failure resets the status so that requestConfig can try again.
                configStatus = InitConfigureStatus.Init;
                EventBus.getDefault().post(new RedPacketConfigUpdateEvent(5));
            }
        });
    }

    public void requestPointConfig() {
        // Sent only when flavor G is enabled. There is no status gate; only the tag cancel stops
        // overlapping requests.
        if (FlavorManager.getInstance().isEnabledG()) {
            NetGo.cancel(POINT_CONFIG_TAG, 2);
            PostRequest request = NetGo.post(AppEndpoints.CHECK_ENTRY_URL)
                    .requestType(2)
                    .tag(POINT_CONFIG_TAG)
                    .submitType("application/json; charset=utf-8");
            request.enqueue(new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {
                    if (response != null && !TextUtils.isEmpty(response.getBody())) {
                        String result = response.getBody();
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "requestRedPacketPointConfig  " + result);
                        }

                        //请求完成，分析解析
                        boolean hasNew = RedPacketJsonParser.applyRedDotAndGold(result);
                        // The body is saved whether or not the parser reported new content, but
                        // the update event goes out only when it did.
                        LoginConfigHelper.saveConfig(result);
                        if (hasNew) {
                            EventBus.getDefault().post(new RedPacketConfigUpdateEvent(3));
                        }
                    }
                }

                @Override
                public void onFailure(NetException e) {
                    // A failure is only logged; no event is posted, and no cached value changes.
                    DebugLog.d(TAG, "requestRedPacketPointConfig onErrorResponse, " + e.getMessage());
                }
            });
        }
    }

    public void requestBigBobo(String code) {
        // Needs flavor G enabled and a non-empty code. The code is sent as an object parameter
        // under the key "code".
        if (FlavorManager.getInstance().isEnabledG() && !TextUtils.isEmpty(code)) {
            NetGo.cancel(BIG_BB_TAG, 5);
            Map<String, Object> params = new HashMap<>();
            params.put("code", code);
            PostRequest request = (PostRequest)NetGo.post("http://api.service.example/check-code")
                    .addObjectParams(params)
                    .tag(BIG_BB_TAG)
                    .requestType(5);
            request.enqueue(new StringCallback(){
                @Override
                public void onSuccess(NetResponse<String> response) {
                    String result = "";
                    if (response != null) {
                        result = response.getBody();
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "requestRedPacketForBigbobo  " + result);
                    }
                    // bigPacketConfig is replaced on every response, including with null when
                    // parsing fails. The body is cached either way, and the event is posted only
                    // for a parsed model.
                    bigPacketConfig = RedPacketJsonParser.parseResult(ClipLinkModel.class, result);
                    PrefsStore.getInstance().putStringAsync("kg_dabo_redpacket_config_cache", result);
                    if (bigPacketConfig != null) {
                        EventBus.getDefault().post(new BiggerRedPacketEvent());
                    }
                }

                @Override
                public void onFailure(NetException e) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "requestRedPacketForBigbobo onErrorResponse, " + e.getMessage());
                    }
                }
            });
        }
    }


    public void unregisterBus() {
        try {
            // Any Throwable is swallowed, so unbalanced or repeated register and unregister calls
            // do not crash.
            EventBus.getDefault().unregister(this);
        } catch (Throwable ignored) {

        }
    }

    public void registerBus() {
        try {
            EventBus.getDefault().register(this);
        } catch (Throwable ignored) {

        }
    }


    public SparseArray<RedPacketNode> getNodeArray() {
        return nodeArray;
    }

    /**
     * Stores the array as given, keyed by int, with no copying.
     */
    public void setHomePopNodes(SparseArray<RedPacketNode> nodeArray) {
        this.nodeArray = nodeArray;
    }

    /**
     * Example: with 3 items and randomIndex 4, this returns item 1. A negative index or a null
     * array returns null.
     */
    public RedPacketNode getCurrentRandomNode() {
        if (nodeArrayItems != null && randomIndex >= 0) {
            return nodeArrayItems[randomIndex % nodeArrayItems.length];
        }
        return null;
    }

    public RedPacketNode[] getNodeArrayItems() {
        return nodeArrayItems;
    }

    public void setMyPopupNodes(RedPacketNode[] nodeArrayItems) {
        this.nodeArrayItems = nodeArrayItems;
    }

    public void setRandomIndex(int randomIndex) {
        this.randomIndex = randomIndex;
    }

    public ArrayList<RedPacketNode> getCachedNodes() {
        return cachedNodes;
    }

    public void setBroadcastNodes(ArrayList<RedPacketNode> cachedNodes) {
        this.cachedNodes = cachedNodes;
    }
}
