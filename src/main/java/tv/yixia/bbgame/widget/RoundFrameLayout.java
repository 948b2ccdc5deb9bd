/*
 * A `FrameLayout` that wraps the drawing of its children in calls to a `RoundViewHelper`. The
 * helper reads its settings from the XML attributes at construction and is given each new size. On
 * every draw it runs `beginLayer` before the children are drawn and `drawCorners` after them.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 圆角FrameLayout
 */
public class RoundFrameLayout extends FrameLayout {

  private RoundViewHelper roundHelper;

  public RoundFrameLayout(Context context) {
    this(context, null);
  }

  public RoundFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    roundHelper = new RoundViewHelper();
    roundHelper.readAttributes(context, attrs);
  }


  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Passes every new size to the helper before the next draw.
    roundHelper.setSize(w, h);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // `beginLayer` must come before the children draw and `drawCorners` after, because both wrap
    // the `super.dispatchDraw` call.
    roundHelper.beginLayer(canvas);
    super.dispatchDraw(canvas);
    roundHelper.drawCorners(canvas);
  }
}
