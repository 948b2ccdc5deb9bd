/*
 * Turns server JSON into model objects and pushes red packet, reward and coin settings into shared
 * singletons. The generic helpers build a parameterized type so the shared Gson can fill typed
 * data inside a ServerDataResult envelope, and return null on empty or unparseable input.
 * applyRedPacketConfig walks data.entry section by section and replaces each node held by
 * RedPacketConfiguration, RewardManager and CoinServerConfig. applyRedDotAndGold then changes
 * nodes and withdraw info that are already held, so it only has an effect after the configuration
 * has been applied. Both apply methods swallow every Throwable and report through their boolean
 * result.
 */
package app.feed.card;

import android.text.TextUtils;
import android.util.SparseArray;

import com.mirovex.model.ServerDataResult;
import com.kg.v1.logic.RewardManager;
import com.kg.v1.model.BbUserDailySignBean;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.model.ShareConfig;
import com.kg.v1.model.WithdrawInfo;
import com.kg.v1.redpacket.RedPacketConfiguration;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import imageloader.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.flavor.FlavorManager;
import app.context.AppContextHolder;
import app.common3.PrefsStore;
import tv.yixia.bobo.coins.CoinServerConfig;
import tv.yixia.component.third.net.utils.GsonUtils;
import tv.yixia.component.third.net.utils.GsonWrapper;
import net.lorralin.ParameterizedTypeImpl2;

import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Holds only static methods and no state of its own; all results are either returned or written
 * into the singletons named in each method.
 */
public class RedPacketJsonParser {

    /*
     * ===========================================================================
     * @Title: json对象数据泛型解析
     * @Remark: code 为 A0000 时返回 data，否则返回 null
     * ===========================================================================
     */
    public static <T> T parseResult(Class<T> cla, String json) {
        // parseResponse returns null for both empty and malformed JSON, so this single null check
        // covers both cases.
        ServerDataResult<T> response = parseResponse(cla, json);
        // TextUtils.equals accepts a null code, so a missing code or any code other than "A0000"
        // gives null, just like a parse failure; callers that need to tell them apart should call
        // parseResponse and read the code themselves.
        if (response != null && TextUtils.equals("A0000", response.getCode())) {
            return response.getData();
        } else {
            return null;
        }
    }

    /*
     * ===========================================================================
     * @Title: 范型解析json数组对象
     * @Remark: code 为 A0000 时返回 data 中的数组，否则返回 null
     * ===========================================================================
     */
    public static <T> List<T> parseListResult(Class<T> cla, String json) {
        // Same rule as parseResult: data is returned only when the envelope parsed and its code is
        // "A0000"; otherwise the result is null.
        ServerDataResult<List<T>> response = parseListResponse(cla, json);
        if (response != null && TextUtils.equals("A0000", response.getCode())) {
            return response.getData();
        } else {
            return null;
        }
    }

    /*
     * ===========================================================================
     * @Title: json对象数据泛型解析
     * @Remark: 需要data以外的其他信息，如code message
     * ===========================================================================
     */
    public static <T> ServerDataResult<T> parseResponse(Class<T> cls, String json) {
        ServerDataResult<T> response;
        if (TextUtils.isEmpty(json)) {
            response = null;
        } else {
            // Because of type erasure, Gson needs the full generic type at runtime; giving
            // ServerDataResult with cls as its type argument lets data deserialize as cls instead
            // of as a generic map, e.g. cls = WithdrawInfo gives ServerDataResult<WithdrawInfo>.
            ParameterizedTypeImpl2 type = new ParameterizedTypeImpl2(ServerDataResult.class, new Class[]{cls});
            try {
                // Catching Throwable covers syntax errors and type mismatches alike; all of them
                // become a null result after the stack trace is printed.
                response = CardParser.getGson().fromJson(json, type);
            } catch (Throwable t) {
                t.printStackTrace();
                response = null;
            }
        }
        return response;
    }

    /*
     * ===========================================================================
     * @Title: 范型解析json数组对象
     * @Remark: 需要data以外的其他信息，如code message
     * ===========================================================================
     */
    public static <T> ServerDataResult<List<T>> parseListResponse(Class<T> cls, String json) {
        ServerDataResult<List<T>> response;
        if (TextUtils.isEmpty(json)) {
            response = null;
        } else {
            ParameterizedTypeImpl2 listType = new ParameterizedTypeImpl2(List.class, new Class[]{cls});
            // Nesting the types gives ServerDataResult<List<cls>>; for cls = RedPacketNode, data
            // must be a JSON array of node objects.
            ParameterizedTypeImpl2 type = new ParameterizedTypeImpl2(ServerDataResult.class, new Type[]{listType});
            try {
                response = CardParser.getGson().fromJson(json, type);
            } catch (Throwable t) {
                t.printStackTrace();
                response = null;
            }
        }
        return response;
    }

    /*
     * ===========================================================================
     * @Title: 范型解析json数组对象
     * @Remark: 不需要json数组以外的其他信息
     * ===========================================================================
     */
    public static <T> List<T> parseList(Class<T> cls, String json) {
        List<T> response;
        if (TextUtils.isEmpty(json)) {
            response = null;
        } else {
            // Here the top-level JSON must itself be an array; an envelope object makes Gson
            // throw, and the catch turns that into null.
            ParameterizedTypeImpl2 listType = new ParameterizedTypeImpl2(List.class, new Class[]{cls});
            try {
                response = CardParser.getGson().fromJson(json, listType);
            } catch (Throwable t) {
                t.printStackTrace();
                response = null;
            }
        }
        return response;
    }

    /*
     * ===========================================================================
     * @Title: 红包节点配置
     * ===========================================================================
     */
    public static boolean applyRedPacketConfig(final boolean isSplash, String json) {
        // Stays false unless every section below completes; any exception leaves it false, but the
        // sections applied before the failure stay written to the singletons.
        boolean bSuccess = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONTokener jsonParser = new JSONTokener(json);
                // A top-level value that is not an object fails this cast, and the outer catch
                // turns that into false.
                JSONObject jsonMain = (JSONObject) jsonParser.nextValue();
                if (jsonMain != null) {
                    jsonMain.optString("code");
                    // data is required: getJSONObject throws when it is missing or not an object,
                    // which ends in the catch with false.
                    JSONObject jsonObject = jsonMain.getJSONObject("data");
                    if (jsonObject != null) {
                        // Without an entry object, no configuration is touched and the method
                        // returns false.
                        JSONObject jsonEntry = jsonObject.optJSONObject("entry");
                        if (jsonEntry != null) {
                            JSONObject redNode = jsonEntry.optJSONObject("h5_game");
                            // The H5 game node is set before the flavor check, so it is applied
                            // even when red packets are disabled; redNode is passed on without a
                            // null check.
                            RedPacketConfiguration.getInstance().setH5GameNode(RedPacketNode.parseEntry(redNode));
                            // With red packets disabled, the method reports success after only the
                            // H5 game node; every other node keeps whatever value it had before.
                            if (!FlavorManager.getInstance().isRedPacketEnabled()) {
                                return true;
                            }

                            JSONArray shareNodes = jsonEntry.optJSONArray("home_pop");
                            if (null != shareNodes && shareNodes.length() > 0) {
                                // Nodes are keyed by client type, so a later open entry with the
                                // same client type replaces an earlier one; if no entry has onOff
                                // 1, an empty array is stored rather than null.
                                SparseArray<RedPacketNode> sparseArray = new SparseArray<>();
                                for (int i = 0; i < shareNodes.length(); i++) {
                                    JSONObject node = shareNodes.optJSONObject(i);
                                    int isOpen = node.optInt("onOff", 0);
                                    if (isOpen == 1) {
                                        final RedPacketNode item = RedPacketNode.parseEntry(node);
                                        if (!TextUtils.isEmpty(item.getImageUrl())) {
                                            // The home popup image preload is posted to the UI
                                            // handler. The item is final so the runnable can
                                            // capture it.
                                            UIHandlerUtils.getInstance().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ImageLoader.getInstance().preloadImage(AppContextHolder.getAppContext(), item.getImageUrl());
                                                }
                                            });
                                        }

                                        item.setTitle("home_pop");
                                        sparseArray.put(item.getClientType(), item);
                                    }
                                }

                                RedPacketConfiguration.getInstance().setHomePopNodes(sparseArray);
                            } else {
                                RedPacketConfiguration.getInstance().setHomePopNodes((SparseArray<RedPacketNode>) null);
                            }

                            JSONArray myPopupNodes = jsonEntry.optJSONArray("my_popup");
                            if (null != myPopupNodes && myPopupNodes.length() > 0) {
                                // The array is sized to the full server list and closed entries
                                // stay null, so indices match server positions, e.g. [on, off, on]
                                // becomes [node, null, node].
                                RedPacketNode[] arrayNodes = new RedPacketNode[myPopupNodes.length()];
                                for (int i = 0; i < arrayNodes.length; i++) {
                                    JSONObject node = myPopupNodes.optJSONObject(i);
                                    int isOpen = node.optInt("onOff", 0);
                                    if (isOpen == 1) {
                                        final RedPacketNode item = RedPacketNode.parseEntry(node);
                                        if (!TextUtils.isEmpty(item.getImageUrl())) {
                                            // Unlike home_pop, my_popup images are downloaded
                                            // through the thread pool instead of preloaded on the
                                            // UI handler.
                                            ThreadPools.getInstance().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ImageLoader.getInstance().downloadImage(AppContextHolder.getAppContext(), item.getImageUrl());
                                                }
                                            });
                                        }
                                        item.setTitle("my_popup");
                                        arrayNodes[i] = item;
                                    } else {
                                        arrayNodes[i] = null;
                                    }
                                }

                                RedPacketConfiguration.getInstance().setMyPopupNodes(arrayNodes);
                            } else {
                                RedPacketConfiguration.getInstance().setMyPopupNodes((RedPacketNode[]) null);
                            }

                            JSONArray treasureNodes = jsonEntry.optJSONArray("home_tag_dbhb_new");
                            if (null != treasureNodes && treasureNodes.length() > 0) {
                                // No onOff filter applies here; elements that are not objects, or
                                // that parseTreasureEntry rejects, are skipped.
                                ArrayList<RedPacketNode> arrayNodes = new ArrayList<RedPacketNode>(treasureNodes.length());
                                for (int i = 0; i < treasureNodes.length(); i++) {
                                    JSONObject node = treasureNodes.optJSONObject(i);
                                    if (null != node) {
                                        final RedPacketNode item = RedPacketNode.parseTreasureEntry(node);
                                        if (null != item) {
                                            // The suffix is the server index, not the list
                                            // position, so with elements 0 and 2 valid the titles
                                            // are home_tag_dbhb_new_0 and home_tag_dbhb_new_2.
                                            item.setTitle("home_tag_dbhb_new_" + i);
                                            arrayNodes.add(item);
                                        }
                                    }
                                }
                                RedPacketConfiguration.getInstance().setTreasureNodes(arrayNodes);

                            } else {
                                RedPacketConfiguration.getInstance().setTreasureNodes((ArrayList<RedPacketNode>) null);
                            }

                            JSONArray myBroadcastNodes = jsonEntry.optJSONArray("my_broadcast");
                            if (null != myBroadcastNodes && myBroadcastNodes.length() > 0) {
                                ArrayList<RedPacketNode> arrayNodes = new ArrayList<RedPacketNode>(myBroadcastNodes.length());
                                for (int i = 0, size = myBroadcastNodes.length(); i < size; i++) {
                                    JSONObject node = myBroadcastNodes.optJSONObject(i);
                                    if (null != node) {
                                        final RedPacketNode item = RedPacketNode.parseTreasureEntry(node);
                                        if (null != item) {
                                            // Same rule as the treasure list: titles carry the
                                            // server index, so skipped elements leave gaps in the
                                            // numbering.
                                            item.setTitle("broadcast_" + i);
                                            arrayNodes.add(item);
                                        }
                                    }
                                }
                                RedPacketConfiguration.getInstance().setBroadcastNodes(arrayNodes);
                            } else {
                                RedPacketConfiguration.getInstance().setBroadcastNodes((ArrayList<RedPacketNode>) null);
                            }

                            JSONObject myBannerNodes = jsonEntry.optJSONObject("my_banner");
                            if (null != myBannerNodes) {
                                // A banner that parses to null clears the stored node, just as a
                                // missing key does.
                                RedPacketNode item = RedPacketNode.parseEntry(myBannerNodes);
                                if (null != item) {
                                    item.setTitle("my_banner");
                                    RedPacketConfiguration.getInstance().setMyBannerNode(item);
                                } else {
                                    RedPacketConfiguration.getInstance().setMyBannerNode((RedPacketNode) null);
                                }
                            } else {
                                RedPacketConfiguration.getInstance().setMyBannerNode((RedPacketNode) null);
                            }

                            JSONObject myTaskNodes = jsonEntry.optJSONObject("my_task");
                            if (null != myTaskNodes) {
                                RedPacketNode item = RedPacketNode.parseEntry(myTaskNodes);
                                if (null != item) {
                                    item.setTitle("my_task");
                                    // The task node is on unless the stored value equals today's
                                    // yyyyMMdd string; a missing value (null) never equals it, so
                                    // the node starts out on.
                                    String lastDate = PrefsStore.getInstance().getString("kg_redpacket_daily_task_point", null);
                                    // The date uses the device's default time zone; Locale.CHINA
                                    // only affects formatting symbols, and this pattern is all
                                    // digits.
                                    String date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(System.currentTimeMillis()));
                                    item.setOn(!date.equals(lastDate));
                                    RedPacketConfiguration.getInstance().setMyTaskNode(item);
                                } else {
                                    RedPacketConfiguration.getInstance().setMyTaskNode((RedPacketNode) null);
                                }
                            } else {
                                RedPacketConfiguration.getInstance().setMyTaskNode((RedPacketNode) null);
                            }

                            JSONObject myApprenticeNodes = jsonEntry.optJSONObject("my_apprentice");
                            if (null != myApprenticeNodes) {
                                RedPacketNode item = RedPacketNode.parseEntry(myApprenticeNodes);
                                if (null != item) {
                                    item.setTitle("my_apprentice");
                                    RedPacketConfiguration.getInstance().setMyApprenticeNode(item);
                                } else {
                                    RedPacketConfiguration.getInstance().setMyApprenticeNode((RedPacketNode) null);
                                }
                            } else {
                                RedPacketConfiguration.getInstance().setMyApprenticeNode((RedPacketNode) null);
                            }

                            JSONObject myWalletNodes = jsonEntry.optJSONObject("my_wallet");
                            // Wallet, trade and p2p are stored straight from parseEntry with no
                            // null check and no title, so whatever parseEntry returns for a
                            // missing key replaces the previous node.
                            RedPacketNode walletNodes = RedPacketNode.parseEntry(myWalletNodes);
                            RedPacketConfiguration.getInstance().setMyWalletNode(walletNodes);

                            JSONObject tradeNodes = jsonEntry.optJSONObject("bb_trade");
                            RedPacketNode myTradingNodes = RedPacketNode.parseEntry(tradeNodes);
                            RedPacketConfiguration.getInstance().setTradeNode(myTradingNodes);

                            JSONObject p2pNodes = jsonEntry.optJSONObject("bb_p2p");
                            RedPacketNode p2pNode = RedPacketNode.parseEntry(p2pNodes);
                            RedPacketConfiguration.getInstance().setP2pNode(p2pNode);

                            // The reward strings are only assigned inside the reward branch; the
                            // flags start out false.
                            boolean isOpenRegisteredReward = false, isShowPromptAfterPlayNums = false;
                            String registeredReward, playReward;
                            int limitWatch = 0;

                            JSONObject rewardNodes = jsonEntry.optJSONObject("reward");
                            if (null != rewardNodes) {
                                // optInt gives 0 for a missing key, so an absent flag counts as
                                // off.
                                isOpenRegisteredReward = rewardNodes.optInt("registerOnOff") == 1;
                                registeredReward = rewardNodes.optString("registerReward");
                                RedPacketConfiguration.getInstance().setRegisterRewardOpen(isOpenRegisteredReward);
                                RedPacketConfiguration.getInstance().setRegisterReward(registeredReward);

                                isShowPromptAfterPlayNums = rewardNodes.optInt("playOnOff") == 1;
                                playReward = rewardNodes.optString("playReward");
                                limitWatch = rewardNodes.optInt("playLimit");
                                // promptDuration falls back to 120 when absent, while playLimit
                                // falls back to 0 and the reward strings fall back to "".
                                int limitTime = rewardNodes.optInt("promptDuration", 120);//默认120
                                RewardManager.getInstance().setRewardEnabled(isShowPromptAfterPlayNums);
                                RewardManager.getInstance().setRewardValue(playReward);
                                RewardManager.getInstance().setDailyLimit(limitWatch);
                                RewardManager.getInstance().setDisplayDuration(limitTime);
                            } else {
                                // Without a reward section only the two on/off flags are reset;
                                // the register reward text, play reward value, daily limit and
                                // display duration keep their earlier values.
                                RedPacketConfiguration.getInstance().setRegisterRewardOpen(false);
                                RewardManager.getInstance().setRewardEnabled(false);
                            }

                            /**
                             * 观看得金币
                             */
                            JSONObject watchGoldNodes = jsonEntry.optJSONObject("watch_reward");
                            if (null != watchGoldNodes) {
                                // The section is passed on as a string together with isSplash;
                                // when it is absent, the coin config is left untouched rather than
                                // cleared.
                                CoinServerConfig.getInstance().applyWatchReward(isSplash, watchGoldNodes.toString());
                            }
                            /***
                             * 我的收徒
                             */
                            JSONObject addMasterNodes = jsonEntry.optJSONObject("add_master");
                            // A missing key clears the master node, but a present section that
                            // parses to null leaves the previous node in place.
                            if (null != addMasterNodes) {
                                RedPacketNode item = RedPacketNode.parseEntry(addMasterNodes);
                                if (null != item) {
                                    item.setTitle("add_master");
                                    RedPacketConfiguration.getInstance().setAddMasterNode(item);
                                }
                            } else {
                                RedPacketConfiguration.getInstance().setAddMasterNode(null);
                            }

                            /**
                             * 分享
                             */
                            JSONObject hotActNode = jsonEntry.optJSONObject("hot_act");
                            // hotActNode may be null; ShareConfig.parse receives it as is, and its
                            // result always replaces the stored share config.
                            ShareConfig shareConfig = ShareConfig.parse(hotActNode);
                            RedPacketConfiguration.getInstance().setShareConfig(shareConfig);

                            /***
                             * 搞钱
                             */
                            JSONObject moneyNode = jsonEntry.optJSONObject("myReward");
                            // The withdraw info is likewise replaced with whatever
                            // WithdrawInfo.parse returns, even when myReward is absent.
                            RedPacketConfiguration.getInstance().setWithdrawInfo(WithdrawInfo.parse(moneyNode));

                            /***
                             * 签到
                             */
                            JSONObject bbUserDailySignBeanJson = jsonEntry.optJSONObject("signText");
                            if (null != bbUserDailySignBeanJson) {
                                // A signText that does not match SignTextBean throws here, making
                                // the method return false even though every earlier section was
                                // already applied.
                                BbUserDailySignBean.SignTextBean signTextBean = GsonUtils.gson().fromJson(bbUserDailySignBeanJson.toString(),
                                        BbUserDailySignBean.SignTextBean.class);
                                RedPacketConfiguration.getInstance().setSignText(isSplash, signTextBean);
                            } else {
                                RedPacketConfiguration.getInstance().setSignText(isSplash, null);
                            }

                            // This is reached only after every section has run without throwing.
                            bSuccess = true;
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }

        return bSuccess;
    }

    /**
     * 应用红点提示、金币总数和提现金额
     */
    public static boolean applyRedDotAndGold(String json) {
        // Becomes true only when something actually changed (a red dot flip, gold or money
        // amount), not merely when the JSON parsed.
        boolean bSuccess = false;

        try {
            // There is no empty check here; an empty string makes nextValue throw, and the catch
            // returns the current bSuccess (false).
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonMain = (JSONObject) jsonParser.nextValue();
            if (jsonMain == null)
                return false;
            //result json 那一层，code data
            String code = jsonMain.optString("code");
            //data 那一层,<(goldAmount, moneyAmount, signText), list>
            JSONObject jsonObject = jsonMain.getJSONObject("data");
            // getJSONObject throws on a missing data object before this check can see null; either
            // way nothing is applied.
            if (jsonObject == null)
                return false;
            //list
            JSONArray jsonNodes = jsonObject.optJSONArray("list");
            if (null != jsonNodes && jsonNodes.length() > 0) {
                for (int i = 0, size = jsonNodes.length(); i < size; i++) {
                    // An element that is not an object throws here and skips the gold, money and
                    // sign steps, but red dots flipped by earlier elements stay changed.
                    JSONObject jsonNode = jsonNodes.getJSONObject(i);
                    if (jsonNode != null) {
                        String entryId = jsonNode.optString("entryId");
                        // The -1 default means a missing redDot is treated as no red dot.
                        boolean isShowReddotHint = jsonNode.optInt("redDot", -1) == 1;
                        RedPacketNode redPacketNode = RedPacketConfiguration.getInstance().findNodeByEntryId(String.valueOf(entryId));
                        // The XOR is true only when the stored state differs from the server
                        // state, e.g. a node that is on with redDot 0 gives true ^ false, so it is
                        // turned off and counted as a change.
                        if (redPacketNode != null && redPacketNode.isOn() ^ isShowReddotHint) {
                            redPacketNode.setOn(isShowReddotHint);
                            bSuccess = true;
                        }
                    }
                }
            }


            ///////////////////////////////////////////////////////////////////////////
            // 搞钱提现
            ///////////////////////////////////////////////////////////////////////////
            WithdrawInfo tempData = RedPacketConfiguration.getInstance().getConfigBean();
            // Gold and money are written into the withdraw object already held by the
            // configuration; if none is held, these updates are skipped.
            if (tempData != null) {
                //金币
                if (jsonObject.has("goldAmount")) {
                    int goldAmount = jsonObject.optInt("goldAmount");
                    if (goldAmount != tempData.getGoldAmount()) {
                        tempData.setGoldAmount(goldAmount);
                        bSuccess = true;
                    }
                }
                //提现金额
                if (jsonObject.has("moneyAmount")) {
                    // The amount is formatted with 2 as the decimal argument and compared as text,
                    // so only a change in the formatted string counts.
                    String moneyAmount = StringUtils.formatDecimal(jsonObject.optDouble("moneyAmount"), 2);
                    if (!StringUtils.maskNull(moneyAmount).equals(tempData.getMoneyAmount())) {
                        tempData.setMoneyAmount(moneyAmount);
                        bSuccess = true;
                    }
                }
            }

            ///////////////////////////////////////////////////////////////////////////
            // 签到
            ///////////////////////////////////////////////////////////////////////////
            if ("0".equals(code) && jsonObject.has("signText")) {
                JSONObject bbUserDailySignBeanJson = jsonObject.optJSONObject("signText");
                if (null != bbUserDailySignBeanJson) {
                    // This path deserializes with GsonWrapper.buildGson(), while
                    // applyRedPacketConfig uses GsonUtils.gson() for the same bean type.
                    BbUserDailySignBean.SignTextBean signTextBean = GsonWrapper.buildGson().fromJson(bbUserDailySignBeanJson.toString(),
                            BbUserDailySignBean.SignTextBean.class);
                    RedPacketConfiguration.getInstance().setSignText(true, signTextBean);
                }
            }
        } catch (Throwable ignored) {
        }

        // Because the catch is empty and falls through to here, an exception part way still
        // returns true if an earlier step had already changed something.
        return bSuccess;
    }
}
