/*
 * Shows a row of recommendation tags, each a text label whose background is an image loaded from a
 * URL. `setReasons` rebuilds the row from a list, or hides the row when there is nothing to show.
 * `createTagView` inflates each label, sets its text right away, and sets the background later,
 * when the image loader delivers a bitmap.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.util.ScreenUtils;

import app.imageload.ImageLoaderProxy;
import app.imageload.ImageTarget;

import tv.yixia.bbgame.model.RecommendGameData;

/*
 * 推荐列表，推荐标签
 */
public class RecommendTagView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;

    public RecommendTagView(Context context) {
        this(context, null);
    }

    public RecommendTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null or empty list only hides the row without removing the old tags; a non-empty list
     * replaces them all.
     */
    public void setReasons(List<RecommendGameData.ReaseonData> reasonDataList){
        if (reasonDataList == null || reasonDataList.isEmpty()){
            setVisibility(View.GONE);
        } else{
            removeAllViews();
            setVisibility(View.VISIBLE);
            for (RecommendGameData.ReaseonData data : reasonDataList){
                View tagView = createTagView(data);
                addView(tagView);
            }
        }
    }

    /**
     * The text appears at once; the background image arrives later through the loader callback.
     */
    private View createTagView(RecommendGameData.ReaseonData data) {
        final TextView tagView = (TextView) inflater
                .inflate(tv.yixia.bbgame.R.layout.widget_bb_index_recommend_tag_view, this, false);
        tagView.setText(data.getText());

        // Asks the loader for a bitmap sized to 32 × 24 dp.
        final int width = (int) ScreenUtils.dpToPx(context, 32F);
        final int height = (int) ScreenUtils.dpToPx(context, 24F);
        ImageLoaderProxy.getLoader().
                loadTarget(context, data.getIcon(), new ImageTarget(width, height) {
                    @Override
                    public void onBitmapLoaded(@Nullable Bitmap resource) {
                        // If the image fails to load, the label keeps the background from its
                        // layout.
                        if (resource == null) {
                            return;
                        }
                        tagView.setBackgroundDrawable(new BitmapDrawable(resource));
                    }
        });

        return tagView;
    }
}
