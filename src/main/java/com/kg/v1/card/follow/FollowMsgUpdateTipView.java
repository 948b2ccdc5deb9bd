/*
 * Renders a tip bubble in the main card feed that shows a capped count and one user's avatar, both
 * taken from the item's BaguaStats. initViews caches the child views, and bindData fills them each
 * time an item is bound. The whole bubble is hidden while the item is marked selected. A click on
 * the inner tip layout reports a statistics event and starts the feed player with the hosting
 * Activity.
 */
package com.kg.v1.card.follow;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.model.BaguaStats;
import com.kg.v1.view.CircleImageView;

import imageloader.ImageLoader;

import statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;

public class FollowMsgUpdateTipView extends AbsCardItemViewForMain {

  /**
   * Kept from construction and passed as the context for loading the avatar image.
   */
  private final Context context;

  public FollowMsgUpdateTipView(Context context) {
    this(context, null);
  }

  public FollowMsgUpdateTipView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FollowMsgUpdateTipView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
  }

  private FrameLayout rootLayout;
  private LinearLayout tipLayout;
  private TextView tipText;
  private CircleImageView userIcon;

  @Override
  protected void initViews() {
    rootLayout = findViewById(R.id.view_tip_layout_root);
    tipLayout = findViewById(R.id.view_tip_ly);
    userIcon = findViewById(R.id.view_user_icon_img);
    tipText = findViewById(R.id.view_tip_tx);
    tipLayout.setOnClickListener(this);
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.bb_friend_msg_update_tip_view;
  }

  @Override
  protected void bindData(CardDataItemForMain data) {
    // Both the root and the inner tip layout send clicks to this view, but onViewClick acts only
    // on the inner layout's id, so a click on the root outside it does nothing.
    rootLayout.setOnClickListener(this);
    if (data.isSelected()) {
      rootLayout.setVisibility(GONE);
    } else {
      rootLayout.setVisibility(VISIBLE);
    }
    BaguaStats baguaStats = data.getPlayerInfo();
    if (baguaStats != null) {
      int num = baguaStats.getNum();
      String numStr = "";
      // Counts above 99 are capped for display: 99 shows as "99", while 100 or more shows as
      // "99+". Zero and negative values are shown unchanged.
      if (num <= 99) {
        numStr = String.valueOf(num);
      } else {
        numStr = String.valueOf("99+");
      }
      tipText.setText(String.format(getContext().getString(R.string.follow_feed_msg_tip), numStr));
      String userIconUrl = baguaStats.getUser().getUserIcon();
      ImageLoader.getInstance().loadImage(context, userIcon, userIconUrl == null? "":userIconUrl, R.drawable.item_user_icon_placeholder_color);
    }
  }

  @Override
  public void onViewClick(View v) {
    if (v.getId() == R.id.view_tip_ly) {
      StatisticsReporter.getInstance().reportClickEvent("follow_bubble_click", 5);
      // The cast requires the view's context to be an Activity; with any other context this line
      // throws ClassCastException after the click has already been reported.
      FeedPlayerManager.getInstance().onStart((Activity)getContext());
    }
  }
}
