/*
 * One page of SystemMessage entries plus the token for the next page. Either is null when its key
 * is missing.
 */
package com.kg.v1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageListPage {
    @Expose
    @SerializedName("messages")
    private List<SystemMessage> messages;

    @Expose
    @SerializedName("pageToken")
    private String pageToken;

    public List<SystemMessage> getMessages() {
        return messages;
    }

    public String getPageToken() {
        return pageToken;
    }
}
