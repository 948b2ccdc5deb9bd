/*
 * Gson model for the popup configs stored as JSON, shared by the launcher and both dialogs, with
 * JSON keys text_1 to text_11 mapped to the display texts.
 */
package ad.promote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 广告 悬挂框配置信息
 */
class PopupConfig {

    /**
     * Only 1 turns a popup on; any other value, including 0 when the key is absent, keeps it off.
     */
    @Expose
    @SerializedName("isOpen")
    int isOpen; // 总开关，1： 开
    @Expose
    @SerializedName("text_1")
    String oldText;
    @Expose
    @SerializedName("text_2")
    String newText;
    @Expose
    @SerializedName("text_3")
    String installText;
    @Expose
    @SerializedName("text_4")
    String appStoreText;
    @Expose
    @SerializedName("text_5")
    String installTipsText;
    @Expose
    @SerializedName("text_6")
    String settingText;
    @Expose
    @SerializedName("text_7")
    String tip1Text;
    @Expose
    @SerializedName("text_8")
    String tip2Text;
    @Expose
    @SerializedName("text_9")
    String goldcoinText;
    @Expose
    @SerializedName("text_10")
    String receiveText;
    @Expose
    @SerializedName("text_11")
    String noReceiveText;
    /**
     * Inclusive lower bound for getRandomDelay, which returns a delay only when maxRandom is
     * strictly greater.
     */
    @Expose
    @SerializedName("minRandom")
    int minRandom; // 最大时间需大于最小时间
    @Expose
    @SerializedName("maxRandom")
    int maxRandom;
    /**
     * Set by AdPopupLauncher.showPopup before the incentive dialog is built; the incentive
     * templates are formatted with it.
     */
    long reward;  // 广告金币，由调用方填入
}
