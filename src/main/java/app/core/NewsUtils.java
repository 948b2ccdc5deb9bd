/*
 * Formats counts and sizes for news and video items. Comment and play counts become localized
 * strings that switch to a ten-thousand unit at 10000. Source codes on a BbMediaItem are tested
 * against fixed sets. A title is measured with a StaticLayout to see whether it needs more than
 * two lines, and a video size is scaled against the screen. Text and dimensions come from
 * resources through AppContextHolder's app context. isTitleMultiLine strips highlight markers and
 * builds its paint through the two private helpers; the other methods stand alone.
 */
package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.screen.ScreenLayoutUtil;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;

import java.text.DecimalFormat;

import video.perfection.com.commonbusiness.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.utils.StringUtils;

public class NewsUtils {

    private static final String LOG_TAG = "BbNewsUtils";

    /*
         * 格式化评论数量展示文字 小于10000显示实际数量 大于等于10000 四舍五入展示X万评论
         */
    public static String formatCommentCount(String commentNum) {
        // Null or empty input gives an empty string rather than a resource text.
        if (StringUtils.isEmpty(commentNum)) {
            return "";
        }
        String tipStr = "";
        try {
            // Integer.valueOf throws on non-digits or on values beyond the int range; the catch
            // then shows the raw string with the plain count format.
            int comment = Integer.valueOf(commentNum);
            if (comment >= 10000) {
                // Rounds to whole ten-thousands: 15000 gives 1.5, which rounds to 2, while 14999
                // gives 1.4999, which rounds to 1.
                comment = Math.round(comment * 1.00f / 10000);
                tipStr = AppContextHolder.getAppContext().getString(R.string.comment_time_wan, comment);
            } else {
                tipStr = AppContextHolder.getAppContext().getString(R.string.comment_time_count, commentNum);
            }
        } catch (Throwable e) {
            tipStr = AppContextHolder.getAppContext().getString(R.string.comment_time_count, commentNum);
        }
        return tipStr;
    }

    /**
     * True only for statistic sources 1 and 31; a null item gives false.
     */
    public static boolean isFeedSource(BbMediaItem item) {
        if (item == null) {
            return false;
        } else {
            boolean ret = false;
            if (item.getStatisticFromSource() == 1) {
                ret = true;
            } else if (item.getStatisticFromSource() == 31) {
                ret = true;
            }
            return ret;
        }
    }

    /**
     * Same test as isFeedSource, except that source 5 also counts.
     */
    public static boolean isRecommendSource(BbMediaItem item) {
        if (item == null) {
            return false;
        } else {
            boolean ret = false;
            if (item.getStatisticFromSource() == 1) {
                ret = true;
            } else if (item.getStatisticFromSource() == 5) {
                ret = true;
            } else if (item.getStatisticFromSource() == 31) {
                ret = true;
            }

            return ret;
        }
    }

    /*
     * 格式化播放量展示文字 小于10000显示实际数量 大于等于10000 XX.X万次观看
     */
    public static String formatPlayCount(BbMediaItem item) {
        String playCountStr = "";
        if (item == null) {
            return playCountStr;
        }
        // If the stat is null, getPlayNum throws inside the try, and the catch formats with an
        // empty string instead.
        BbMediaStat bbMediaStat = item.getBbMediaStat();
        try {
            int playCount = Integer.valueOf(bbMediaStat.getPlayNum());
            if (playCount >= 10000) {
                // Keeps at most one decimal digit: 123456 gives 12.3456, shown as 12.3, and
                // exactly 10000 gives 1.0, shown as 1.
                DecimalFormat format = new DecimalFormat("0.#");
                String count = format.format(playCount / 10000.0);
                playCountStr = AppContextHolder.getAppContext().getString(video.yixia.tv.bbfeedplayer.R.string.watch_time_wan, count);
            } else {
                playCountStr = AppContextHolder.getAppContext().getString(video.yixia.tv.bbfeedplayer.R.string.watch_time_count, bbMediaStat.getPlayNum());
            }
        } catch (Throwable e) {
            if (DebugLog.isDebug()) {
                DebugLog.e(LOG_TAG, "err=" + e.toString());
            }
            playCountStr = AppContextHolder.getAppContext().getString(video.yixia.tv.bbfeedplayer.R.string.watch_time_count,
                    bbMediaStat == null ? "" : bbMediaStat.getPlayNum());
        }
        return playCountStr;
    }

    /**
     * 判断title是否超过两行
     */
    public static boolean isTitleMultiLine(String title) {

        boolean isMultiLineModel = false;
        // Returns false without measuring when there is no text or no app context.
        if (TextUtils.isEmpty(title) || AppContextHolder.getAppContext() == null) {
            return isMultiLineModel;
        }
        try {
            int titleMarginSpace = AppContextHolder.getAppContext().getResources()
                    .getDimensionPixelSize(video.yixia.tv.bbfeedplayer.R.dimen.margin_30);
            // The int arithmetic truncates before the float assignment. With a 1080 px screen and
            // a 30 px margin this is (1050 * 2) / 3 - 15 = 685 px, the width the title is laid out
            // in.
            float width = ((ScreenLayoutUtil.getScreenWidth() - titleMarginSpace) * 2) / 3
                    - (titleMarginSpace / 2);
            float textSize = AppContextHolder.getAppContext().getResources()
                    .getDimensionPixelSize(video.yixia.tv.bbfeedplayer.R.dimen.text_size_15);

            // Markers are removed first so they add no width to the measured text.
            String content = stripMarkers(title);
            TextPaint textPaint = createTitlePaint(AppContextHolder.getAppContext(), textSize, Paint.Align.LEFT);
            // Spacing multiplier 1.0, extra spacing 0 and no font padding, so the line count
            // depends only on the text, the paint and the width.
            StaticLayout myStaticLayout = new StaticLayout(content, textPaint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, false);

            if (DebugLog.isDebug()) {
                DebugLog.i(LOG_TAG, "title = " + content + " ,LineCount = " + myStaticLayout.getLineCount());
            }
            // Only three or more lines count as multi-line, so exactly two gives false; any
            // exception also leaves the result false.
            isMultiLineModel = myStaticLayout.getLineCount() > 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMultiLineModel;
    }



    /*
     * 原样返回文本，不做处理
     */
    public static String normalizeText(@NonNull String text, TextView textView) {
        if (TextUtils.isEmpty(text)) {
        }
        return text;
    }

    /**
     * COMPLEX_UNIT_PX returns textSize unchanged, because the caller already passes a pixel size
     * from getDimensionPixelSize.
     */
    private static TextPaint createTitlePaint(final Context context, float textSize, final Paint.Align align) {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, display));
        textPaint.setTextAlign(align);
        textPaint.setAntiAlias(true);
        return textPaint;
    }

    private static String stripMarkers(String title) {
        // Null or empty becomes an empty string, so StaticLayout always gets non-null text.
        if (TextUtils.isEmpty(title)) {
            title = "";
        } else {
            // 去掉高亮标记
            if (title.contains("<<<") && title.contains(">>>")) {
                // Runs only when both markers appear, and then every occurrence of each is
                // removed; a title with only "<<<" keeps it.
                title = title.replace("<<<", "").replace(">>>", "");
            }
        }
        return title;
    }




    /*
     * 以某一个维度动态适配的算法
     * @param videoWidth mVideoWidth 视频的宽度
     * @param videoHeight mVideoHeight 视频的高度
     * @return int[] int[0] 计算出来的视频宽度 int[1] 计算出来的视频高度
     */
    public static int[] computeVideoSize(int videoWidth, int videoHeight) {
        // Stays {0, 0} when the video or the screen has a non-positive side.
        int[] output = new int[2];
        // 屏幕宽高
        int width = ScreenLayoutUtil.getScreenWidth();
        // The usable height excludes the status bar.
        int height = ScreenLayoutUtil.getScreenHeight() - SystemProperty.getStatusBarHeight(AppContextHolder.getAppContext());

        if (DebugLog.isDebug()) {
            DebugLog.d(LOG_TAG, "setVideoViewScale before calculate>> width = " + width + "; height = " + height);
            DebugLog.d(LOG_TAG, "setVideoViewScale before calculate>> mVideoHeight = " + videoHeight
                    + "; mVideoWidth = " + videoWidth);
        }

        if (videoHeight > 0 && videoWidth > 0) {
            if (width > 0 && height > 0) {

                boolean full = false; // 视频是否拉伸布满画布
                float screenHWRatio = width * 1.00f / height;
                float videoHWRatio = videoWidth * 1.00f / videoHeight;
                // Both ratios are width over height, and a difference under 0.20 picks fill mode.
                // For example, a 1080 x 1920 area (0.5625) and a 720 x 1280 video (0.5625) give a
                // gap of 0, so the video fills the area.
                float gap = Math.abs(screenHWRatio - videoHWRatio);
                if (gap < 0.20f) {
                    full = true;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.d(LOG_TAG, "setVideoViewScale calculate>> canvas = " + (width * 1.00f / height)
                            + "; video = " + (videoWidth * 1.00f / videoHeight) + "; gap = " + gap
                            + "; full = " + full);
                }
                if (full) {
                    // This cross-multiplied ratio test is true when the video is relatively wider
                    // than the area. Fill mode enlarges the other side so the video covers the
                    // area and may exceed it on one side. In the 720 x 1280 example both products
                    // are 1382400, so height becomes 1080 * 1280 / 720 = 1920.
                    if ((videoWidth * height) > (width * videoHeight)) {
                        // 画布和原始视频高度相同
                        width = (int) ((videoWidth * height * 1.00f) / videoHeight);
                    } else {
                        // 画布和原始视频宽度相同
                        height = (int) ((width * videoHeight * 1.00f) / videoWidth);
                    }
                } else {
                    // Fit mode shrinks one side so the whole video stays inside the area. A 1920 x
                    // 1080 video on a 1080 x 1920 area gives 3686400 > 1166400, so height = 1080 *
                    // 1080 / 1920 = 607 after truncation, and the result is {1080, 607}.
                    if ((videoWidth * height) > (width * videoHeight)) {
                        // 屏幕和原始视频宽度相同
                        height = (int) ((width * videoHeight * 1.00f) / videoWidth);
                    } else {
                        // 屏幕和原始视频高度相同
                        width = (int) ((videoWidth * height * 1.00f) / videoHeight);
                    }
                }

                if (DebugLog.isDebug()) {
                    DebugLog.d(LOG_TAG, "setVideoViewScale after calculate>> width = " + width + "; height = " + height);
                }
                output[0] = width;
                output[1] = height;
            }
        }
        return output;
    }

}
