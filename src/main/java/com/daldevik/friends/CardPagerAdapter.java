/*
 * A pager adapter for main cards, built on the base card adapter with either a given card factory
 * or the shared card view factory. It keeps a reference to the page the pager last made primary.
 */
package com.daldevik.friends;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.commonview.card.BaseCardPagerAdapter;
import com.commonview.card.CardEventListener;
import com.commonview.card.CardFactory;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.CardViewFactory;

public class CardPagerAdapter extends BaseCardPagerAdapter<CardDataItemForMain, CardEventData> {

	public CardPagerAdapter(Context context, CardEventListener<CardDataItemForMain, CardEventData> cardClickListener) {
		this(context, cardClickListener, CardViewFactory.getInstance());
	}

	public CardPagerAdapter(Context context, CardEventListener<CardDataItemForMain, CardEventData> cardClickListener, CardFactory<CardDataItemForMain, CardEventData> cardFactory) {
		super(context, cardClickListener, cardFactory);
	}

	/**
	 * Null until the pager first calls setPrimaryItem.
	 */
	private View currentView;

	@Override
	public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		super.setPrimaryItem(container, position, object);
		// The cast assumes the object the pager passes in is the page View itself; any other
		// object throws ClassCastException.
		currentView = (View) object;

	}

	public View getCurrentView() {
		return currentView;
	}
}
