/*
 * Callbacks that let the follow page ask its host to reload followed users or show
 * recommendations.
 */
package com.kg.v1.index.follow;

import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

public interface FollowSelectListener {

    void onFollowedUses(List<CardDataItemForMain> userDetails, boolean autoSelectFirst);

    /**
     * 描述:推荐或者关注空状态回调
     */
    void showRecommendUI();

}
