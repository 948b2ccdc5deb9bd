/*
 * Square play card that keeps all the layout and behavior of KgPlaySquareCardViewImpl; its two
 * shorter constructors chain to the three-argument one with null attributes and a zero default
 * style.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Description: 简化版本的方形播放卡片
 */

public class KgPlaySquareCardViewImplSimplify1 extends KgPlaySquareCardViewImpl {

    public KgPlaySquareCardViewImplSimplify1(Context context) {
        this(context, null);
    }

    public KgPlaySquareCardViewImplSimplify1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgPlaySquareCardViewImplSimplify1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

}
