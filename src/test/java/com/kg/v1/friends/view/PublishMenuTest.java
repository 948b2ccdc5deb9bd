package com.kg.v1.friends.view;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.kg.v1.logic.GlobalConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.flavor.FlavorManager;
import bobo.config.BoboConfigStore;
import constants.AppConstants;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.bobo.moments.pub.ui.PublishMsgActivity;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera tab, shown with its icon and name: with the server's publish menus stored from the
 * global config, it opens the publish sheet with one option per menu, and the article option
 * opens the moments editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishMenuTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void cameraTabOpensTheMenusAndTheArticleOptionOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        FlavorManager.getInstance().setDelegate(AppConstants.getFlavorDelegate());
        // a phone's GPU: OpenGL ES 2
        ConfigurationInfo gpu = new ConfigurationInfo();
        gpu.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gpu);
        GlobalConfig.getInstance().requestConfig();
        for (int i = 0; i < 100 && BoboConfigStore.getInstance().getString("bobo_publish_config", null) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the tab shows its icon over its name, as the other tabs do
        ViewGroup cameraTab = controller.get().findViewById(R.id.main_tab_item_camera);
        assertEquals(View.VISIBLE, cameraTab.getVisibility());
        assertEquals("Camera", ((TextView) cameraTab.getChildAt(1)).getText().toString());
        cameraTab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FriendPublishDialog2 dialog = (FriendPublishDialog2) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // article, capture and photo from the config; the link option is on by default
        for (int id : new int[]{R.id.friend_publish_image_txt, R.id.friend_publish_capture_txt,
                R.id.friend_publish_video_txt, R.id.friend_post_link_txt}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }

        dialog.findViewById(R.id.friend_publish_image_txt).performClick();
        assertEquals(PublishMsgActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!dialog.isShowing());
    }
}
