package tv.yixia.bbgame.explosion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Rains the given bitmaps down the view once, each drop a random bitmap at a random place and
 * size between the config's minimum and maximum.
 */
public class RainView extends View {

    private static final int DROPS = 30;
    private static final long DURATION_MS = 3000;

    private final List<float[]> drops = new ArrayList<>();
    private final Random random = new Random();
    private final Rect dst = new Rect();
    private Config config;
    private long startTime;

    public RainView(Context context) {
        super(context);
    }

    public RainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(Config config) {
        this.config = config;
        drops.clear();
        if (config.bitmaps.isEmpty()) {
            return;
        }
        for (int i = 0; i < DROPS; i++) {
            // x share of the width, start delay share of the duration, size, bitmap index
            drops.add(new float[]{random.nextFloat(), random.nextFloat() / 2,
                    config.minSize + random.nextInt(config.maxSize - config.minSize + 1),
                    random.nextInt(config.bitmaps.size())});
        }
        startTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drops.isEmpty()) {
            return;
        }
        float elapsed = (System.currentTimeMillis() - startTime) / (float) DURATION_MS;
        if (elapsed >= 1f) {
            drops.clear();
            return;
        }
        for (float[] drop : drops) {
            float fall = (elapsed - drop[1]) / (1f - drop[1]);
            if (fall < 0) {
                continue;
            }
            int size = (int) drop[2];
            int left = (int) (drop[0] * (getWidth() - size));
            int top = (int) (fall * (getHeight() + size)) - size;
            dst.set(left, top, left + size, top + size);
            canvas.drawBitmap(config.bitmaps.get((int) drop[3]), null, dst, null);
        }
        postInvalidateOnAnimation();
    }

    public static class Config {

        private final List<Bitmap> bitmaps;
        private final int minSize;
        private final int maxSize;

        private Config(Builder builder) {
            bitmaps = builder.bitmaps;
            minSize = builder.minSize;
            maxSize = Math.max(builder.minSize, builder.maxSize);
        }

        public static class Builder {

            private List<Bitmap> bitmaps = new ArrayList<>();
            private int minSize;
            private int maxSize;

            public Builder setBitmaps(List<Bitmap> bitmaps) {
                this.bitmaps = bitmaps;
                return this;
            }

            public Builder setMinSize(int minSize) {
                this.minSize = minSize;
                return this;
            }

            public Builder setMaxSize(int maxSize) {
                this.maxSize = maxSize;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
