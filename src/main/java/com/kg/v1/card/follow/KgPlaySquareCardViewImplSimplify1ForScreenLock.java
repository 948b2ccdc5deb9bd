/*
 * A screen-lock variant of the simplified square play card. It reuses the parent's layout and
 * binding but hides and disables two of the parent's views. Every click goes to the details jump
 * and also posts a ScreenLockCardEvent on the default EventBus.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.KgPlaySquareCardViewImplSimplify1;
import com.kg.v1.eventbus.ScreenLockCardEvent;

import org.greenrobot.eventbus.EventBus;

public class KgPlaySquareCardViewImplSimplify1ForScreenLock extends KgPlaySquareCardViewImplSimplify1{

  public KgPlaySquareCardViewImplSimplify1ForScreenLock(Context context) {
    super(context);
  }

  public KgPlaySquareCardViewImplSimplify1ForScreenLock(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public KgPlaySquareCardViewImplSimplify1ForScreenLock(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void initViews() {
    super.initViews();
    // Runs after super.initViews so the parent's fields are already assigned. INVISIBLE keeps
    // their space in the layout, and disabling stops them from taking input.
    baseInfoLayout.setEnabled(false);
    baseInfoLayout.setVisibility(View.INVISIBLE);
    portraitImage.setEnabled(false);
    portraitImage.setVisibility(View.INVISIBLE);
  }

  @Override
  protected void bindData(CardDataItemForMain data) {
    super.bindData(data);
  }

  @Override
  public void onViewClick(View v) {
    sendEvent(CardEvent.JumpDetails);
    // Posted after the JumpDetails event for subscribers on the default EventBus. Every clicked
    // view takes this same path whatever its id.
    EventBus.getDefault().post(new ScreenLockCardEvent(1));
  }
}
