package com.commonview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanmeza.commonview.R;

/**
 * 按宽高比（宽 / 高）定高的图片，默认正方形。
 */
public class SquareImageView extends ImageView {

    private float ratio = 1f;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView);
        ratio = a.getFloat(R.styleable.SquareImageView_ratio, 1f);
        a.recycle();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        if (ratio > 0) {
            setMeasuredDimension(width, (int) (width / ratio));
        }
    }
}
