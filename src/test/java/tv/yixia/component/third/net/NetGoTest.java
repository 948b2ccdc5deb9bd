package tv.yixia.component.third.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.account.UserData2;
import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;

import com.google.gson.JsonParseException;
import com.mirovex.model.ServerDataResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.bobo.lite.server.StandInRule;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.HttpConstants;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import tv.yixia.component.third.net.okhttp.ServerErrorException;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class NetGoTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private String base;

    @Before
    public void setUp() throws Exception {
        base = standIn.server().base();
    }

    /** Waits on the main looper until the callback has run there. */
    private static <T> void await(Recorder<T> recorder) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!recorder.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("callback not delivered", recorder.done);
        assertTrue("callback not on the main thread", recorder.onMainThread);
    }

    /**
     * The network module set up as the application does (AppInitializer), and the setting that
     * points the app's fixed hosts at the stand-in.
     */
    @Test
    public void requestToTheAppHostReachesTheStandInAndTheCallbackGetsTheParsedAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        AppInfo2.setApplicationContext(app);
        new NetModuleConfig.Builder(app, new BbNetModuleImpl()).build().executeInit();
        Map<String, String> params = Collections.singletonMap("_token", "standin-token-1");
        Recorder<ServerDataResult<UserData2>> recorder = new Recorder<ServerDataResult<UserData2>>() {
        };
        NetGo.post(AppEndpoints.V3ApiPaths.V3_USER_MYINFO).addParams(params).enqueue(recorder);
        await(recorder);

        assertNull(recorder.error);
        ServerDataResult<UserData2> result = recorder.response.getBody();
        assertEquals("A0000", result.getCode());
        assertEquals("本机用户", result.getData().getUser().getBasicInfo().getNickName());
        assertTrue(standIn.server().calls().contains("POST /v3/user/myinfo.json"));
    }

    @Test
    public void serverErrorAndMalformedJsonReachOnFailure() throws Exception {
        Recorder<ServerDataResult<UserData2>> missing = new Recorder<ServerDataResult<UserData2>>() {
        };
        NetGo.post(base + "no/such/endpoint").enqueue(missing);
        await(missing);
        assertNull(missing.response);
        assertEquals(HttpConstants.ERROR_CODE_SERVER, missing.error.getErrorCode());
        assertEquals(404, missing.error.getStatusCode());
        assertTrue(missing.error.getCause() instanceof ServerErrorException);
        assertTrue(missing.error.canRetryMore());

        // an object where the caller expects a list
        Recorder<List<String>> malformed = new Recorder<List<String>>() {
        };
        NetGo.post(base + "collect/event/").enqueue(malformed);
        await(malformed);
        assertNull(malformed.response);
        assertEquals(HttpConstants.ERROR_CODE_PARSE, malformed.error.getErrorCode());
        assertTrue(malformed.error.getCause() instanceof JsonParseException);
        assertFalse(malformed.error.canRetryMore());
    }

    private abstract static class Recorder<T> extends JavaBeanCallback<T> {
        volatile boolean done;
        boolean onMainThread;
        NetResponse<T> response;
        NetException error;

        @Override
        public void onSuccess(NetResponse<T> response) {
            this.response = response;
            finish();
        }

        @Override
        public void onFailure(NetException exception) {
            this.error = exception;
            finish();
        }

        private void finish() {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }
}
