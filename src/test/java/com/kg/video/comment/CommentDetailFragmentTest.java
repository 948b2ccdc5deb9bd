package com.kg.video.comment;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.kg.v1.eventbus.CommentSupportEvent;
import com.kg.v1.friends.SocialStandIn;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A comment's replies page, as the details page opens it, gives its list the room under the
 * title, so the comment and its kept reply show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentDetailFragmentTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    @Test
    public void repliesShowUnderTheComment() throws Exception {
        FrameLayout container = openReplies();
        assertTrue(SocialStandIn.shows(SocialStandIn.find(container, "第一条：好看")));
        assertTrue(SocialStandIn.shows(SocialStandIn.find(container, "回复：同意")));
    }

    @Test
    public void aLikeGivenInTheCommentListMarksTheCommentOnItsRepliesPage() throws Exception {
        FrameLayout container = openReplies();
        View like = container.findViewById(R.id.comment_support_tx);
        assertFalse(like.isSelected());
        // the user likes the same comment in the video's comment list (source 14, a card's like)
        EventBus.getDefault().post(new CommentSupportEvent("c2611a", true, 14));
        assertTrue(like.isSelected());
    }

    /** Opens the replies page of c2611a on v2611 and waits for its reply. */
    private FrameLayout openReplies() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(page);
        container.setId(View.generateViewId());
        page.setContentView(container);
        CommentDetailFragment.showInManager(container.getId(), "c2611a", page.getSupportFragmentManager(), null,
                SocialStandIn.item("v2611", "video", "10002"), null, null, false);
        SocialStandIn.waitFor(() -> SocialStandIn.find(container, "回复：同意") != null);
        return container;
    }
}
