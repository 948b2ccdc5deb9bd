/*
 * Scrolls queued notification messages across the view one at a time, right to left. enqueue adds
 * a message and, when idle, posts MSG_SCROLL. The handler then polls the next message, splits it
 * into coloured segments, measures their total width and resets the offset. onDraw advances the
 * offset each frame and invalidates itself. Once the text has fully left the view it posts
 * MSG_SCROLL again, so the queue drains until empty, when stop clears running and notifies the
 * listener.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import app.report.EventReporter;

import tv.yixia.bbgame.model.NoticePushMessageModel;

/**
 * 全局通知跑马灯：按队列依次滚动显示通知消息
 */
public class GlobalNotificationTextView extends TextView {
    public static final String TAG = GlobalNotificationTextView.class.getSimpleName();
    private static final int MSG_NONE = 0;
    private static final int MSG_SCROLL = 1;

    /**
     * Set by start and cleared by stop. While true, enqueue only adds to the queue; while false,
     * onDraw draws and advances nothing.
     */
    private boolean running = false;//是否在滚动

    private int textColor = Color.WHITE;//文字颜色
    private Paint paint = null;

    /**
     * Pixels moved left per drawn frame. With a 300px view, 200px of text and speed 2, a message
     * scrolls out after 251 frames (offset 502 > 500).
     */
    private int speed = 2;

    private Queue<NoticePushMessageModel> messageQueue = new LinkedList<NoticePushMessageModel>();

    private float totalWidth = 0;
    private float offset = 0;
    private NoticePushMessageModel curMessage;

    private List<Segment> segments = new ArrayList<Segment>();

    /**
     * One piece of the current message with its colour and a width measured once, so drawing only
     * adds widths.
     */
    private class Segment {
        String text;
        int color;
        float width;
    }

    /**
     * Bound to the looper of the thread that constructs the view. MSG_SCROLL shows the next queued
     * message, or ends the run when the queue is empty.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL:
                    if (!messageQueue.isEmpty()) {
                        showNext();
                    } else {
                        stop();
                    }
                    break;
                case MSG_NONE:
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public GlobalNotificationTextView(Context context) {
        super(context);
        init(context);
    }

    public GlobalNotificationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GlobalNotificationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        // Shares the TextView's own paint, so widths use the view's text size; drawSegments
        // changes its colour per segment.
        paint = getPaint();
    }

    private void showNext() {
        EventReporter.reportNotifyShow(getContext());
        curMessage = messageQueue.poll();
        buildSegments();
        measureTotalWidth();

        offset = 0;
        invalidate();
    }

    private void measureTotalWidth() {
        totalWidth = 0;
        for (Segment segment : segments) {
            totalWidth += segment.width;
        }
    }

    private void buildSegments() {
        //把文字按"%"拆分成片段，匹配到参数id的片段用参数的文字和颜色
        segments.clear();
        String text = curMessage.getText() == null ? "" : curMessage.getText();
        List<NoticePushMessageModel.ParamsBean> params = curMessage.getParams();
        // With no text or no params the whole text is one segment in textColor. An empty text
        // gives zero width, which onDraw treats as nothing to draw.
        if (TextUtils.isEmpty(text) || params == null || params.isEmpty()) {
            addSegment(text, textColor);
            return;
        }
        // Example: "You won %prize% today" splits into "You won ", "prize" and " today". A param
        // with id "prize" replaces the middle block with its text and colour.
        String[] blocks = text.split("%");
        for (String block : blocks) {
            NoticePushMessageModel.ParamsBean param = findParam(params, block);
            if (param != null) {
                int color = textColor;
                if (!TextUtils.isEmpty(param.getColor())) {
                    try {
                        // An unparsable colour is logged and the segment keeps textColor.
                        color = Color.parseColor(param.getColor());
                    } catch (IllegalArgumentException e) {
                        Log.w(TAG, "buildSegments: unknown color " + param.getColor());
                    }
                }
                addSegment(param.getText(), color);
            } else {
                addSegment(block, textColor);
            }
        }
    }

    private void addSegment(String text, int color) {
        Segment segment = new Segment();
        segment.text = text;
        segment.width = paint.measureText(text, 0, text.length());
        segment.color = color;
        segments.add(segment);
    }

    private NoticePushMessageModel.ParamsBean findParam(List<NoticePushMessageModel.ParamsBean> params, String id) {
        Iterator<NoticePushMessageModel.ParamsBean> iterator = params.iterator();
        while (iterator.hasNext()) {
            NoticePushMessageModel.ParamsBean param = iterator.next();
            // The first matching id wins, and every param needs a non-null id.
            if (param.getId().equals(id)) {
                return param;
            }
        }
        return null;
    }

    private void start() {
        running = true;
        handler.sendEmptyMessage(MSG_SCROLL);
    }

    private void stop() {
        running = false;
        if (onCompleteListener != null) {
            onCompleteListener.onComplete();
        }
    }

    public void enqueue(NoticePushMessageModel message) {
        messageQueue.add(message);
        if (!running) {
            start();
        }
    }

    public NoticePushMessageModel getCurMessageModel() {
        return curMessage;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public void setTextColor(int color) {
        // Only stores the colour for unmatched segments, without changing TextView's own colour;
        // it applies from the next message built.
        this.textColor = color;
    }

    /**
     * super.onDraw is never called, so the TextView's own text is not drawn and the view stays
     * blank when not running.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }

        if (canvas == null || totalWidth <= 0) {
            Log.i(TAG, "onDraw: text is null");
        } else {
            // x starts at the right edge and moves left by offset. y is a roughly centred
            // baseline, e.g. height 40 and text size 20 give 30.
            drawSegments(canvas, getWidth() - offset, (getHeight() + getTextSize()) / 2);
        }

        offset += speed;
        // Past width plus totalWidth the text's right end has passed the left edge. Otherwise
        // invalidate requests another frame, making onDraw the animation loop.
        if (offset > getWidth() + totalWidth) {
            scheduleScroll();
        } else {
            invalidate();
        }
    }

    private void scheduleScroll() {
        Message msg = handler.obtainMessage(MSG_SCROLL);
        final long delay = 0;
        handler.sendMessageDelayed(msg, delay);
    }

    private void drawSegments(final Canvas canvas, float x, float y) {
        float offset = x;
        for (Segment segment : segments) {
            paint.setColor(segment.color);
            canvas.drawText(segment.text, offset, y, paint);
            offset += segment.width;
        }
    }

    private OnCompleteListener onCompleteListener;

    public interface OnCompleteListener {
        void onComplete();
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        onCompleteListener = listener;
    }
}
