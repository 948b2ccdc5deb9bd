package tv.yixia.bobo.moments.pub.ui;

import android.app.Application;

import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import com.mirovex.statistic.BoboDeliverImpl;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tv.bobo.lite.server.StandInRule;
import tv.yixia.bobo.moments.pub.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drafts of a moment: leaving the publish screen with text asks whether to keep it; kept, the
 * next publish screen opens with it; discarded, the next one starts empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishDraftTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(application);
        AppContextHolder.init(application);
        DatabaseInitializer.init(application);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(application).setInject(new BoboDeliverImpl()).build());
    }

    @Test
    public void keptDraftReopensAndDiscardedDraftIsGone() throws Exception {
        PublishMsgActivity first = leaveWith("周末的草稿", R.id.btn_confirm);
        assertTrue(first.isFinishing());
        PublishMsgActivity second = Robolectric.buildActivity(PublishMsgActivity.class).setup().get();
        assertEquals("周末的草稿", text(second));

        leaveWith("不要了", R.id.btn_cancel);
        PublishMsgActivity third = Robolectric.buildActivity(PublishMsgActivity.class).setup().get();
        assertEquals("", text(third));
    }

    @Test
    public void turnedScreenKeepsTheTypedText() {
        ActivityController<PublishMsgActivity> controller = Robolectric.buildActivity(PublishMsgActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.et_message)).setText("转过来的草稿");
        controller.recreate();
        assertEquals("转过来的草稿", text(controller.get()));
    }

    /** Types the text, goes back and answers the keep-draft question with that button. */
    private static PublishMsgActivity leaveWith(String message, int button) throws InterruptedException {
        PublishMsgActivity activity = Robolectric.buildActivity(PublishMsgActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_message)).setText(message);
        Thread.sleep(200); // the draft is also saved off the main thread while typing
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(PublishMsgActivity activity) {
        return ((EditText) activity.findViewById(R.id.et_message)).getText().toString();
    }
}
