package com.kg.v1.mine;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridLayout;
import android.widget.TextView;

import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.logic.GlobalConfig;
import com.lanveto.player.R;
import com.mirovex.statistic.BoboDeliverImpl;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.InterestConfig.InterestCategory;
import app.account.UserParseUtils;
import app.account.UserSession;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import bobo.config.BoboConfigStore;
import logdb.LogItem;
import logutil.LogExecutor;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbuser.UserFragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report page lists its reasons as a single choice, and the picked one goes out as the
 * video_report event with the toast; the interests dialog lists the server's interests with the
 * user's own marked, and a submit keeps the new ones on the server, marked again on reopening; a
 * user whose interests are an empty object has none marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportAndInterestTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() {
        StandInRule.setUpApp(RuntimeEnvironment.getApplication()); // as the application sets them up
    }

    @Test
    public void pickedReasonIsReportedWithItsIdAndTheToast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(app).setUseDatabase(true)
                .setInject(new BoboDeliverImpl()).build()); // events kept for the next batch upload
        Intent intent = new Intent(app, SimpleFragmentActivity.class)
                .putExtra(SimpleFragmentActivity.PARAMS_FRAGMENT, SimpleFragmentActivity.FRAGMENT_KG_REPORT);
        Activity page = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertEquals(11, list.getAdapter().getItemCount()); // the built-in reasons
        page.findViewById(R.id.report_send_tx).performClick(); // nothing picked: nothing sent
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        TextView second = (TextView) list.getChildAt(1);
        assertEquals("标题夸张", second.getText().toString());
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildAt(1).isSelected());
        page.findViewById(R.id.report_send_tx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.reported_submit_ok), ShadowToast.getTextOfLatestToast());

        final CountDownLatch stored = new CountDownLatch(1); // the deliverer stores on its log thread
        LogExecutor.getInstance().execute(stored::countDown);
        assertTrue(stored.await(10, TimeUnit.SECONDS));
        JSONObject event = new JSONObject(SQLite.select().from(LogItem.class).queryList().get(0).getContent());
        assertEquals("video_report", event.getString("eventId"));
        assertEquals("12", event.getString("type"));
    }

    @Test
    public void interestsShowTheUsersOwnMarkedAndASubmitKeepsThem() throws Exception {
        GlobalConfig.getInstance().requestConfig(); // the server's interests, as the start fetches them
        waitFor(() -> !BoboConfigStore.getInstance().getString("bobo.interest.config", "").isEmpty());
        UserSession.getInstance().logout();
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + standIn.server().table("users").get("standin-token-1") + "}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFragmentActivity.class)
                .putExtra(UserFragmentActivity.EXTRA_SHOW_TYPE, UserFragmentActivity.SHOW_TYPE_ACCOUNT_MGR);
        Activity account = Robolectric.buildActivity(UserFragmentActivity.class, intent).setup().get();

        GridLayout grid = openInterests(account);
        assertEquals(new HashSet<>(Arrays.asList("美食", "旅行")), marked(grid));
        for (int i = 0; i < grid.getChildCount(); i++) {
            String name = ((TextView) grid.getChildAt(i)).getText().toString();
            if (name.equals("美食") || name.equals("体育")) {
                grid.getChildAt(i).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        waitFor(() -> String.valueOf(UserSession.getInstance().getChannel()).contains("体育"));
        JSONObject kept = new JSONObject(standIn.server().table("users").getAsJsonObject("standin-token-1")
                .getAsJsonObject("user").getAsJsonObject("ext").get("interest").getAsString());
        assertEquals(2, kept.length());
        assertEquals("旅行", kept.getString("105"));
        assertEquals("体育", kept.getString("106"));

        assertEquals(new HashSet<>(Arrays.asList("旅行", "体育")), marked(openInterests(account)));
    }

    @Test
    public void anEmptyInterestObjectOpensTheAccountPageWithNoneMarked() throws Exception {
        GlobalConfig.getInstance().requestConfig();
        waitFor(() -> !BoboConfigStore.getInstance().getString("bobo.interest.config", "").isEmpty());
        UserSession.getInstance().logout();
        com.google.gson.JsonObject user = standIn.server().table("users").getAsJsonObject("standin-token-3").deepCopy();
        user.getAsJsonObject("user").getAsJsonObject("ext").addProperty("interest", "{}"); // a user with none, as a JSON object
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":" + user + "}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFragmentActivity.class)
                .putExtra(UserFragmentActivity.EXTRA_SHOW_TYPE, UserFragmentActivity.SHOW_TYPE_ACCOUNT_MGR);
        Activity account = Robolectric.buildActivity(UserFragmentActivity.class, intent).setup().get();

        assertEquals(new HashSet<String>(), marked(openInterests(account)));
    }

    /** Opens the interests dialog from the account page and answers its grid once the tags are in. */
    private static GridLayout openInterests(Activity account) throws InterruptedException {
        account.findViewById(R.id.interest_ly).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridLayout grid = dialog.findViewById(R.id.grid_layout);
        waitFor(() -> grid.getChildCount() == 9);
        return grid;
    }

    private static Set<String> marked(GridLayout grid) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            InterestCategory category = (InterestCategory) grid.getChildAt(i).getTag();
            if (category.isSelected()) {
                names.add(category.getCategoryName());
            }
        }
        return names;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
