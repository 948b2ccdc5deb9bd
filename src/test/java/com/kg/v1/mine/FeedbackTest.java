package com.kg.v1.mine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lanveto.player.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback from the settings: what the user writes reaches the server, which keeps it, and the page
 * closes; blank words are refused and the page stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() {
        StandInRule.setUpApp(RuntimeEnvironment.getApplication()); // as the application sets them up
    }

    @Test
    public void feedbackIsKeptByTheServerBlankIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineBaseActivity.class)
                .putExtra(MineBaseActivity.EXTRA_SHOW_TYPE, MineBaseActivity.TYPE_FEEDBACK);
        Activity page = Robolectric.buildActivity(MineBaseActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.feedback_content_txt)).setText("  ");
        page.findViewById(R.id.title_more_txt).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            settle();
        }
        assertEquals(page.getString(R.string.kg_feedback_fail_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.feedback_content_txt)).setText("播放有点卡");
        ((EditText) page.findViewById(R.id.feedback_contact)).setText("13800138000");
        page.findViewById(R.id.title_more_txt).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            settle();
        }
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.kg_feedback_success_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("播放有点卡", standIn.server().table("feedback").getAsJsonObject("1").get("contents").getAsString());
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the page closes after its toast
    }
}
