package com.mirovex.ads.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 广告请求返回的广告列表
 */
public class AdListResponse {

    @Expose
    @SerializedName("list")
    private List<BbAdBean> adList;

    public List<BbAdBean> getAdList() {
        return adList;
    }
}
