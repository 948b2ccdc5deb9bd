package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表与宫格的间隔：每项右侧留横向间隔、下方留纵向间隔，间隔涂成给定颜色。
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final Paint paint = new Paint();

    private DividerDecoration(Builder builder) {
        horizontalSpacing = builder.horizontalSpacing;
        verticalSpacing = builder.verticalSpacing;
        paint.setColor(builder.color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, horizontalSpacing, verticalSpacing);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint.getAlpha() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + horizontalSpacing,
                    child.getBottom() + verticalSpacing, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + verticalSpacing, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int horizontalSpacing;
        private int verticalSpacing;
        private int color;

        public Builder(Context context) {
            this.context = context;
        }

        /** 横向间隔，传尺寸资源 id */
        public Builder setHorizontalSpacing(int dimenRes) {
            horizontalSpacing = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /** 纵向间隔，传尺寸资源 id */
        public Builder setVerticalSpacing(int dimenRes) {
            verticalSpacing = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /** 间隔颜色，传颜色资源 id */
        public Builder setColor(int colorRes) {
            color = context.getResources().getColor(colorRes);
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(this);
        }
    }
}
