/*
 * Search result card for a movie; it only inflates its layout and makes the whole card clickable,
 * with click handling passed to the base class.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.view.View;

import com.lanveto.player.R;
import com.kg.v1.card.CardDataItemForMain;

public class SearchMovieItemView extends AbsCardItemViewForMain {

	public SearchMovieItemView(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.kg_search_movie_view_item_impl;
	}

	@Override
	protected void bindData(CardDataItemForMain data) {
		setOnClickListener(this);
	}

	@Override
	public void onViewClick(View vi) {
		super.onViewClick(vi);
	}

}
