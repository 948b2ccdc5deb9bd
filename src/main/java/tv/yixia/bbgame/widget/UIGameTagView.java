/*
 * Shows a horizontal strip of game tags, each either a text label or a loaded image, drawn on a
 * shared background with a divider drawable only between children. setTags clears the strip and
 * rebuilds it from the list, hiding the whole view when the list is null or empty.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.imageload.ImageLoaderProxy;

import java.util.List;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.GameTagData;

/**
 * 显示 游戏 的 Tag
 *
 */
public class UIGameTagView extends LinearLayout {

    private LayoutInflater inflater;

    public UIGameTagView(Context context) {
        this(context, null);
    }

    public UIGameTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIGameTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_game_mark_divider));
        setBackgroundResource(R.drawable.bg_game_coins_shape);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Tags that are neither text nor image are skipped, so a list of only such tags leaves the
     * view visible but empty.
     */
    public void setTags(List<GameTagData> tags) {
        removeAllViews();
        if (tags == null || tags.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        for (GameTagData tag : tags) {
            if (tag.isText()) {
                addView(createTextTag(tag));
            } else if (tag.isImage()) {
                addView(createImageTag(tag));
            }
        }
    }

    private TextView createTextTag(GameTagData tag) {
        // Inflated without attaching so the XML layout parameters are kept, and setTags adds it
        // afterwards. The tag's source is shown here as text, while createImageTag treats the same
        // field as an image location.
        TextView textView = (TextView) inflater.inflate(R.layout.adapter_game_item_tag_text_view, this, false);
        textView.setText(tag.getSource());
        return textView;
    }

    private ImageView createImageTag(GameTagData tag) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.adapter_game_item_tag_image_view, this, false);
        ImageLoaderProxy.getLoader().load(imageView.getContext(), imageView, tag.getSource());
        return imageView;
    }
}
