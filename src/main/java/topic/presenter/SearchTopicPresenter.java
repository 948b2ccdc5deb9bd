/*
 * Runs topic search and topic creation for the search screen. search creates one TopicSearcher,
 * remembers the keyword and queries; results return through onList, which builds each topic's
 * display text with highlight() and puts a "new topic" placeholder on an empty first page. create
 * sends a new topic under the source set by setSource, records it in history, shows it and
 * dispatches a "topic_create" event. init must run first so highlightFormat and args are set.
 */
package topic.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.yixia.plugin.tools.api.topic.TopicEntity;
import com.yixia.topic.R;
import com.yixia.topic.TopicHistory;
import com.yixia.topic.model.TopicAdder;
import com.yixia.topic.model.TopicEntityCallback;
import com.yixia.topic.model.TopicListCallback;
import com.yixia.topic.model.TopicSearcher;
import com.yixia.topic.model.TopicVertexEntity;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import app.event.bus.EventBus2;
import yixia.lib.core.util.Logger;

/**
 * 搜索界面
 * 
 */
public class SearchTopicPresenter extends TopicSearchPresenter implements TopicListCallback {
	private final static String TAG = SearchTopicPresenter.class.getSimpleName();
	/**
	 * 搜索model
	 */
	private TopicSearcher searchModel;
	/**
	 * 高亮文字格式化
	 */
	private String highlightFormat;
	private String keyword;
	private String source = null;
	/**
	 * Set by init; isFromEditor reads it with no null check, so it needs init to have received a
	 * non-null Bundle.
	 */
	private Bundle args = null;

	@Override
	public void init(Context context, Bundle args) {
		this.highlightFormat = context.getString(R.string.topic_search_highlight);
		this.args = args;
	}

	/**
	 * 是否来自编辑器
	 */
	private boolean isFromEditor() {
		// Bundle.getInt yields 0 for an absent key, so a Bundle without "from" gives false.
		return this.args.getInt("from") == 17;
	}

	@Override
	public void search(String topicName) {
		// The searcher is built and its callback registered once; later searches reuse both.
		if (searchModel == null) {
			searchModel = TopicSearcher.create();
			searchModel.setCallback(this);
		}
		// Saved before querying so onList highlights against the newest search term.
		this.keyword = topicName;
		searchModel.search(topicName);
	}

	@Override
	public void loadMore() {
		if (searchModel != null)
			searchModel.loadMore();
	}

	@Override
	public void onList(List<TopicEntity> topics, int page, boolean more, boolean append) {
		if (view != null) {

			// A null result is swapped for an empty mutable list so the placeholder below can be
			// inserted.
			if (topics == null)
				topics = new ArrayList<TopicEntity>();

			for (TopicEntity topic : topics) {
				if (topic != null)
					topic.setDisplay(highlight(keyword, topic.getName()));
			}

			// 创建新话题
			if (topics.isEmpty() && page == 1 && !TextUtils.isEmpty(keyword)) {
				// Example: keyword "cat" with no hits on page 1 gives a one-item list holding a
				// TopicVertexEntity with newTopic true, and more is forced false so no further
				// page is requested.
				TopicVertexEntity item = new TopicVertexEntity();
				item.newTopic = true;
				topics.add(0, item);
				more = false;
			}

			view.showSearchResults(topics, page, more, append);
		}
	}

	@Override
	public void onConnectError(ConnectException e, boolean append) {
		Logger.d("onFailed", e);
		if (view != null)
			view.showError(append);
	}

	@Override
	public void onError(Throwable ex, boolean append) {
		Logger.d("onFailed", ex);
		if (view != null)
			view.showError(append);
	}

	/**
	 * Walks the name one character at a time and wraps each character that appears anywhere in the
	 * keyword with highlightFormat. For keyword "ab" and name "bcab", b, a and b are wrapped and c
	 * stays plain. Order and repeats in the keyword do not matter. A null keyword or name throws.
	 */
	private String highlight(String keyword, String topicName) {
		StringBuilder display = new StringBuilder();
		String ch;
		for (int i = 0, length = topicName.length(); i < length; i++) {
			ch = String.valueOf(topicName.charAt(i));
			if (keyword.contains(ch)) {
				display.append(String.format(highlightFormat, ch));
			} else {
				display.append(ch);
			}
		}
		return display.toString();
	}

	@Override
	public void detachView() {
		super.detachView();
		// Nulling the searcher makes the next search build a fresh one and register the callback
		// again.
		if (searchModel != null) {
			searchModel.cancel();
			searchModel = null;
		}
	}

	@Override
	public void setSource(String source) {
		this.source = source;
	}

	@Override
	public void create(final String source) {
		// Both the typed name and the source from setSource must be non-empty, otherwise no
		// request is sent.
		if(TextUtils.isEmpty(source) || TextUtils.isEmpty(this.source))
			return;
		TopicAdder adder = TopicAdder.create();
		adder.setCallback(new TopicEntityCallback() {

			@Override
			public void onTopic(TopicEntity topic) {
				if (topic != null && view != null) {
					// The returned name is overwritten with the typed text, and the numeric id is
					// turned into a string by appending "" before it is stored in history and
					// placed in the event Bundle.
					topic.setName(source);
					TopicHistory.create(view.getContext2()).addHistory(topic.getId() + "");
					if (view != null)
						view.showTopic(topic);
					Logger.d(TAG, "TopicEntity onSuccess" + topic);
					Bundle args2 = new Bundle();
					args2.putString("topicId", topic.getId() + "");
					args2.putString("topicName", topic.getName());
					EventBus2.getInstance().dispatch("topic_create", args2);
				}
			}

			@Override
			public void onError(Throwable ex) {
				Logger.d(TAG, "TopicEntity onSuccess onFailed");
				if (view != null)
					view.showTopic(null);
			}

			@Override
			public void onConnectError(ConnectException e) {
				// A connect failure reports through showError(true), while other failures report
				// through showTopic(null).
				Logger.d("jsmith_net", "TopicEntity add onConnectFailed");
				if (view != null)
					view.showError(true);
			}
		});
		// The callback is attached before this request is sent; the stored source goes first and
		// the typed name second.
		adder.add2(this.source, source, "");
	}
}
