package com.kg.v1.skin;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.kg.v1.mine.MineBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Night mode from the settings page: the feed and the mine page (its login tip too) take their
 * night colours, and the second switch brings the day ones back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NightModeTest {

    @Rule
    public final StandInRule standIn = new StandInRule();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        SkinChangeHelper.getInstance().init(app);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void settingsSwitchRecoloursFeedAndMinePage() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        for (int i = 0; i < 200 && find(main.getWindow().getDecorView(), "推荐：本机视频一") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        View feedPage = main.findViewById(R.id.page_background);
        main.findViewById(R.id.main_tab_item_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView settingsRow = find(main.getWindow().getDecorView(), main.getString(R.string.kg_setting));
        settingsRow.performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        MineBaseActivity settingsPage = Robolectric.buildActivity(MineBaseActivity.class, settings).setup().get();
        assertEquals(Color.parseColor("#FFFFFF"), ((ColorDrawable) feedPage.getBackground()).getColor());
        assertEquals(Color.parseColor("#3B424C"), settingsRow.getCurrentTextColor());

        settingsPage.findViewById(R.id.setting_black_theme_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#1A1A1A"), ((ColorDrawable) feedPage.getBackground()).getColor());
        assertEquals(Color.parseColor("#BBC2CB"), settingsRow.getCurrentTextColor());
        // the login tip keeps showing, in the night's grey
        assertEquals(Color.parseColor("#7E7F82"), ((TextView) main.findViewById(R.id.user_info)).getCurrentTextColor());

        settingsPage.findViewById(R.id.setting_black_theme_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#FFFFFF"), ((ColorDrawable) feedPage.getBackground()).getColor());
        assertEquals(Color.parseColor("#3B424C"), settingsRow.getCurrentTextColor());
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
