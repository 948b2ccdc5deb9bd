/*
 * Opens the topic search activity by class name for a result, passing the caller's "from" code. It
 * then turns the returned Intent extras into a TopicEntity handed to ResultCallback2.
 */
package topic.search;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.yixia.plugin.tools.api.topic.TopicEntity;

/**
 * 打开跳转至话题搜索
 * 
 */
public class TopicSearchLauncher {

	public static final String TOPIC_SEARCH_ACTIVITY = "com.yixia.topic.TopicSearchActivity";

	private static final String EXTRA_FROM = "extra_from";// int 值

	public static void start(Activity activity, int requestCode, int from) {

		Intent intent = new Intent();
		// Pairs the caller's package with the class name string, so the activity is reached
		// without a compile-time reference.
		intent.setComponent(new ComponentName(activity, TOPIC_SEARCH_ACTIVITY));
		intent.putExtra(EXTRA_FROM, from);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void parseResult(Intent data, ResultCallback2 callback) {
		if (callback != null) {
			// Absent extras give id and type -1, use count 0, and a null name and display. data
			// must be non-null whenever a callback is given.
			long topicId = data.getLongExtra("EXTRA_TOPIC_MEDIAID", -1);//话题Id
			String name = data.getStringExtra("EXTRA_TOPIC_NAME");//话题名称
			int type = data.getIntExtra("EXTRA_TOPIC_TYPE", -1);
			long videoNum = data.getLongExtra("EXTRA_TOPIC_VIDEONUM", 0);// 该话题下的视频数
			String display = data.getStringExtra("EXTRA_TOPIC_DISPLAY");// 话题显示信息

			TopicEntity entity = new TopicEntity();
			entity.setName(name);
			entity.setType(type);
			entity.setId(topicId);
			entity.setUseCount(videoNum);
			entity.setDisplay(display);

			callback.onTopicSelected(entity);
		}
	}

	public interface ResultCallback2 {
		void onTopicSelected(TopicEntity topic);
	}
}
