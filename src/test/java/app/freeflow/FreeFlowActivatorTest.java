package app.freeflow;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;

import app.common3.AppPreferences;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The free-data check: on 4G with a China Unicom card, the app asks the server whether the card
 * has free data and keeps its answer as the activation status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FreeFlowActivatorTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void unicomCardOn4GWithFreeDataIsActivated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        ShadowTelephonyManager sim = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        sim.setSimOperator("46001");
        sim.setLine1Number("18600000001"); // a card of the stand-in's freeDataCards

        FreeFlowActivator.activate();
        for (int i = 0; i < 60 && AppPreferences.getInstance().getInt("kg_v2_freeflow_activation_status", 0) == 0; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(1, AppPreferences.getInstance().getInt("kg_v2_freeflow_activation_status", 0));
    }
}
