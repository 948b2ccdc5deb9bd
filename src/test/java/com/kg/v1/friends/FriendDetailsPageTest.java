package com.kg.v1.friends;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import tv.bobo.lite.R;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.bobo.moments.pub.ui.albums.AlbumsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A friend item opened by id (as the bfa scheme does) shows the item the server finds: its title
 * and its author.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendDetailsPageTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    @Test
    public void showsTheItemFetchedById() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BbFriendDetailsActivity.start(host, SocialStandIn.item("a20033", null, null), 0);
        Activity page = SocialStandIn.open(SocialStandIn.started(host));
        SocialStandIn.waitFor(() -> SocialStandIn.texts(page.getWindow().getDecorView()).contains("图文：山路上的一天"));
        List<String> texts = SocialStandIn.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("图文：山路上的一天"));
        assertTrue(texts.contains("图文作者"));
    }

    @Test
    public void showsACompleteItemHandedOnAfterAFailedFetch() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BbFriendDetailsActivity.start(host, SocialStandIn.item("a29999", null, null), 0); // no such item
        ActivityController<BbFriendDetailsActivity> page = Robolectric.buildActivity(BbFriendDetailsActivity.class, SocialStandIn.started(host)).setup();
        View root = page.get().getWindow().getDecorView();
        String deleted = page.get().getString(R.string.bb_friend_content_delete);
        SocialStandIn.waitFor(() -> SocialStandIn.texts(root).contains(deleted));
        assertTrue(SocialStandIn.texts(root).contains(deleted));

        BbMediaItem item = SocialStandIn.item("a20033", BbMediaItem.MEDIA_TYPE_ARTICLE, "10003");
        BbMediaBasic basic = new BbMediaBasic();
        basic.setTitle("图文：山路上的一天");
        item.setBbMediaBasic(basic);
        page.newIntent(new Intent().putExtra("params_mediaitem", item));
        SocialStandIn.waitFor(() -> SocialStandIn.texts(root).contains("图文：山路上的一天"));
        assertTrue(SocialStandIn.texts(root).toString(), SocialStandIn.texts(root).contains("图文：山路上的一天"));
    }

    @Test
    public void addPhotoOpensTheAlbumOnceStorageIsAllowed() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BbFriendDetailsActivity.start(host, SocialStandIn.item("m20041", null, null), 0);
        FragmentActivity page = (FragmentActivity) SocialStandIn.open(SocialStandIn.started(host));
        SocialStandIn.waitFor(() -> SocialStandIn.texts(page.getWindow().getDecorView()).contains("电台主播"));
        page.findViewById(R.id.comment_input_tx).performClick();
        SocialStandIn.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("AddCommentDialog") != null);
        DialogFragment input = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("AddCommentDialog");
        input.getDialog().findViewById(R.id.comment_add_photo).performClick();

        // The user allows storage in the system's prompt, which answers the page.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(new ComponentName(page, AlbumsActivity.class), SocialStandIn.started(page).getComponent());
    }
}
