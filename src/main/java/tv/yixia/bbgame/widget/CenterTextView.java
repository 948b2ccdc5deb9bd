/*
 * A TextView that shifts the canvas before normal drawing so the text and a compound drawable
 * appear centred together. It measures the text plus the drawable and its padding, then translates
 * by half the free space: horizontally for a left or right drawable, vertically for a top one.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使按钮上所有内容居中显示
 */
public class CenterTextView extends TextView {

    public CenterTextView(Context context) {
        super(context);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = this.getCompoundDrawables();
        // Drawables are read fresh on every draw, so changing them later needs no extra setup; a
        // bottom drawable is read but does not move anything.
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            Drawable drawableTop = drawables[1];
            Drawable drawableRight = drawables[2];
            Drawable drawableBottom = drawables[3];
            if (drawableLeft != null) {
                Paint textPaint = this.getPaint();
                String text = this.getText().toString();
                float textWidth = textPaint.measureText(text);
                int drawablePadding = this.getCompoundDrawablePadding();
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Example: width 300, text 100, icon 40 and padding 10 give a body of 150 and a 75
                // pixel shift to the right.
                canvas.translate((this.getWidth() - bodyWidth) / 2, 0);
            }
            if (drawableRight != null) {
                Paint textPaint = this.getPaint();
                String text = this.getText().toString();
                float textWidth = textPaint.measureText(text);

                int drawablePadding = this.getCompoundDrawablePadding();
                int drawableWidth = drawableRight.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Resets all padding to zero except the right, which becomes the free width, then
                // shifts by half of that width.
                this.setPadding(0, 0, (int) (this.getWidth() - bodyWidth), 0);
                canvas.translate((this.getWidth() - bodyWidth) / 2, 0);
            }
            if (drawableTop != null) {
                Rect bounds = new Rect();
                Paint textPaint = this.getPaint();
                String text = this.getText().toString();
                textPaint.getTextBounds(text, 0, text.length(), bounds);

                int drawablePadding = this.getCompoundDrawablePadding();
                int drawableHeight = drawableTop.getIntrinsicHeight();
                float bodyHeight = bounds.height() + drawableHeight + drawablePadding;
                // Height uses the text's tight bounds rather than the line height, plus the top
                // icon and its padding.
                canvas.translate(0, (this.getHeight() - bodyHeight) / 2);
            }
        }
        super.onDraw(canvas);
    }

}
