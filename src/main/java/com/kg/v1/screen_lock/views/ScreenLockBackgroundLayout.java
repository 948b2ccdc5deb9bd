/*
 * Fills the layout's background with a blurred copy of the system wallpaper, and can draw a black
 * dim layer over its children. Construction starts a worker thread that runs run(). If the
 * wallpaper hash saved in AppPreferences still matches, run() shows the cached blurred image;
 * otherwise it crops the wallpaper to the screen's aspect ratio, compresses and blurs it, caches
 * it to a file and stores the new hash. Results reach the view through WallpaperHandler messages:
 * -1 applies blurredBackground, and -2 shows the default image while a new blur is built. The
 * worker and the handler share the blurredBackground field, and each processing step replaces it.
 */
package com.kg.v1.screen_lock.views;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanveto.player.R;

import app.common3.AppPreferences;

import java.io.File;
import java.lang.ref.WeakReference;

import video.yixia.tv.bbuser.crop.ImageCropUtils;
import video.yixia.tv.lab.extra.Blur;
import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.file.Md5Utils;
import video.yixia.tv.lab.utils.BitmapUtils;

import app.util.ScreenUtils;

/**
 * 高斯模糊壁纸背景
 */

public class ScreenLockBackgroundLayout extends FrameLayout implements Runnable {

    /**
     * Makes run() return at once if a load has already set this flag.
     */
    private boolean loading = false;
    private Bitmap blurredBackground;
    /**
     * Hash of the wallpaper most recently read by getWallpaperBitmap; saveWallpaper stores it as
     * the cache's key.
     */
    private String wallpaperMd5 = "";
    private String wallpaperKey = "screen_lock_wallpaper_key";
    private WallpaperHandler wallpaperHandler;
    /**
     * Scales the dim layer: 1.0 gives alpha 100 out of 255, and 0.5 gives 50.
     */
    private float foregroundAlpha;
    private boolean foregroundEnabled = false;

    public ScreenLockBackgroundLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public ScreenLockBackgroundLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenLockBackgroundLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        wallpaperHandler = new WallpaperHandler(this);
        // The wallpaper read, the blur and the file I/O run on this thread; only the handler
        // touches the view's background.
        Thread loadWallPaper = new Thread(this);
        loadWallPaper.start();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (foregroundEnabled) {
            // Drawn after the children, so the dim layer covers them too.
            canvas.drawColor(Color.argb((int) (100 * foregroundAlpha), 0, 0, 0));
        }
    }

    public void setForegroundAlpha(float alpha) {
        foregroundAlpha = alpha;
    }

    public void setForegroundEnable(boolean enable) {
        foregroundEnabled = enable;
    }

    @Override
    public void run() {
        if (loading) {
            return;
        }
        loading = true;
        // A cached file lets the background appear without reprocessing; the wallpaper is rebuilt
        // only when its hash differs.
        blurredBackground = loadCachedBitmap();
        if (blurredBackground != null) {
            if (!isWallpaperChanged()) {
                wallpaperHandler.sendEmptyMessage(-1);
                return;
            }
        } else {
            // No cache yet, so the default image is shown now and the code falls through to build
            // one.
            wallpaperHandler.sendEmptyMessage(-2);
        }
        // From here each step swaps blurredBackground for a new bitmap, so the order crop,
        // compress, blur, save decides what gets cached.
        blurredBackground = getWallpaperBitmap();
        if (blurredBackground == null) {
            return;
        }
        cropToScreen(blurredBackground);
        compressBackground(blurredBackground);
        blurBackground(blurredBackground);
        saveWallpaper(blurredBackground);
        wallpaperHandler.sendEmptyMessage(-1);
        loading = false;
    }

    private boolean isWallpaperChanged() {
        Bitmap bitmapWallpaper = getWallpaperBitmap();
        if (bitmapWallpaper == null) {
            // A wallpaper that cannot be read counts as unchanged, so the cached blur stays.
            return false;
        }
        String savedHash = AppPreferences.getInstance().getString(wallpaperKey, "");
        String wallpaperHash = computeWallpaperHash(50, bitmapWallpaper);
        // The getWallpaperBitmap call above also refreshed wallpaperMd5 with this same hash.
        return !savedHash.equals(wallpaperHash);
    }

    public Bitmap getWallpaperBitmap() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
        // peekDrawable gives null when no wallpaper drawable is available; the cast below expects
        // a BitmapDrawable.
        Drawable drawable = wallpaperManager.peekDrawable();
        if (drawable == null) {
            return null;
        }
        Bitmap bitmapWallpaper = ((BitmapDrawable) drawable).getBitmap();
        wallpaperMd5 = computeWallpaperHash(50, bitmapWallpaper);
        return bitmapWallpaper;
    }

    /**
     * Builds a quick fingerprint from the low byte of each of the first offset pixels in column 0
     * and turns those bytes into a string with Md5Utils.bytesToHexString; it does not read the
     * whole image. Any exception, such as a bitmap with fewer than offset rows, yields an empty
     * string.
     */
    public String computeWallpaperHash(int offset, Bitmap bitmapWallpaper) {
        String result = "";
        try {
            byte[] bytes = new byte[offset];
            for (int i = 0; i < offset; i++) {
                bytes[i] = (byte) bitmapWallpaper.getPixel(0, i);
            }
            result = Md5Utils.bytesToHexString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void setWallpaperBitmap(Bitmap bitmap) {
        setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    /**
     * Shown while no cached blur exists.
     */
    private void setDefaultBackground() {
        this.setBackgroundResource(R.mipmap.sc_default_bg);
    }


    private Bitmap loadCachedBitmap() {
        String path = getCachePath();
        return BitmapUtils.getLocalBitmap(path);
    }

    private void compressBackground(Bitmap bitmap) {
        // Passes a limit of 100 * 1024 bytes to BitmapUtils.compressImage; the result replaces the
        // cropped bitmap.
        blurredBackground = BitmapUtils.compressImage(bitmap, 100 * 1024L);
    }

    private void cropToScreen(Bitmap bitmapWallpaper) {
        if (bitmapWallpaper != null) {
            // Keeps the largest centered region with the screen's aspect ratio: a 2000x1000
            // wallpaper on a 1080x1920 screen (ratio 0.5625) is the wider one, so it keeps the
            // full height of 1000 and a width of 562, starting at x 719.
            float screenRatio = (float) ScreenUtils.getScreenWidth() / ScreenUtils.getScreenHeight();
            int width = bitmapWallpaper.getWidth();
            int height = bitmapWallpaper.getHeight();
            int cropWidth;
            int cropHeight;
            if ((float) width / height > screenRatio) {
                cropWidth = (int) (screenRatio * height);
                cropHeight = height;
            } else {
                cropHeight = (int) (width / screenRatio);
                cropWidth = width;
            }
            blurredBackground = Bitmap.createBitmap(bitmapWallpaper, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight, null, false);
        }
    }

    private void blurBackground(Bitmap bitmap) {
        if (bitmap != null) {
            // Calls Blur.doBlurBitmap with 40 and false; the result replaces the compressed
            // bitmap.
            blurredBackground = Blur.doBlurBitmap(bitmap, 40, false);
        }
    }

    private void saveWallpaper(Bitmap bitmap) {
        // Deletes the old file first, then writes the new bitmap and records its wallpaper hash,
        // so the next run can compare the cache against the current wallpaper.
        FileUtils.deleteFile(new File(getCachePath()));
        ImageCropUtils.saveBitmap(getCachePath(), bitmap);
        AppPreferences.getInstance().putString(wallpaperKey, wallpaperMd5);
    }

    private String getCachePath() {
        // Creates the directory on every call, so both the load and the save have a parent folder.
        String path = getContext().getCacheDir().getPath() + "/cache/wallpaper/";
        FileUtils.makeDirs(path);
        return path + "wallpaper_tmp.jpg";
    }

    /**
     * Holds the layout through a weak reference, so a pending message does not keep the view
     * reachable; messages run on the looper of the thread that built the layout.
     */
    private class WallpaperHandler extends Handler {
        private WeakReference<ScreenLockBackgroundLayout> layoutRef;

        public WallpaperHandler(ScreenLockBackgroundLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (layoutRef.get() == null) {
                return;
            }
            if (msg.what == -1) {
                // Reads the outer blurredBackground directly; the worker assigns it before sending
                // -1.
                layoutRef.get().setWallpaperBitmap(blurredBackground);
            }
            if (msg.what == -2) {
                layoutRef.get().setDefaultBackground();
            }
        }
    }
}
