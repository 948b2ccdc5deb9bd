/*
 * Shows up to four share-channel slots and an invitation-code row on the "mine" page, and
 * implements SocialShareCallback so its host can push data in. onShareDataChanged reads the share
 * config and hands its channel list to bindShareItems. bindShareItems fills the slots, tags each
 * with its ShareChannel and reports a show event per slot. One shared click listener then sends a
 * slot tap, by its tag, to a web page or a share. It sends a tap on the copy row to a clipboard
 * copy, the account component or a login prompt, depending on userDetails and login state.
 */
package com.kg.v1.mine.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.commonview.prompt.ToastManager;
import com.commonview.view.ClickListenerBase;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.model.ShareConfig;
import com.kg.v1.model.ShareConfig.ShareChannel;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.redpacket.RedPacketManager;
import com.kg.v1.webview.WebViewLauncher;

import statistics.StatisticsReporter;

import share.ShareLauncher;

import app.context.AppContextHolder;
import app.account.UserSession;
import app.share.MineComponentProxy;

import java.util.HashMap;
import java.util.List;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.StringUtils;

public class MineSocialSharePartView extends LinearLayout implements SocialShareCallback {

    private static final String logTag = MineSocialSharePartView.class.getSimpleName();
    /**
     * The four id arrays are parallel: index i of each names one part of slot i, and
     * bindShareItems walks them together, so they must keep the same length and order.
     */
    private int[] imageIds = new int[]{
            R.id.social_item_img1,
            R.id.social_item_img2,
            R.id.social_item_img3,
            R.id.social_item_img4,
    };
    private int[] viewIds = new int[]{
            R.id.social_item_view1,
            R.id.social_item_view2,
            R.id.social_item_view3,
            R.id.social_item_view4,
    };
    private int[] textIds = new int[]{
            R.id.social_item_txt1,
            R.id.social_item_txt2,
            R.id.social_item_txt3,
            R.id.social_item_txt4,
    };
    private int[] layoutIds = new int[]{
            R.id.social_item_ly1,
            R.id.social_item_ly2,
            R.id.social_item_ly3,
            R.id.social_item_ly4
    };
    /**
     * Filled from layoutIds only inside bindShareItems, so the slots stay null until the first
     * bind with a non-empty list.
     */
    private View[] itemViews = new View[layoutIds.length];
    private TextView copyCodeButton;
    private TextView copyCodeText;
    private View copyCodeLayout;
    private BbMediaUserDetails userDetails;
    private boolean loggedIn;
    /**
     * Time of the last accepted click, read by the debounce check in the listener.
     */
    private long lastClickTime;

    private View.OnClickListener clickListener = new ClickListenerBase() {
        @Override
        public void onViewClick(View v) {
            // Drops a click that comes less than 200 ms after the last accepted one: last at 1000
            // and now 1150 gives 150, so it is ignored. A gap of zero or less, from the same
            // millisecond or a clock that moved back, passes. Dropped clicks don't update
            // lastClickTime, so rapid taps can't keep stretching the window.
            if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 200) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            Activity context = null;
            // The launches below need an Activity, so a view inflated with any other Context
            // ignores every click.
            if (getContext() != null && getContext() instanceof Activity) {
                context = (Activity) MineSocialSharePartView.this.getContext();
            }
            if (context == null) {
                if (DebugLog.isDebug()) {
                    DebugLog.w(logTag, " context is null or not Activity");
                }
                return;
            }
            int id = v.getId();
            // Slot taps: what happens is chosen by the slot's tag, which bindShareItems sets.
            if (id == R.id.social_item_ly1 || id == R.id.social_item_ly2 || id == R.id.social_item_ly3
                    || id == R.id.social_item_ly4) {
                {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                    map.put("login", UserSession.getInstance().isLoggedIn() ? "1" : "0");
                    if (id == R.id.layout_red_packet_daily_task) {//每日任务
                        map.put("btn", "2");
                        StatisticsReporter.report("red_me_click", map);

                    } else if (id == R.id.layout_red_packet_receiving_disciples) {//收徒领现金
                        map.put("btn", "3");
                        StatisticsReporter.report("red_me_click", map);

                    } else if (id == R.id.layout_red_packet_my_wallet) {//我的红包
                        map.put("btn", "4");
                        StatisticsReporter.report("red_me_click", map);

                    } else if (id == R.id.iv_red_packet_banner) {//banner
                        map.put("btn", "1");
                        if (RedPacketConfiguration.getInstance().getPreNode() != null) {
                            RedPacketNode redPacketNode = RedPacketConfiguration.getInstance().getPreNode();
                            map.put("id", StringUtils.getUrlId(redPacketNode.getImageUrl()));
                            map.put("bannerId", redPacketNode.getEntryId());
                        }
                        StatisticsReporter.report("red_me_click", map);

                    } else if (id == R.id.iv_banner2) {
                        map.put("btn", "5");
                        StatisticsReporter.report("red_me_click", map);

                    } else if (id == R.id.iv_banner3) {
                        map.put("btn", "6");
                        StatisticsReporter.report("red_me_click", map);

                    }
                }
                // A non-empty String tag opens that URL in the in-app web view. The two tag checks
                // are independent, so the type of the tag alone picks the action.
                if (v.getTag() != null && (v.getTag() instanceof String) && !TextUtils.isEmpty((String) v.getTag())) {
                    if (DebugLog.isDebug()) {
                        DebugLog.e(logTag, "url:" + (String) v.getTag());
                    }
                    String url = (String) v.getTag();
                    new WebViewLauncher.Builder(context)
                            .setUrl(url)
                            .setCacheEnabled(true)
                            .setBusinessType(4).build().launch();
                }
                // Slots bound by bindShareItems carry a ShareChannel, so this is the usual path;
                // the channel goes to ShareLauncher as it is.
                if (v.getTag() != null && (v.getTag() instanceof ShareChannel)) {
                    ShareLauncher.shareItem(context, (ShareChannel) v.getTag(), true, 34, 7);
                }
            } else if (id == R.id.copy_invitation_code_ly) {
                // userDetails comes from setUserDetails or updateInviteCode. Until one of them
                // supplies it, a tap here sends a logged-in user to the account component and
                // anyone else to the login flow, instead of copying.
                if (userDetails != null) {
                    CommonUtils.copyWordsToClipboard(MineSocialSharePartView.this.getContext(), userDetails.getInvitationCode());
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "复制成功，快去邀请");
                    StatisticsReporter.getInstance().reportAction("mystetting_click", 13);//复制邀请码
                } else {
                    if (UserSession.getInstance().isLoggedIn()) {
                        PushNotificationHelper.getInstance().dismissNotificationDialogNow();
                        MineComponentProxy.getInstance().attachActivity(context);
                        StatisticsReporter.getInstance().reportAction("mystetting_click", 1);
                    } else {
                        RedPacketManager.getInstance().handleLoginRequired(context, null, null, 4);
                    }
                }
            }
        }
    };

    public MineSocialSharePartView(Context context) {
        super(context);
        init(context);
    }

    public MineSocialSharePartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MineSocialSharePartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with attachToRoot true, so the slot and copy-row views become children of this
        // LinearLayout and findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.kg_mine_home_social_items, this, true);
        copyCodeButton = (TextView) findViewById(R.id.copy_invitation_code_btn);
        copyCodeLayout = findViewById(R.id.copy_invitation_code_ly);
        copyCodeText = (TextView) findViewById(R.id.copy_invitation_code_txt);
        // Only the copy row gets the listener here; slot listeners are attached on each bind.
        copyCodeLayout.setOnClickListener(clickListener);
        SkinManager.getInstance().applySkin(copyCodeText, true);
    }

    /**
     * Returns false on every path. A list that CollectionUtil.empty reports as empty hides the
     * whole view and leaves the slots alone. Otherwise the passed list itself is changed: the
     * first channel with id 4 is removed before the slots are filled. A list holding only that
     * channel therefore ends with no entries, every slot hidden and the view itself still visible.
     */
    public boolean bindShareItems(List<ShareChannel> allChannels) {
        if (!CollectionUtil.empty(allChannels)) {
            SkinManager.getInstance().applySkin(this, true);

            int imageCount = imageIds.length;
            /**
             * 移除面对面
             */
            if (imageCount > 0) {
                ShareConfig.ShareChannel friendChannel = null;
                for (ShareConfig.ShareChannel shareChannel : allChannels) {
                    if (shareChannel.channelId == 4) {
                        friendChannel = shareChannel;
                        break;
                    }
                }
                if (friendChannel != null) {
                    allChannels.remove(friendChannel);
                }
            }

            // Slot views are looked up again on each bind; the loops below index itemViews by
            // slot.
            for (int i = 0; i < imageCount; i++) {
                itemViews[i] = findViewById(layoutIds[i]);
            }

            // At most four channels are shown. With three channels, slot 4 is hidden and loses
            // its tag and listener.
            int len = Math.min(4, allChannels.size());//获取list的前四位
            for (int i = 0; i < len; i++) {
                ShareChannel item = allChannels.get(i);

                ImageView iv = (ImageView) findViewById(imageIds[i]);
                TextView tv = (TextView) findViewById(textIds[i]);

                SkinManager.with(findViewById(viewIds[i])).setViewAttrs("background", R.drawable.common_circle_login_selector_dmodel).applySkin(false);

                //-----数据上报--------------
                {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                    map.put("login", UserSession.getInstance().isLoggedIn() ? "1" : "0");

                    // Each known channel id picks the icon, the label and the btn code for the
                    // red_me_show report. For example, id 3 sets kg_v1_qq_share and reports btn
                    // "7". An id outside 1 to 4 keeps the slot's earlier icon and text and sends
                    // no report, but it still gets the tag and the listener.
                    if (item.channelId == 1) {
                        iv.setImageResource(R.mipmap.kg_v1_weixin_share);
                        tv.setText(R.string.redpack_webchat_add_master);
                        map.put("btn", "12");
                        StatisticsReporter.report("red_me_show", map);
                    } else if (item.channelId == 2) {
                        iv.setImageResource(R.mipmap.kg_v1_pyq_share);
                        tv.setText(R.string.redpack_pyq);
                        map.put("btn", "13");
                        StatisticsReporter.report("red_me_show", map);
                    } else if (item.channelId == 3) {
                        iv.setImageResource(R.mipmap.kg_v1_qq_share);
                        tv.setText(R.string.redpack_qq_add_master);
                        map.put("btn", "7");
                        StatisticsReporter.report("red_me_show", map);
                    } else if (item.channelId == 4) {
                        iv.setImageResource(R.mipmap.kg_v1_nearby_item);
                        tv.setText(R.string.redpack_face_to_face);
                        map.put("btn", "8");
                        StatisticsReporter.report("red_me_show", map);
                    }
                }
                // The click listener reads this tag to start the share, so the tag must be set
                // together with the listener.
                itemViews[i].setTag(item);
                itemViews[i].setOnClickListener(clickListener);
                itemViews[i].setVisibility(VISIBLE);

            }
            // Slots past the bound count lose their tag and listener as well as being hidden, so a
            // channel left over from an earlier, longer list can't be shared.
            for (int i = len; i < imageCount; i++) {
                itemViews[i].setTag(null);
                itemViews[i].setOnClickListener(null);
                itemViews[i].setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
        return false;
    }

    /**
     * Also decides what a tap on the copy row does: non-null copies the code, null leads to the
     * account or login flow.
     */
    @Override
    public void setUserDetails(BbMediaUserDetails userDetails) {
        this.userDetails = userDetails;
    }

    @Override
    public void onRefresh() {
    }

    /**
     * When loggedIn is true, userDetails must be non-null, because its invitation code is read.
     * When loggedIn is false the code isn't read and the masked placeholder is shown. Logged in
     * with an empty code gives the button "复制邀请码" and the code "8888****". The stored userDetails,
     * not loggedIn, decides the row's click path, so non-null details are copied even when logged
     * out.
     */
    @Override
    public void updateInviteCode(boolean loggedIn, BbMediaUserDetails userDetails) {
        setUserDetails(userDetails);
        this.loggedIn = loggedIn;
        copyCodeButton.setText(loggedIn ? "复制邀请码" : "登录查看");
        copyCodeText.setText(loggedIn ? !TextUtils.isEmpty(userDetails.getInvitationCode()) ? userDetails.getInvitationCode() : "8888****" : "8888****");
    }

    /**
     * Only DEFAULT_STATE (1) does anything; every other state is ignored. A null share config
     * hides the view, and an empty channel list leaves the visibility as it was. Any exception
     * from reading or binding is caught and logged only in debug builds.
     */
    @Override
    public void onShareDataChanged(int state) {
        switch (state) {
            case DEFAULT_STATE: {
                try {
                    RedPacketConfiguration configuration = RedPacketConfiguration.getInstance();
                    ShareConfig shareConfig = configuration.getExtraConfig();
                    if (shareConfig != null) {
                        List<ShareConfig.ShareChannel> channels = CollectionUtil.copy((List) shareConfig.channels);
                        if (!CollectionUtil.empty(channels)) {
                            SkinManager.getInstance().applySkin(this, true);
                            setVisibility(VISIBLE);
                            bindShareItems(channels);
                        }
                    } else {
                        setVisibility(GONE);
                    }
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        DebugLog.w(logTag, e.getMessage());
                    }
                }
            }
        }
    }
}
