package com.kg.v1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmeza.commonview.R;

/**
 * 标题栏：左侧返回，中间标题，右侧一个文字按钮。
 */
public class VSTopBar extends RelativeLayout {

    private final View left;
    private final TextView centre;
    private final TextView right;

    public VSTopBar(Context context) {
        this(context, null);
    }

    public VSTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.vs_top_bar, this, true);
        left = findViewById(R.id.vs_top_bar_left);
        centre = (TextView) findViewById(R.id.vs_top_bar_centre);
        right = (TextView) findViewById(R.id.vs_top_bar_right);
    }

    public void setCentreText(int resId) {
        centre.setText(resId);
    }

    public void setRightText(int resId, boolean visible) {
        right.setText(resId);
        right.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        right.setOnClickListener(listener);
    }
}
