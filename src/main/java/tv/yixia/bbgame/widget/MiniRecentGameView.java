/*
 * Lays out recently played games in a horizontal row, one inflated item per game with its icon and
 * background loaded by the image loader. Clicking an item passes its RecentGameItem, stored as the
 * view tag, to the MiniGameView set by setmViewTask.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import app.imageload.ImageLoaderProxy;

import app.view.MiniGameView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.MiniGameData.RecentGameItem;

/**
 * Mini-Game下横向显示最近玩过的游戏项
 */
public class MiniRecentGameView extends LinearLayout {
    private LayoutInflater inflater;
    private Context context;
    private MiniGameView viewTask;

    public MiniRecentGameView(Context context) {
        this(context, null);
    }

    public MiniRecentGameView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniRecentGameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float weight = 3.0f;
        // With a weight sum of 3, children weighted 1 each take a third of the width.
        setWeightSum(weight);
        setOrientation(HORIZONTAL);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setmViewTask(MiniGameView viewTask) {
        this.viewTask = viewTask;
    }

    /**
     * Items are appended to any already shown, since nothing is removed first; items must be
     * non-null.
     */
    public void showItems(List<RecentGameItem> items) {
        for (RecentGameItem item : items) {
            addView(createItemView(item));
        }
    }

    /**
     * Shared by every item; clicks do nothing until a MiniGameView is set.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (viewTask != null) {
                RecentGameItem item = (RecentGameItem) v.getTag();
                viewTask.showRecentGame(item);
            }
        }
    };

    private View createItemView(RecentGameItem item) {
        // Inflated against this layout without attaching, so the item gets LinearLayout params
        // before showItems adds it.
        View itemView = inflater.inflate(R.layout.widget_mini_game_recent_item_view, this, false);
        ImageView backImageView = (ImageView) itemView.findViewById(R.id.id_game_back_imageView);
        ImageView iconImageView = (ImageView) itemView.findViewById(R.id.id_game_icon_imageView);
        itemView.setTag(item);
        itemView.setOnClickListener(clickListener);
        // The icon and background load independently into their own image views.
        ImageLoaderProxy.getLoader().load(context, iconImageView, item.icon);
        ImageLoaderProxy.getLoader().load(context, backImageView, item.background);
        return itemView;
    }
}
