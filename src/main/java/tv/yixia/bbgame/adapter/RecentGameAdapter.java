/*
 * Section adapter that shows all of its recent-game items in one row of a vlayout page. There is
 * one row when any items exist and none otherwise. The row view is a RecentGameView that receives
 * the HomeView once, when its holder is created, and the full item list on every bind.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import app.view.HomeView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseDelegateAdapter;
import tv.yixia.bbgame.widget.RecentGameView;

public class RecentGameAdapter extends BaseDelegateAdapter {

    private static final int TYPE_RECENT = 0x102;

    private HomeView mainTask;

    public RecentGameAdapter(Context context, HomeView mainTask) {
        super(context);
        this.mainTask = mainTask;
    }

    @Override
    public int getItemCount() {
        // The single row stands for every item, so the count is only ever 0 or 1.
        return isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_RECENT;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // SingleLayoutHelper places one item, which matches that count.
        return new SingleLayoutHelper();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int itemViewType) {
        bindRecentHolder((RecentGameViewHolder) holder, position, itemViewType);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createRecentHolder(inflater, parent, viewType);
    }


    /**
     * position is unused because the one row shows the whole list.
     */
    public void bindRecentHolder(RecentGameViewHolder holder, int position, int type) {
        RecentGameView gameView = (RecentGameView) holder.itemView;
        gameView.showRecentGames(getItems());
    }

    public RecentGameViewHolder createRecentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new RecentGameViewHolder(inflater.inflate(R.layout.adapter_bb_index_recent_item_view, parent, false));
    }

    /**
     * A non-static inner class, so its constructor can read the adapter's mainTask.
     */
    class RecentGameViewHolder extends RecyclerView.ViewHolder {

        public RecentGameViewHolder(View itemView) {
            super(itemView);
            RecentGameView recentGameView = (RecentGameView) itemView;
            // Set in the constructor, so the task is given once per created view rather than on
            // each bind.
            recentGameView.setMainViewTask(mainTask);
        }
    }


}
