package ad.callback;

import item.AdItem;

/**
 * Per-ad form of the splash callbacks, where each call carries the ad item. onAdFailed takes its
 * error code as a String, not an int.
 */
public interface AdEventListener<T extends AdItem> {

    /**
     * 广告点击
     *
     * @param adItem
     */
    void onAdClicked(T adItem);

    /**
     * 广告失败
     *
     * @param adItem
     * @param errorCode
     * @param isStill
     */
    void onAdFailed(T adItem, String errorCode, boolean isStill);

    /**
     * 广告计时器
     *
     * @param adItem
     * @param l
     */
    void onAdTick(T adItem, long l);

    /**
     * 广告展示
     *
     * @param adItem
     */
    void onAdExposed(T adItem);

    /**
     * 广告取消
     *
     * @param adItem
     */
    void onAdDismissed(T adItem);

    /**
     * 广告入场
     * @param adItem
     */
    void onAdPresent(T adItem);
}
