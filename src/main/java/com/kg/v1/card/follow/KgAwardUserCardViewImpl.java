/*
 * Shows a user's avatar, nickname and award amount as a card in the main feed, all read from the
 * item's BbMediaUserDetails. Skin attributes for the card background and the name color are
 * applied on attach and cleared on detach. A click clears the user's new-update flag and then
 * sends a ShowUserInfo card event.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import imageloader.ImageLoader;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class KgAwardUserCardViewImpl extends AbsCardItemViewForMain {
  
  public KgAwardUserCardViewImpl(Context context) {
    super(context);
  }

  public KgAwardUserCardViewImpl(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public KgAwardUserCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    SkinManager.with(this).setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
    // nameText is the target of the text color skin, so initViews must have run before the view is
    // attached.
    SkinManager.with(nameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    SkinManager.with(this).cleanAttrs(true);
  }

  private ImageView avatarImage;
  private TextView nameText;
  private TextView infoText;

  @Override
  protected void initViews() {
    avatarImage = (ImageView) findViewById(R.id.user_logo_img);
    nameText = (TextView) findViewById(R.id.username_txt);
    infoText = (TextView) findViewById(R.id.update_info_txt);
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.kg_card_item_answer_user;
  }

  @Override
  protected void bindData(CardDataItemForMain item) {
    BbMediaUserDetails userDetails = item.getUserDetails();
    // An item without user details changes none of the views, so they keep whatever an earlier
    // bind set.
    if (userDetails != null) {
      ImageLoader.getInstance().loadImage(getContext(), avatarImage, userDetails.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
      // maskNull is applied only to the nickname; the award amount is passed to setText exactly as
      // returned.
      nameText.setText(StringUtils.maskNull(userDetails.getNickName()));
      infoText.setText(userDetails.getAwardAmount());
    }
  }

  @Override
  public void onViewClick(View v) {
    // Reads the inherited cardDataItem. The flag is cleared on the model before the event is sent,
    // so ShowUserInfo handlers already see it as false.
    cardDataItem.getUserDetails().setNewUpdate(false);
    sendEvent(CardEvent.ShowUserInfo);
  }
}
