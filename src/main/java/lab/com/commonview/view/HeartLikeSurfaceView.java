package lab.com.commonview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 点赞时在点击处冒出的心形，上浮并淡出。
 */
public class HeartLikeSurfaceView extends View {

    private static final long DURATION = 800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private final List<float[]> hearts = new ArrayList<>();
    private final float size;
    private ValueAnimator ticker;
    private long base;

    public HeartLikeSurfaceView(Context context) {
        this(context, null);
    }

    public HeartLikeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFD415F);
        size = 40 * getResources().getDisplayMetrics().density;
    }

    /** 在 (x, y) 处加一颗心 */
    public void addHeart(float x, float y) {
        if (hearts.isEmpty()) {
            base = System.currentTimeMillis();
        }
        hearts.add(new float[]{x, y, System.currentTimeMillis() - base});
        if (ticker == null || !ticker.isRunning()) {
            ticker = ValueAnimator.ofFloat(0f, 1f);
            ticker.setDuration(DURATION);
            ticker.setRepeatCount(ValueAnimator.INFINITE);
            ticker.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidate();
                    if (hearts.isEmpty()
                            || System.currentTimeMillis() - base - hearts.get(hearts.size() - 1)[2] >= DURATION) {
                        hearts.clear();
                        animation.cancel();
                    }
                }
            });
            ticker.start();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        Iterator<float[]> it = hearts.iterator();
        while (it.hasNext()) {
            float[] h = it.next();
            float t = (now - base - h[2]) / (float) DURATION;
            if (t >= 1f) {
                it.remove();
                continue;
            }
            paint.setAlpha((int) (255 * (1f - t)));
            float s = size * (0.6f + 0.4f * t);
            float cx = h[0];
            float cy = h[1] - size * t;
            heart.reset();
            heart.moveTo(cx, cy + s / 2);
            heart.cubicTo(cx - s, cy - s / 4, cx - s / 2, cy - s, cx, cy - s / 3);
            heart.cubicTo(cx + s / 2, cy - s, cx + s, cy - s / 4, cx, cy + s / 2);
            canvas.drawPath(heart, paint);
        }
    }
}
