/*
 * Holds the watch-reward settings parsed from JSON and answers the reward manager's questions
 * about limits, caps, coin tiers and whether the feature is on. applyWatchReward is the only place
 * the config is set. Until it succeeds, every numeric getter returns 0 and the enable checks
 * return false. Each accepted config overwrites the daily coin preferences, and the daily count
 * preferences as well when it came from the server.
 */
package tv.yixia.bobo.coins;

import java.util.Collections;

import app.flavor.FlavorManager;
import app.common3.AppPreferences;
import app.common3.PrefsStore;

import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.lab.logger.DebugLog;

public class CoinServerConfig {
    private final int DEFAULT_VIDEO_COUNT = 8;
    private final int DEFAULT_ARTICLE_COUNT = 4;

    private final int DEFAULT_REWARD_MAX = 10;

    private final int DEFAULT_VIDEO_COIN_CAP = 30;
    private final int DEFAULT_ARTICLE_COIN_CAP = 30;

    private CoinTaskConfig serverConfig;

    public static CoinServerConfig getInstance() {
        return InstanceHolder.instance;
    }

    public void applyWatchReward(boolean fromServer,String content) {
        if(DebugLog.isDebug()){
            DebugLog.d("CoinsServerConfig","fromServer = " + fromServer + "; content = " +content);
        }

        // Unparsable content or a config without a skill URL is rejected, and the previous config
        // stays in place.
        CoinTaskConfig config = GsonUtils.fromJson(content, CoinTaskConfig.class);
        if (config == null || !config.hasSkillUrl()) {
            return;

        }

        serverConfig = config;

        if(fromServer){
            // Type 5 gets the view finish count and type 1 the video finish count; setRewardCount
            // ignores negative values.
            CoinRewardManager.getInstance().setRewardCount(5,config.getViewFinishNum());
            CoinRewardManager.getInstance().setRewardCount(1,config.getVideoFinishNum());
        }

        if(serverConfig.getVideo() != null){
            // Sorted in place, so get(0) in the coin-for-count methods reads the first tier in
            // CoinRange order.
            Collections.sort(serverConfig.getVideo());
        }

        if(serverConfig.getGraphics() != null){
            Collections.sort(serverConfig.getGraphics());
        }

        // The article coin key receives the image-text gold, and the video key the video gold.
        AppPreferences.getInstance().putInt("bb_float_coin_reward_article_coin",config.getUserImgTextRewardGold());
        AppPreferences.getInstance().putInt("bb_float_coin_reward_video_coin",config.getUserVideoRewardGold());
    }

    public boolean isCoinRewardEnabled(){
        // Needs the A/B switch, a loaded config and the config's own flag.
        return isAbTestOpen() && serverConfig != null && serverConfig.isViewEnabled();
    }

    public boolean isFullRewardEnabled(){
        return isAbTestOpen() && serverConfig != null && serverConfig.isVideoEnabled();
    }

    public int getArticleCountLimit(){
        // With no config every limit is 0, which the manager's >= checks treat as already reached.
        return serverConfig != null?serverConfig.getViewLimit():0;
    }

    public int getVideoCountLimit(){
        return serverConfig != null?serverConfig.getVideoLimit():0;
    }

    public int getArticleCoinCap(){
        return serverConfig != null?serverConfig.getPerViewCount():0;
    }

    public int getVideoCoinCap(){
        return serverConfig != null?serverConfig.getPerVideoCount():0;
    }

    public int getArticleRewardBase(){
        return serverConfig != null?serverConfig.getVideoMaxRewardGold():0;
    }

    public int getVideoRewardBase(){
        return serverConfig != null?serverConfig.getImgTextMaxRewardGold():0;
    }


    public int getArticleCoinRate(){
        return serverConfig != null?serverConfig.getUserVideoRewardGold():0;
    }

    public int getVideoCoinRate(){
        return serverConfig != null?serverConfig.getUserImgTextRewardGold():0;
    }

    public boolean isPushRewardEnabled() {
        // Enabled when the stored control value is 0 or absent; any other value disables it.
        int key = PrefsStore.getInstance().getInt("push_watch_reward_ctrl",0);
        return key == 0;
    }

    /**
     * Reads tiers from the video list. If count reaches the first tier's min, that gold is
     * returned at once; otherwise the first tier whose min..max holds count wins. With a first min
     * of 20, count 12 and a tier 10..19 worth 2, the result is 2; no match gives 0.
     */
    public int getArticleCoinForCount(int count) {
        if(serverConfig != null && serverConfig.getVideo() != null){

            CoinRange firstCoinRange = serverConfig.getVideo().get(0);
            if(count >= firstCoinRange.getMin()){
                return firstCoinRange.getGold();
            }

            for(CoinRange item : serverConfig.getVideo()){
                if(count >= item.getMin() && count <=item.getMax()){
                    return item.getGold();
                }
            }

            AppPreferences.getInstance().putInt("bb_float_coin_reward_article_count",serverConfig.getUserImgTextRewardGold());
            AppPreferences.getInstance().putInt("bb_float_coin_reward_video_count",serverConfig.getUserVideoRewardGold());
        }
        return 0;
    }

    /**
     * Same rule over the graphics list; no config, no list or no match gives 0.
     */
    public int getVideoCoinForCount(int count) {
        if(serverConfig != null && serverConfig.getGraphics() != null){

            CoinRange firstCoinRange = serverConfig.getGraphics().get(0);
            if(count >= firstCoinRange.getMin()){
                return firstCoinRange.getGold();
            }

            for(CoinRange item : serverConfig.getGraphics()){
                if(count >= item.getMin() && count <=item.getMax()){
                    return item.getGold();
                }
            }
        }
        return 0;
    }

    /**
     * Fixed tick count per reward cycle; the manager commits once its counter passes it.
     */
    public int getMaxRewardCount() {
        return 30;
    }

    public String getRewardTipsText() {
        return serverConfig != null?serverConfig.getSkillUrl():"";
    }

    private static class InstanceHolder {
        static CoinServerConfig instance = new CoinServerConfig();
    }

    private CoinServerConfig(){
    }

    public boolean isAbTestOpen() {
        // The flavor feature flag must be on, and then the stored switch, which is false by
        // default.
        if (!FlavorManager.getInstance().isFeatureEnabled()) {
            return false;
        }
        return AppPreferences.getInstance().getBoolean("bb_float_coins_ab_open", false);
    }

}
