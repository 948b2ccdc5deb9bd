/*
 * Shows a horizontal strip of recently played games, or removes itself from the layout when there
 * are none. The constructor inflates the strip layout and calls `ButterKnife.bind`, which fills
 * `mRecentItemView` and wires the "more" button. Game items and the `HomeView` that handles item
 * taps are both passed straight on to the inner `RecentItemView`. Tapping "more" opens the full
 * recent-games screen and reports the click.
 */
package tv.yixia.bbgame.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import app.report.ReportParams;
import app.report.EventReporter;

import app.util.JumpUtils;

import app.view.HomeView;

import tv.bobo.lite.R;
import tv.yixia.bbgame.model.MiniGameData;

/**
 * @description: 最近玩过的游戏
 */

public class RecentGameView extends LinearLayout {

    /**
     * Filled by the binding class during `ButterKnife.bind`, so it is null until the constructor
     * has finished.
     */
    @BindView(R.id.id_container_view)
    RecentItemView mRecentItemView;

    public RecentGameView(Context context) {
        this(context, null);
    }

    public RecentGameView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentGameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        View.inflate(context, tv.yixia.bbgame.R.layout.widget_bb_index_recent_item_view, this);
        // Must run after the inflate, because binding looks up views by id inside the children
        // that were just added.
        ButterKnife.bind(this, this);
    }

    /**
     * A null or empty list makes the whole strip `GONE`, so it takes no space; otherwise at most
     * the first five items are shown by the inner view.
     */
    public void showRecentGames(List<MiniGameData.RecentGameItem> items) {
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            mRecentItemView.setItems(items);
        }
    }

    @OnClick(R.id.id_more_recent_view)
    public void startMoreRecentGameTask() {
        // Casts the context to `Activity`, so this view must be inflated with an `Activity`
        // context or a tap throws `ClassCastException`.
        JumpUtils.openRecentPlayedGames((Activity) getContext());
        ReportParams params = new ReportParams();
        params.setBtnFrom("114");
        EventReporter.reportAppHomeClick(params);
    }

    /**
     * Passes the handler on for item taps; it must be set before the user taps an item.
     */
    public void setMainViewTask(HomeView view) {
        mRecentItemView.setMainViewTask(view);
    }

}
