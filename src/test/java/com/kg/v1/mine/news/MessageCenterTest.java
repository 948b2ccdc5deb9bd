package com.kg.v1.mine.news;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kg.v1.SimpleFragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lanveto.player.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.account.UserParseUtils;
import appbridge.ListenerRegistry;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mine tab's center news: the signed-in user's messages from the server, each with who sent it,
 * what it says and when, as a date and time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void messagesShowTheirSenderWordsAndTime() throws Exception {
        View root = openMessages("美食达人");
        assertNotNull(find(root, "收藏了你的视频"));
        assertNotNull(find(root, "关注了你"));
        assertNotNull(find(root, "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void aTapOnASystemMessagesCoverOpensItsVideo() throws Exception {
        JsonArray messages = new JsonArray();
        messages.add(new JsonParser().parse(
                "{\"msgId\": \"m4\", \"msgTime\": \"1700000000\", \"msgType\": 5000, \"isRead\": \"1\", \"subTitle\": \"你的视频上了热门\","
                + "\"content\": {\"video\": {\"videoId\": \"u1503\", \"type\": \"video\", \"basic\": {\"videoId\": \"u1503\", \"title\": \"我的视频：小区的猫\"},"
                + "\"cover\": [{\"logo\": \"{base}img/u1503.png\", \"type\": 1}]}}}"));
        standIn.server().table("messages").add("standin-token-1", messages);
        View cover = openMessages("你的视频上了热门").findViewById(R.id.video_cover_ly);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        cover.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The signed-in user's message page, once the server's messages are in and the text shows. */
    private View openMessages(String shown) throws Exception {
        StandInRule.setUpApp(RuntimeEnvironment.getApplication()); // as the application sets them up
        ListenerRegistry.getInstance().registerListeners();
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + standIn.server().table("users").get("standin-token-1") + "}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra(SimpleFragmentActivity.PARAMS_FRAGMENT, SimpleFragmentActivity.FRAGMENT_MESSAGE);
        Activity page = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        for (int i = 0; i < 100 && find(root, shown) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return root;
    }

    /** The first shown text that matches the pattern. */
    private static View find(View view, String pattern) {
        if (view instanceof TextView && ((TextView) view).getText().toString().matches(pattern) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), pattern);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
