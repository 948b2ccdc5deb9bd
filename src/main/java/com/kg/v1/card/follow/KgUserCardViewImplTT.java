/*
 * Binds a user card in the main feed in one of two modes, chosen by the inherited cardDataItem's
 * view type. A fans card prefers the nested BbMediaUser for name and icon and hides the update
 * line. A regular card uses the details object directly and shows the latest update time. Both
 * modes show the signature only when it is non-empty. The item container is the click target; a
 * click clears the new-update flag, copies the nested user's identity onto the details for fans
 * cards, and then sends ShowUserInfo.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.view.CircleImageView;

import imageloader.ImageLoader;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class KgUserCardViewImplTT extends AbsCardItemViewForMain {

  public KgUserCardViewImplTT(Context context) {
    super(context);
  }

  public KgUserCardViewImplTT(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public KgUserCardViewImplTT(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private CircleImageView avatarImage;
  private TextView titleText;
  private TextView signatureText;
  private TextView updateInfoText;

  @Override
  protected void initViews() {
    avatarImage = (CircleImageView) findViewById(R.id.user_logo_img);
    updateInfoText = (TextView) findViewById(R.id.update_info_txt);
    titleText = (TextView) findViewById(R.id.title_txt);
    signatureText = (TextView) findViewById(R.id.title2_txt);
    // Only the container is registered here, and onViewClick does not check the clicked view's id.
    findViewById(R.id.item_container).setOnClickListener(this);
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.kg_card_item_follow_user;
  }

  @Override
  protected void bindData(CardDataItemForMain item) {
    BbMediaUserDetails userDetails = item.getUserDetails();
    if (userDetails != null) {
      // The card type comes from commentDataHolder, not the item passed in. For fans cards
      // name and icon come from getUser() when it is set, and the update line is hidden.
      if (cardDataItem.getViewType() == CardType.KgUserFansTT.ordinal()) {
        updateInfoText.setVisibility(View.GONE);

        // When getUser() is null, the details object's own icon and nickname are used instead, so
        // fans items without a nested user still render.
        ImageLoader.getInstance().loadImage(getContext(), avatarImage, userDetails.getUser() != null ? userDetails.getUser().getUserIcon() : userDetails.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        titleText.setText(StringUtils.maskNull(userDetails.getUser() != null ? userDetails.getUser().getNickName() : userDetails.getNickName()));

        String signature = userDetails.getSignature();
        // An empty signature removes the line entirely. Visibility is set in both branches so a
        // value from an earlier bind does not carry over.
        if (StringUtils.isEmpty(signature)) {
          signatureText.setVisibility(View.GONE);
        } else {
          signatureText.setVisibility(View.VISIBLE);
          signatureText.setText(signature);
        }
      } else {
        ImageLoader.getInstance().loadImage(getContext(), avatarImage, userDetails.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        titleText.setText(StringUtils.maskNull(userDetails.getNickName()));

        String signature = userDetails.getSignature();
        if (StringUtils.isEmpty(signature)) {
          signatureText.setVisibility(View.GONE);
        } else {
          signatureText.setVisibility(View.VISIBLE);
          signatureText.setText(signature);
        }

        try {
          // Set visible again so the line shows even if an earlier fans-card bind on this view set
          // it to GONE.
          updateInfoText.setVisibility(View.VISIBLE);
          String newUpdateTime = userDetails.getNewUpdateTime();
          // null, an empty string and "0" show the tv_no_update string; any other value is shown
          // unchanged. Any Throwable in this block is ignored.
          if (TextUtils.isEmpty(newUpdateTime) || TextUtils.equals(newUpdateTime, "0")) {
            updateInfoText.setText(getContext().getResources().getString(R.string.tv_no_update));
          } else {
            updateInfoText.setText(userDetails.getNewUpdateTime());
          }
        } catch (Throwable e) {}
      }
    }


  }

  @Override
  public void onViewClick(View v) {
    // A click before any item is bound does nothing.
    if (cardDataItem != null) {
      BbMediaUserDetails userDetails = cardDataItem.getUserDetails();
      if (userDetails != null) {
        userDetails.setNewUpdate(false);
      }
      if(userDetails != null && cardDataItem.getViewType() == CardType.KgUserFansTT.ordinal()){
        //粉丝卡片的用户信息在 getUser() 中，复制到详情对象上
        BbMediaUser bbMediaUser = userDetails.getUser();
        if(bbMediaUser != null){
          // The copy runs before sendEvent, so ShowUserInfo handlers read the fans user's id,
          // name, icon, status and official flag from the details object. The details object's own
          // values for these fields are overwritten.
          userDetails.setUserId(bbMediaUser.getUserId());
          userDetails.setNickName(bbMediaUser.getNickName());
          userDetails.setUserIcon(bbMediaUser.getUserIcon());
          userDetails.setStatus(bbMediaUser.getStatus());
          userDetails.setOfficial(bbMediaUser.isOfficial());
        }
      }
      sendEvent(CardEvent.ShowUserInfo);
    }
  }
}
