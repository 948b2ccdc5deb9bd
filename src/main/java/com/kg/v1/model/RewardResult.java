/*
 * Gson model of a reward reply: the reward and coin type as strings, an int return code and a
 * message. ret defaults to 0 when missing, so a missing code looks the same as an explicit 0.
 */
package com.kg.v1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardResult {
    /**
     * A string, so a JSON number such as 50 is read as "50". Callers must parse it before doing
     * any arithmetic.
     */
    @SerializedName("reward")
    @Expose
    private String reward;
    @SerializedName("coinType")
    @Expose
    private String coinType;
    @SerializedName("ret")
    @Expose
    private int ret;
    @SerializedName("message")
    @Expose
    private String message;


    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
