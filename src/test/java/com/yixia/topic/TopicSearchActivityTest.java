package com.yixia.topic;

import android.app.Application;

import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import com.mirovex.statistic.BoboDeliverImpl;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.plugin.tools.api.topic.TopicEntity;
import com.yixia.topic.model.TopicAdder;
import com.yixia.topic.model.TopicEntityCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Topics: the picker lists the server's topics, a search filters them by its keyword, and a topic
 * that is added can then be found; an empty name is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicSearchActivityTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(application);
        AppContextHolder.init(application);
        DatabaseInitializer.init(application);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(application).setInject(new BoboDeliverImpl()).build());
    }

    @Test
    public void searchFindsTopicsAndAnAddedTopic() throws Exception {
        TopicSearchActivity activity = Robolectric.buildActivity(TopicSearchActivity.class).setup().get();
        run();
        assertTrue(texts(activity.findViewById(R.id.recommendTopic)).contains("今天吃什么"));

        final List<Object> added = new ArrayList<>();
        TopicEntityCallback callback = new TopicEntityCallback() {
            @Override
            public void onTopic(TopicEntity topic) {
                added.add(topic.getId());
            }

            @Override
            public void onError(Throwable t) {
                added.add(t.getMessage());
            }

            @Override
            public void onConnectError(ConnectException e) {
                added.add(e);
            }
        };
        TopicAdder.create().setCallback(callback).add2("10001", "", "");
        for (int i = 0; i < 30 && added.size() < 1; i++) {
            run();
        }
        TopicAdder.create().setCallback(callback).add2("10001", "我的新话题", "");
        for (int i = 0; i < 30 && added.size() < 2; i++) {
            run();
        }
        assertEquals("result is null or code != 200", added.get(0));
        assertEquals(20000004L, added.get(1)); // after the three topics of the data file

        activity.findViewById(R.id.topicTopbar2Search).performClick();
        run();
        ((EditText) activity.findViewById(R.id.topicSearchTopbarInput)).setText("新话题");
        run();
        List<String> found = texts(activity.findViewById(R.id.topicSearchTopic));
        assertTrue(found.toString(), found.contains("我的新话题"));
        assertTrue(!found.contains("今天吃什么"));
    }

    @Test
    public void matchesThatFillTheirPagesOfferNoNewTopicAtTheirEnd() throws Exception {
        com.google.gson.JsonObject topics = standIn.server().table("topics");
        synchronized (topics) {
            for (int i = 1; i <= 20; i++) { // one full page of matches, then an empty one
                com.google.gson.JsonObject topic = new com.google.gson.JsonObject();
                topic.addProperty("type", 1);
                topic.addProperty("media_id", 20000100 + i);
                topic.addProperty("topic_name", "旅行" + i);
                topic.add("medias", new com.google.gson.JsonArray());
                topics.add(String.valueOf(20000100 + i), topic);
            }
        }
        TopicSearchActivity activity = Robolectric.buildActivity(TopicSearchActivity.class).setup().get();
        run();
        activity.findViewById(R.id.topicTopbar2Search).performClick();
        run();
        ((EditText) activity.findViewById(R.id.topicSearchTopbarInput)).setText("旅行");
        run();
        RecyclerView list = activity.findViewById(R.id.topicSearchTopic);
        list.smoothScrollToPosition(19);
        run();
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        run();
        List<String> found = texts(list);
        assertTrue(found.toString(), found.contains("旅行20"));
        assertEquals(21, list.getAdapter().getItemCount()); // the 20 matches and the no-more footer
        assertTrue(found.toString(), found.contains(activity.getString(R.string.topic_no_more)));
        assertTrue(found.toString(), !found.contains(activity.getString(R.string.topic_new_title, "旅行")));
    }

    private static void run() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
