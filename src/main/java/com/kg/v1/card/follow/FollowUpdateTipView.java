/*
 * Shows a clickable tip card in the main feed that launches HomeRecommendUserUINew. initViews
 * caches the tip layout and title, and bindData shows or hides the tip depending on whether the
 * item is selected. The attach and detach hooks apply and then clear a skinned background. A click
 * launches the screen and then reports a follow action.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.index.follow.HomeRecommendUserUINew;

import org.qcode.qskinloader.SkinManager;

import statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class FollowUpdateTipView extends AbsCardItemViewForMain {

  private Context context;

  public FollowUpdateTipView(Context context) {
    this(context, null);
  }

  public FollowUpdateTipView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FollowUpdateTipView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The skin attribute is registered on tipLayout, so initViews must already have assigned it
    // before the view is attached to a window.
    SkinManager.with(tipLayout).setViewAttrs("background", R.drawable.kg_v1_home_update_tip_selector_dmodel).applySkin(false);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    SkinManager.with(this).cleanAttrs(true);
  }

  private RelativeLayout tipLayout;
  private TextView titleText;
  
  @Override
  protected void initViews() {
    tipLayout = findViewById(R.id.view_tip_layout);
    titleText = findViewById(R.id.view_tip_tx);
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.follow_update_tip_view;
  }

  @Override
  protected void bindData(CardDataItemForMain data) {
    DebugLog.i("CommonUpdateTipView", "CommonUpdateTipView displayDataOnView");
    // The listener is registered again on every bind, and onViewClick handles only this layout's
    // id.
    tipLayout.setOnClickListener(this);
    if (data.isSelected()) {
      tipLayout.setVisibility(GONE);
    } else {
      tipLayout.setVisibility(VISIBLE);
    }
  }

  @Override
  public void onViewClick(View v) {
    if (v.getId() == R.id.view_tip_layout) {
      HomeRecommendUserUINew.launch(getContext());

      // The report comes after the launch call, so it is sent only if launching returns normally.
      StatisticsReporter.getInstance().reportFollowAction("5", null, null, String.valueOf(10));
    }
  }
}
