/*
 * Carries a CateFragmentHost from HomeRecommendUserUINew, held by a strong reference in a public
 * field.
 */
package com.kg.v1.eventbus;

import com.kg.v1.index.follow.HomeRecommendUserUINew;

public class FollowPageEvent {
    public HomeRecommendUserUINew.CateFragmentHost mSubCateBaseUI;

    public FollowPageEvent(HomeRecommendUserUINew.CateFragmentHost subCateBaseUI) {
        mSubCateBaseUI = subCateBaseUI;
    }
}
