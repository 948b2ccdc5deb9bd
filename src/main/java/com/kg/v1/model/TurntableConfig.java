/*
 * Holds the turntable settings, read as JSON from BoboConfigStore under the key
 * bobo_turntable_config and cached in one static instance. On first use, getInstance parses the
 * stored JSON and falls back to built-in defaults when nothing can be parsed. reload re-reads the
 * store and replaces the cache. The integer flags enabled and coinEnabled come from the onOff and
 * onCoinOff JSON fields.
 */
package com.kg.v1.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

import app.core.GsonHelper;
import app.common.ResourceUtils;
import bobo.config.BoboConfigStore;
import video.yixia.tv.bbfeedplayer.R;

public class TurntableConfig {
    /**
     * Shared cache returned by getInstance; reload may set it to null, and the next getInstance
     * call then reads the store again.
     */
    private static TurntableConfig currentConfig;
    @Expose
    @SerializedName("onOff")
    private int enabled;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("txtTip")
    private String tipText;
    @Expose
    @SerializedName("link")
    private String link;
    @Expose
    @SerializedName("texts")
    private List<String> texts;
    @Expose
    @SerializedName("textsLogin")
    private List<String> loginTexts;
    @Expose
    @SerializedName("onCoinOff")
    private int coinEnabled;

    public static TurntableConfig getInstance() {
        if (currentConfig != null) {
            return currentConfig;
        }

        String local = BoboConfigStore.getInstance().getString("bobo_turntable_config", null);
        currentConfig = parse(local);
        if (currentConfig == null) {
            currentConfig = createDefault();
        }
        return currentConfig;
    }

    /**
     * Unlike getInstance, this does not fall back to defaults, so an empty or missing stored value
     * leaves the cache null until getInstance next fills it.
     */
    public static void reload() {
        String local = BoboConfigStore.getInstance().getString("bobo_turntable_config", null);
        currentConfig = parse(local);
    }

    /**
     * Used only when the store has no parseable config: both flags on, empty icon and link, and
     * both text lists taken from the same kg_reward_tips string array.
     */
    private static TurntableConfig createDefault() {
        TurntableConfig config = new TurntableConfig();
        config.enabled = 1;
        config.icon = "";
        config.setLink("");
        config.setEnabled(1);
        config.setTipText("官方");
        config.setCoinEnabled(1);
        config.setTexts(Arrays.asList(ResourceUtils.getStringArray2(R.array.kg_reward_tips)));
        config.setLoginTexts(Arrays.asList(ResourceUtils.getStringArray2(R.array.kg_reward_tips)));
        return config;
    }

    /**
     * Returns null for null or empty input; otherwise the result is whatever GsonHelper's parser
     * produces for the JSON.
     */
    public static TurntableConfig parse(String json) {
        TurntableConfig config = null;

        if (!TextUtils.isEmpty(json)) {
            config = GsonHelper.getInstance().fromJson(json, TurntableConfig.class);
        }

        return config;
    }

    public int getCoinEnabled() {
        return coinEnabled;
    }

    public void setCoinEnabled(int coinEnabled) {
        this.coinEnabled = coinEnabled;
    }

    public List<String> getLoginTexts() {
        return loginTexts;
    }

    public void setLoginTexts(List<String> loginTexts) {
        this.loginTexts = loginTexts;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public List<String> getTexts() {
        return texts;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }
}
