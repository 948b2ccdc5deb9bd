/*
 * Reports a dislike in one of two forms. One is a full set of content and ad identifiers with a
 * dislike type; the other is just a flag saying whether to show a cover view. Each constructor
 * leaves the other form's fields at null, 0 or false. BaseMainActivity's method named DislikeEvent
 * handles it on a background thread.
 */
package com.kg.v1.eventbus;

import android.support.annotation.Nullable;

/**
 * 不喜欢事件
 */
public class DislikeEvent {
    private String extraId;
    private String impressionId;
    private String contentId;
    private String unit_id;
    private String campaign_id;
    private String ad_user_id;
    private String view_id;
    private int dislikeType;
    private boolean isShowCoverView;

    /**
     * Any identifier may be null; dislikeType is stored as given.
     */
    public DislikeEvent(@Nullable String extraId, @Nullable String impressionId, @Nullable String contentId,
                        @Nullable String unit_id, @Nullable String campaign_id, @Nullable String ad_user_id,
                        @Nullable String view_id, @Nullable int dislikeType) {
        this.extraId = extraId;
        this.impressionId = impressionId;
        this.contentId = contentId;
        this.unit_id = unit_id;
        this.campaign_id = campaign_id;
        this.ad_user_id = ad_user_id;
        this.view_id = view_id;
        this.dislikeType = dislikeType;
    }

    /**
     * Flag-only form; every id getter returns null and getDislikeType returns 0.
     */
    public DislikeEvent(boolean isShowCoverView) {
        this.isShowCoverView = isShowCoverView;
    }

    public boolean isShowCoverView() {
        return isShowCoverView;
    }

    public String getExtraId() {
        return extraId;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public String getContentId() {
        return contentId;
    }

    public int getDislikeType() {
        return dislikeType;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public String getAd_user_id() {
        return ad_user_id;
    }

    public String getCampaign_id() {
        return campaign_id;
    }

    public String getView_id() {
        return view_id;
    }

    @Override
    public String toString() {
        // Only extraId is printed.
        return "DislikeEvent{" +
                "extraId='" + extraId + '\'' +
                '}';
    }
}
