/*
 * Forces this rounded frame to be a fixed square whose side is 40% of the screen width. Whatever
 * size the parent offers is ignored.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.util.ScreenUtils;

/**
 * @description: 设置为正方形
 */

public class RecommendFrameLayout extends RoundFrameLayout {

    private int squareSize;

    public RecommendFrameLayout(Context context) {
        this(context, null);
    }

    public RecommendFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Worked out once at construction; for example, a 1080 px screen gives 432 px, and later
        // changes to the screen width are not picked up.
        squareSize = (int) (screenWidth * 0.4F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing `EXACTLY` specs for both sides makes the super measurement use the square size
        // whatever the parent asked for.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(squareSize, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(squareSize, View.MeasureSpec.EXACTLY));
    }
}
