/*
 * Holds bitmap helpers: a stack blur with a fixed radius, a scaled center crop into a square, and
 * a darkened grayscale copy. None of them changes the input; fastBlur and toGrayscale return null
 * for null input, while fitToSquare returns its input when it already has the requested size.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public final class BitmapFilters {

    /**
     * A radius of 8 gives a 17-pixel window (the 17 avg slots) and a weight total of 81, which is
     * 9 squared and is what SHR divides out.
     */
    private final static int blurRadius = 8;

    private BitmapFilters() {
    }

    /*
     * Stack blur with a fixed radius of blurRadius, first over rows, then over columns.
     * The result is fully opaque.
     */
    public static final Bitmap fastBlur(Bitmap sentBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        // Works on a mutable copy with the source's config, so the caller's bitmap stays as it
        // was.
        Bitmap bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // pix holds row-major ARGB ints; r, g and b keep the horizontal pass result for the
        // vertical pass.
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        int w1 = width - 1;
        int h1 = height - 1;
        int length = width * height;
        int[] r = new int[length];
        int[] g = new int[length];
        int[] b = new int[length];

        // MUL caches the clamped index of the pixel entering the window. It is filled during the
        // first row (and the first column) and reused for the rest.
        int[] MUL = new int[Math.max(width, height)];
        // SHR[i] = i / 81 turns a weighted sum into an average; the largest sum is 255 * 81, so
        // 256 * 81 entries cover it.
        int[] SHR = new int[256 * 81];
        for (int i = 0; i < SHR.length; i++) {
            SHR[i] = i / 81;
        }
        // A ring buffer of the channel values currently inside the 17-pixel window.
        int[][] avg = new int[17][3];

        int yi = 0;
        int yw = 0;

        int y11;

        for (int y = 0; y < height; y++) {
            int rsum = 0, gsum = 0, bsum = 0, outr = 0, outg = 0, outb = 0, inr = 0, ing = 0, inb = 0;
            // Builds the window for a row's first pixel from offsets -8..8, clamped to the row, so
            // the left edge repeats pixel 0. Weight 9 - |i| gives a triangle: offset 0 weighs 9
            // and offsets ±8 weigh 1, totalling 81.
            for (int i = -blurRadius; i <= blurRadius; i++) {
                int p = pix[yi + Math.min(w1, Math.max(i, 0))];
                int[] sir = avg[i + blurRadius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0xff00) >> 8;
                sir[2] = (p & 0xff);
                int rbs = 9 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                // in holds the right half (offsets 1..8) and out holds the left half with the
                // center. Subtracting out and adding in moves every weight by one step as the
                // window slides.
                if (i > 0) {
                    inr += sir[0];
                    ing += sir[1];
                    inb += sir[2];
                } else {
                    outr += sir[0];
                    outg += sir[1];
                    outb += sir[2];
                }
            }

            int stackPointer = blurRadius;
            for (int x = 0; x < width; x++) {
                r[yi] = SHR[rsum];
                g[yi] = SHR[gsum];
                b[yi] = SHR[bsum];

                rsum -= outr;
                gsum -= outg;
                bsum -= outb;

                // (stackPointer - 8 + 17) % 17 is the oldest slot, the leftmost pixel. It leaves
                // the window and its slot is reused for the incoming pixel.
                int[] sir = avg[(stackPointer - blurRadius + 17) % 17];

                outr -= sir[0];
                outg -= sir[1];
                outb -= sir[2];

                if (y == 0) {
                    // The entering pixel is x + 9, clamped to the last column; for width 20 and x
                    // = 15 this gives 19.
                    MUL[x] = Math.min(x + blurRadius + 1, w1);
                }
                int p = pix[yw + MUL[x]];

                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0xff00) >> 8;
                sir[2] = (p & 0xff);

                inr += sir[0];
                ing += sir[1];
                inb += sir[2];

                rsum += inr;
                gsum += ing;
                bsum += inb;

                // The next slot becomes the new center, so its values move from the in half to the
                // out half.
                stackPointer = (stackPointer + 1) % 17;
                sir = avg[stackPointer];

                outr += sir[0];
                outg += sir[1];
                outb += sir[2];

                inr -= sir[0];
                ing -= sir[1];
                inb -= sir[2];

                yi++;
            }
            yw += width;
        }
        // The vertical pass repeats the same steps per column on the r, g, b results, with row
        // offsets in multiples of width.
        for (int x = 0; x < width; x++) {
            int rsum = 0, gsum = 0, bsum = 0, outr = 0, outg = 0, outb = 0, inr = 0, ing = 0, inb = 0;
            // Starts 8 rows above; Math.max clamps those offsets to row 0.
            y11 = -blurRadius * width;
            for (int i = -blurRadius; i <= blurRadius; i++) {
                yi = Math.max(0, y11) + x;

                int[] sir = avg[i + blurRadius];

                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];
                int rbs = 9 - Math.abs(i);
                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;
                if (i > 0) {
                    inr += sir[0];
                    ing += sir[1];
                    inb += sir[2];
                } else {
                    outr += sir[0];
                    outg += sir[1];
                    outb += sir[2];
                }
                // y11 stops advancing once i reaches h1, so for short images the lower offsets
                // stay on the last row.
                if (i < h1) {
                    y11 += width;
                }
            }
            yi = x;
            int stackPointer = blurRadius;
            for (int y = 0; y < height; y++) {
                // Alpha is forced to 0xff, so the source's alpha is dropped.
                pix[yi] = 0xff000000 | (SHR[rsum] << 16) | (SHR[gsum] << 8)
                        | SHR[bsum];

                rsum -= outr;
                gsum -= outg;
                bsum -= outb;
                int[] sir = avg[(stackPointer - blurRadius + 17) % 17];

                outr -= sir[0];
                outg -= sir[1];
                outb -= sir[2];

                if (x == 0) {
                    // Row offset of the entering pixel: row y + 9, clamped to the last row, times
                    // width.
                    MUL[y] = Math.min(y + blurRadius + 1, h1) * width;
                }
                int p = x + MUL[y];

                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];

                inr += sir[0];
                ing += sir[1];
                inb += sir[2];

                rsum += inr;
                gsum += ing;
                bsum += inb;

                stackPointer = (stackPointer + 1) % 17;
                sir = avg[stackPointer];

                outr += sir[0];
                outg += sir[1];
                outb += sir[2];

                inr -= sir[0];
                ing -= sir[1];
                inb -= sir[2];

                yi += width;
            }
        }

        bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Scale and center crop a bitmap into a square.
     *
     * @param bitmap Original bitmap.
     * @param size   The length of square.
     */
    public static final Bitmap fitToSquare(Bitmap bitmap, int size) {
        // scale makes the shorter side equal size, and the longer side is cut evenly from both
        // ends. A 200x100 bitmap at size 50 scales by 0.5 to 100x50 and is shifted left by 25.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width != size || height != size) {
            float scale = size / (float) Math.min(width, height);
            Bitmap squared = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            int scaledWidth = Math.round(bitmap.getWidth() * scale);
            int scaledHeight = Math.round(bitmap.getHeight() * scale);
            Canvas canvas = new Canvas(squared);
            canvas.translate((size - scaledWidth) / 2F, (size - scaledHeight) / 2F);
            canvas.scale(scale, scale);
            // Filtering and dithering smooth the resampled pixels.
            canvas.drawBitmap(bitmap, 0F, 0F, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
            bitmap = squared;
        }
        return bitmap;
    }


    public static final Bitmap toGrayscale(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // RGB_565 has no alpha channel, so transparent areas do not stay transparent.
        Bitmap grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(grayBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Removes saturation, then postConcat scales each color channel to 30%, so white becomes a
        // gray of about 76.
        colorMatrix.setSaturation(0);
        ColorMatrix newMatrix = new ColorMatrix();
        newMatrix.setScale(.3f, .3f, .3f, 1.0f);
        colorMatrix.postConcat(newMatrix);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return grayBitmap;
    }
}
