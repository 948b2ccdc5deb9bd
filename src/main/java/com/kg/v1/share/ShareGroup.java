/*
 * Gson model that reads one string from the JSON key "GroupId" and exposes it read-only.
 */
package com.kg.v1.share;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareGroup {
    @Expose
    @SerializedName("GroupId")
    private String groupId;

    public String getGroupId() {
        return groupId;
    }
}
