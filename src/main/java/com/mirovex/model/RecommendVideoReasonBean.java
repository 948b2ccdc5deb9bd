/*
 * Carries the recommendation details attached to a video, namely score, video id, type, content
 * id, test group and tag id, as read from JSON. A copy constructor duplicates them,
 * copyForStatistic puts five of them into a caller's map, and getJsonString turns the object back
 * into JSON.
 */
package com.mirovex.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class RecommendVideoReasonBean implements Serializable {
    @SerializedName("recScore")            // 推荐评分
    @Expose
    private String recScore;

    @SerializedName("videoId")      // 关联视频ID
    @Expose
    private String videoId;

    @SerializedName("recType")
    @Expose
    private String recType;

    @SerializedName("contentId")
    @Expose
    private String contentId;

    @SerializedName("abTest")
    @Expose
    private String abTest;

    @SerializedName("tagId")
    @Expose
    private String tagId;


    public RecommendVideoReasonBean() {

    }

    /**
     * A null item leaves every field null, as the no-argument constructor does.
     */
    public RecommendVideoReasonBean(RecommendVideoReasonBean item) {
        if (item != null) {
            abTest = item.getAbTest();
            recScore = item.getRecScore();
            videoId = item.getVideoId();
            recType = item.getRecType();
            contentId = item.getContentId();
            tagId = item.getTagId();
        }
    }

    // getter
    public String getAbTest() {
        return abTest;
    }

    public String getRecScore() {
        return recScore;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getRecType() {
        return recType;
    }

    public String getContentId() {
        return contentId;
    }


    public String getTagId() {
        return tagId;
    }


    public void copyForStatistic(Map<String, Object> acHash) {
        // videoId is not copied; each null or empty value is written as "" so the map never
        // receives null for these keys, and existing entries under the same keys are replaced.
        // acHash must be non-null and writable.
        acHash.put("recScore", TextUtils.isEmpty(recScore) ? "" : recScore);
        acHash.put("recType", TextUtils.isEmpty(recType) ? "" : recType);
        acHash.put("abTest", TextUtils.isEmpty(abTest) ? "" : abTest);
        acHash.put("contentId", TextUtils.isEmpty(contentId) ? "" : contentId);
        acHash.put("tagId", TextUtils.isEmpty(tagId) ? "" : tagId);

    }

    public String getJsonString() {
        // A default Gson ignores @Expose, so every non-transient field is written under its
        // @SerializedName key, and null fields are left out.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        // abTest and tagId are not included.
        StringBuilder sb = new StringBuilder();
        sb.append("recScore = ").append(recScore);
        sb.append("\n").append("videoId = ").append(videoId);
        sb.append("\n").append("recType = ").append(recType);
        sb.append("\n").append("contentId = ").append(contentId);
        sb.append("\n");
        return sb.toString();
    }
}
