package com.kg.v1;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.account.UserParseUtils;
import app.account.UserSession;
import app.flavor.FlavorManager;
import constants.AppConstants;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: each tab shows its name, and the follow tab lists the topics the signed-in
 * user subscribed to, from the server's collect list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainScreenTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        // this build's flavor, as the application sets it
        FlavorManager.getInstance().setDelegate(AppConstants.getFlavorDelegate());
        // the stand-in's user with two subscribed topics
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + standIn.server().table("users").get("standin-token-1") + "}"));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        UserSession.getInstance().logout();
    }

    @Test
    public void tabsShowTheirNamesAndTheFollowTabListsTheSubscribedTopics() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.contains("Follow") && texts.contains("Mine"));
        assertFalse(texts.contains("周末去哪儿"));

        controller.get().findViewById(R.id.main_tab_item_follow).performClick();
        for (int i = 0; i < 200 && !texts(root).contains("今天吃什么"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        texts = texts(root);
        // the latest subscription first
        assertTrue(texts.toString(), texts.indexOf("今天吃什么") >= 0 && texts.indexOf("今天吃什么") < texts.indexOf("周末去哪儿"));
        assertTrue(standIn.server().calls().contains("POST /v3/collect/list.json"));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
