/*
 * Lays out up to five square game icons in a row, sized so the five icons plus the gaps between
 * them fill the width. `setItems` rebuilds the child views, giving each the current `itemSize` and
 * a click listener. `onSizeChanged` recalculates `itemSize` and resizes the existing children when
 * the width changes. Taps are passed on to the `HomeView` set through `setMainViewTask`, and each
 * tap is reported.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.resource.bitmap.Downsampler;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import app.report.ReportParams;
import app.report.EventReporter;

import app.util.Logger;
import app.util.ScreenUtils;

import app.transform.RoundedCornersTransformation;

import app.view.HomeView;

import app.imageload.ImageLoaderProxy;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.MiniGameData;

/**
 * @description: 推荐页面最近玩过的游戏
 */

public class RecentItemView extends LinearLayout {

    /**
     * Both the number of columns used to divide the width and the maximum number of items shown.
     */
    private static final int DEFAULT_COLUMN_COUNT = 5;

    /**
     * Receives icon taps; it must be set before the first tap, because the listener calls it
     * without a null check.
     */
    private HomeView taskListener;

    /**
     * Side length of each icon in pixels; it stays 0 until the first `onSizeChanged`.
     */
    private int itemSize;
    private LayoutInflater inflater;
    private Context context;
    private RequestOptions imageOptions;

    /**
     * Gap between neighboring icons: 5 dp converted to pixels.
     */
    private int spacing;

    public RecentItemView(Context context) {
        this(context, null);
    }

    public RecentItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        spacing = (int) ScreenUtils.dpToPx(context, 5);
        // Shared Glide options for every icon: a rounded-corner transform, RGB_565 decoding (half
        // the memory per pixel of ARGB_8888), hardware bitmaps turned off, and disk caching of the
        // source data only.
        imageOptions = RequestOptions
                .bitmapTransform(new RoundedCornersTransformation(this.context, 3))
                .format(DecodeFormat.PREFER_RGB_565)
                .set(Downsampler.ALLOW_HARDWARE_CONFIG, false)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Debug logging only; it does not change the measured size.
        Logger.logDebug("RecentItemView",
                String.format("%d x %d", getMeasuredWidth(), getMeasuredHeight()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a width of 1000 px with 15 px gaps gives (1000 − 15·4) / 5 = 188 px per icon.
        itemSize = (w - spacing * (DEFAULT_COLUMN_COUNT - 1)) / DEFAULT_COLUMN_COUNT;
        Logger.logDebug("RecentItemView",
                String.format("%d x %d -> %d", w, h, itemSize));

        // Children are only given new params when the width actually changes; a change in height
        // alone leaves them as they are.
        if (w != oldw) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                LinearLayout.LayoutParams layoutParams = new LayoutParams(itemSize, itemSize);
                // The first icon has no left margin, so the four gaps all fall between icons.
                layoutParams.leftMargin = i == 0 ? 0 : spacing;
                child.setLayoutParams(layoutParams);
            }
        }
    }

    public void setItems(List<MiniGameData.RecentGameItem> items) {
        // Clears the old icons first, so repeated calls replace the row rather than adding to it.
        removeAllViews();
        int i = 0;
        for (MiniGameData.RecentGameItem item : items) {
            // Stops after five items; for example, eight items give five icons.
            if (i >= DEFAULT_COLUMN_COUNT) {
                break;
            }
            i++;
            View itemView = createItemView(item);
            addView(itemView);
        }
    }

    private View createItemView(MiniGameData.RecentGameItem item) {
        ImageView imageView = (ImageView) inflater
                .inflate(R.layout.widget_bb_index_recent_image_view, this, false);
        // Stores the item on the view so the shared click listener can tell which game was tapped.
        imageView.setTag(R.id.adapter_tag_id, item);
        imageView.setOnClickListener(itemClickListener);

        // Uses the current `itemSize`; icons created before the first size change start at 0 and
        // are resized in `onSizeChanged`.
        imageView.getLayoutParams().width = itemSize;
        imageView.getLayoutParams().height = itemSize;

        ImageLoaderProxy.getLoader().loadWithOptions(context, imageView, item.icon, imageOptions);
        return imageView;
    }

    /**
     * One listener instance is shared by every icon; the tapped item is read back from the view's
     * tag.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            MiniGameData.RecentGameItem tag = (MiniGameData.RecentGameItem) view.getTag(R.id.adapter_tag_id);
            taskListener.showRecentGame(tag);

            ReportParams params = new ReportParams();
            params.setBtnFrom("113");
            params.setGameId(tag.game_id);
            EventReporter.reportAppHomeClick(params);
        }
    };

    public void setMainViewTask(HomeView view) {
        taskListener = view;
    }
}
