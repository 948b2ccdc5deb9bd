package com.kg.v1.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.kg.v1.model.RedPacketNode;
import com.lanmeza.commonview.R;

import imageloader.ImageLoader;

/**
 * 首页右下角的浮动入口：红包（tag 为该 RedPacketNode）或默认图标（tag 为空）。
 */
public class IndexFloatActionView extends ImageView {

    public IndexFloatActionView(Context context) {
        this(context, null);
    }

    public IndexFloatActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showRedPacket(RedPacketNode node) {
        if (node == null) {
            showDefault();
            return;
        }
        setTag(node);
        setVisibility(VISIBLE);
        if (TextUtils.isEmpty(node.getImageUrl2())) {
            setImageResource(R.drawable.views_float_action_placeholder);
        } else {
            ImageLoader.getInstance().loadImage(getContext(), this, node.getImageUrl2(),
                    R.drawable.views_float_action_placeholder);
        }
    }

    public void showDefault() {
        setTag(null);
        setVisibility(VISIBLE);
        setImageResource(R.drawable.views_float_action_placeholder);
    }

    public void release() {
        ImageLoader.getInstance().clear(this);
        setTag(null);
    }
}
