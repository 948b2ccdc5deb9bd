package com.kg.v1.search;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import appbridge.ListenerRegistry;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search page: a keyword shows the server's videos and users that hold it; one that matches
 * nothing shows the empty tip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchPageTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        // the card views of the feed module, as the splash registers them
        ListenerRegistry.getInstance().registerListeners();
    }

    @Test
    public void keywordShowsMatchingVideosAndUsersElseTheEmptyTip() throws Exception {
        List<String> texts = search("美食");
        assertTrue(standIn.server().calls().contains("POST /v3/search/video.json"));
        assertTrue(texts.contains("美食：家常红烧肉"));
        assertTrue(texts.contains("美食达人"));
        assertFalse(texts.contains("旅行日记"));

        assertTrue(search("火星").contains("没有搜索到相关内容"));
    }

    @Test
    public void recreatedPageLeavesTheUserSearchUntilItsTabOpens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("keyword", "美食");
        Robolectric.buildActivity(SearchActivity.class, intent).setup().recreate();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(standIn.server().calls().stream().filter("POST /v3/search/video.json"::equals).count() == 2);
        assertFalse(standIn.server().calls().contains("POST /v3/search/user.json"));
    }

    private static List<String> search(String keyword) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("keyword", keyword);
        Activity page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> texts = new ArrayList<>();
        collect(page.findViewById(com.lanveto.player.R.id.search_frame_layout_area), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
