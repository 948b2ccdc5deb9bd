package com.commonview.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.kg.v1.skin.SkinChangeHelper;
import com.lanmeza.commonview.R;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

import tv.bobo.lite.server.StandInRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TipsTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private final int[] calls = new int[2];

    private final Tips.TipsCallback callback = new Tips.TipsCallback() {
        @Override
        public void onRequestRetry() {
            calls[0]++;
        }

        @Override
        public void onRequestJump() {
            calls[1]++;
        }

        @Override
        public void cmd(int what, Object... params) {
        }
    };

    @Test
    public void eachTipTypeShowsItsChildAndClickGoesToItsCallback() {
        Tips tips = new Tips(RuntimeEnvironment.getApplication());
        tips.setTipCallback(callback);
        View loading = tips.findViewById(R.id.tips_loading_view);
        TextView message = (TextView) tips.findViewById(R.id.tips_message_txt);

        tips.showTip(Tips.TipType.LoadingTip);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, message.getVisibility());

        tips.showTip(Tips.TipType.Retry);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(tips.getResources().getString(R.string.views_tips_retry), message.getText().toString());
        message.performClick();
        assertEquals(1, calls[0]);

        tips.showTip(Tips.TipType.NoDataTip_Follow, "none yet");
        assertEquals("none yet", message.getText().toString());
        message.performClick();
        assertEquals(1, calls[1]);

        tips.showTip(Tips.TipType.SimpleTextTip, "plain");
        message.performClick();
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);

        tips.showTip(Tips.TipType.HideTip);
        assertEquals(View.GONE, tips.getVisibility());
        assertEquals(Tips.TipType.HideTip, tips.getCurrentTipType());
    }

    @Test
    public void skinSwitchReappliesNightAttributesToRegisteredViews() {
        Tips tips = new Tips(RuntimeEnvironment.getApplication());
        tips.setStyle(true);
        int day = tips.getResources().getColor(R.color.views_tips_bg_dmodel);
        int night = tips.getResources().getColor(R.color.views_tips_bg_night);
        assertEquals(day, ((ColorDrawable) tips.getBackground()).getColor());

        SkinChangeHelper.getInstance().switchSkinMode(null);
        try {
            assertEquals(night, ((ColorDrawable) tips.getBackground()).getColor());
            TextView message = (TextView) tips.findViewById(R.id.tips_message_txt);
            assertEquals(tips.getResources().getColor(R.color.views_tips_text_night), message.getCurrentTextColor());
        } finally {
            SkinChangeHelper.getInstance().switchSkinMode(null);
        }
        assertEquals(day, ((ColorDrawable) tips.getBackground()).getColor());
    }
}
