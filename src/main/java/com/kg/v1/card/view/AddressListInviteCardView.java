/*
 * Renders an invite card for an address-list contact. initViews caches the avatar, title and
 * invite views from the layout that getLayoutResourceId names. bindData writes the friend's name
 * into the title and the character avatar. onViewClick turns a tap on the invite text into a
 * CLICK_INVITE_USER event. The whole card is also registered as a listener, but onViewClick sends
 * nothing for it.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mirovex.model.UserBasicInfo;
import com.mirovex.model.UserFriendInfo;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.view.CharAvatarView;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 邀请卡片
 */
public class AddressListInviteCardView extends AbsCardItemViewForMain {

    private CharAvatarView avatarView;
    private TextView titleView;
    private TextView inviteView;

    public AddressListInviteCardView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        avatarView = (CharAvatarView) findViewById(R.id.user_logo_img);
        titleView = (TextView) findViewById(R.id.title_txt);
        inviteView = (TextView) findViewById(R.id.addresslist_invite_txt);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_addresslist_invite_useritem;
    }

    @Override
    protected void bindData(CardDataItemForMain cardItem) {
        UserFriendInfo userInfo = cardItem.getLabelInfo();
        // Each step of the chain is null-checked, so a card with no label info or no friend shows
        // empty text instead of throwing.
        UserBasicInfo userData = userInfo == null ? null : userInfo.getUserFriend();
        titleView.setText(userData == null ? "" : StringUtils.maskNull(userData.getName()));
        // The avatar is built from the same name as the title, passed as text rather than as an
        // image URL.
        avatarView.setText(userData == null ? "" : StringUtils.maskNull(userData.getName()));
        inviteView.setOnClickListener(this);
        this.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        // Only the invite text sends an event here, so taps elsewhere on the card produce no event
        // from this method.
        if (v.getId() == R.id.addresslist_invite_txt) {
            sendEvent(CardEvent.CLICK_INVITE_USER);
        }
    }
}
