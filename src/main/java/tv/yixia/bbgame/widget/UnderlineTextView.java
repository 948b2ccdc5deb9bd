/*
 * A TextView that draws an underline under each line of its text and can add a small red dot at
 * the top-right of its text. Underline color, width, placement and whether it appears only when
 * selected come from UnderlinedTextView attributes read once at construction; color and width can
 * be changed later through setters. onDraw paints the underlines first, then the text over them,
 * then the dot.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.ScreenUtils;

import tv.yixia.bbgame.R;

public class UnderlineTextView extends TextView {

    private Paint underlinePaint;
    private Paint redDotPaint;
    private int underlineColor;
    /**
     * Stroke width in pixels; it defaults to 2dp, for example 6px at density 3.
     */
    private float underlineWidth;
    private boolean isIndicator = false;
    /**
     * When true, underlines appear only while the view is selected.
     */
    private boolean drawOnlyWhenSelected = true;
    private float density;
    private Rect bounds;
    private boolean showRedDot = false;
    /**
     * Set only by setRightRedDot, as 3.5dp in whole pixels; it stays 0 until that is called.
     */
    private int redDotRadius;
    private boolean noUnderline = false;

    public UnderlineTextView(Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 初始化属性
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        density = getContext().getResources().getDisplayMetrics().density;

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.UnderlinedTextView, defStyleAttr, 0);

        underlineColor = typedArray.getColor(
                R.styleable.UnderlinedTextView_underlineColor,
                Color.RED); // 默认红色

        underlineWidth = typedArray
                .getDimension(R.styleable.UnderlinedTextView_underlineWidth,
                        density * 2); // 默认2dp

        isIndicator = typedArray.getBoolean(
                R.styleable.UnderlinedTextView_isIndicator, false);

        drawOnlyWhenSelected = typedArray.getBoolean(R.styleable.UnderlinedTextView_drawUnderLineOnlySelect, true);

        //是否不显示下划线
        noUnderline = typedArray.getBoolean(R.styleable.UnderlinedTextView_noUnderLine,false);

        typedArray.recycle();

        bounds = new Rect();

        underlinePaint = new Paint();
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setAntiAlias(true);
        underlinePaint.setColor(underlineColor);
        underlinePaint.setStrokeWidth(underlineWidth);

        redDotPaint = new Paint();
        redDotPaint.setColor(Color.parseColor("#ff1616"));
        redDotPaint.setAntiAlias(true);
        redDotPaint.setDither(true);
        redDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (!noUnderline){
            int count = getLineCount(); // 获取行数
            Layout layout = getLayout();

            for (int i = 0; i < count; i++) {
                int baseLine = getLineBounds(i, bounds); // 获取每一行的边界矩形

                // getLineStart 是字符的位置
                int start = layout.getLineStart(i);
                int end = layout.getLineEnd(i);
                // getPrimaryHorizontal 是字符的空间坐标
                float startX = layout.getPrimaryHorizontal(start);
                // 计算字符宽度
                float distent = (layout.getPrimaryHorizontal(start + 1) - startX);
                // The span runs from the first character's x to the last character's x plus the
                // first character's width. For example, x positions 0, 10 and 20 with a 10px first
                // character give a line from 0 to 30.
                float endX = layout.getPrimaryHorizontal(end - 1) + distent;

                // This draws in every case except when drawOnlyWhenSelected is set and the view is
                // not selected.
                if (!drawOnlyWhenSelected
                        || (drawOnlyWhenSelected && this.isSelected())) { // 如果只在选中时绘制，那么只在选中时绘制
                    if (this.isIndicator) { // 如果是指示器
                        // Indicator mode ignores the text position and draws at the bottom of the
                        // measured height, raised by the stroke width.
                        canvas.drawLine(startX, super.getMeasuredHeight() - underlineWidth, endX, super.getMeasuredHeight() - underlineWidth, underlinePaint);
                    } else { // 否则，靠近文字绘制
                        // Otherwise the line sits one stroke width below the baseline; for
                        // example, baseline 40 and width 6 give y 46.
                        canvas.drawLine(startX, baseLine + underlineWidth, endX, baseLine + underlineWidth, underlinePaint);
                    }
                }
            }
        }
        // Called after the underlines so the text is painted on top of them.
        super.onDraw(canvas);
        if (showRedDot) {
            // With underlines on, bounds still holds the last line's rectangle from the loop;
            // otherwise the first line's bounds are fetched. So which line carries the dot depends
            // on the mode.
            if (noUnderline){
                getLineBounds(0, bounds);
            }
            // The dot is centred on the right edge of that line's bounds, one radius above its
            // top.
            canvas.drawCircle(bounds.right, bounds.top - redDotRadius, redDotRadius, redDotPaint);
        }

    }

    public void setRightRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
        redDotRadius = (int) ScreenUtils.dpToPx(getContext(),3.5f);
        invalidate();
    }

    public boolean hasRightRedDot() {
        return showRedDot;
    }

    public int getUnderLineColor() {
        return underlineColor;
    }

    // 设置下划线颜色
    public void setUnderLineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        if (underlinePaint != null) {
            underlinePaint.setColor(underlineColor);
        }
        invalidate();
    }

    public float getUnderlineWidth() {
        return underlineWidth;
    }

    public void setUnderlineWidth(float underlineWidth) {
        this.underlineWidth = underlineWidth;
        if (underlinePaint != null) {
            underlinePaint.setStrokeWidth(underlineWidth);
        }
        invalidate();
    }
}
