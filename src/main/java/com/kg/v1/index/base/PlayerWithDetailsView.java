/*
 * A SwipeBackLayout whose three constructors, for code and for XML inflation with or without a
 * default style, all run initSwipeBack through initLayout, so swipe back is set up however the
 * view is created.
 */
package com.kg.v1.index.base;

import android.content.Context;
import android.util.AttributeSet;

import com.commonview.view.SwipeBackLayout;

/**
 * 
 * 带详情的播放器容器，支持滑动返回
 * 
 */
public class PlayerWithDetailsView extends SwipeBackLayout {

	public PlayerWithDetailsView(Context context) {
		super(context);
		initLayout();
	}

	public PlayerWithDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public PlayerWithDetailsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

    private void initLayout() {
		initSwipeBack();
	}
}
