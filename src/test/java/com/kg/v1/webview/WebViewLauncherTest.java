package com.kg.v1.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common3.AppInfo2;
import app.context.AppContextHolder;
import bobo.config.BoboConfigStore;
import com.kg.v1.webview.xwebview.WebJsInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import tv.bobo.lite.server.StandInRule;

/**
 * An in-app web page opened through WebViewLauncher loads its address, with the placeholders
 * the page leaves unfilled taken out; its back arrow leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewLauncherTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void launchedPageLoadsItsAddressAndItsBackArrowLeavesIt() throws Exception {
        BbWebViewActivityV3 page = launch("https://m.example.org/task?id=7&uid={uid}");
        WebView web = findWebView(page.getWindow().getDecorView());
        assertEquals("https://m.example.org/task?id=7", shadowOf(web).getLastLoadedUrl());

        // the title bar's back arrow leaves the page, as back does
        page.findViewById(video.yixia.tv.bbfeedplayer.R.id.title_back_img).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void nativeFunctionsDialOnlyForAPageInTheWhitelist() throws Exception {
        BbWebViewActivityV3 page = launch("https://m.example.org/task?id=7");
        WebJsInterface bridge = (WebJsInterface) shadowOf(findWebView(page.getWindow().getDecorView())).getJavascriptInterface("NativeFunction");
        bridge.dial("10086");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());

        BoboConfigStore.getInstance().putString("bobo.redpacket.url.whitelist", "[\"*.example.org\"]"); // as the server's config lists it
        bridge.dial("10086");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
    }

    private static BbWebViewActivityV3 launch(String url) throws Exception {
        AppContextHolder.setAppContext(RuntimeEnvironment.getApplication());
        AppInfo2.setApplicationContext(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        new WebViewLauncher.Builder(host).setUrl(url).setBusinessType(4).build().launch();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BbWebViewActivityV3.class.getName(), started.getComponent().getClassName());
        BbWebViewActivityV3 page = Robolectric.buildActivity(BbWebViewActivityV3.class, started).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        // The cookies are synced on a pool thread before the page loads on the main thread.
        for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
