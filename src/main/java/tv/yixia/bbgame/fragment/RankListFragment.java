/*
 * Shows one list of RankData in a vertical RecyclerView with custom dividers, taking the list from
 * the fragment arguments. The list and adapter are set up once in onCreate, and each newly created
 * view reuses them in onViewCreated. As a Scrollable.ScrollableChild, it returns its RecyclerView
 * from clear.
 */
package tv.yixia.bbgame.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.adapter.RankListAdapter;
import tv.yixia.bbgame.base.ErrorIgnoringListAdapter;
import tv.yixia.bbgame.model.RankData;
import tv.yixia.bbgame.widget.scrollable.Scrollable;

public class RankListFragment extends ErrorIgnoringListAdapter implements Scrollable.ScrollableChild {

    @BindView(R.id.id_recyclerView)
    RecyclerView mRecyclerView;

    private RankListAdapter adapter;
    private List<RankData> rankData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding a parcelable list under "_data". If getArguments() returns
        // null, this line throws NullPointerException.
        rankData = getArguments().getParcelableArrayList("_data");
        adapter = new RankListAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        // Items are set before the adapter is attached, so the first layout already sees the full
        // list.
        adapter.setItems(rankData);
        mRecyclerView.setAdapter(adapter);

        // 排行列表的分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), manager.getOrientation());
        // Replaces the divider's default drawable with the rank-specific shape.
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ll_divider_rank_shape));
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public View clear() {
        // Null before the view is bound and after unbinding clears the field.
        return mRecyclerView;
    }

    @Override
    public boolean getItems() {
        // Returns true unconditionally.
        return true;
    }

    @Override
    public String getTitle() {
        return "";
    }
}
