package com.commonview.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 文字中的可点击 Span 被点中时记下这次点击，外层用 isClickConsumed 跳过自己的点击处理。
 */
public class SpanTouchConsumeTextView extends TextView {

    private boolean clickConsumed;

    public SpanTouchConsumeTextView(Context context) {
        super(context);
    }

    public SpanTouchConsumeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isClickConsumed() {
        return clickConsumed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            clickConsumed = false;
        }
        return super.onTouchEvent(event);
    }

    /** 只把落在 ClickableSpan 上的点击交给 Span，并标记为已消费 */
    public static class TouchMovement extends LinkMovementMethod {

        private static TouchMovement instance;

        public static TouchMovement getInstance() {
            if (instance == null) {
                instance = new TouchMovement();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
                if (spans.length > 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        spans[0].onClick(widget);
                        if (widget instanceof SpanTouchConsumeTextView) {
                            ((SpanTouchConsumeTextView) widget).clickConsumed = true;
                        }
                    }
                    return true;
                }
            }
            return false;
        }
    }
}
