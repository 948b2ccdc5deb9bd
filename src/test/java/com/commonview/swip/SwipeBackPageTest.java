package com.commonview.swip;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.friends.SocialStandIn;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.skin.SkinChangeHelper;
import com.mirovex.v3.model.media.BbMediaUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.bobo.lite.server.StandInRule;

import static org.junit.Assert.assertEquals;

/**
 * A swipe-back page clears its window's background so that the page below shows while it is
 * swiped away; its content keeps the theme's window background, by day and at night, so the page
 * below does not show through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeBackPageTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        SocialStandIn.setUpApp();
    }

    @Test
    public void contentKeepsTheThemeBackgroundByDayAndAtNight() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BbMediaUser user = new BbMediaUser();
        user.setUserId("10003");
        UserBaseSwipeActivity.startUserHome(host, user, false, false, false);
        Activity page = SocialStandIn.open(SocialStandIn.started(host));

        ViewGroup swipeLayout = (ViewGroup) ((ViewGroup) page.getWindow().getDecorView()).getChildAt(0);
        assertEquals(SwipeBackLayout2.class, swipeLayout.getClass());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) page.getWindow().getDecorView().getBackground()).getColor());
        View content = swipeLayout.getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getBackground()).getColor());

        SkinChangeHelper.getInstance().switchSkinMode(null);
        assertEquals(Color.parseColor("#1A1A1A"), ((ColorDrawable) content.getBackground()).getColor());
    }
}
