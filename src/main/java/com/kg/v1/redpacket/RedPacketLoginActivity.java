/*
 * Shows a login popup to logged-out users with WeChat, phone, QQ and Sina options and promotional
 * numbers from a login config fetch. A social login runs in two stages: SocialAuthManager returns
 * OAuth info to OauthCallback, which passes it to UserHelper.bindThirdAccount together with
 * LoginStateCallback. Failures and config data reach the UI through the Handler, while a
 * RangeHolder event with min 0 on the EventBus is what completes a login here. loginWay records
 * how the user acted and is reported in finish(), which also posts RangeHolder(1, 41) while the
 * user is still logged out.
 */
package com.kg.v1.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.account.UserHelper;
import app.account.UserSession;
import app.context.AppContextHolder;
import app.model.RangeHolder;

import target.ImageLoadTarget;

import transition.ImageTransition;

import com.mirovex.base.BaseFragmentActivity;
import com.mirovex.base.TranslucentUtils;
import com.commonview.prompt.ToastManager;
import com.kg.v1.model.DailySignResponse;
import com.kg.v1.view.RollingNumberTextView;
import com.kg.v1.webview.WebViewLauncher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import imageloader.ImageRequestBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.SocialException;
import video.yixia.tv.bbuser.SocialLoginAvailability;
import video.yixia.tv.bbuser.UserEventPoster;
import video.yixia.tv.bbuser.oauth.OAuthInfo;
import video.yixia.tv.bbuser.oauth.SocialAuthCallback;
import video.yixia.tv.bbuser.oauth.SocialAuthManager;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;

public class RedPacketLoginActivity extends BaseFragmentActivity
        implements View.OnClickListener {

    private static final String LOG_TAG = "redpacket";

    /**
     * Intent extra keys read in onCreate; EXTRA_LOGIN_WX_DIRECT asks to go straight to WeChat
     * login when WeChat is installed.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_JUMP_URL = "jump_url";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_LOGIN_WX_DIRECT = "login_wx_direct";

    public static final int OPEN_MODE_DIALOG = 3;
    public static final int OPEN_MODE_FULL = 4;

    /**
     * Passed to LoginConfigHelper.fetchConfig on the next onCreate. start() sets it from its force
     * argument and onCreate resets it to true right after the fetch, so a false value affects one
     * launch only.
     */
    public static boolean needRefresh = true;

    /**
     * Handler message codes; MSG_LOGIN_SUCCESS has no case in handleLoginMessage, so it is ignored
     * there.
     */
    private static final int MSG_LOGIN_SUCCESS = 1;
    private static final int MSG_LOGIN_FAILED = 2;
    private static final int MSG_DATA_LOADED = 3;

    private View loginLayout;
    private TextView titleView;
    private ImageView closeIcon;
    private View wechatLoginButton;
    private View phoneLoginButton;
    private View qqLoginButton;
    private View sinaLoginButton;
    private View closeSpace;
    private RollingNumberTextView todayUsersView;
    private RollingNumberTextView withdrawAmountView;
    private TextView actionButton;

    private String pageTitle;
    private String jumpUrl;

    /**
     * Both callbacks reach this activity only through weak references.
     */
    private OauthCallback oauthCallback;
    private LoginStateCallback loginCallback;
    /**
     * Created in onCreate on the main thread, so messages from the callbacks are handled on the
     * main thread; it stays null when onCreate returns early because the user is already logged
     * in.
     */
    public Handler handler;

    /**
     * Reported as "way" in finish(): 1 WeChat, 2 phone, 3 QQ, 4 Sina, 5 closed by the close icon,
     * the close space or a touch outside; -1 means no action and is not reported.
     */
    private int loginWay = -1;
    private int fromSource;
    /**
     * Scratch buffer reused by isTouchInside for getLocationOnScreen, allocated once at the end of
     * onCreate.
     */
    private int[] screenLocation;

    /**
     * Runs on the main thread for each RangeHolder posted on the default EventBus. The loading
     * dialog is dismissed for any value, but only getMin() == 0 opens jumpUrl (if set) in a cached
     * web view with business type 4 and closes the popup; other values leave it open so the user
     * can try again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(RangeHolder rangeHolder) {

        if (isFinishing()) {
            return;
        }

        dismissDialog();

        if (rangeHolder.getMin() == 0) {

            // When RedPacketManager reports isDaboLoginStarted, a separate clipboard-login event
            // is logged in addition to the one finish() reports.
            if (RedPacketManager.getInstance().isDaboLoginStarted()) {
                StatisticsReporter.logEvent("dbhb_app_clipboard_login");
            }

            if (!TextUtils.isEmpty(jumpUrl)) {
                new WebViewLauncher.Builder(this)
                        .setUrl(jumpUrl)
                        .setCacheEnabled(true)
                        .setBusinessType(4)
                        .build()
                        .launch();
            }
            finish();
        }
    }

    /**
     * Reports the popup result before closing: from only when positive, result 1 or 0 from the
     * current login state, way only when loginWay is positive. For example, fromSource 3, still
     * logged out, closed by the X gives from=3, result=0, way=5.
     */
    @Override
    public void finish() {

        HashMap<String, String> params = new HashMap<>();
        if (fromSource > 0) {
            params.put("from", String.valueOf(fromSource));
        }

        params.put("result", UserSession.getInstance().isLoggedIn() ? "1" : "0");

        if (loginWay > 0) {
            params.put("way", String.valueOf(loginWay));
        }
        StatisticsReporter.logEvent("bb_login_popup_click", params);

        // Posted only while still logged out, so subscribers learn the popup closed without a
        // login; onUserLogin takes no login action on it because its min is 1.
        if (!UserSession.getInstance().isLoggedIn()) {
            EventBus.getDefault().post(new RangeHolder(1, 41));
        }

        super.finish();
        // Zero animations make the popup vanish without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TranslucentUtils.makeTranslucentIfNeeded(this);
        super.onCreate(savedInstanceState);
        // An already logged-in user never sees the popup, and none of the fields below are set in
        // that case.
        if (UserSession.getInstance().isLoggedIn()) {
            finish();
        } else {
            RedPacketManager.getInstance().markInvitePending();

            handler = new LoginHandler(this);

            oauthCallback = new OauthCallback(this);
            loginCallback = new LoginStateCallback(this);

            if (getIntent() != null) {
                pageTitle = getIntent().getStringExtra(EXTRA_TITLE);
                jumpUrl = getIntent().getStringExtra(EXTRA_JUMP_URL);
                fromSource = getIntent().getIntExtra(EXTRA_FROM, -1);

                // finish() only requests closing and onCreate keeps going, so the layout, EventBus
                // registration and config fetch still run after a direct WeChat start. If WeChat
                // is not installed, the normal popup is shown instead.
                if (getIntent().getBooleanExtra(EXTRA_LOGIN_WX_DIRECT, false)) {
                    if (SocialLoginAvailability.isWeixinInstalled(this)) {
                        startWeixinLogin();
                        finish();
                    }
                }
            }

            // Exactly one show event is logged: the clipboard one when isDaboLoginStarted,
            // otherwise bb_login_popup_show with from when it is positive.
            if (RedPacketManager.getInstance().isDaboLoginStarted()) {
                StatisticsReporter.logEvent("dbhb_app_clipboard_show");
            } else {
                HashMap<String, String> params = new HashMap<>();
                if (fromSource > 0) {
                    params.put("from", String.valueOf(fromSource));
                }
                StatisticsReporter.logEvent("bb_login_popup_show", params);
            }

            setContentView(R.layout.kg_v1_red_packet_login_ui);
            initViews();
            // Registered here and unregistered in onDestroy, so onUserLogin receives events only
            // while this instance lives.
            EventBus.getDefault().register(this);

            // Cached and server results both come back through ConfigDataCallback as
            // MSG_DATA_LOADED messages.
            LoginConfigHelper.fetchConfig(0, needRefresh, new ConfigDataCallback(this));
            needRefresh = true;

            screenLocation = new int[2];
        }
    }

    /**
     * Receives only touches that no view consumed. On ACTION_DOWN, raw screen coordinates outside
     * both the layout and the close icon set loginWay to 5; this only records the way and does not
     * close the popup itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            // a touch outside the dialog counts as closing it
            if (!isTouchInside(loginLayout, x, y) && !isTouchInside(closeIcon, x, y)) {
                loginWay = 5;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RedPacketManager.getInstance().clearPending();
    }

    private void initViews() {
        loginLayout = findViewById(R.id.layout_red_packet_login);
        titleView = findViewById(R.id.title);
        closeIcon = findViewById(R.id.icon_action_close);
        wechatLoginButton = findViewById(R.id.btn_login_by_wechat);
        phoneLoginButton = findViewById(R.id.mine_login_phone);
        qqLoginButton = findViewById(R.id.third_login_qq);
        sinaLoginButton = findViewById(R.id.third_login_sina);
        closeSpace = findViewById(R.id.v_close_space);

        todayUsersView = findViewById(R.id.tv_rolling_number_1);
        withdrawAmountView = findViewById(R.id.tv_rolling_number_2);
        actionButton = findViewById(R.id.tv_btn);

        // 0xfffd415f is an opaque ARGB colour shared by both rolling numbers.
        todayUsersView.setNumberTextColor(0xfffd415f);
        withdrawAmountView.setNumberTextColor(0xfffd415f);
        closeIcon.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        closeSpace.setOnClickListener(this);

        // Each social button is shown and given a click listener only when its login type is
        // enabled; a hidden button gets no listener.
        if (SocialLoginAvailability.isSinaLoginEnabled()) {
            sinaLoginButton.setVisibility(View.VISIBLE);
            sinaLoginButton.setOnClickListener(this);
        } else {
            sinaLoginButton.setVisibility(View.GONE);
        }

        if (SocialLoginAvailability.isQqLoginEnabled()) {
            qqLoginButton.setVisibility(View.VISIBLE);
            qqLoginButton.setOnClickListener(this);
        } else {
            qqLoginButton.setVisibility(View.GONE);
        }

        if (SocialLoginAvailability.isWechatLoginEnabled()) {
            wechatLoginButton.setVisibility(View.VISIBLE);
            wechatLoginButton.setOnClickListener(this);
        } else {
            wechatLoginButton.setVisibility(View.GONE);
        }

        // Without a title extra, the layout's own title text stays until config data arrives and
        // showRedPacketInfo replaces it.
        if (!TextUtils.isEmpty(pageTitle)) {
            titleView.setText(pageTitle);
        }

        // The background loads asynchronously at 240 by 303 dp converted to pixels and is set on
        // loginLayout only when ready; until then the layout keeps whatever background it had.
        ImageRequestBuilder.with(this)
                .load(R.mipmap.kg_video_login_watch_video_bg)
                .size(UIUtils.dp2px(this,240), UIUtils.dipToPx(this, 303))
                .into(new ImageLoadTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                                @Nullable ImageTransition<? super Drawable> transition) {
                        loginLayout.setBackgroundDrawable(resource);
                    }
                });
    }

    /**
     * Runs on the main thread via LoginHandler, and messages arriving after finish() are dropped.
     * Only two codes act: data fills the promo numbers, and failure closes the loading dialog.
     */
    protected void handleLoginMessage(final Message msg) {

        if (isFinishing()) {
            return;
        }

        switch (msg.what) {

            case MSG_DATA_LOADED:
                DailySignResponse response = (DailySignResponse) msg.obj;
                showRedPacketInfo(response);
                break;

            case MSG_LOGIN_FAILED:
                dismissDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Relies on ConfigDataCallback having checked getData() and getLoginLayer() for null before
     * posting. Both numbers animate; todayGold is cast to long and the title value is rounded
     * before display.
     */
    private void showRedPacketInfo(DailySignResponse response) {
        titleView.setText(response.getData().getLoginLayer().getSubTitle());
        actionButton.setText(response.getData().getLoginLayer().getButtonText());

        todayUsersView.setDecorateContent("今日%s波友，累计提现");
        todayUsersView.setNumber((long)response.getData().getLoginLayer().getTodayGold(), true);
        withdrawAmountView.setDecorateContent("%s元");
        withdrawAmountView.setNumber(Math.round(response.getData().getLoginLayer().getTitle()), true);
    }

    /**
     * Three outcomes: a toast when WeChat is missing, a toast asking for an update when its API is
     * not supported, or otherwise the OAuth request starts and the loading dialog is shown, which
     * a failure message or a login event later dismisses.
     */
    private void startWeixinLogin() {
        if (!SocialAuthManager.getInstance(this).isWeChatInstalled()) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(),
                    R.string.weixin_dialog_msg_no_weixin_app);
        } else if (!SocialAuthManager.getInstance(this).isWeChatSupportApi()) {
            Toast.makeText(this, "请更新您的微信版本", Toast.LENGTH_LONG).show();
        } else {
            SocialAuthManager.getInstance(this).loginWechat(oauthCallback);
            showLoadingDialog(getString(R.string.loading));
        }
    }

    /**
     * The close icon and close space set way 5 and finish. WeChat and QQ go ahead only when their
     * check...Available() call returns false, while Sina has no such check. Phone login opens the
     * user screen with argument 1 and leaves this popup open.
     */
    @Override
    public void onClick(View v) {

        final int viewId = v.getId();

        if (viewId == R.id.icon_action_close || viewId == R.id.v_close_space) {
            loginWay = 5;
            finish();
        } else if (viewId == R.id.btn_login_by_wechat) {

            if (!SocialLoginAvailability.checkWeixinAvailable()) {
                // 上报统计
                StatisticsReporter.getInstance().reportStep(3);
                startWeixinLogin();
                // Set after startWeixinLogin, and set even when that call only showed a toast.
                loginWay = 1;
            }
        } else if (viewId == R.id.mine_login_phone) {
            UserHelper.getInstance().startUserMain(this, 1);
            StatisticsReporter.getInstance().reportFrom("login_from_redpacket");
            loginWay = 2;
        } else if (viewId == R.id.third_login_qq) {
            if (!SocialLoginAvailability.checkQqAvailable()) {
                loginWay = 3;
                StatisticsReporter.getInstance().reportStep(4);
                SocialAuthManager.getInstance(this).loginQq(oauthCallback);
                showLoadingDialog(getString(R.string.loading));
            }
        } else if (viewId == R.id.third_login_sina) {
            loginWay = 4;
            StatisticsReporter.getInstance().reportStep(5);
            SocialAuthManager.getInstance(this).loginWeibo(oauthCallback);
            showLoadingDialog(getString(R.string.loading));
        }
    }

    /**
     * Hit test against the view's on-screen rectangle using its measured size, with edges
     * inclusive. For example, a view at (100, 200) measuring 240 by 303 contains x 100..340 and y
     * 200..503. A null view is never hit.
     */
    private boolean isTouchInside(View view, int rawX, int rawY) {
        if (view != null) {

            view.getLocationOnScreen(screenLocation);
            int viewX = screenLocation[0];
            int viewY = screenLocation[1];
            int viewWidth = view.getMeasuredWidth();
            int viewHeight = view.getMeasuredHeight();
            if (rawY >= viewY && rawY <= viewY + viewHeight && rawX >= viewX && rawX <= viewX + viewWidth) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // dialog belongs to the base class; the first back press only closes the loading dialog,
        // and the next one goes to the base class's back handling.
        if (dialog != null && dialog.isShowing()) {
            dismissDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed activity
     * reachable; messages whose activity is gone are dropped.
     */
    private static class LoginHandler extends Handler {

        WeakReference<RedPacketLoginActivity> activityRef;

        LoginHandler(RedPacketLoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RedPacketLoginActivity activity = activityRef.get();

            if (activity != null) {
                activity.handleLoginMessage(msg);
            }
        }
    }

    /**
     * Receives the result of bindThirdAccount. Status events are posted with code 41 whether or
     * not the activity still exists: 0 on success, 2 on error, 1 on finish. The handler message is
     * sent only while the activity is alive and not finishing.
     */
    private static class LoginStateCallback implements UserHelper.ThirdLoginCallback {

        WeakReference<RedPacketLoginActivity> activityRef;

        public LoginStateCallback(RedPacketLoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(String s) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().handler.sendEmptyMessage(MSG_LOGIN_FAILED);
            }
            UserEventPoster.postStatusEvent(2, 41);
        }

        @Override
        public void onLoginSuccess() {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
            }
            UserEventPoster.postStatusEvent(0, 41);
        }

        @Override
        public void onFinish() {
            UserEventPoster.postStatusEvent(1, 41);
        }
    }

    /**
     * First stage of a social login. Success forwards the OAuth info to bindThirdAccount without
     * an isFinishing check. Error and exception post status 2 and cancel posts status 1, and all
     * three send MSG_LOGIN_FAILED to dismiss the loading dialog.
     */
    private static class OauthCallback implements SocialAuthCallback {

        WeakReference<RedPacketLoginActivity> activityRef;

        public OauthCallback(RedPacketLoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess2(int loginType, OAuthInfo oAuthInfo) {
            if (activityRef.get() != null) {
                UserHelper.getInstance().bindThirdAccount(oAuthInfo, activityRef.get().loginCallback);
            }
        }

        @Override
        public void onError(int loginType, String errorMessage) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().handler.sendEmptyMessage(MSG_LOGIN_FAILED);
            }
            UserEventPoster.postStatusEvent(2, 41);
        }

        @Override
        public void onException(int loginType, SocialException e) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().handler.sendEmptyMessage(MSG_LOGIN_FAILED);
            }
            UserEventPoster.postStatusEvent(2, 41);
        }

        @Override
        public void onCancel2(int loginType) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().handler.sendEmptyMessage(MSG_LOGIN_FAILED);
            }
            UserEventPoster.postStatusEvent(1, 41);
        }
    }

    /**
     * Does not start this activity directly: it records force in needRefresh and hands off to
     * RedPacketManager.handleLoginRequired. context must be an Activity, since it is cast, and
     * nothing happens for a null context or a logged-in user.
     */
    public static void start(Context context, boolean force, int from) {
        if (context != null && !UserSession.getInstance().isLoggedIn()) {
            needRefresh = force;
            RedPacketManager.getInstance().handleLoginRequired((Activity) context, null, null, from);
        }
    }

    /**
     * Forwarded so that SocialAuthManager can complete SDK logins that report back through
     * activity results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DebugLog.isDebug()) {
            DebugLog.d(LOG_TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode + " requestCode:" + requestCode);
        }
        SocialAuthManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Source-only retention: the annotation is gone after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceMarker {
    }

    /**
     * onConfigLoaded and onConfigSaved both post MSG_DATA_LOADED after the same checks, so when
     * both fire, the later response overwrites the first on screen. Responses without data or a
     * login layer are dropped, and errors are only printed, leaving the layout's defaults in
     * place.
     */
    public static class ConfigDataCallback implements LoginConfigHelper.LoginConfigCallback {

        WeakReference<RedPacketLoginActivity> activityRef;

        public ConfigDataCallback(RedPacketLoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onConfigLoaded(DailySignResponse response) {

            DebugLog.d("LoginConfigHelper onCacheData", String.valueOf(response));

            RedPacketLoginActivity activity = activityRef.get();

            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (response != null && response.getData() != null && response.getData().getLoginLayer() != null){
                Message msg = new Message();
                msg.what = MSG_DATA_LOADED;
                msg.obj = response;
                activity.handler.sendMessage(msg);
            }
        }

        @Override
        public void onConfigSaved(DailySignResponse response) {

            DebugLog.d("LoginConfigHelper onServerData", String.valueOf(response));

            RedPacketLoginActivity activity = activityRef.get();

            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (response != null && response.getData() != null && response.getData().getLoginLayer() != null){
                Message msg = new Message();
                msg.what = MSG_DATA_LOADED;
                msg.obj = response;
                activity.handler.sendMessage(msg);
            }
        }

        @Override
        public void onConfigError(Exception e) {
            e.printStackTrace();
        }
    }
}
