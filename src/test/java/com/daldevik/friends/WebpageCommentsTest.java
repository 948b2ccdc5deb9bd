package com.daldevik.friends;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.kg.v1.friends.SocialStandIn;
import com.mirovex.model.CommentBeanMsg;
import com.mirovex.v3.model.media.BbMediaItem;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.account.UserParseUtils;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;

import static org.junit.Assert.assertTrue;

/**
 * The comment bar of a shared web page's details opens the comment page, with its title bar and
 * list, where a comment is posted.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // created once the stand-in's setting is there
public class WebpageCommentsTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void commentBarOpensTheCommentPageWhereACommentIsPosted() throws Exception {
        RuntimeEnvironment.getApplication(); // the app hands the comment page's start to its player module
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + standIn.server().table("users").get("standin-token-1") + "}"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity details = WebpageFriendItemTest.openItem(standIn, host);

        details.findViewById(R.id.comment_input_tx).performClick();
        FragmentActivity comments = (FragmentActivity) SocialStandIn.open(SocialStandIn.started(details));
        SocialStandIn.waitFor(() -> comments.getSupportFragmentManager().findFragmentByTag("AddCommentDialog") != null);
        assertTrue(SocialStandIn.shows(comments.findViewById(R.id.title_back_img)));
        assertTrue(SocialStandIn.shows(SocialStandIn.find(comments.findViewById(R.id.top_view), "Comment")));

        DialogFragment input = (DialogFragment) comments.getSupportFragmentManager().findFragmentByTag("AddCommentDialog");
        ((EditText) input.getDialog().findViewById(R.id.common_dialog_inputEt)).setText("网页不错");
        input.getDialog().findViewById(R.id.comment_send_btn).performClick();
        SocialStandIn.waitFor(() -> SocialStandIn.find(comments.findViewById(R.id.player_details_refresh_list_view), "网页不错") != null);
        assertTrue(SocialStandIn.shows(SocialStandIn.find(comments.findViewById(R.id.player_details_refresh_list_view), "网页不错")));
        assertTrue(standIn.server().calls().contains("POST /v1/comment/add.json"));
    }

    @Test
    public void commentPageOfAnItemOpenedFromAReplyMessageListsItsComments() throws Exception {
        RuntimeEnvironment.getApplication(); // the app hands the comment page's start to its player module
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BbMediaItem item = SocialStandIn.item("v2611", "video", "10002");
        item.setCommentBeanMsg(new CommentBeanMsg()); // a reply message (3010) that came without its comment
        Bundle bundle = new Bundle();
        bundle.putSerializable("params_mediaitem", item);
        bundle.putBoolean("BundleParams_showInputDialog", false);
        FeedPlayerManager.getInstance().onCreateWithBundle(host, bundle);
        FragmentActivity comments = (FragmentActivity) SocialStandIn.open(SocialStandIn.started(host));
        SocialStandIn.waitFor(() -> SocialStandIn.find(comments.findViewById(R.id.player_details_refresh_list_view), "第一条：好看") != null);
        assertTrue(SocialStandIn.shows(SocialStandIn.find(comments.findViewById(R.id.player_details_refresh_list_view), "第一条：好看")));
        assertTrue(SocialStandIn.shows(SocialStandIn.find(comments.findViewById(R.id.player_details_refresh_list_view), "第二条：看完了")));
    }
}
