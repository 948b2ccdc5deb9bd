/*
 * Search screen for picking a topic. Each text edit calls the presenter's search, and results come
 * back through showSearchResults or showError, which fill the list or the empty view. Scrolling
 * near the end asks the presenter for the next page. Rows are plain topics or TopicVertexEntity
 * markers whose flags choose an "unused", "new topic" or footer layout. A tapped row is handed to
 * the hosting activity when it implements TopicEditView. When the argument "from" is 17, new
 * topics are created through the presenter instead. The fields noMore and footerEntity keep the
 * single footer row in step with paging.
 */
package com.yixia.topic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.plugin.tools.api.topic.TopicEntity;
import com.yixia.topic.model.TopicVertexEntity;
import com.yixia.widget.recycler.ItemListAdapter;
import com.yixia.widget.recycler.VSRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import topic.search.TopicSearchHelper;
import topic.presenter.SearchTopicPresenter;
import topic.view.TopicEditView;
import topic.view.TopicSearchView;
import mvp.MvpFragment;
import yixia.lib.core.util.CommonUtils2;
import video.yixia.tv.lab.device.KeyboardUtils;
import yixia.lib.core.util.Logger;

public class TopicSearchFragment extends MvpFragment<SearchTopicPresenter> implements TextWatcher, View.OnClickListener, ItemListAdapter.OnItemClickListener<TopicEntity>, TopicSearchView {

    private static final String progressDialogTag = "RPOGRESS_DIALOG";

    public static TopicSearchFragment newInstance() {
        TopicSearchFragment fragment = new TopicSearchFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic_search;
    }

    @Override
    public Context getContext2() {

        return getContext();
    }

    private EditText searchInput;
    private View    clearButton;
    /**
     * 没有数据界面
     */
    private View      noDataView;
    private TextView  noDataText;
    private ImageView noDataIcon;
    /**
     * 话题列表
     */
    private VSRecyclerView<TopicEntity> topicList;

    /**
     * Set by each showSearchResults call; while true, the scroll listener stops asking for more
     * pages.
     */
    private boolean          noMore       = false;
    /**
     * The footer row this fragment last added, or null. removeFooter runs before each new footer
     * is made, so the list keeps at most one of them.
     */
    private TopicVertexEntity footerEntity;
    private final int typeTopic  = 0;
    private final int typeUnused = 1;
    private final int typeNew    = 2;
    private final int typeFooter = 3;

    /**
     * Views are bound before presenter.init. Arguments must be set, since "uid" is read from them
     * without a check.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        clearButton = view.findViewById(R.id.topicSearchTopbarClear);
        clearButton.setOnClickListener(this);
        view.findViewById(R.id.topicSearchTopbarCancel).setOnClickListener(this);

        noDataView = view.findViewById(R.id.topicSearchNoData);
        noDataIcon = view.findViewById(R.id.topicSearchNoDataDrawable);
        noDataText = view.findViewById(R.id.topicSearchNoDataText);
        noDataView.setOnClickListener(this);

        bindInputView(view);
        setupTopicList(view);
        presenter.init(getContext(), getArguments());
        String uid = getArguments().getString("uid");
        presenter.setSource(uid);
        TopicEditView hostCallback = getHostCallback();
        if (hostCallback != null) {
            hostCallback.showTopicName(TopicSearchConfig.getInstance().selectCode);
        }
        // The input starts empty, so the clear button starts hidden.
        setClearButtonVisible(false);
        // Issues a first search with an empty query before anything is typed.
        presenter.search("");
    }


    private void bindInputView(View rootView) {
        searchInput = rootView.findViewById(R.id.topicSearchTopbarInput);
        searchInput.addTextChangedListener(this);
        searchInput.requestFocus();
        showKeyboard();
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down only hides the keyboard and consumes the event. Searching
                // already happens on every text change.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    KeyboardUtils.hideKeyboard(v);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the keyboard again each time the screen resumes, not only when the views are first
        // built.
        showKeyboard();
    }

    public void showKeyboard() {
        // Any Throwable from showing the keyboard is logged at debug level and swallowed.
        try {
            KeyboardUtils.showKeyboard(getActivity());
        } catch (Throwable e) {
            Logger.d("showKeyboard", e);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString();
        // Every edit starts a new search, including clearing the text, which searches for "".
        presenter.search(value);
        setClearButtonVisible(!TextUtils.isEmpty(s.toString()));
    }


    private void setupTopicList(View rootView) {
        topicList = rootView.findViewById(R.id.topicSearchTopic);
        topicList.setLinearLayout(LinearLayoutManager.VERTICAL, false);
        topicList.setData(new ArrayList<TopicEntity>(), new ItemListAdapter.ItemDelegate<TopicEntity>() {

            // A plain TopicEntity is typeTopic. For a vertex, unused wins over newTopic, and a
            // vertex with neither flag is a footer whatever its footer field says.
            @Override
            public int getItemType(TopicEntity item, int position) {
                int type = typeTopic;
                if (item instanceof TopicVertexEntity) {
                    TopicVertexEntity vertex = (TopicVertexEntity) item;
                    type = vertex.unused ? typeUnused : (vertex.newTopic ? typeNew : typeFooter);
                }
                return type;
            }

            @Override
            public View createView(ViewGroup parent, int type) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                switch (type) {
                    case typeTopic:
                        return inflater.inflate(R.layout.item_topic, parent, false);
                    case typeUnused:
                        return inflater.inflate(R.layout.item_topic_unused, parent, false);
                    case typeNew:
                        return inflater.inflate(R.layout.item_topic_new, parent, false);
                    case typeFooter:
                        return inflater.inflate(R.layout.item_topic_footer, parent, false);
                }
                // Types outside the four constants fall back to the plain topic layout.
                return inflater.inflate(R.layout.item_topic, parent, false);
            }

            @Override
            public void bindView(View view, int type, TopicEntity item, int position) {
                // typeUnused rows get no binding; their layout is shown as inflated.
                switch (type) {
                    case typeTopic:
                        ImageView imageView = view.findViewById(R.id.topicItemIcon);
                        TextView name = view.findViewById(R.id.topicItemTitle);
                        TextView title = view.findViewById(R.id.topicItemDesc);

                        //设置使用 的人数
                        title.setText(formatUseCount(item));
                        name.setText(Html.fromHtml(item.getDisplay()));
                        imageView.setImageResource(R.mipmap.icon_topic);
                        break;
                    case typeNew:
                        ImageView imageView1 = view.findViewById(R.id.topicItemIcon);
                        TextView name1 = view.findViewById(R.id.topicItemTitle);
                        // The title embeds the current input text into the string resource and
                        // renders the result as HTML.
                        name1.setText(Html.fromHtml(String.format(getString(R.string.topic_new_title), searchInput.getText().toString())));
                        imageView1.setImageResource(R.mipmap.icon_topic);
                        break;
                    case typeFooter:
                        // position holds the string resource id set by showSearchResults or showError.
                        TextView footerText = view.findViewById(R.id.topicFooterText);
                        footerText.setText(((TopicVertexEntity) item).position);
                        break;
                }

            }

            /**
             * 格式化 使用 的人数
             */
            private String formatUseCount(TopicEntity topicEntity) {
                // Counts above 9999 are shown in units of ten thousand with one decimal. 12345
                // gives 1.2345, printed "1.2", and 99999 rounds to "10.0". 9999 and below use the
                // raw count.
                String value;
                long useCount = topicEntity.getUseCount();
                if (useCount > 9999) {
                    float v = (((float) useCount) * 1.0F) / 10000;
                    value = getString(R.string.topic_use_count_wan, String.format(Locale.getDefault(), "%.1f", v));
                } else {
                    value = getString(R.string.topic_use_count, useCount);
                }
                return value;
            }
        });
        topicList.setOnItemClickListener(this);
        topicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Skips the check once the last page has arrived or when no rows are attached.
                if (noMore || recyclerView.getChildCount() == 0) {
                    return;
                }

                // Layout position of the last attached row. With 20 items and this at 15, 20 <= 20
                // holds and the next page is requested. The check runs on every scroll state
                // change, not only at the very end.
                int v = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
                if (topicList.getCount() <= v + 5) {
                    presenter.loadMore();
                }
            }
        });
    }


    @Override
    public void onItemClick(View view, int type, TopicEntity item, int position) {
        // Footer rows have no case here, so tapping them does nothing.
        switch (type) {
            case typeTopic:
                showTopic(item);
                break;
            case typeUnused:
                // null stands for choosing no topic.
                showTopic((TopicEntity) null);
                break;
            case typeNew:
                Bundle arguments = getArguments();
                if (arguments != null && arguments.getInt("from") == 17) {
                    presenter.create(searchInput.getText().toString());
                    KeyboardUtils.hideKeyboard(view);
                } else {
                    // Builds an entity holding only the typed name and hands it on like an
                    // existing topic.
                    TopicEntity entity = new TopicEntity();
                    entity.setName(searchInput.getText().toString());
                    showTopic(entity);
                }
                break;
        }
    }


    @Override
    public void showSearchResults(List<TopicEntity> results, int page, boolean firstPage, boolean noMore) {
        boolean noData = false;
        // The empty view appears only for an empty first page. An empty later page leaves the
        // current rows showing.
        if (firstPage && CommonUtils2.isEmpty(results)) {
            noData = true;
        }
        // showRetry is false, so the disabled empty view ignores taps here.
        showEmptyState(false, noData, R.string.topic_search_no_data, R.mipmap.icon_topic_search_no_data);

        removeFooter();
        this.noMore = noMore;
        if (this.noMore && !noData) {
            footerEntity = new TopicVertexEntity();
            footerEntity.footer = true;
            footerEntity.position = R.string.topic_no_more;
            // The footer goes into the caller's results list, so that list must accept additions.
            // No footer is added when the first page is empty.
            results.add(footerEntity);
        }

        if (firstPage) {
            // The first page replaces all rows, including any old footer. Later pages are appended
            // after it.
            topicList.setItems(results);
        } else {
            topicList.addItems(results);
        }

    }

    @Override
    public void showError(boolean reset) {
        KeyboardUtils.hideKeyboard(searchInput);
        // reset shows the empty view with retry enabled, and a tap on it searches again. Otherwise
        // a failure footer is appended after the existing rows, and noMore is left unchanged.
        if (reset) {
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
     * The list and the empty view always have opposite visibility. Enabled decides whether the
     * empty view reacts to taps.
     */
    private void showEmptyState(boolean showRetry, boolean showEmptyView, @StringRes int emptyText, @DrawableRes int drawableRes) {
        noDataIcon.setImageResource(drawableRes);
        noDataText.setText(emptyText);
        noDataView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
        topicList.setVisibility(showEmptyView ? View.GONE : View.VISIBLE);
        noDataView.setEnabled(showRetry);
    }

    /**
     * 监听 清楚 和 取消 和 没有数据的
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topicSearchTopbarClear) {
            // Clearing triggers afterTextChanged, which searches for "" and hides this button.
            searchInput.getText().clear();
        } else if (v.getId() == R.id.topicSearchTopbarCancel) {
            //清空 文本
            searchInput.getText().clear();
            // Cancel also clears the text and tells the host to hide its loading state.
            TopicEditView hostCallback = getHostCallback();
            if (hostCallback != null) {
                hostCallback.hideLoading();
            }

        } else if (v.getId() == R.id.topicSearchNoData) {
            // Retry searches again with the current text, empties the list and hides the empty
            // view until results arrive.
            presenter.search(searchInput.getText().toString());
            topicList.setItems(new ArrayList<TopicEntity>());
            //重新搜索使请求框隐藏，列表显示
            showEmptyState(false, false, R.string.topic_search_no_data, R.mipmap.icon_topic_search_no_data);
        }
    }

    private boolean isFromTopicSelect() {
        // The same "from" check that onItemClick makes inline.
        return getArguments() != null && getArguments().getInt("from") == 17;
    }

    @Override
    public void showTopic(TopicEntity item) {
        // The keyboard is hidden even when no host callback is found, and in that case nothing
        // else happens.
        KeyboardUtils.hideKeyboard(getActivity());
        TopicEditView hostCallback = getHostCallback();
        if (hostCallback != null) {
            //设置选中的ID
            if (isFromTopicSelect()) {
                // Only when entered from topic selection: a null topic cancels the helper, and a
                // real one passes its id as a string along with its name.
                if (item == null) {
                    //没有使用话题
                    TopicSearchHelper.getInstance().cancel();
                } else {
                    //如果是从话题选择里进入的，那么选中话题时，更新话题提示
                    TopicSearchHelper.getInstance().search("" + item.getId(), item.getName());
                }
            }
            hostCallback.showTopic(item);
            // A null topic is reported with an empty id string.
            hostCallback.showResult(2, 2, item == null ? "" : String.valueOf(item.getId()));
        }
    }


    private TopicEditView getHostCallback() {
        TopicEditView callback = null;
        FragmentActivity activity = getActivity();
        // Returns the activity only when it implements TopicEditView; otherwise callers get null
        // and skip their host calls.
        if (activity != null && activity instanceof TopicEditView) {
            callback = (TopicEditView) activity;
        }
        return callback;
    }


    private void setClearButtonVisible(boolean visible) {
        if (clearButton != null) {
            // INVISIBLE instead of GONE keeps the button's space in the layout.
            clearButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void removeFooter() {
        // The reference is cleared only if the footer is still in the list. After setItems has
        // replaced the rows it stays set until the next footer overwrites it.
        if (footerEntity != null && topicList.contains(footerEntity)) {
            topicList.removeItem(footerEntity);
            footerEntity = null;
        }
    }

}
