/*
 * Gson-mapped, Serializable model holding one display URL read from the "displayUrl" JSON key.
 */
package com.mirovex.v3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BbArticleItem implements Serializable {
    private static final long serialVersionUID = 8999873241130872413L;

    @SerializedName("displayUrl")
    @Expose
    private String displayUrl;

    public BbArticleItem() {

    }

    /**
     * Copies only displayUrl from the source; a null source leaves the new item's URL null instead
     * of throwing.
     */
    public BbArticleItem(BbArticleItem bbArticleItem) {
        if (bbArticleItem != null) {
            this.displayUrl = bbArticleItem.displayUrl;
        }

    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

}
