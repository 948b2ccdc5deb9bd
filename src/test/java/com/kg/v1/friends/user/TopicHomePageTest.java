package com.kg.v1.friends.user;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.kg.v1.friends.SocialStandIn;
import com.kg.v1.friends.TopicFollowDialog;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import video.yixia.tv.bbfeedplayer.R;
import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A topic's page shows the topic the server finds by its id, and its button subscribes to it
 * and leaves it, which the subscribed topics on the server follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicHomePageTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    @Test
    public void showsTopicAndSubscribesAndLeaves() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBaseSwipeActivity.startTokenPage(host, "10000003", null);
        Activity page = SocialStandIn.open(SocialStandIn.started(host));
        SocialStandIn.waitFor(() -> SocialStandIn.texts(page.getWindow().getDecorView()).contains("我的宠物"));
        TextView button = page.findViewById(R.id.header_add_group_btn);
        assertEquals(page.getString(R.string.bb_friend_topic_group_add), button.getText().toString());

        button.performClick();
        SocialStandIn.waitFor(() -> button.isSelected());
        assertEquals(page.getString(R.string.bb_friend_topic_group_added), button.getText().toString());
        assertTrue(standIn.server().table("collects").toString().contains("10000003"));

        button.performClick();
        SocialStandIn.waitFor(() -> !button.isSelected());
        assertFalse(standIn.server().table("collects").toString().contains("10000003"));
    }

    @Test
    public void joiningFromTheFollowDialogShowsOnTheTopicsPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBaseSwipeActivity.startTokenPage(host, "10000003", null);
        Activity page = SocialStandIn.open(SocialStandIn.started(host));
        SocialStandIn.waitFor(() -> SocialStandIn.texts(page.getWindow().getDecorView()).contains("我的宠物"));
        TextView button = page.findViewById(R.id.header_add_group_btn);

        TopicFollowDialog.show(page, "10000003", null); // shown without its item
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentByTag("TopicRequestFollowDialog");
        dialog.getDialog().findViewById(R.id.id_dialog_confirm_btn).performClick();
        SocialStandIn.waitFor(() -> button.isSelected());
        assertTrue(standIn.server().table("collects").toString().contains("10000003"));
        assertTrue(button.isSelected());
    }

    @Test
    public void aJoinAnsweredAfterThePageSavedItsStateStillClosesTheDialog() throws Exception {
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        TopicFollowDialog.show(page.get(), "10000003", null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.get().getSupportFragmentManager()
                .findFragmentByTag("TopicRequestFollowDialog");
        dialog.getDialog().findViewById(R.id.id_dialog_confirm_btn).performClick();
        page.pause().saveInstanceState(new Bundle()).stop(); // the user leaves the app before the answer
        SocialStandIn.waitFor(() -> !dialog.isAdded());
        assertTrue(standIn.server().table("collects").toString().contains("10000003"));
        assertFalse(dialog.isAdded());
    }
}
