package com.kg.v1.index.base;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.commonview.recyclerview.LRecyclerView;
import com.kg.v1.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;

/**
 * A finger's pull down on the home feed refreshes it from the server, each time: the list the
 * feed disables during a refresh still takes the next pull.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class FeedPullRefreshTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void eachPullDownRefreshesTheFeed() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InlinePlayTest.run(3000);
        InlinePlayTest.shown(main.getWindow().getDecorView(), v -> v instanceof TextView && "推荐".contentEquals(((TextView) v).getText())).performClick();
        for (int pulls = 0; ; pulls++) { // the channel's first load, then two pulls
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && requests() <= pulls; ) {
                Thread.sleep(200); // the request leaves from a worker thread: real time, however busy the machine
                InlinePlayTest.run(200);
            }
            InlinePlayTest.run(3000); // the page shown
            assertEquals(pulls + 1, requests());
            if (pulls == 2) {
                break;
            }
            View list = InlinePlayTest.shown(main.getWindow().getDecorView(), v -> v instanceof LRecyclerView);
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                    && ReflectionHelpers.<Boolean>getField(list, "refreshing"); ) {
                Thread.sleep(200); // the answer is parsed on a worker thread: a pull during the refresh is ignored
                InlinePlayTest.run(200);
            }
            long now = SystemClock.uptimeMillis();
            for (int step = 0; step <= 7; step++) { // down near the top, 40 px lower at each move, up 240 px lower
                int action = step == 0 ? MotionEvent.ACTION_DOWN : step < 7 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, action, 100, 10 + 40 * Math.min(step, 6), 0));
            }
        }
    }

    private int requests() {
        return Collections.frequency(standIn.server().calls(), "POST /v3/recommend/index.json");
    }
}
