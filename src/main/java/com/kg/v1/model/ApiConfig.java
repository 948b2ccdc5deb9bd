/*
 * Holds a named set of API endpoint strings that Gson reads from and writes to JSON under the
 * @SerializedName keys, plus a separate valid flag. toString prints one labelled line per endpoint
 * under the name, which gives a readable dump of the whole set.
 */
package com.kg.v1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiConfig {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("bobo_api")
    private String boboApi;
    @Expose
    @SerializedName("cfg_api")
    private String cfgApi;
    @Expose
    @SerializedName("redpack_api")
    private String redpackApi;
    @Expose
    @SerializedName("log_api")
    private String logApi;
    @Expose
    @SerializedName("kandian_api")
    private String kandianApi;
    @Expose
    @SerializedName("game_api")
    private String gameApi;

    private boolean valid;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setBoboApi(String boboApi) {
        this.boboApi = boboApi;
    }

    public String getBoboApi() {
        return boboApi;
    }

    public void setCfgApi(String cfgApi) {
        this.cfgApi = cfgApi;
    }

    public String getCfgApi() {
        return cfgApi;
    }

    public void setLogApi(String logApi) {
        this.logApi = logApi;
    }

    public String getLogApi() {
        return logApi;
    }

    public void setKandianApi(String kandianApi) {
        this.kandianApi = kandianApi;
    }

    public String getKandianApi() {
        return kandianApi;
    }

    public void setRedpackApi(String redpackApi) {
        this.redpackApi = redpackApi;
    }

    public String getRedpackApi() {
        return redpackApi;
    }

    public void setGameApi(String gameApi) {
        this.gameApi = gameApi;
    }

    public String getGameApi() {
        return gameApi;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        // Output starts with the name, a full-width colon and a newline, then six labelled lines,
        // each ending in "\n"; a null field prints as "null".
        return
                name + "：\n" +
                "波波API：" + boboApi + "\n" +
                "波波全局配置：" + cfgApi + "\n" +
                "波波红包：" + redpackApi + "\n" +
                "波波日志：" + logApi + "\n" +
                "看点API：" + kandianApi + "\n" +
                "游戏API：" + gameApi + "\n";
    }
}
