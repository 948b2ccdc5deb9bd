/*
 * Gson model pairing two strings from the type and view JSON keys. Both stay null when a key is
 * missing, since no defaults are set.
 */
package com.mirovex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViewInfo {
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("view")
    private String view;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }
}
