package app.drafts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.commonview.view.Tips;
import com.yixia.plugin.ui.drafts.data.DraftItem;

import java.util.List;
import java.util.Set;

import draftlist.DraftListPresenter;
import draftlist.DraftListPresenterImpl;
import draftview.DraftListView;

/**
 * 本地草稿箱: 列出待发布的草稿, 点击草稿交给拍摄插件继续编辑
 */
public class DraftBoxFragment extends Fragment implements DraftListView, Tips.TipsCallback {

    private DraftListPresenter presenter;
    private ArrayAdapter<String> adapter;
    private Tips tips;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.openDraft(position);
            }
        });
        root.addView(listView);
        tips = new Tips(inflater.getContext());
        tips.setTipCallback(this);
        root.addView(tips);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new DraftListPresenterImpl(this);
        tips.showTip(Tips.TipType.LoadingTip);
        presenter.loadDrafts();
    }

    /** DraftsLoader reports an empty store (its only error) here: the page's empty tip. */
    @Override
    public void onLoadError() {
        if (adapter != null) {
            adapter.clear();
            tips.showTip(Tips.TipType.SimpleTextTip);
        }
    }

    @Override
    public void showDrafts(List<DraftItem> drafts, Set<String> selectedIds) {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (DraftItem draft : drafts) {
            adapter.add(TextUtils.isEmpty(draft.title) ? draft.updateTime : draft.title);
        }
        tips.showTip(drafts.isEmpty() ? Tips.TipType.SimpleTextTip : Tips.TipType.HideTip);
    }

    @Override
    public void onRequestRetry() {
        tips.showTip(Tips.TipType.LoadingTip);
        presenter.loadDrafts();
    }

    @Override
    public void onRequestJump() {
    }

    @Override
    public void cmd(int what, Object... params) {
    }
}
