/*
 * Packs the whole recommend list into one vlayout section whose single row is a horizontal
 * RecyclerView. getItemCount is 1 when there are items and 0 when there are none. Binding builds a
 * RecommendListAdapter over this adapter's items and the HomeView and sets it on the inner list.
 * The holder configures layout manager and spacing once, when it is created.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import app.view.HomeView;
import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseDelegateAdapter;
import app.util.ScreenUtils;
import app.util.SpacingItemDecoration;

/**
 * 推荐列表适配器
 */
public class RecommendListAdapter2 extends BaseDelegateAdapter {
    // ViewType
    private static final int VIEW_TYPE_RECOMMEND = 260;
    /**
     * Passed on to each inner adapter created at bind time.
     */
    private HomeView dataSource;

    public RecommendListAdapter2(Context context, HomeView dataSource) {
        super(context);
        this.dataSource = dataSource;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type is needed, since the section never has more than one row.
        return VIEW_TYPE_RECOMMEND;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createRecommendHolder(inflater, parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        // Every bind creates a fresh inner adapter over the current items, so a rebind picks up
        // changed data.
        bindRecommendList((RecommendViewHolder) holder, position, viewType);
    }

    /**
     * 绑定推荐
     */
    public void bindRecommendList(RecommendViewHolder holder, int position, int viewType) {
        // 依赖数据的适配器
        RecommendListAdapter adapter = new RecommendListAdapter(context, dataSource);
        // 数据传输进去
        adapter.setItems(getItems());
        // 设置进去RecyclerView
        holder.recyclerView.setAdapter(adapter);
    }

    /**
     * 解析recommend
     */
    public RecommendViewHolder createRecommendHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The layout root must itself be a RecyclerView, because the holder casts itemView to one.
        RecommendViewHolder holder = new RecommendViewHolder(inflater.inflate(R.layout.adapter_bb_index_recommend_recyclerview, parent, false));
        return holder;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Lays out exactly one item, matching getItemCount's 0 or 1.
        return new SingleLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return isEmpty() ? 0 : 1;
    }

    static class RecommendViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            // The whole row is the inner list.
            recyclerView = (RecyclerView) itemView;
            // 设置列表参数
            setupLayout(itemView.getContext());
        }

        private void setupLayout(Context context) {
            //创建布局方式，横向
            LinearLayoutManager lm = new LinearLayoutManager(context);
            lm.setOrientation(LinearLayoutManager.HORIZONTAL);
            //设置RecyclerView的布局管理
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(lm);
            // 12dp converted to pixels, e.g. 24px at density 2, and used for both spacing
            // arguments.
            final int marginRightPx = (int) ScreenUtils.dpToPx(context, 12.0F);
            // 间距
            SpacingItemDecoration decor = new SpacingItemDecoration(context, marginRightPx, marginRightPx, false);
            // Added only in the constructor, so recycled holders do not stack further decorations.
            recyclerView.addItemDecoration(decor);
        }
    }
}
