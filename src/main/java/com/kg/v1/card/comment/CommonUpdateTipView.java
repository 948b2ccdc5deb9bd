/*
 * Tip card that tells how long ago the last refresh was and requests an update when tapped. Each
 * bind posts a tab-tip event on the default EventBus, formats the age of the card's page-state
 * timestamp and colors its tail. Each click posts a HomeUpdateEvent. Skin attributes are applied
 * when the view is attached and cleared when it is detached.
 */
package com.kg.v1.card.comment;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import textstyle.TextStyleHelper;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.eventbus.HomeUpdateEvent;

import home.pager.PageMeta;

import org.greenrobot.eventbus.EventBus;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class CommonUpdateTipView extends AbsCardItemViewForMain{

	private RelativeLayout tipLayout;
	private TextView tipText;
	private Context context;

	public CommonUpdateTipView(Context context) {
		this(context, null);
	}

	public CommonUpdateTipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonUpdateTipView(Context context, AttributeSet attrs,
							   int defStyle) {
		super(context, attrs, defStyle);
		// Kept for the string and color lookups in bindData.
		this.context = context;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		SkinManager.with(tipLayout).setViewAttrs("background", R.drawable.kg_v1_home_update_tip_selector_dmodel).applySkin(false);
		SkinManager.with(tipText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		SkinManager.with(this).cleanAttrs(true);
	}

	@Override
	protected void initViews() {
		tipLayout = (RelativeLayout)findViewById(R.id.view_tip_layout);
		tipText = (TextView)findViewById(R.id.view_tip_tx);
		TextStyleHelper.applyStyle(tipText);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.common_update_tip_view;
	}

	@Override
	protected void bindData(CardDataItemForMain cardItem) {
		DebugLog.i("CommonUpdateTipView", "CommonUpdateTipView displayDataOnView");
		EventBus.getDefault().post(HomeTabTipEvent.INDEX_LAST_REFRESH_TIP);
		PageMeta state = cardItem.getSupportState();
		// Age in whole seconds. A timestamp in the future gives a negative value, which falls into
		// the first branch.
		final long diffTime = (System.currentTimeMillis() - state.getTimestamp())/1000;
		String text = "";
		// Under ten minutes uses the seconds text. From 600 to 3599 seconds it shows minutes, so
		// 1800 gives 30. From 3600 it shows hours, so 7500 gives 2.
		if (diffTime < 600){
			text = context.getString(R.string.common_view_time_s);
		}else if (diffTime >= 600 && diffTime < 3600){
			text = context.getString(R.string.common_view_time_m, diffTime/60);
		}else if (diffTime >= 3600){
			text = context.getString(R.string.common_view_time_h, diffTime/3600);
		}
		int color = context.getResources().getColor(R.color.kg_last_refresh_color);
		ForegroundColorSpan wcs = new ForegroundColorSpan(color);
		// Only the final four characters of the formatted text get the highlight color.
		int start = text.length() -4;
		int end = text.length();
		SpannableStringBuilder bdr = new SpannableStringBuilder(text);
		bdr.setSpan(wcs, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tipText.setText(bdr);
		tipLayout.setOnClickListener(this);
	}


	@Override
	public void onViewClick(View v) {
		if (v.getId() == R.id.view_tip_layout){
			// A count of 2 posts code 258 with an empty label. Any other count posts 257 with the
			// page's label.
			if (cardDataItem.getSupportState().count == 2) {
				HomeUpdateEvent event = new HomeUpdateEvent(258, "");
				EventBus.getDefault().post(event);
			} else {
				HomeUpdateEvent event = new HomeUpdateEvent(257, cardDataItem.getSupportState().getLabel());
				EventBus.getDefault().post(event);
			}
		}
	}

}
