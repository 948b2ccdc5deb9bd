/*
 * Describes one on-demand user with an id, a nickname, an icon, a status and an official flag,
 * each mapped from its JSON key by Gson annotations. A copy constructor duplicates another
 * instance, and isValide tells whether an id is present.
 */
package com.mirovex.v3.model.media;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *
 * 点播用户
 *
 */
public class BbMediaUser implements Serializable {

    @SerializedName("userId")
    @Expose
    private String userId;   //用户id

    @SerializedName("nickName")
    @Expose
    private String nickName;   //用户昵称

    @SerializedName("userIcon")
    @Expose
    private String userIcon;  //用户头像

    @SerializedName("status")
    @Expose
    private String status;    //用户状态

    /**
     * A primitive, so it reads false when the JSON omits isOfficial, and an absent flag cannot be
     * told apart from false.
     */
    @Expose
    @SerializedName("isOfficial")
    private boolean  isOfficial;      //是否为官方用户

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public void setOfficial(boolean official) {
        isOfficial = official;
    }

    public BbMediaUser() {
    }

    /**
     * A null argument leaves every field at its default, with null strings and isOfficial false.
     */
    public BbMediaUser(BbMediaUser old) {
        if (old != null) {
            this.userId = old.userId;
            this.nickName = old.nickName;
            this.userIcon = old.userIcon;
            this.status = old.status;
            this.isOfficial = old.isOfficial;
        }

    }
    /**
     * Returns true only when userId is neither null nor empty, since TextUtils.isEmpty treats both
     * the same; a user with userId "" is invalid while " " counts as valid.
     */
    public boolean isValide(){
        return !TextUtils.isEmpty(userId);
    }


}
