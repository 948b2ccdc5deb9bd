package com.kg.v1.ads.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.logic.GlobalConfig;
import com.mirovex.ads.model.AdBeanContract;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import ad.promote.AdPromoteDialog;
import ad.promote.IncentiveAdDialog;
import android.widget.TextView;
import app.account.UserParseUtils;
import org.json.JSONObject;
import video.yixia.tv.bbfeedplayer.R;
import app.component.core.ComponentAppLike;
import app.component.core.ComponentManager;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import bobo.config.BoboConfigStore;
import download.DownloadModule;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.convert.StringConvert;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A click on the recommend feed's download ad starts the app's own download and shows the promote
 * popup of the server's config; only an app holding the system's install permission installs
 * silently instead, with no popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadAdPromoteTest {

    @Rule
    public final StandInRule standIn = new StandInRule();
    private Activity activity;
    private AdBeanContract ad;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        ComponentAppLike download = new DownloadModule();
        ComponentManager.getInstance().register("component.bobo.download", download);
        download.onAppCreate(app);
        // the host runs the app in one process: FileDownloader's service shares it
        org.robolectric.util.ReflectionHelpers.setField(com.liulishuo.filedownloader.util.FileDownloadProperties.getImpl(), "processNonSeparate", true);
        GlobalConfig.getInstance().reset();
        GlobalConfig.getInstance().requestConfig();
        for (int i = 0; i < 100 && BoboConfigStore.getInstance().getString("bobo.excitation.popup", null) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ad = downloadAdOfTheFeed();
        assertNotNull(ad);
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** The recommend feed's download ad, as a page of the feed parses it. */
    private static AdBeanContract downloadAdOfTheFeed() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("cateId", 261);
        String body = NetGo.post(AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX).addObjectParams(params).execute(new StringConvert());
        AdBeanContract found = null;
        for (CardDataItemForMain card : CardParser.parseCardList(body, 1, "261")) {
            if (card.getCardType() == CardType.KgFeedAd && card.getAdCreative().getJump_type() == 3) {
                found = card.getAdCreative();
            }
        }
        return found;
    }

    @Test
    public void downloadAdClickShowsPromotePopup() {
        AdClickHandler.handleAdClick(null, activity, ad, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof AdPromoteDialog);
        assertTrue(popup.isShowing());
    }

    @Test
    public void aSignedInUserIsOfferedCoins() throws Exception {
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"data\":{\"token\":\"standin-token-1\","
                + "\"user\":{\"basic\":{\"userId\":\"10001\",\"nickName\":\"本机用户\"}}}}"));
        AdClickHandler.handleAdClick(null, activity, ad, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof IncentiveAdDialog);
        // the coins drawn from the server's 3 to 6 are offered on the popup
        assertTrue(ad.getGoldCoin() >= 3 && ad.getGoldCoin() <= 6);
        assertEquals("安装并打开可得" + ad.getGoldCoin() + "金币", ((TextView) popup.findViewById(R.id.ad_down_install_tips_txt)).getText().toString());
    }

    @Test
    public void aRefreshedFeedOffersTheCoinsOfTheStartedDownload() throws Exception {
        AdClickHandler.handleAdClick(null, activity, ad, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // the feed parsed again finds the download's task and takes its coins, not its time
        assertEquals(ad.getGoldCoin(), downloadAdOfTheFeed().getGoldCoin());
    }

    @Test
    public void withInstallPermissionTheAppInstallsSilentlyWithoutPopup() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INSTALL_PACKAGES);
        AdClickHandler.handleAdClick(null, activity, ad, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AdPromoteDialog);
    }
}
