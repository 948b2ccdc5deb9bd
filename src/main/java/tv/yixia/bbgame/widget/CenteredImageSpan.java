/*
 * Image span for text that sets the line's ascent and descent from the drawable's height and draws
 * the drawable vertically centred in the line box. getSize reports the drawable's right bound as
 * the width and, when font metrics are passed, rewrites them; draw then places the image from the
 * line's top and bottom.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenteredImageSpan(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            //获取绘制时候文字顶部和底部
            int fontHeight = fmPaint.bottom - fmPaint.top;
            //绘制的图像高度
            int drHeight= rect.bottom - rect.top;

            //按图片高度设置行的上下边界
            int bottom = drHeight/2 - fontHeight/4;
            // Top and bottom add up to the drawable height, shifted up by a quarter of the font
            // height: font 40 and image 60 give ascent -40 and descent 20.
            int top = fontHeight/4 + drHeight/2;
            fm.ascent = -top;
            fm.top = -top;
            fm.bottom = bottom;
            fm.descent = bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        // 整体居中偏移计算
        Drawable d = getDrawable();
        canvas.save();
        // Offsets the image so the space above and below it is equal: top 0, bottom 60 and an
        // image bottom of 40 give transY 10.
        int transY = (bottom - top - d.getBounds().bottom)/2 + top;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
