/*
 * Draws a vertical divider to the right of child views in a RecyclerView and reserves horizontal
 * room for it. The drawable is picked once in the constructor from the skin mode. onDraw hands the
 * canvas to drawDividers, which places the divider at each visible child's right edge, inset from
 * top and bottom by dividerMargin. getItemOffsets uses isLastColumn to split the divider width
 * between the two sides of a grid row.
 */
package com.kg.v1.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanveto.player.R;
import com.kg.v1.skin.SkinChangeHelper;

public class SearchDividerDecoration extends RecyclerView.ItemDecoration {

	private final  Drawable divider;
	private int dividerMargin;

	public SearchDividerDecoration(Context context) {
		// Skin mode is read only here, so a decoration built before a skin change keeps the old
		// drawable.
		boolean isDefault = SkinChangeHelper.getInstance().isDefaultMode();
		divider = context.getResources().getDrawable(
				isDefault ?R.drawable.search_item_divider_line_dmodel 
				: R.drawable.search_item_divider_line_night);
		// Inset applied to both the top and the bottom of each divider, so it is shorter than its
		// child by twice this value.
		dividerMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_16);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
		drawDividers(c, parent);
	}

	private void drawDividers(Canvas c, RecyclerView parent) {
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			int position = i + 1;
			
			// position is the 1-based index among visible children, not the adapter position; with
			// 5 children the fifth (odd) is skipped, with 4 children the fourth still gets a
			// divider.
			if (position == childCount && (position % 2) == 1)
				break;
			
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// The divider starts just past the child's right margin and is as wide as the
			// drawable's intrinsic width.
			final int left = child.getRight() + params.rightMargin;
			final int top = child.getTop() - params.topMargin + dividerMargin;
			final int right = left + divider.getIntrinsicWidth();
			final int bottom = child.getBottom() + params.bottomMargin - dividerMargin;

			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		} 
	}
	
	/**
	 * True when fewer than spanCount items follow pos; with 7 items and span 2, pos 5 gives
	 * 7-5-1=1, so true, while pos 4 gives 2, so false. Non-grid managers and a null adapter give
	 * false.
	 */
	public boolean isLastRow(int pos, RecyclerView parent) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			GridLayoutManager mGridLayoutManager = (GridLayoutManager) layoutManager;
			if (parent.getAdapter() == null) {
				return false;
			}
			int totalCount = parent.getAdapter().getItemCount();
			int columnNumber = mGridLayoutManager.getSpanCount();
			int childCount = totalCount - pos - 1;
			if (childCount < columnNumber) {
				return true; 
			}
		}
		return false;
	}
	/**
	 * Depends only on pos and span count; with span 2, positions 1, 3 and 5 are last in their row.
	 */
	public boolean isLastColumn(int pos, RecyclerView parent) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			GridLayoutManager mGridLayoutManager = (GridLayoutManager) layoutManager;
			int columnNumber = mGridLayoutManager.getSpanCount();
			if ((pos + 1) % columnNumber == 0) {
				return true;
			}
		}
		return false; 
	}
	
	/**
	 * True only for the adapter's final position under a GridLayoutManager; other managers or a
	 * null adapter give false.
	 */
	public boolean isLastItem(int pos, RecyclerView parent) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			if (parent.getAdapter() == null) {
				return false;
			}
			int totalCount = parent.getAdapter().getItemCount();
			if (pos + 1 == totalCount) {
				return true; 
			}
		}
		return false; 
	}
	
	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		super.getItemOffsets(outRect, itemPosition, parent);
		int dividerLeft = 0;
		int dividerRight = 0;
		dividerLeft = divider.getIntrinsicWidth();
		divider.getIntrinsicHeight();
		// The right-column item takes half the width on its left and the left-column item half on
		// its right, so with width 2 each side gets 1 and the gap between them is 2.
		if (isLastColumn(itemPosition, parent)) {
			dividerLeft = divider.getIntrinsicWidth() / 2;
			dividerRight = 0;
		} else {
			dividerLeft = 0;
			dividerRight = divider.getIntrinsicWidth() / 2;
		}
		if (isLastRow(itemPosition, parent)) {
		}
		// only horizontal spacing is applied
		outRect.set(dividerLeft, 0, dividerRight, 0);
	}
}
