package com.kg.v1.comment.present;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.kg.v1.comment.view.CommentView;
import com.kg.v1.comment.model.CommentFeedData;
import com.kg.v1.comment.model.CommentInputContent;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account.UserSession;
import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The details page's comments, kept by the server: a signed-in user's comment is in the next
 * list, a like counts for it, a delete takes it away; an empty comment is not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentPresenterTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private final List<Object> results = new ArrayList<>();
    private CommentPresenter presenter;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(app);
        AppContextHolder.init(app);
        new NetModuleConfig.Builder(app, new BbNetModuleImpl()).build().executeInit();
        // signed in as the stand-in's user
        UserSession.getInstance().setToken("standin-token-1");
        UserSession.getInstance().setLoggedIn(true);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new CommentPresenter(page, new CommentView() {
            public BbMediaItem getCurrentBbMediaItem() {
                return null;
            }

            public void onLoadCommentDataFailure(int page) {
                results.add("failed");
            }

            public void onLoadCommentDataSuccess(int page, CommentFeedData data) {
                results.add(data);
            }

            public void onRequestLoginForComment(CommentInputContent content) {
                results.add("login");
            }

            public void onSendCommentSuccess(AbsCommentBean comment) {
                results.add(comment);
            }

            public void onSendCommentFailure(NetException e) {
                results.add("not sent");
            }

            public void onDeleteCommentSuccess(String msg, String cmtId) {
                results.add("deleted " + cmtId);
            }

            public void onDeleteCommentFailure(String cmtId) {
                results.add("not deleted " + cmtId);
            }
        });
    }

    @After
    public void signOut() {
        UserSession.getInstance().clearAll(); // the session outlives the test
    }

    @Test
    public void commentIsListedLikedAndDeleted() throws Exception {
        CommentFeedData before = (CommentFeedData) load();
        assertEquals(2, before.getTotal());

        presenter.sendComment(new CommentInputContent("", null), "v2611", null, null);
        CommentBean sent = (CommentBean) answer(() -> presenter.sendComment(new CommentInputContent("第三条：来自本机", null), "v2611", null, null));
        assertEquals("第三条：来自本机", sent.getComment());
        assertEquals(1, count("POST /v1/comment/add.json"));

        CommentBean first = ((CommentFeedData) load()).getCardItems().get(1).getComment();
        assertEquals(3, ((CommentFeedData) load()).getTotal());
        assertEquals(sent.getCmtId(), first.getCmtId());
        assertFalse(first.isSupport());

        presenter.supportComment(sent.getCmtId(), "1", "v2611");
        for (int i = 0; i < 500 && count("POST /v1/comment/up.json") == 0; i++) {
            idle();
        }
        idle();
        CommentBean liked = ((CommentFeedData) load()).getCardItems().get(1).getComment();
        assertTrue(liked.isSupport());
        assertEquals(1, liked.getUp());

        assertEquals("deleted " + sent.getCmtId(), answer(() -> presenter.deleteComment(sent.getCmtId(), "v2611")));
        assertEquals(2, ((CommentFeedData) load()).getTotal());
    }

    private Object load() throws Exception {
        presenter.refresh();
        return answer(() -> {
            Map<String, Object> params = new HashMap<>();
            params.put("videoId", "v2611");
            presenter.loadComments(AppEndpoints.V2ApiPaths.V2_COMMENT_LIST, params);
        });
    }

    /** What the view gets for a request. */
    private Object answer(Runnable request) throws Exception {
        results.clear();
        request.run();
        for (int i = 0; i < 500 && results.isEmpty(); i++) { // up to 10 s on a loaded machine
            idle();
        }
        assertEquals(1, results.size());
        return results.get(0);
    }

    private int count(String call) {
        int n = 0;
        for (String c : standIn.server().calls()) {
            n += c.equals(call) ? 1 : 0;
        }
        return n;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
