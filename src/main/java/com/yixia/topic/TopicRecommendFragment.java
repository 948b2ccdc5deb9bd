/*
 * Shows the topic picker's default page: a flow of history topics, a paged vertical list of
 * recommended topics, and an empty or error view. RecommendTopicPresenter fills them through the
 * TopicListView callbacks. initViews binds the views before asking the presenter for history and
 * the first page, and a scroll listener asks for more pages near the list's end. Status rows are
 * TopicVertexEntity items; the one footer, tracked in footerEntity, shows a no-more or load-failed
 * message and is removed before each page and each paging error. Taps go through selectTopic to
 * the host activity as a TopicEditView, and in publish mode to TopicSearchHelper as well.
 */
package com.yixia.topic;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.plugin.tools.api.topic.TopicEntity;
import com.yixia.topic.model.TopicVertexEntity;
import com.yixia.widget.flowlayout.FlowLayout;
import com.yixia.widget.recycler.ItemListAdapter;
import com.yixia.widget.recycler.VSRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import topic.presenter.RecommendTopicPresenter;
import topic.search.TopicSearchHelper;
import topic.view.TopicEditView;
import topic.view.TopicListView;
import mvp.MvpFragment;
import yixia.lib.core.util.CommonUtils2;

public class TopicRecommendFragment extends MvpFragment<RecommendTopicPresenter>
        implements ItemListAdapter.OnItemClickListener<TopicEntity>, TopicListView {
    /**
     * The three values must stay distinct, since getItemType, createView, bindView and onItemClick
     * all switch on them.
     */
    private final int TYPE_TOPIC = 0;
    private final int TYPE_UNUSED = 1;
    private final int TYPE_FOOTER = 2;

    public static TopicRecommendFragment newInstance() {
        TopicRecommendFragment fragment = new TopicRecommendFragment();
        return fragment;
    }


    private View noDataView;
    private ImageView noDataIcon;
    private TextView noDataText;

    private View historyContainer;
    private FlowLayout<TopicEntity> historyFlow;
    private VSRecyclerView<TopicEntity> topicList;
    private TopicVertexEntity footerEntity;
    /**
     * Copied from showTopicPage's next argument; while true the scroll listener stops asking for
     * pages.
     */
    private boolean noMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic_recommend;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        bindNoData(rootView);
        bindHistory(rootView);
        bindTopicList(rootView);
        // Views are bound first because the presenter's results come back through showTopics and
        // showTopicPage, which use them.
        presenter.init(getContext());
        presenter.loadHistory();
        presenter.loadRecommend();
        TopicEditView host = getHostCallback();
        if (host != null) {
            // Passes the search config's searchCode to the host, which TopicSearchActivity turns
            // into a page-show statistic.
            host.showTopicName(TopicSearchConfig.getInstance().searchCode);
        }
    }

    private void bindNoData(View root) {
        noDataView = root.findViewById(R.id.topicRecommendNoData);
        noDataIcon = (ImageView) root.findViewById(R.id.topicRecommendNoDataDrawable);
        noDataText = (TextView) root.findViewById(R.id.topicRecommendNoDataText);
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping retries the first page and hides the view until the result arrives; the
                // view only takes taps when showEmptyState enabled it, as showError does after a
                // first-page failure.
                presenter.loadRecommend();
                showEmptyState(false, false, R.string.topic_recommend_no_data, R.mipmap.icon_topic_search_no_data);
            }
        });
    }

    private void bindHistory(View root) {
        root.findViewById(R.id.recommendHistoryClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only asks the presenter; the flow is not emptied here.
                presenter.clear();
            }
        });
        historyContainer = root.findViewById(R.id.recommendHistoryHome);
        historyFlow = (FlowLayout<TopicEntity>) root.findViewById(R.id.recommendHistory);
        historyFlow.setOnItemListener(new FlowLayout.OnItemListener<TopicEntity>() {
            @Override
            public void onItemClick(View itemView, TopicEntity data, int position) {
                // History taps use target 1 and list taps target 2, which selectTopic passes on to
                // showResult.
                selectTopic(data, 1);
            }
        });
        // The flow starts with no data; showTopics fills it later.
        historyFlow.setAdapter(null, new FlowLayout.ItemBinder<TopicEntity>() {
            @Override
            public View createView(ViewGroup flowView) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_history, flowView, false);
            }

            @Override
            public void bindView(View itemView, TopicEntity data) {
                TextView title = (TextView) itemView.findViewById(R.id.historyTitle);
                title.setText(data.getName());
            }
        });
    }

    private void bindTopicList(View root) {
        topicList = (VSRecyclerView<TopicEntity>) root.findViewById(R.id.recommendTopic);
        topicList.setLinearLayout(LinearLayoutManager.VERTICAL, false);
        topicList.setData(new ArrayList<TopicEntity>(), new ItemListAdapter.ItemDelegate<TopicEntity>() {
            @Override
            public int getItemType(TopicEntity data, int position) {
                // A TopicVertexEntity is a status row: with unused true it is TYPE_UNUSED,
                // otherwise TYPE_FOOTER; any other entity is a normal topic row.
                if (data instanceof TopicVertexEntity) {
                    if (((TopicVertexEntity) data).unused) {
                        return TYPE_UNUSED;
                    } else {
                        return TYPE_FOOTER;
                    }
                } else {
                    return TYPE_TOPIC;
                }
            }

            @Override
            public View createView(ViewGroup parent, int viewType) {
                View root;
                LayoutInflater inflater = LayoutInflater.from(getContext());
                switch (viewType) {
                    case TYPE_UNUSED:
                        root = inflater.inflate(R.layout.item_topic_unused, parent, false);
                        break;
                    case TYPE_FOOTER:
                        root = inflater.inflate(R.layout.item_topic_footer, parent, false);
                        break;
                    case TYPE_TOPIC:
                    // Unknown types fall back to the normal topic layout.
                    default:
                        root = inflater.inflate(R.layout.item_topic, parent, false);
                        break;
                }
                return root;
            }

            @Override
            public void bindView(View itemView, int viewType, TopicEntity data, int position) {
                switch (viewType) {
                    case TYPE_TOPIC: {
                        ImageView cover = (ImageView) itemView.findViewById(R.id.topicItemIcon);
                        TextView title = (TextView) itemView.findViewById(R.id.topicItemTitle);
                        TextView desc = (TextView) itemView.findViewById(R.id.topicItemDesc);
                        desc.setText(formatUseCount(data));
                        title.setText(data.getName());
                        cover.setImageResource(R.mipmap.icon_topic);
                        break;
                    }
                    case TYPE_FOOTER:
                        if (data instanceof TopicVertexEntity) {
                            TopicVertexEntity entity = (TopicVertexEntity) data;
                            TextView text = (TextView) itemView.findViewById(R.id.topicFooterText);
                            // Here position holds a string resource id, set to topic_no_more or
                            // topic_msg_failed_more, so setText(int) loads that string.
                            text.setText(entity.position);
                        }
                        break;
                    // TYPE_UNUSED rows keep their inflated layout; nothing is bound.
                    default:
                        break;
                }
            }

            private String formatUseCount(TopicEntity data) {
                String num;
                // Counts above 9999 are shown in units of ten thousand with one decimal: 12345
                // gives 1.2345 and prints as 1.2, with the decimal mark of the default locale.
                // Counts of 9999 and below use the plain count string.
                if (data.getUseCount() > 9999) {
                    float temp = data.getUseCount() * 1f / 10000;
                    num = getString(R.string.topic_use_count_wan, String.format(Locale.getDefault(), "%.1f", temp));
                } else {
                    num = getString(R.string.topic_use_count, data.getUseCount());
                }
                return num;
            }
        });
        topicList.setOnItemClickListener(this);
        topicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Skips paging once noMore is set or while no rows are attached.
                if (noMore || recyclerView.getChildCount() == 0) {
                    return;
                } else {
                    View lastItem = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    int position = recyclerView.getChildLayoutPosition(lastItem);
                    // Loads more when the last attached row is within four positions of the end.
                    // With 20 items (last index 19), a last visible position of 15 gives 19 <= 19
                    // and calls refresh. The footer row counts toward getCount, and the check runs
                    // only on scroll state changes.
                    if (topicList.getCount() - 1 <= position + 4) {
                        presenter.refresh();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int type, TopicEntity data, int position) {
        // Footer rows do nothing when tapped; an unused row selects with a null topic.
        switch (type) {
            case TYPE_TOPIC:
                selectTopic(data, 2);
                break;
            case TYPE_UNUSED:
                selectTopic(null, 2);
                break;
        }
    }

    @Override
    public void showTopics(List<TopicEntity> topics) {
        // Hides the whole history block when the list is empty.
        historyContainer.setVisibility(CommonUtils2.isEmpty(topics) ? View.GONE : View.VISIBLE);
        historyFlow.setData(topics);
    }

    @Override
    public void showTopicPage(List<TopicEntity> topics, int total, boolean refresh, boolean next) {
        // The old footer goes first so a new page never lands after a stale status row.
        removeFooter();
        // The empty view appears only for an empty first page and is not tappable then; an empty
        // later page leaves the list showing.
        showEmptyState(false, refresh && CommonUtils2.isEmpty(topics), R.string.topic_recommend_no_data, R.mipmap.icon_topic_search_no_data);
        noMore = next;
        if (noMore) {
            // The footer is appended to the incoming list itself, so it lands as the page's last
            // row.
            footerEntity = new TopicVertexEntity();
            footerEntity.footer = true;
            footerEntity.position = R.string.topic_no_more;
            topics.add(footerEntity);
        }
        // A refresh replaces the list contents; otherwise the page is appended.
        if (refresh) {
            topicList.setItems(topics);
        } else {
            topicList.addItems(topics);
        }
    }

    @Override
    public void showError(boolean refresh) {
        // A first-page failure shows a tappable error view for retry. A later failure adds a
        // failure footer and keeps the loaded rows, and noMore is left as it was so scrolling can
        // ask again.
        if (refresh) {
            showEmptyState(true, true, R.string.topic_msg_failed_firstPage, R.mipmap.icon_topic_search_no_data);
        } else {
            removeFooter();
            footerEntity = new TopicVertexEntity();
            footerEntity.footer = true;
            footerEntity.position = R.string.topic_msg_failed_more;
            topicList.addItem(footerEntity);
        }
    }

    /**
     * enabled sets whether tapping the no-data view retries; state picks which of it and the list
     * is visible, and the icon and text are set either way.
     */
    private void showEmptyState(boolean enabled, boolean state, @StringRes int res, @DrawableRes int drawable) {
        // empty data
        noDataIcon.setImageResource(drawable);
        noDataText.setText(res);
        noDataView.setVisibility(state ? View.VISIBLE : View.GONE);
        topicList.setVisibility(state ? View.GONE : View.VISIBLE);
        noDataView.setEnabled(enabled);
    }

    private boolean isFromPublish() {
        // Reads the from value that TopicSearchActivity.switchTab puts in the arguments, where it
        // falls back to DEFAULT_FROM.
        return getArguments() != null && getArguments().getInt("from") == TopicSearchActivity.FROM_PUBLISH;
    }

    private void selectTopic(TopicEntity data, int target) {
        TopicEditView host = getHostCallback();
        if (host != null) {
            // In publish mode the helper gets either the chosen topic's id and name or, for a null
            // topic, a cancel; the callback it holds is the one PublishBridge.uploadFile set.
            if (isFromPublish()) {
                if (data == null) {
                    TopicSearchHelper.getInstance().cancel();
                } else {
                    TopicSearchHelper.getInstance().search("" + data.getId(), data.getName());
                }
            }
            // showTopic runs before showResult; in TopicSearchActivity it sets the result and
            // calls finish, which does not end this method, so showResult still runs. The constant
            // 1 goes first and target second, with an empty id when no topic was chosen.
            host.showTopic(data);
            host.showResult(1, target, data == null ? "" : String.valueOf(data.getId()));
        }
    }

    private TopicEditView getHostCallback() {
        FragmentActivity activity = getActivity();
        // Returns null when detached or when the host does not implement TopicEditView, so callers
        // skip the host work.
        return activity != null && activity instanceof TopicEditView ? (TopicEditView) activity : null;
    }

    private void removeFooter() {
        // Only removes a footer still in the list, then forgets it.
        if (footerEntity != null && topicList.contains(footerEntity)) {
            topicList.removeItem(footerEntity);
            footerEntity = null;
        }
    }

}
