/*
 * Renders the account header of a profile screen: avatar, nickname, signature, a gold and cash
 * bar, and a daily sign-in button, and turns taps on them into web pages, the user's home page, a
 * login flow or a sign request. State is pushed in through the SocialShareCallback overrides.
 * updateInviteCode switches between logged-out and logged-in content, onShareDataChanged(1) pulls
 * withdrawal, post-node and sign-text data from RedPacketConfiguration, and onRefresh resets the
 * header after logout. The sign button's view tag holds the last applied SignTextBean, and the
 * shared click handler reads it to choose between opening the task page and calling
 * DailySignManager.requestSign. The gold, money and withdraw entries keep their target URLs as
 * view tags, written by bindGoldInfo and read back on click.
 */
package com.kg.v1.mine.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.model.ServerDataResult;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.commonview.prompt.ToastManager;
import com.commonview.view.ClickListenerBase;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.model.BbUserDailySignBean;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.model.WithdrawInfo;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.redpacket.RedPacketLoginActivity;
import com.kg.v1.redpacket.RedPacketManager;
import com.kg.v1.webview.WebViewLauncher;

import statistics.StatisticsReporter;

import app.friends.BbFriendsUtils;
import user.sign.DailySignManager;
import app.flavor.FlavorManager;
import app.share.MineComponentProxy;
import app.common.ResourceUtils;
import app.account.UserSession;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import imageloader.ImageLoader;

import org.qcode.qskinloader.SkinManager;

import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

public class MineHeadPartView extends RelativeLayout implements SocialShareCallback {
    /**
     * 设计图的模式
     */
    public final static int MODE_ONE = 1;
    public final static int MODE_TWO = 2;

    public static final String TAG = MineHeadPartView.class.getSimpleName();
    /**
     * 用户头像
     */
    private ImageView userLogo;
    /**
     * 用户昵称
     */
    private TextView nickNameText;
    private TextView userInfoText;
    /**
     * extra info
     */
    private TextView extraInfoText;
    private View userInfoLayout;

    private LinearLayout goldLayout;
    private LinearLayout moneyLayout;
    private TextView putForwardView;
    /**
     * 金币和现金
     */
    private LinearLayout goldMoneyBar;
    private TextView goldValue;
    private TextView moneyValue;

    /**
     * Besides its text, this button's tag carries the SignTextBean last applied, and both
     * reportSignExposure and the click handler decide from that tag.
     */
    private TextView signButton;
    /**
     * Created once in initView and used without null checks by updateInviteCode and the click
     * handler; its config is saved in onDetachedFromWindow.
     */
    private DailySignManager mSignManager;
    /**
     * Set through setUserDetails; onRefresh treats a non-null value as the sign that logged-in
     * content is on screen and must be reset.
     */
    private BbMediaUserDetails userDetails;
    /**
     * Becomes true once reportSignExposure has sent a show event.
     */
    private boolean exposed = false;
    /**
     * Created lazily by showProgress and set back to null by dismissProgress, so each sign request
     * after a dismiss builds a new dialog.
     */
    private ProgressDialog progressDialog;

    public MineHeadPartView(Context context) {
        super(context);
        initView(context);
    }

    public MineHeadPartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MineHeadPartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MineHeadPartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Returns whatever the nickname view currently shows, which is the login prompt while logged
     * out, or an empty string if that view is missing.
     */
    public String getTitle() {
        if (nickNameText != null) {
            return nickNameText.getText().toString();
        }
        return "";
    }

    /**
     * Inflates the layout with this view as the attached root, so the lookups below search the
     * inflated children. One shared clickListener serves every tappable child and dispatches on
     * view id.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kg_login_item_ui, this, true);

        userLogo = (ImageView) findViewById(R.id.user_logo);
        userInfoText = (TextView) findViewById(R.id.user_info);
        extraInfoText = (TextView) findViewById(R.id.extra_info);
        nickNameText = (TextView) findViewById(R.id.user_nick_name);
        userInfoLayout = findViewById(R.id.user_info_ly);

        goldLayout = (LinearLayout) findViewById(R.id.user_gold_layout);
        moneyLayout = (LinearLayout) findViewById(R.id.user_money_layout);
        putForwardView = (TextView) findViewById(R.id.putforward_layout);
        goldMoneyBar = (LinearLayout) findViewById(R.id.user_gold_money_bar);
        goldValue = (TextView) findViewById(R.id.user_gold_value);
        moneyValue = (TextView) findViewById(R.id.user_money_value);
        signButton = (TextView) findViewById(R.id.user_nav_right_img);
        signButton.setOnClickListener(clickListener);

        userInfoLayout.setOnClickListener(clickListener);
        userInfoText.setOnClickListener(clickListener);
        extraInfoText.setOnClickListener(clickListener);

        goldLayout.setOnClickListener(clickListener);
        moneyLayout.setOnClickListener(clickListener);
        putForwardView.setOnClickListener(clickListener);

        // Must exist before any update or click arrives, since those paths call it without a null
        // check.
        mSignManager = new DailySignManager();

        // Binds the signature text colour to a skin resource through SkinManager and applies it.
        SkinManager.with(userInfoText)
                .addViewAttrs("textColor", R.color.theme_text_color_A2A3A5_2_dmodel)
                .applySkin(true);
    }

    /**
     * Only stores the details; nothing is redrawn until updateInviteCode runs.
     */
    @Override
    public void setUserDetails(BbMediaUserDetails details) {
        this.userDetails = details;
    }

    /**
     * Stores the details first, then the isLogged flag picks the branch. Logged out draws the
     * placeholder avatar, the login prompt and a hidden gold bar. Logged in draws the avatar,
     * nickname and signature, but with null details those views keep their previous content and
     * only the sign state is refreshed.
     */
    @Override
    public void updateInviteCode(boolean isLogged, BbMediaUserDetails details) {
        this.setUserDetails(details);
        if (!isLogged) {
            if (goldMoneyBar != null) {
                goldMoneyBar.setVisibility(View.GONE);
            }

            //头像
            userLogo.setImageResource(R.mipmap.mine_user_default_head_dmodel);
            //昵称
            nickNameText.setText(R.string.common_social_click_login);
            userInfoText.setText(R.string.common_social_click_login_tip);
            extraInfoText.setVisibility(View.GONE);
            // With the flavor flag on, the sign button falls back to the fixed default text, since
            // no sign state applies to a logged-out user.
            if (FlavorManager.getInstance().isEnabledG()) {
                showDefaultSignText();
                if (goldMoneyBar != null) {
                    goldMoneyBar.setVisibility(View.GONE);
                }
            }
        } else {
            //已登录
            if (userDetails != null) {
                //头像
                ImageLoader.getInstance().loadImage(getContext(),
                        userLogo, userDetails.getUserIcon(), R.mipmap.mine_user_default_head_dmodel);
                //昵称
                nickNameText.setText(StringUtils.maskNull(userDetails.getNickName()));
                userInfoText.setText(userDetails.getSignature());
                extraInfoText.setVisibility(View.GONE);
            }

            mSignManager.validateUser();
            if (FlavorManager.getInstance().isEnabledG()) {
                final BbUserDailySignBean bean = mSignManager.getSignBean();
                if (bean != null) {
                    // Type 2 with auto-open off: a status-0 bean shows its own goldText, and no
                    // task page is opened here.
                    applySignText(bean.signText, false, 2);
                }
                // The gold bar is shown whenever the flag is on, even before bindGoldInfo has
                // filled in any amounts.
                goldMoneyBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called only on the -2001 failure path with isAutoOpenTaskPage true, so an already-signed
     * bean opens the task page at once. A null bean does nothing.
     */
    private void applySignBean(BbUserDailySignBean bean, boolean isAutoOpenTaskPage) {
        if (bean != null) {
            applySignText(bean.signText, isAutoOpenTaskPage, 1);
        }
    }

    /**
     * Passes no extra gold text, so for type 1 a status-0 bean always ends on the default text.
     */
    private void applySignText(BbUserDailySignBean.SignTextBean bean, boolean isAutoOpenTaskPage, int type) {
        applySignTextDetail(bean, null, isAutoOpenTaskPage, type);
    }

    /**
     * Draws the sign button from a SignTextBean. Status 0 shows butText plus gold text at 12sp:
     * type 1 uses the goldText argument, type 2 uses bean.goldText and falls back to the default
     * while logged out, and anything else shows the default. Status 1 shows three parts on two
     * lines at 9sp, so butText "A", goldText "+5" and taskText "T" give "A+5", then "T" on the
     * next line. Any other status leaves the text as it was.
     */
    private void applySignTextDetail(BbUserDailySignBean.SignTextBean bean, String goldText, boolean isAutoOpenTaskPage, int type) {
        DebugLog.w(TAG, " bean.status = " + (bean == null ? null : bean.status), 2);
        // status 0可签到 // 1已签
        if (bean != null) {
            // 未签到，显示签到图文
            if (bean.status == 0) {
                if (type == 1 && !TextUtils.isEmpty(goldText)) {
                    signButton.setTextSize(12);
                    signButton.setText(bean.butText + goldText);
                } else if (type == 2 && !TextUtils.isEmpty(bean.goldText)) {
                    // 退出态显示默认签到信息
                    if (!UserSession.getInstance().isLoggedIn()) {
                        showDefaultSignText();
                    } else {
                        signButton.setText(bean.butText + bean.goldText);
                        signButton.setTextSize(12);
                    }

                } else {
                    // 默认情况下显示"签到领金币"
                    showDefaultSignText();
                }
            } else if (bean.status == 1) {
                signButton.setTextSize(9);
                signButton.setText(bean.butText + bean.goldText + "\n" + bean.taskText);
                signButton.setTag(bean);
                // Auto-open reports red_me_click_money with btn 10 and then opens bean.taskURL.
                // Any exception in these steps is caught, so the tag below is still set.
                if (isAutoOpenTaskPage) {
                    try {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                        map.put("btn", "10");
                        StatisticsReporter.onEvent("red_me_click_money", map);

                        final String url = bean.taskURL;
                        new WebViewLauncher.Builder(getContext())
                                .setUrl(url)
                                .setShowMoreBtn(true)
                                .bindSource(4)
                                .build()
                                .launch();
                    } catch (Exception e) {
                    }
                }
            }


            // Runs for every non-null bean whatever its status, so later clicks and exposure
            // reports see the state just applied.
            signButton.setTag(bean);
        }
    }

    /**
     * Sends red_me_show only while the sign button is visible. btn is 10 when the tag is a
     * SignTextBean whose status is not 0, and 9 otherwise, including when the tag is missing or of
     * another type.
     */
    private void reportSignExposure() {
        if (signButton != null && signButton.getVisibility() == View.VISIBLE) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));

            map.put("login", UserSession.getInstance().isLoggedIn() ? "1" : "0");

            DebugLog.w(TAG, "mSignBtn.getTag() != null : " + (signButton.getTag() != null) + ", mSignBtn.getTag() " + " : " +
                    (signButton.getTag() != null ? signButton.getTag() : "null"));
            map.put("btn", (signButton.getTag() != null) && (signButton.getTag() instanceof BbUserDailySignBean.SignTextBean) ?
                    ((BbUserDailySignBean.SignTextBean) signButton.getTag()).status == 0 ? "9" : "10" : "9");
            exposed = true;
            StatisticsReporter.onEvent("red_me_show", map);
        }
    }

    /**
     * Every branch needs an Activity to start screens or login, so the handler returns early when
     * the context is not one.
     */
    private View.OnClickListener clickListener = new ClickListenerBase() {
        @Override
        public void onViewClick(View v) {
            final int vId = v.getId();
            Activity activity = null;
            if (getContext() != null && getContext() instanceof Activity) {
                activity = (Activity) getContext();
            }

            if (activity == null) {
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, " context is not activity instance");
                }
                return;
            }
            // Profile area. Logged-in users get their own home page when the friends switch is on
            // and the mine component otherwise; logged-out users are sent to the red packet login
            // handler.
            if (vId == R.id.user_info_ly || vId == R.id.user_info
                    || vId == R.id.extra_info) {
                if (UserSession.getInstance().isLoggedIn()) {
                    PushNotificationHelper.getInstance().dismissNotificationDialogNow(); //关闭消息推送通知提醒.
                    if (BbFriendsUtils.isFriendSwitchOn()) {
                        BbMediaUser bbMediaUser = new BbMediaUser();
                        bbMediaUser.setUserId(UserSession.getInstance().getPhone());
                        UserBaseSwipeActivity.startUserHome(activity, bbMediaUser, false, false, false);
                    } else {
                        MineComponentProxy.getInstance().attachActivity(activity);
                    }
                    StatisticsReporter.getInstance().reportCount("mystetting_click", 1);
                } else {
                    RedPacketManager.getInstance().handleLoginRequired(activity, null, null, 4);
                }
            } else if (vId == R.id.user_gold_layout) {
                if (v.getTag() != null && (v.getTag() instanceof String) && !TextUtils.isEmpty((String) v.getTag())) {
                    if (DebugLog.isDebug()) {
                        DebugLog.e(TAG, "url:" + v.getTag());
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                    map.put("btn", "1");
                    StatisticsReporter.onEvent("red_me_click_money", map);
                    String url = (String) v.getTag();
                    new WebViewLauncher.Builder(getContext())
                            .setUrl(url)
                            .setShowMoreBtn(true)
                            .bindSource(4)
                            .build()
                            .launch();
                }
            } else if (vId == R.id.user_money_layout) {
                if (v.getTag() != null && (v.getTag() instanceof String) && !TextUtils.isEmpty((String) v.getTag())) {
                    if (DebugLog.isDebug()) {
                        DebugLog.e(TAG, "url:" + v.getTag());
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                    map.put("btn", "2");
                    StatisticsReporter.onEvent("red_me_click_money", map);
                    String url = (String) v.getTag();
                    new WebViewLauncher.Builder(getContext())
                            .setUrl(url)
                            .setShowMoreBtn(true)
                            .bindSource(4)
                            .build()
                            .launch();
                }
            } else if (vId == R.id.putforward_layout) {
                if (v.getTag() != null && (v.getTag() instanceof String) && !TextUtils.isEmpty((String) v.getTag())) {
                    if (DebugLog.isDebug()) {
                        DebugLog.e(TAG, "url:" + v.getTag());
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                    map.put("btn", "3");
                    StatisticsReporter.onEvent("red_me_click_money", map);
                    String url = (String) v.getTag();
                    new WebViewLauncher.Builder(getContext())
                            .setUrl(url)
                            .setShowMoreBtn(true)
                            .bindSource(4)
                            .build()
                            .launch();
                }
            } else if (vId == R.id.user_nav_right_img) {
                // A logged-out tap reports btn 9 and opens the login screen instead of sending a
                // sign request.
                if (!UserSession.getInstance().isLoggedIn()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                    map.put("btn", "9");
                    StatisticsReporter.onEvent("red_me_click", map);
                    activity.startActivity(new Intent(activity, RedPacketLoginActivity.class));
                } else {
                    // A tag with status 1 opens the task URL and returns, so no sign request is
                    // sent.
                    if (signButton.getTag() != null && (signButton.getTag() instanceof BbUserDailySignBean.SignTextBean)) {
                        BbUserDailySignBean.SignTextBean bean = (BbUserDailySignBean.SignTextBean) signButton.getTag();
                        // 签过到，跳去赚钱
                        if (bean != null && (bean.status == 1 || !UserSession.getInstance().isLoggedIn())) {
                            if (DebugLog.isDebug()) {
                                DebugLog.e(TAG, "url:" + v.getTag());
                            }
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                            map.put("btn", "10");
                            StatisticsReporter.onEvent("red_me_click", map);
                            final String url = bean.taskURL;
                            Bundle bundle = new Bundle();
                            bundle.putInt("from", 3);
                            new WebViewLauncher.Builder(getContext())
                                    .setUrl(url)
                                    .setShowMoreBtn(true)
                                    .bindSource(4)
                                    .build()
                                    .launch();
                            return;
                        }
                    }

                    // Otherwise a sign request is sent under a progress dialog, and each callback
                    // dismisses the dialog before anything else.
                    showProgress(null);
                    // Kept as a final local so the anonymous callback can show the reward toast on
                    // it.
                    final Activity hostActivity = activity;
                    mSignManager.requestSign(activity,
                            new JavaBeanCallback<ServerDataResult<BbUserDailySignBean>>() {
                                @Override
                                public void onSuccess(NetResponse<ServerDataResult<BbUserDailySignBean>> response) {
                                    dismissProgress();

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                                    map.put("btn", "9");
                                    StatisticsReporter.onEvent("red_me_click", map);
                                    // A response without data or signText ends here, after the
                                    // dialog is closed and the click is reported.
                                    if (response.getBody().getData() == null || response.getBody().getData().signText == null) {
                                        return;
                                    }
                                    // Gives the reward a leading plus sign: "5" becomes "+5", "+5"
                                    // stays as it is, and an empty rcGold leaves the toast text
                                    // empty.
                                    String rcGold = "";
                                    if (!TextUtils.isEmpty(response.getBody().getData().rcGold)) {
                                        String tempRcGold = response.getBody().getData().rcGold;
                                        if (!tempRcGold.contains("+")) {
                                            rcGold = "+" + tempRcGold;
                                        } else {
                                            rcGold = tempRcGold;
                                        }
                                    }
                                    // Stores the new sign text in the shared configuration, then
                                    // redraws as type 1 with no extra gold text: a status-1 result
                                    // shows the signed text, and a status-0 result shows the
                                    // default.
                                    RedPacketConfiguration.getInstance().saveSignText(response.getBody().getData().signText);
                                    ToastManager.getInstance().showRewardToast(hostActivity, rcGold, true, null);
                                    applySignText(response.getBody().getData().signText, false, 1);
                                    // Only the gold total is refreshed from the response; the cash
                                    // value stays as it was.
                                    showGoldAmount(response.getBody().getData());
                                }

                                @Override
                                public void onFailure(NetException e) {
                                    dismissProgress();
                                    // Only status code -2001 gets handling; other failures just
                                    // close the dialog. A cached sign bean is redrawn with
                                    // auto-open, and otherwise the current tag decides, as in the
                                    // check before the request.
                                    if (e.getStatusCode() == -2001) {
                                        if (mSignManager.getSignBean() != null) {
                                            applySignBean(mSignManager.getSignBean(), true);
                                        } else {
                                            if (signButton.getTag() != null && signButton.getTag() instanceof BbUserDailySignBean.SignTextBean) {
                                                BbUserDailySignBean.SignTextBean bean = (BbUserDailySignBean.SignTextBean) signButton.getTag();
                                                // 签过到，跳去赚钱
                                                if (bean != null && (bean.status == 1 || !UserSession.getInstance().isLoggedIn())) {
                                                    HashMap<String, String> map = new HashMap<String, String>();
                                                    map.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                                                    map.put("btn", "10");
                                                    StatisticsReporter.onEvent("red_me_click", map);
                                                    final String url = bean.taskURL;
                                                    new WebViewLauncher.Builder(getContext())
                                                            .setUrl(url)
                                                            .setShowMoreBtn(true)
                                                            .bindSource(4)
                                                            .build()
                                                            .launch();
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                }
            }
        }
    };

    /**
     * Acts only after logout, and only once, because userDetails is cleared before the redraw, so
     * later refreshes skip it.
     */
    @Override
    public void onRefresh() {
        if (!UserSession.getInstance().isLoggedIn()) {
            // 重置用户信息
            if (userDetails != null) {
                userDetails = null;
                this.updateInviteCode(false, null);
            }
        }
    }

    /**
     * Only type 1 does anything. When logged in, the gold bar follows whether a WithdrawInfo is
     * configured. The sign button is shown only when a post node exists and is exposed, and its
     * text comes from the configured sign text or the default. Exposure is reported last, so its
     * btn value matches what has just been drawn.
     */
    @Override
    public void onShareDataChanged(int type) {
        switch (type) {
            case 1:
                try {
                    if (UserSession.getInstance().isLoggedIn()) {
                        WithdrawInfo bean = RedPacketConfiguration.getInstance().getConfigBean();
                        if (bean == null) {
                            goldMoneyBar.setVisibility(View.GONE);
                        } else {
                            goldMoneyBar.setVisibility(View.VISIBLE);
                        }
                        bindGoldInfo(bean);
                    }

                    if (RedPacketConfiguration.getInstance().getPostNode() != null) {
                        RedPacketNode node = RedPacketConfiguration.getInstance().getPostNode();
                        if (node != null && node.isExposed()) {
                            signButton.setVisibility(View.VISIBLE);
                        } else {
                            signButton.setVisibility(View.GONE);
                        }
                    } else {
                        signButton.setVisibility(View.GONE);
                    }

                    BbUserDailySignBean.SignTextBean bean = RedPacketConfiguration.getInstance().getSignText();
                    if (bean == null) {
                        showDefaultSignText();
                    } else {
                        // Keeps the sign manager's copy of the text in step with the configuration
                        // before redrawing from it.
                        mSignManager.updateSignText(bean);
                        applySignTextDetail(bean, bean.goldText, false, 2);
                    }

                    reportSignExposure(); // 上报红包曝光量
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

    /**
     * 显示默认文案
     */
    private void showDefaultSignText() {
        if (signButton != null) {
            signButton.setText("签到领金币");
            signButton.setTextSize(12);
        }
    }


    /**
     * Saves sign manager state and closes any progress dialog still showing once the view leaves
     * its window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSignManager != null) {
            mSignManager.saveConfig();
        }
        dismissProgress();
    }



    /**
     * Updates the gold and cash numbers without touching tags or the bar's visibility, and expects
     * a non-null bean. A logged-in user whose sign text has goldText gets a full type-2 redraw;
     * otherwise the sign text is only stored as the tag, so a later click can still act on it.
     */
    public void bindRedPacketInfo(WithdrawInfo bean) {
        goldValue.setText(String.valueOf(bean.getGoldAmount()));
        if (!TextUtils.isEmpty(bean.getMoneyAmount())) {
            moneyValue.setText(bean.getMoneyAmount());
        }

        BbUserDailySignBean.SignTextBean signTextBean = RedPacketConfiguration.getInstance().getSignText();

        if (UserSession.getInstance().isLoggedIn() && signTextBean != null && !TextUtils.isEmpty(signTextBean.goldText) &&
                signButton != null) {
            mSignManager.updateSignText(signTextBean);
            applySignTextDetail(signTextBean, signTextBean.goldText, false, 2);
        } else {
            if (signButton != null && signTextBean != null) {
                signButton.setTag(signTextBean);
            }
        }
    }

    /**
     * A null bean hides the bar. Each URL is stored only when it is non-empty, so a tag keeps its
     * earlier URL if a later bean has none. Returns this so calls can be chained.
     */
    public MineHeadPartView bindGoldInfo(WithdrawInfo bean) {
        if (bean != null) {
            goldMoneyBar.setVisibility(View.VISIBLE);
            goldValue.setText(String.valueOf(bean.getGoldAmount()));
            if (!TextUtils.isEmpty(bean.getMoneyAmount())) {
                moneyValue.setText(bean.getMoneyAmount());
            }
            if (!TextUtils.isEmpty(bean.getGoldUrl())) {
                goldLayout.setTag(bean.getGoldUrl());
            }
            if (!TextUtils.isEmpty(bean.getMoneyUrl())) {
                moneyLayout.setTag(bean.getMoneyUrl());
            }
            if (!TextUtils.isEmpty(bean.getWithdrawUrl())) {
                putForwardView.setTag(bean.getWithdrawUrl());
            }
        } else {
            goldMoneyBar.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Writes the gold total from the sign response; the cash value is not touched.
     */
    private void showGoldAmount(BbUserDailySignBean signData) {
        if (goldValue != null) {
            if (signData != null) {
                goldValue.setText(String.valueOf(signData.goldAmount));
            }
        }
    }

    /**
     * Builds the dialog once, using the loading string when message is empty, and re-shows an
     * existing one if it is hidden. Exceptions are printed, and the dialog, possibly null, is
     * returned.
     */
    private ProgressDialog showProgress(String message) {
        try {
            if (progressDialog == null) {
                if (getContext() != null) {
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setIndeterminate(true);
                    if (TextUtils.isEmpty(message)) {
                        message = ResourceUtils.getString(R.string.loading);
                    }
                    progressDialog.setMessage(message);
                    progressDialog.show();
                }
            } else {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progressDialog;
    }

    /**
     * Clears the field after dismissing, so the next showProgress builds a fresh dialog. A dialog
     * that is not showing is kept as it is.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * With source retention, this annotation is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MarkerAnnotation {
    }
}
