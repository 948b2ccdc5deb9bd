/*
 * Base for feed cards whose tap must first pass a friends-circle visibility check on the card's
 * display media item. Subclasses call handleItemClick and go on with their own action only when it
 * returns true. Otherwise it has already sent the user to a topic follow dialog, a friends share
 * flow or a login dialog.
 */
package com.kg.v1.card.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.account.UserHelper;
import app.account.UserSession;
import app.friends.BbFriendsUtils;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.friends.TopicFollowDialog;

/**
 * 封装可处理好友圈权限的卡片视图
 */
public abstract class PermissionableCardItemViewForMain extends AbsCardItemViewForMain {


    public PermissionableCardItemViewForMain(Context context) {
        this(context, null);
    }


    public PermissionableCardItemViewForMain(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionableCardItemViewForMain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns true when the item has no friends-circle restriction; otherwise handles the restriction and returns false.
     */
    protected boolean handleItemClick(View originViewContainer) {
        boolean allowed = false;
        // With no card item the result stays false; with no media item it is true, because the
        // visibility check is skipped.
        if (cardDataItem != null) {
            //检测好友圈可见的视频
            BbMediaItem bbMediaItem = cardDataItem.getDisplayMediaItem();
            if (bbMediaItem != null && !BbFriendsUtils.isMediaVisible(bbMediaItem)) {
                // Private type 2 is handled as a topic; without a topic id nothing is shown and
                // the click is still refused.
                if (bbMediaItem.getBbMediaBasic() != null && bbMediaItem.getBbMediaBasic().getPrivateType() == 2) {
                    //话题
                    String topicId = bbMediaItem.getTopicId();
                    if (!TextUtils.isEmpty(topicId)) {
                        // The cast to Activity here and in the share call needs the view to live
                        // in an Activity context, or it throws ClassCastException.
                        TopicFollowDialog.show((Activity) getContext(), topicId, bbMediaItem);
                    }
                } else if (UserSession.getInstance().isLoggedIn()) {
                    if (bbMediaItem.getBbMediaBasic() != null) {
                        int flag = 0;

                        // Statistic sources 52 and 59 pass flag 1 to the share flow; all other
                        // sources pass 0.
                        if (bbMediaItem.getStatisticFromSource() == 52 || bbMediaItem.getStatisticFromSource() == 59)
                            flag = 1;
                        BbFriendsUtils.shareMediaItem((Activity) getContext(),
                                bbMediaItem,
                                originViewContainer,
                                flag,
                                1, true);
                    }
                } else {
                    // 不可见让去登录
                    UserHelper.getInstance().startUserDialog(getContext());
                }
            } else {
                allowed = true;
            }
        }

        return allowed;
    }


}
