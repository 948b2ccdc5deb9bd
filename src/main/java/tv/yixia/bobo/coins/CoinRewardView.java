/*
 * Callbacks through which the coin reward manager shows, hides and fills the reward widget's
 * progress.
 */
package tv.yixia.bobo.coins;

public interface CoinRewardView {
    void onRewardShown();
    void onRewardHidden();
    boolean isRewardVisible();
    void onCountingProgress(float progress);
    void onProgressSet(float progress);
    void onRewardReset();
}
