package loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.yixia.plugin.ui.R;
import com.yixia.plugin.ui.dialog.ConfirmDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plug-ins on mobile data: a declined download confirm is asked again at the next open, and
 * nothing (neither the resource zip nor the plug-in) is downloaded in between; a plug-in list the
 * server can't give is told.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PluginConfirmTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void declinedConfirmIsAskedAgain() throws Exception {
        RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PluginLoader.getInstance().openPage(activity, 1);
        Dialog first = confirm(null);
        first.findViewById(R.id.btn_cancel).performClick();
        assertFalse(first.isShowing());

        PluginLoader.getInstance().openPage(activity, 1);
        confirm(first); // asked again
        for (String call : standIn.server().calls()) {
            assertFalse(call, call.startsWith("GET /apk/") || call.startsWith("GET /plugin/res/"));
        }
    }

    @Test
    public void failedPluginListSaysSo() throws Exception {
        RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        standIn.server().route("/plugin/list", request -> null); // the server can't answer the list now
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PluginLoader.getInstance().openPage(activity, 1);
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(standIn.server().calls().contains("POST /plugin/list"));
        assertEquals(activity.getString(R.string.bb_friend_toast_loading_config_error), ShadowToast.getTextOfLatestToast());
    }

    /** Waits for a shown download confirm other than the one given. */
    private static Dialog confirm(Dialog other) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 50 && (dialog == other || !(dialog instanceof ConfirmDialog) || !dialog.isShowing()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        return dialog;
    }
}
