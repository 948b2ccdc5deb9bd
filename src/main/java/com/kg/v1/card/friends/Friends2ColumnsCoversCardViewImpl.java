package com.kg.v1.card.friends;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Friends card whose photo covers fill a grid of 2 columns.
 */
public class Friends2ColumnsCoversCardViewImpl extends FriendsBaseCoversCardViewImpl {

    public Friends2ColumnsCoversCardViewImpl(Context context) {
        super(context);
    }

    public Friends2ColumnsCoversCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Friends2ColumnsCoversCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getColumnNum() {
        return 2;
    }
}
