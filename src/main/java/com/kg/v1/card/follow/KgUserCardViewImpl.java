/*
 * Renders a followed user's card in the main feed: avatar, nickname, latest update text, a red
 * new-update dot, and a highlight behind the avatar for the user currently selected in
 * FollowCacheManager. bindData reads these from the item's BbMediaUserDetails and from the shared
 * current user, so the highlight depends on that global state at bind time. Skins for the
 * container background and two text colors are applied on attach and cleared on detach. A click
 * clears the new-update flag, hides the dot and sends ShowUserInfo.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.index.follow.FollowDataRepo.FollowCacheManager;

import imageloader.ImageLoader;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class KgUserCardViewImpl extends AbsCardItemViewForMain {
  
  public KgUserCardViewImpl(Context context) {
    super(context);
  }

  public KgUserCardViewImpl(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public KgUserCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Two of the three skin targets are fields set in initViews, so it must have run before the
    // view is attached.
    SkinManager.with(findViewById(R.id.item_container)).setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
    SkinManager.with(titleText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
    SkinManager.with(updateInfoText).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    SkinManager.with(this).cleanAttrs(true);
  }

  private View insertView;
  private FrameLayout logoLayout;
  private ImageView avatarImage;
  private TextView redDotText;
  private TextView titleText;
  private TextView updateInfoText;
  private View logoBgLayout;

  @Override
  protected void initViews() {
    insertView = findViewById(R.id.insert_view);
    logoLayout = (FrameLayout) findViewById(R.id.logo_ly);
    avatarImage = (ImageView) findViewById(R.id.user_logo_img);
    redDotText = (TextView) findViewById(R.id.update_redot_txt);
    titleText = (TextView) findViewById(R.id.title_txt);
    updateInfoText = (TextView) findViewById(R.id.update_info_txt);
    logoBgLayout = findViewById(R.id.logo_bg_ly);
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.kg_card_item_user;
  }

  @Override
  protected void bindData(CardDataItemForMain item) {
    BbMediaUserDetails userDetails = item.getUserDetails();
    if (userDetails != null) {
      // Layout type 0 shows the insert view; any other value removes it from the layout.
      insertView.setVisibility(item.getLayoutType() == 0 ? View.VISIBLE : View.GONE);
      ImageLoader.getInstance().loadImage(getContext(), avatarImage, userDetails.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
      titleText.setText(StringUtils.maskNull(userDetails.getNickName()));
      // Any Throwable from reading or setting the update time is ignored, and binding continues
      // with the red dot and the avatar highlight.
      try {
        String newUpdateTime = userDetails.getNewUpdateTime();
        // null, an empty string and "0" all count as no update and show a fixed placeholder text.
        // Any other string is shown as it is.
        if (TextUtils.isEmpty(newUpdateTime) || TextUtils.equals(newUpdateTime, "0")) {
          updateInfoText.setText("暂无更新");
        } else {
          updateInfoText.setText(userDetails.getNewUpdateTime());
        }
      } catch (Throwable e) {}
      // INVISIBLE rather than GONE keeps the dot's space, so the card layout does not shift
      // between users with and without updates.
      redDotText.setVisibility(userDetails.isNewUpdate() ? View.VISIBLE : View.INVISIBLE);
      BbMediaUserDetails currentUser = FollowCacheManager.getInstance().getCurrentUser();
      // A current user id of "all" hides the highlight on every card. Otherwise it shows only on
      // the card whose user id equals the current one, and a null current user leaves it
      // invisible.
      if (currentUser != null && TextUtils.equals(currentUser.getUserId(), "all")) {
        logoBgLayout.setVisibility(View.GONE);
      } else {
        logoBgLayout.setVisibility(currentUser != null && TextUtils.equals(currentUser.getUserId(), userDetails.getUserId()) ? View.VISIBLE : View.INVISIBLE);
      }

    }
  }

  @Override
  public void onViewClick(View v) {
    BbMediaUserDetails userDetails = cardDataItem.getUserDetails();
    // The model flag is cleared and the dot is hidden at once (GONE here, unlike INVISIBLE in
    // bindData) before ShowUserInfo is sent.
    userDetails.setNewUpdate(false);
    redDotText.setVisibility(userDetails.isNewUpdate() ? View.VISIBLE : View.GONE);
    sendEvent(CardEvent.ShowUserInfo);
  }
}
