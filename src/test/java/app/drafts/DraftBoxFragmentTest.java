package app.drafts;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.commonview.view.Tips;
import com.yixia.plugin.ui.drafts.data.DraftItem;
import com.yixia.plugin.ui.drafts.data.DraftRepository;
import com.yixia.plugin.ui.drafts.data.SqliteDraftRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.context.AppContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import tv.bobo.lite.server.StandInRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftBoxFragmentTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void emptyStoreShowsTheEmptyTipThenTheNewDraftsAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // an empty store (which DraftsLoader reports as an error) is the empty tip, not the network one
        DraftBoxFragment empty = open();
        Tips tips = (Tips) ((android.view.ViewGroup) empty.getView()).getChildAt(1);
        for (int i = 0; i < 100 && tips.getCurrentTipType() == Tips.TipType.LoadingTip; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Tips.TipType.SimpleTextTip, tips.getCurrentTipType());

        save(app, draft("d1", "NEW", "我的草稿"));
        save(app, draft("d2", "PUBLISHED", "已发布"));
        DraftBoxFragment fragment = open();

        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list = findList(fragment);
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("我的草稿", list.getAdapter().getItem(0));

        // the title bar's back closes the page, as the system back does
        fragment.getView().findViewById(tv.bobo.lite.R.id.title_back_img).performClick();
        assertTrue(fragment.getActivity().isFinishing());
    }

    private static DraftBoxFragment open() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        DraftBoxFragment fragment = new DraftBoxFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static ListView findList(DraftBoxFragment fragment) {
        android.view.ViewGroup root = (android.view.ViewGroup) fragment.getView();
        return (ListView) root.getChildAt(0);
    }

    private static DraftItem draft(String id, String status, String title) {
        DraftItem item = new DraftItem();
        item.id = id;
        item.packageName = "com.yixia.plugin.capture";
        item.clazzName = "VSPublishActivity";
        item.title = title;
        item.updateTime = "1700000000";
        item.status = status;
        return item;
    }

    private static void save(Application app, DraftItem item) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        SqliteDraftRepository.getInstance(app).save(item, new DraftRepository.DraftResultCallback() {
            @Override
            public void onSuccess() {
                done.countDown();
            }

            @Override
            public void onFailure() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
