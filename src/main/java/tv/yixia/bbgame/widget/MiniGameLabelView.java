/*
 * Shows a vertical list of game labels, one inflated row per label with its text and a loaded
 * icon. showLabels rebuilds the rows from scratch and hides the view when there are none. A shared
 * click listener reads the label from the tapped row's tag and passes it to the MiniGameView set
 * by setmViewTask.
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

import app.imageload.ImageLoaderProxy;
import app.imageload.ImageTarget;
import app.util.ScreenUtils;

import app.view.MiniGameView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.MiniGameData.GameLabel;

/**
 * Mini-Game下显示的标签类型个数不定
 */
public class MiniGameLabelView extends LinearLayout {
    private LayoutInflater inflater;
    private MiniGameView viewTask;

    public MiniGameLabelView(Context context) {
        this(context, null);
    }

    public MiniGameLabelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniGameLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(context);
    }

    public void setmViewTask(MiniGameView viewTask) {
        this.viewTask = viewTask;
    }

    /**
     * Existing rows are removed first, so each call replaces the list; null and empty both give
     * GONE.
     */
    public void showLabels(List<GameLabel> labels) {
        removeAllViews();
        if (labels == null || labels.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            for (GameLabel label : labels) {
                addView(createLabelView(label));
            }
        }
    }

    /**
     * One listener serves every row, with the row's tag identifying the label. Clicks are ignored
     * until a MiniGameView is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (viewTask != null) {
                GameLabel label = (GameLabel) v.getTag();
                viewTask.showLabel(label);
            }
        }
    };

    private View createLabelView(GameLabel label) {
        // Inflated with this as parent but not attached, so the row gets LinearLayout params
        // before showLabels adds it.
        View labelView = inflater.inflate(R.layout.widget_mini_game_label_item_view, this, false);
        final TextView titleView = (TextView) labelView.findViewById(R.id.id_title_textView);
        labelView.setTag(label);
        labelView.setOnClickListener(clickListener);
        titleView.setText(label.text);
        // The icon arrives asynchronously; a null bitmap leaves the title without an icon.
        ImageTarget target = new ImageTarget() {
            @Override
            public void onBitmapLoaded(@Nullable Bitmap bitmap) {
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    int size = (int) ScreenUtils.dpToPx(MiniGameLabelView.this.getContext(), 20.0F);
                    // setCompoundDrawables draws with the bounds already set, so the icon is sized
                    // here to 20dp square and placed left of the text.
                    drawable.setBounds(0, 0, size, size);
                    titleView.setCompoundDrawables(drawable, null, null, null);
                }
            }
        };
        ImageLoaderProxy.getLoader().loadTarget(getContext(), label.icon, target);
        return labelView;
    }
}
