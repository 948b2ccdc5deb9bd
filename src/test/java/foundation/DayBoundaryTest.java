package foundation;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import app.common3.AppInfo2;
import app.common3.PrefsStore;
import format.NumberFormatter;
import video.yixia.tv.lab.utils.DataUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import tv.bobo.lite.server.StandInRule;

/**
 * Time windows and relative times across midnight.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DayBoundaryTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(context);
    }

    private static String hhmm(Calendar c) {
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Test
    public void timeWindowsMayRunOverMidnight() {
        Calendar now = Calendar.getInstance();
        Calendar hourAgo = (Calendar) now.clone();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        Calendar twoHoursAgo = (Calendar) now.clone();
        twoHoursAgo.add(Calendar.HOUR_OF_DAY, -2);
        Calendar inHour = (Calendar) now.clone();
        inHour.add(Calendar.HOUR_OF_DAY, 1);

        assertTrue(DataUtils.isCurrentInTimeScope(hourAgo.get(Calendar.HOUR_OF_DAY), hourAgo.get(Calendar.MINUTE),
                inHour.get(Calendar.HOUR_OF_DAY), inHour.get(Calendar.MINUTE), 0));
        // From an hour ago round the clock to two hours ago: a 23-hour window over midnight.
        assertTrue(DataUtils.isCurrentInTimeScope(hourAgo.get(Calendar.HOUR_OF_DAY), hourAgo.get(Calendar.MINUTE),
                twoHoursAgo.get(Calendar.HOUR_OF_DAY), twoHoursAgo.get(Calendar.MINUTE), 0));

        PrefsStore.getInstance().putString("push_config_disturbtime", hhmm(hourAgo) + "-" + hhmm(twoHoursAgo));
        assertTrue(DataUtils.isDisturbMsgTimeScope());
        // Messages held back are shown when the window ends, 22 to 23 hours from now.
        long wait = DataUtils.getDisturbMsgTimeAtMillis(0) - System.currentTimeMillis();
        assertTrue(wait > 21 * 60 * 60 * 1000L && wait <= 23 * 60 * 60 * 1000L);

        PrefsStore.getInstance().putString("push_config_disturbtime", hhmm(inHour) + "-" + hhmm(hourAgo));
        assertFalse(DataUtils.isDisturbMsgTimeScope());
    }

    @Test
    public void relativeTimeTurnsToYesterdayAtMidnight() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 5);
        now.set(Calendar.MINUTE, 0);
        long t = now.getTimeInMillis();

        assertEquals("刚刚", NumberFormatter.formatTime(context, t, t - 30 * 1000L));
        assertEquals("5分钟前", NumberFormatter.formatTime(context, t, t - 5 * 60 * 1000L));
        // 04:00 today and 23:00 yesterday are one and six hours back: only the first is today.
        assertEquals("1小时前", NumberFormatter.formatTime(context, t, t - 60 * 60 * 1000L));
        assertEquals("昨天", NumberFormatter.formatTime(context, t, t - 6 * 60 * 60 * 1000L));
        assertEquals("3天前", NumberFormatter.formatTime(context, t, t - (2 * 24 + 6) * 60 * 60 * 1000L));
    }
}
