/*
 * Shows an optional promotion entry on the profile screen, filled from the actChannel of
 * RedPacketConfiguration's extra config. Only onShareDataChanged with type 1 does any work; the
 * other callback overrides are empty. The channel's jumpUrl is stored as this view's own tag.
 */
package com.kg.v1.mine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.model.ShareConfig;
import com.kg.v1.redpacket.RedPacketConfiguration;

import statistics.StatisticsReporter;

import java.util.HashMap;

import app.account.UserSession;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

public class MineInvitatPartView extends RelativeLayout implements SocialShareCallback {

    private final static String TAG = MineInvitatPartView.class.getSimpleName();

    private TextView titleText;
    private TextView subTitleText;

    public MineInvitatPartView(Context context) {
        super(context);
        initView(context);
    }

    public MineInvitatPartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MineInvitatPartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MineInvitatPartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates with this view as the root, then keeps the title and subtitle views for
     * onShareDataChanged to fill.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kg_mine_invitation_index, this, true);

        titleText = (TextView) findViewById(R.id.hot_act_title_txt);
        subTitleText = (TextView) findViewById(R.id.hot_act_sub_title_txt);
    }

    @Override
    public void setUserDetails(BbMediaUserDetails details) {

    }

    @Override
    public void updateInviteCode(boolean isLogged, BbMediaUserDetails details) {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * The view is shown whenever a channel exists, but the texts, the tag and the red_me_show
     * event with btn 6 are applied only when onOff is "1". A channel with any other onOff stays
     * visible with whatever texts it already had. Any exception, such as a null extra config, is
     * caught and logged only when debug logging is on.
     */
    @Override
    public void onShareDataChanged(int type) {
        switch (type) {
            case 1:
                try {
                    ShareConfig.ShareChannel channel = RedPacketConfiguration.getInstance().getExtraConfig().actChannel;
                    setVisibility(channel == null ? GONE : VISIBLE);
                    if (channel != null) {
                        if ("1".equals(channel.onOff)) {
                            titleText.setText(StringUtils.maskNull(channel.title));
                            subTitleText.setText(StringUtils.maskNull(channel.desc));
                            setTag(channel.jumpUrl);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                            map.put("login", UserSession.getInstance().isLoggedIn() ? "1" : "0");
                            map.put("btn", "6");
                            StatisticsReporter.onEvent("red_me_show", map);
                        }
                    }
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        DebugLog.w(TAG, e.getMessage());
                    }
                }
                break;
            default:
                break;
        }
    }
}
