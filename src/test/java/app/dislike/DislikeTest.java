package app.dislike;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.kg.v1.logic.GlobalConfig;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bobo.config.BoboConfigStore;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Not interested in a feed card: its dislike button lists the reasons of the server's config, with
 * the video's keywords from the server, and picking one takes the card out of the feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DislikeTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
    }

    @Test
    public void pickedReasonTakesTheCardOut() throws Exception {
        // the reasons the server's global config gives, as the start fetches it
        GlobalConfig.getInstance().requestConfig();
        for (int i = 0; i < 100 && BoboConfigStore.getInstance().getString("feedbackReportReason", null) == null; i++) {
            idle();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < 200 && !texts(root).contains("推荐：本机视频一"); i++) {
            idle();
        }
        main.findViewById(R.id.movie_dislike_img).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int i = 0; i < 200 && !texts(popup.getContentView()).contains("本机 视频"); i++) {
            idle();
        }
        // the server's reasons, with the video's keywords from the server on the keyword row
        assertEquals(Arrays.asList("不感兴趣", "看过了或不想看类似内容", "反馈垃圾内容", "低俗色情,内容不实等",
                "拉黑作者: 频道作者", "屏蔽", "本机 视频"), texts(popup.getContentView()));
        assertTrue(standIn.server().calls().contains("POST /v2/video/keyword.json"));

        // no reason picked: the keyword page's feedback sent empty is refused and the card stays
        ViewGroup reasons = popup.getContentView().findViewById(R.id.kg_dislike_ll);
        reasons.getChildAt(3).performClick();
        popup.getContentView().findViewById(R.id.common_dislike_feedback_ll).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.comment_send_btn).performClick();
        idle();
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
        feedback.dismiss();
        idle();
        assertTrue(texts(root).contains("推荐：本机视频一"));

        // not interested: the card goes
        main.findViewById(R.id.movie_dislike_img).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView().findViewById(R.id.kg_dislike_ll)).getChildAt(0).performClick();
        for (int i = 0; i < 100 && texts(root).contains("推荐：本机视频一"); i++) {
            idle();
        }
        assertFalse(popup.isShowing());
        assertFalse(texts(root).contains("推荐：本机视频一"));
    }

    /** The main screen closes as a user leaving it would: the app is no longer in the foreground for the next test. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
