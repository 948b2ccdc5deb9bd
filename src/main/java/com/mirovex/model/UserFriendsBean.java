/*
 * Wraps the JSON "userFriends" list and derives a hash string from its user ids, cached after the
 * first computation.
 */
package com.mirovex.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserFriendsBean {
    @SerializedName(value = "userFriends")
    @Expose
    private List<UserFriendInfo> userFriends;



    private String cachedHash = "";
    public List<UserFriendInfo> getUserFriends() {
        return userFriends;
    }

    public void setUserFriends(List<UserFriendInfo> indexList) {
        this.userFriends = indexList;
    }


    /**
     * Concatenates the hashCode of every non-empty userId, skipping null entries and null user
     * info, then stores that string's hashCode; ids "a" and "b" give "9798" before hashing. A null
     * list returns "", an empty list "0", and once set the cache is reused even after
     * setUserFriends.
     */
    public String computeFriendsHash(){
        if(this.userFriends != null && TextUtils.isEmpty(cachedHash)){
            StringBuilder sb = new StringBuilder();
            int len = this.userFriends.size();
            for (int i=0;i<len;++i){
                if(this.userFriends.get(i) != null && this.userFriends.get(i).getUserInfo() != null && !TextUtils.isEmpty(this.userFriends.get(i).getUserInfo().getUserId())){
                    sb.append(this.userFriends.get(i).getUserInfo().getUserId().hashCode());
                }
            }
            cachedHash = String.valueOf(sb.toString().hashCode());
        }

        return cachedHash;
    }
}
