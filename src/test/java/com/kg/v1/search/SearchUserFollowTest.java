package com.kg.v1.search;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.kg.v1.search_video.SearchVideoFragment;
import com.lanveto.player.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

import appbridge.ListenerRegistry;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Following a user found by the search: the user's card shows its video and follower counts as the
 * server keeps them, and a follow adds the new follower to them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchUserFollowTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void foundUserIsFollowedAndCountsTheFollower() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
        ListenerRegistry.getInstance().registerListeners(); // the feed module's card views, as the splash registers them
        Intent intent = new Intent(app, SearchActivity.class).putExtra("keyword", "美食");
        Activity page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // 美食达人: one video, and one follower in the kept follows
        assertTrue(await(() -> counts(page, "1", "1")));

        page.findViewById(R.id.right_ly).performClick();
        assertTrue(await(() -> counts(page, "1", "2")));
        assertTrue(standIn.server().calls().contains("POST /v1/follow/user/add.json"));
    }

    @Test
    public void followFromVideoResultsWhoseViewWasRecreated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app);
        ListenerRegistry.getInstance().registerListeners();
        Intent intent = new Intent(app, SearchActivity.class).putExtra("keyword", "美食");
        FragmentActivity page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertTrue(await(() -> counts(page, "1", "1")));
        Fragment results = find(page.getSupportFragmentManager().getFragments()); // its tab swiped away and back
        results.getFragmentManager().beginTransaction().detach(results).commitNow();
        results.getFragmentManager().beginTransaction().attach(results).commitNow();
        Thread.sleep(1000); // searched again
        assertTrue(await(() -> counts(page, "1", "1")));

        page.findViewById(R.id.right_ly).performClick();
        assertTrue(await(() -> counts(page, "1", "2")));
    }

    private static Fragment find(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            Fragment found = fragment.getClass() == SearchVideoFragment.class ? fragment : find(fragment.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean counts(Activity page, String videos, String followers) {
        TextView shown = page.findViewById(R.id.sub_title_details);
        return shown != null && page.getString(R.string.kg_search_count_info, videos, followers).equals(shown.getText().toString());
    }

    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
