package com.kg.v1.card.friends;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Friends card whose photo covers fill the base's grid of 3 columns.
 */
public class Friends3ColumnsCoversCardViewImpl extends FriendsBaseCoversCardViewImpl {

    public Friends3ColumnsCoversCardViewImpl(Context context) {
        super(context);
    }

    public Friends3ColumnsCoversCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Friends3ColumnsCoversCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
