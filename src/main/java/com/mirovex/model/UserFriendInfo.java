/*
 * Pairs a friend's basic info with that user's details and their relation, as one Gson-mapped list
 * entry; getters and setters expose the three parts.
 */
package com.mirovex.model;

import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserFriendInfo {
    @Expose
    @SerializedName("userFriend")
    private UserBasicInfo userFriend;

    /**
     * Gson fills this from either the userInfo or the user key in the JSON and writes it back
     * under userInfo.
     */
    @Expose
    @SerializedName(value = "userInfo", alternate = "user")
    private BbMediaUserDetails userInfo;


    @Expose
    @SerializedName("relation")
    private BbMediaRelation relation;

    public UserBasicInfo getUserFriend() {
        return userFriend;
    }

    public BbMediaUserDetails getUserInfo() {
        return userInfo;
    }

    public BbMediaRelation getRelation() {
        return relation;
    }

    public void setUserFriend(UserBasicInfo userFriend) {
        this.userFriend = userFriend;
    }

    public void setUserInfo(BbMediaUserDetails userInfo) {
        this.userInfo = userInfo;
    }

    public void setRelation(BbMediaRelation relation) {
        this.relation = relation;
    }

    /**
     * Delegates to Object, so the hash is identity-based and two entries with equal fields hash
     * differently; equals is likewise not overridden.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
