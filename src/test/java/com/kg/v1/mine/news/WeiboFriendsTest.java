package com.kg.v1.mine.news;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kg.v1.SimpleFragmentActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.account.SinaFriendSync;
import app.account.UserParseUtils;
import app.account.UserSession;
import appbridge.ListenerRegistry;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Weibo friends: after a Weibo sign-in the account's friends are fetched from Weibo and uploaded,
 * and the Weibo friends page lists those of them who use the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeiboFriendsTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void friendsWhoUseTheAppAreListed() throws Exception {
        StandInRule.setUpApp(RuntimeEnvironment.getApplication()); // as the application sets them up
        ListenerRegistry.getInstance().registerListeners();
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + standIn.server().table("users").get("standin-token-3") + "}"));
        // as the Weibo sign-in hands them on
        UserSession.getInstance().setSessionId("weibo-access-token");
        UserSession.getInstance().setCoverUrl("5000000001");
        SinaFriendSync.getInstance().startSync();
        for (int i = 0; i < 100 && !standIn.server().calls().contains("POST /v1/user/addFriend.json"); i++) {
            settle();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra(SimpleFragmentActivity.PARAMS_FRAGMENT, SimpleFragmentActivity.FRAGMENT_SINAFRIEND);
        Activity page = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 100 && !names.contains("美食达人"); i++) {
            settle();
            names.clear();
            texts(page.getWindow().getDecorView(), names);
        }
        assertTrue(names.containsAll(Arrays.asList("微博好友", "电台主播", "美食达人")));
        assertFalse(names.contains("不用本应用的朋友"));
        assertEquals("each friend is one row", 1, Collections.frequency(names, "电台主播"));
    }

    @Test
    public void anEmptyContactsListShowsTheEmptyTipNotTheNetworkFailure() throws Exception {
        StandInRule.setUpApp(RuntimeEnvironment.getApplication());
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + standIn.server().table("users").get("standin-token-1") + "}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra(SimpleFragmentActivity.PARAMS_FRAGMENT, SimpleFragmentActivity.FRAGMENT_CONTACTFRIEND);
        Activity page = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        String empty = page.getString(R.string.tv_no_follow_tip);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 100 && !names.contains(empty); i++) {
            settle();
            names.clear();
            texts(page.getWindow().getDecorView(), names);
        }
        assertTrue(standIn.server().calls().contains("POST /v1/user/getFriend.json"));
        assertEquals(Arrays.asList("通讯录好友", empty), names);
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
