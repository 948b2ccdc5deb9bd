/*
 * Relative layout whose height is measured under the same constraints as its width, not its own.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class XRelativeLayout extends RelativeLayout {

    public XRelativeLayout(@NonNull Context context) {
        super(context);
    }

    public XRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An exact width spec of 300px also measures the layout and its children against an exact
     * height of 300px, giving a square; the parent's height spec is ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度沿用宽度的测量规格
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
