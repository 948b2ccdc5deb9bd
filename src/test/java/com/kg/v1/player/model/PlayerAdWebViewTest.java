package com.kg.v1.player.model;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daldevik.simpleplayer.PlayerActivityV2;
import com.google.gson.Gson;
import com.kg.v1.card.CardEventHandler;
import com.mirovex.ads.model.BbAdBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video ad on the player's details page: its landing page opens over the details page, and its
 * close button hides it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerAdWebViewTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void videoAdsLandingPageOpensInTheDetailsPageAndItsCloseButtonHidesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        BbAdBean ad = new Gson().fromJson(standIn.server().table("ads").get("ad2661").toString()
                .replace("{base}", standIn.server().base()), BbAdBean.class);
        Intent play = new Intent(app, PlayerActivityV2.class)
                .putExtra("playParams", CardEventHandler.createAdVideoModel(app, false, ad)); // as a feed's video ad opens it
        FragmentActivity player = Robolectric.buildActivity(PlayerActivityV2.class, play).setup().get();

        PlayerAdWebViewFragment page = null;
        for (int i = 0; i < 100 && page == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment details : player.getSupportFragmentManager().getFragments()) {
                Fragment found = details.getChildFragmentManager().findFragmentByTag(PlayerAdWebViewFragment.TAG_AD_WEB_VIEW_FRAGMENT);
                page = found instanceof PlayerAdWebViewFragment ? (PlayerAdWebViewFragment) found : page;
            }
        }
        assertNotNull(page);
        WebView web = findWebView(page.getView());
        for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ad.getLanding_url(), shadowOf(web).getLastLoadedUrl());

        page.getView().findViewById(R.id.title_back_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isHidden());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
