package lab.com.commonview.shaperipple;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.commonview.ripple.RippleCompatDrawable;
import com.commonview.ripple.RippleConfig;

/**
 * 从中心不断扩散的几圈波纹，显示时开始、隐藏时停止。
 */
public class ShapeRipple extends View {

    private final RippleCompatDrawable drawable;
    private final RippleConfig config = new RippleConfig();

    public ShapeRipple(Context context) {
        this(context, null);
    }

    public ShapeRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        config.setLoop(true);
        config.setWaveCount(3);
        config.setDuration(1500);
        config.setRippleColor(0x66FFFFFF);
        drawable = new RippleCompatDrawable(config);
        drawable.setCallback(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        config.setCenterX(w / 2f);
        config.setCenterY(h / 2f);
        drawable.setMeasuredSize(w, h);
        drawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && isShown()) {
            drawable.startRipple();
        } else {
            drawable.stopRipple();
        }
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawable.draw(canvas);
    }
}
