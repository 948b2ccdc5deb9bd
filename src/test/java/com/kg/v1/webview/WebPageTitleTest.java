package com.kg.v1.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.kg.v1.friends.SocialStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common3.AppInfo2;
import app.context.AppContextHolder;
import tv.bobo.lite.AppLauncher;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An in-app web page's title bar shows, once the page is in, the title of the page the server sent, over the opener's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = AppLauncher.HostWebView.class)
public class WebPageTitleTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void titleBarShowsThePagesTitle() throws Exception {
        AppContextHolder.setAppContext(RuntimeEnvironment.getApplication());
        AppInfo2.setApplicationContext(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new WebViewLauncher.Builder(host).setUrl(standIn.server().base() + "page/u1501.html?shareType=1")
                .setOpenTitle("冬季活动").build().launch();

        Intent started = shadowOf(host).getNextStartedActivity();
        BbWebViewActivityV3 page = Robolectric.buildActivity(BbWebViewActivityV3.class, started).setup().get();
        TextView title = page.findViewById(R.id.title);
        SocialStandIn.waitFor(() -> "旅行：海边日落".equals(title.getText().toString()));
        assertEquals("旅行：海边日落", title.getText().toString());
    }
}
