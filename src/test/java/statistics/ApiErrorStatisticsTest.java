package statistics;

import android.app.Application;
import android.os.Looper;

import app.bridge.BbNetBusinessImpl;
import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.endpoints.AppEndpoints;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;

import com.mirovex.statistic.BoboDeliverImpl;
import com.mirovex.statistic.EventNames;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import logdb.LogItem;
import logutil.LogExecutor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.bobo.lite.server.StandInRule;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A request the server refuses is reported as an api error: each key carries what the network
 * module hands on under that name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiErrorStatisticsTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(app);
        AppContextHolder.init(app);
        DatabaseInitializer.init(app);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(app).setUseDatabase(true)
                .setInject(new BoboDeliverImpl()).build());
        // the network module with the app's error reporting, as AppInitializer binds it
        new NetModuleConfig.Builder(app, new BbNetModuleImpl()).bindBbNetExtraBusiness(new BbNetBusinessImpl())
                .build().executeInit();
    }

    @Test
    public void refusedRequestIsReportedWithItsPathCodeAndMessage() throws Exception {
        final CountDownLatch failed = new CountDownLatch(1);
        NetGo.post(AppEndpoints.DEFAULT_API_URL + "v9/no/such.json").enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
            }

            @Override
            public void onFailure(NetException e) {
                failed.countDown();
            }
        });
        for (int i = 0; i < 100 && failed.getCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the deliverer stores on its single log thread; anything queued after runs after it
        final CountDownLatch stored = new CountDownLatch(1);
        LogExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                stored.countDown();
            }
        });
        assertTrue(stored.await(10, TimeUnit.SECONDS));

        JSONObject error = null;
        List<LogItem> items = SQLite.select().from(LogItem.class).queryList();
        for (LogItem item : items) {
            JSONObject event = new JSONObject(item.getContent());
            if (EventNames.EVENT_CLIENT_API_ERROR.equals(event.getString("eventId"))) {
                error = event;
            }
        }
        assertEquals("/v9/no/such.json", error.getString("path"));
        assertEquals("404", error.getString("httpCode"));
        assertTrue(error.getString("errorMsg").contains("404"));
        assertEquals(error.getString("costTime"), error.getString("apiCost"));
    }
}
