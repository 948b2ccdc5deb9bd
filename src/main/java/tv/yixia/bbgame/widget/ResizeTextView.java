/*
 * A `TextView` whose left compound drawable can be given a fixed size through the `drawable_width`
 * and `drawable_height` attributes. The top, right and bottom drawables keep their intrinsic
 * sizes. The sizes are read in the constructor and applied when the view is attached to a window.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.yixia.bbgame.R;

public class ResizeTextView extends TextView {

    /**
     * Pixel sizes for the left drawable; 0 means the attribute was not set and the drawable's
     * intrinsic size is used.
     */
    private int drawableWidth;
    private int drawableHeight;

    public ResizeTextView(Context context) {
        this(context, null);
    }

    public ResizeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ResizeTextView, defStyleAttr, 0);
        drawableWidth = array.getDimensionPixelSize(R.styleable.ResizeTextView_drawable_width, 0);
        drawableHeight = array.getDimensionPixelSize(R.styleable.ResizeTextView_drawable_height, 0);
        // Recycling returns the `TypedArray` to the framework for reuse; it must not be read after
        // this line.
        array.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Drawable[] drawables = getCompoundDrawables();
        if (drawables == null) {
            return;
        }
        Drawable left = drawables[0];
        Drawable top = drawables[1];
        Drawable right = drawables[2];
        Drawable bottom = drawables[3];

        // Only the left drawable gets the configured size; the others are passed 0 so they fall
        // back to their intrinsic sizes.
        applyDrawableBounds(drawableWidth, drawableHeight, left);
        applyDrawableBounds(0, 0, top);
        applyDrawableBounds(0, 0, right);
        applyDrawableBounds(0, 0, bottom);
        // `setCompoundDrawables` uses each drawable's existing bounds, which is why the bounds are
        // set first.
        setCompoundDrawables(left, top, right, bottom);
    }

    private void applyDrawableBounds(int width, int height, Drawable drawable) {
        if (drawable == null) {
            return;
        }
        // Each side is handled on its own; for example, a width of 40 with a height of 0 gives
        // bounds 40 × intrinsic height.
        int drawableWidth = width == 0 ? drawable.getIntrinsicWidth() : width;
        int drawableHeight = height == 0 ? drawable.getIntrinsicHeight() : height;
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
    }
}
