package com.kg.v1.mine;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kg.v1.eventbus.RedPacketConfigUpdateEvent;
import com.kg.v1.model.WithdrawInfo;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.lanveto.player.R;
import com.mirovex.statistic.BoboDeliverImpl;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.account.UserParseUtils;
import app.account.UserSession;
import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import app.model.RangeHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import tv.bobo.lite.server.StandInRule;

/**
 * The mine tab: its header follows the sign-in and shows the signed-in user's gold and money from the
 * red-packet config, and its rows open the pages they name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineHomeFragmentTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void headerFollowsSignInAndRewardsAndSettingsRowOpensSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(app);
        AppContextHolder.init(app);
        DatabaseInitializer.init(app);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(app).setInject(new BoboDeliverImpl()).build());
        // The session is process-wide: start signed out whatever ran before.
        UserSession.getInstance().logout();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineHomeFragment mine = new MineHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();

        TextView nickName = mine.getView().findViewById(R.id.user_nick_name);
        assertEquals(host.getString(R.string.common_social_click_login), nickName.getText().toString());

        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"token\":\"t-1\","
                + "\"user\":{\"basic\":{\"userId\":\"u-1\",\"nickName\":\"Nick\",\"userIcon\":\"\"}}}}"));
        EventBus.getDefault().post(new RangeHolder(0, 0));
        assertEquals("Nick", nickName.getText().toString());

        RedPacketConfiguration.getInstance().setWithdrawInfo(WithdrawInfo.parse(new JSONObject(
                "{\"gold\":{\"goldAmount\":120},\"money\":{\"moneyAmount\":0.5}}")));
        EventBus.getDefault().post(new RedPacketConfigUpdateEvent(1));
        assertEquals("120", ((TextView) mine.getView().findViewById(R.id.user_gold_value)).getText().toString());
        assertEquals("0.50", ((TextView) mine.getView().findViewById(R.id.user_money_value)).getText().toString());

        findText(mine.getView(), host.getString(R.string.kg_setting)).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MineBaseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(MineBaseActivity.TYPE_SETTING, opened.getIntExtra(MineBaseActivity.EXTRA_SHOW_TYPE, 0));
    }

    @Test
    public void dailyTaskListsTheTasksOfBothSections() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineDailyTaskFragment tasks = new MineDailyTaskFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tasks).commitNow();
        ListView second = tasks.getView().findViewById(R.id.click_expend_view_second).findViewById(R.id.content);
        assertEquals(20, second.getAdapter().getCount());
    }

    @Test
    public void moneyRoundsHalfUpFromTheDecimalTheServerSent() throws Exception {
        // 1.005 as a double lies just below 1.005, yet the tab is to show the sent amount rounded
        assertEquals("1.01", WithdrawInfo.parse(new JSONObject("{\"money\":{\"moneyAmount\":1.005}}")).getMoneyAmount());
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
