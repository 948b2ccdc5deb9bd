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
import android.widget.ListView;

import com.commonview.view.Tips;
import com.yixia.plugin.ui.drafts.data.DraftItem;

import org.qcode.qskinloader.SkinManager;

import java.util.List;
import java.util.Set;

import draftlist.DraftListPresenter;
import draftlist.DraftListPresenterImpl;
import draftview.DraftListView;
import tv.bobo.lite.R;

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
        View root = inflater.inflate(R.layout.draft_box_fragment, container, false);
        // the title bar as the history and favourites pages have it: the title and a back that closes the page
        SkinManager.with(root.findViewById(R.id.title)).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        View back = root.findViewById(R.id.title_back_img);
        SkinManager.with(back).setViewAttrs("src", R.mipmap.c_arrow_black_left_dmodel).applySkin(false);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ListView listView = (ListView) root.findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.draft_box_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.openDraft(position);
            }
        });
        tips = (Tips) root.findViewById(R.id.tips);
        tips.setTipCallback(this);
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
