package ad.callback;

import item.AdItem;

/**
 * B fixes the ad item type that the listener receives.
 */
public interface AdHandler<B extends AdItem> {

    /**
     * Action codes 1 to 5 and error codes 8 to 10 are plain ints. Keep every value unique across
     * both groups.
     */
    int ACTION_SHOW = 1;    //广告展示
    int ACTION_CLICK = 2;   //广告点击
    int ACTION_CLOSE = 3;   //广告关闭
    int ACTION_SKIP = 4;   //广告跳过
    int ACTION_FAIL = 5;   //广告失败

    int ERROR_TIMEOUT = 8;  //广告超时的错误
    int ERROR_NO_FILL = 9; //广告没有填充
    int ERROR_NETWORK = 10; //广告网络错误

    //设置监听
    void setListener(AdEventListener<B> adEventListener);

    //获取监听
    AdEventListener<B> getListener();

    //监听计数
    int countEvents(int... extraTypes);

    //获取广告
    B getAd();

    //获取单元ID
    String getUnitId();

    //获取广告类型
    int getAdType();

    //广告超时时间
    long getTimeout();

    //给广告设置广告状态
    void setAdStatus(int status);

    //广告是否准备完成的广告
    boolean isReady();

    //计算权重
    int calculateWeight(int... extraTypes);

    //计算优先级
    int calculatePriority(boolean isDefaultProgram, int... extraTypes);
}
