/*
 * Shows a login popup whose tip embeds a follow count and that offers phone login plus whichever
 * of WeChat, QQ and Sina sign-in are enabled. onCreate reads the count from the intent or saved
 * state, builds the views and posts a load message to its own handler. The handler sends a network
 * request for three users, and the response callback posts the list back through the same handler,
 * so the avatars are added on the handler's thread. Third-party sign-in goes through
 * SocialAuthManager, whose OAuth result is passed on to UserHelper.thirdLogin. An EventBus
 * RangeHolder whose min is 0 closes the popup, and mLoginWay records the chosen option for the
 * statistics event sent from onDestroy.
 */
package com.kg.v1.index.follow;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.account.UserHelper;
import app.account.UserSession;
import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import app.model.RangeHolder;

import com.mirovex.base.BaseFragmentActivity;
import com.mirovex.model.UserListResponse;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.commonview.prompt.ToastManager;
import com.kg.v1.view.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import imageloader.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistics.StatisticsReporter;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.SocialException;
import video.yixia.tv.bbuser.SocialLoginAvailability;
import video.yixia.tv.bbuser.UserEventPoster;
import video.yixia.tv.bbuser.oauth.OAuthInfo;
import video.yixia.tv.bbuser.oauth.SocialAuthCallback;
import video.yixia.tv.bbuser.oauth.SocialAuthManager;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class FollowLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 用户点击了关闭按钮；同时用作用户列表加载完成的消息
     */
    public static final int WAY_CLOSE = 5;

    private static final String TAG = "FollowLoginActivity";

    /**
     * Carries the text that is put into the login tip and highlighted there; onCreate falls back
     * to "20" when this extra is absent or empty.
     */
    public static final String EXTRA_FOLLOW_INFO = "follow_info_extra";
    // 入口页
    public static final String EXTRA_FROM_PAGE = "follow_from_page";

    /**
     * Message codes for handleUiMessage. Codes 1 to 3 all just dismiss the progress dialog:
     * LoginCallback sends 1 after a successful login, and 2 is sent after any error, exception or
     * cancel.
     */
    private static final int MSG_DISMISS_DIALOG_ONE = 1;
    private static final int MSG_DISMISS_DIALOG_TWO = 2;
    private static final int MSG_DISMISS_DIALOG_THREE = 3;
    private static final int MSG_LOAD_USERS = 4;

    /**
     * Created in onCreate before initViews runs, because both scheduleLoadUsers and the login
     * callbacks post to it. ActivityHandler holds this activity only weakly.
     */
    protected Handler mHandler;

    private ImageView mCloseIcon;
    private View mWechatLoginButton;
    private View mPhoneLoginButton;
    private View mQqLoginButton;
    private View mSinaLoginButton;
    private View mCloseSpaceView;
    private ProgressDialog mProgressDialog;
    private LinearLayout mUserListLayout;

    // 提示中显示的数量
    private String mFollowInfo;
    // 入口页
    private String mFromPage;
    /**
     * Set from the handler's WAY_CLOSE message; at most its first three entries are drawn.
     */
    private List<BbMediaUserDetails> mUsers;
    private OauthCallback mOauthCallback;
    private LoginCallback mLoginCallback;
    /**
     * Stays -1 until a button is clicked. The values are 1 for WeChat, 2 for phone, 3 for QQ, 4
     * for Sina and 5 for close, and a later click overwrites an earlier one. onDestroy reports it
     * only when it is above zero.
     */
    private int mLoginWay = -1;

    /**
     * 登录框启动入口
     */
    public static void start(Context context, String followInfo, int fromPage) {
        Intent intent = new Intent();
        intent.setClass(context, FollowLoginActivity.class);
        intent.putExtra(EXTRA_FOLLOW_INFO, followInfo);
        intent.putExtra(EXTRA_FROM_PAGE, String.valueOf(fromPage));
        IntentUtils.safeStartActivity(context, intent);
        StatisticsReporter.getInstance().setLoginFrom("login_from_follow");
    }

    /**
     * Handles every message posted to mHandler, and messages that arrive after finish() are
     * dropped. Here WAY_CLOSE means the user list has arrived, not that the user closed the popup.
     */
    protected void handleUiMessage(Message msg) {
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_DISMISS_DIALOG_ONE:
                dismissDialog();
                break;
            case MSG_DISMISS_DIALOG_TWO:
                dismissDialog();
                break;
            case MSG_DISMISS_DIALOG_THREE:
                dismissDialog();
                break;
            case MSG_LOAD_USERS:
                requestFollowUsers();
                break;
            case WAY_CLOSE:
                Object object = msg.obj;
                // The payload is used only when it is an ArrayList; null or any other type is
                // ignored and leaves the avatar row empty.
                if (object != null && object instanceof ArrayList) {
                    mUsers = (List<BbMediaUserDetails>) object;
                    if (mUsers != null) {
                        showUserAvatars();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for a page of three users. FollowUserListCallback parses a successful reply and posts
     * it back to mHandler, while a failure does nothing, so no avatars appear.
     */
    private void requestFollowUsers() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", "3");
        NetGo.post(AppEndpoints.V1ApiPaths.V1_FOLLOW_USER_LIST)
                .requestType(2)
                .addObjectParams(params)
                .enqueue(new FollowUserListCallback(mHandler));
    }

    /**
     * Adds min(size, 3) avatars plus one trailing "more" dot, each view 24dp square with 4dp on
     * both sides. For example, 5 users give 3 avatars and a dot, and 2 users give 2 avatars and a
     * dot. An empty list adds nothing, not even the dot.
     */
    private void showUserAvatars() {
        if (mUserListLayout != null && mUsers != null && mUsers.size() > 0) {
            int count = 0;
            if (mUsers.size() > 3) {
                count = 3;
            } else {
                count = mUsers.size();
            }
            int v1ItemSize = UIUtils.dipToPx(AppContextHolder.getAppContext(), 24);
            int itemRightMargin = UIUtils.dipToPx(AppContextHolder.getAppContext(), 4);
            // 最多显示 3 个头像，最后再追加一个“更多”圆点
            for (int i = 0; i < count + 1; i++) {
                CircleImageView iconView = (CircleImageView) View.inflate(this, R.layout.kg_v1_follow_login_ui_user_item, null);
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(v1ItemSize, v1ItemSize);
                itemParams.setMargins(itemRightMargin, 0, itemRightMargin, 0);
                // The extra last pass, where i equals count, shows the dot image instead of a user
                // icon.
                if (i >= count) {
                    iconView.setImageResource(R.mipmap.follow_more_dot);
                } else {
                    BbMediaUserDetails userDetails = mUsers.get(i);
                    ImageLoader.getInstance().loadImage(this, iconView, userDetails.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
                }
                mUserListLayout.addView(iconView, itemParams);
            }
        }
    }

    /**
     * Called on the main thread because onCreate registers this activity with EventBus. Only a
     * holder whose min is 0 finishes the popup; any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(RangeHolder holder) {
        if (isFinishing()) {
            return;
        }
        if (holder.getMin() == 0) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mFollowInfo = IntentUtils.getStringExtra(intent, EXTRA_FOLLOW_INFO);
            mFromPage = IntentUtils.getStringExtra(intent, EXTRA_FROM_PAGE);
        }
        // The saved bundle is read only when the intent gave no follow text. Either way, the check
        // that follows makes "20" the final default.
        if (TextUtils.isEmpty(mFollowInfo) && savedInstanceState != null) {
            mFollowInfo = IntentUtils.getStringExtra(savedInstanceState, EXTRA_FOLLOW_INFO, "20");
        }
        if (TextUtils.isEmpty(mFollowInfo)) {
            mFollowInfo = "20";
        }
        // Must come before initViews, since initViews calls scheduleLoadUsers, which does nothing
        // while mHandler is null.
        mHandler = new ActivityHandler(this);
        setContentView(R.layout.kg_v1_follow_login_ui);
        initViews();
        // Paired with the unregister call in onDestroy, which runs after the statistics event is
        // sent.
        EventBus.getDefault().register(this);
        mOauthCallback = new OauthCallback(this);
        mLoginCallback = new LoginCallback(this);
        HashMap<String, String> shareParams = new HashMap<>();
        shareParams.put("from", "7");
        StatisticsReporter.onEvent("bb_login_popup_show", shareParams);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_FOLLOW_INFO, mFollowInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        HashMap<String, String> shareParams = new HashMap<>();
        shareParams.put("from", "7");
        // The result reflects whether a user is logged in at the moment the popup is destroyed,
        // however it was closed.
        shareParams.put("result", UserSession.getInstance().isLoggedIn() ? "1" : "0");
        if (mLoginWay > 0) {
            shareParams.put("way", String.valueOf(mLoginWay));
        }
        StatisticsReporter.onEvent("bb_login_popup_click", shareParams);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation, so the popup vanishes at once.
        overridePendingTransition(0, 0);
    }

    private void initViews() {
        mCloseIcon = (ImageView) findViewById(R.id.icon_action_close);
        mWechatLoginButton = findViewById(R.id.btn_login_by_wechat);
        mPhoneLoginButton = findViewById(R.id.mine_login_phone);
        mQqLoginButton = findViewById(R.id.third_login_qq);
        mSinaLoginButton = findViewById(R.id.third_login_sina);
        mCloseSpaceView = findViewById(R.id.v_close_space);
        mUserListLayout = (LinearLayout) findViewById(R.id.follow_user_list_ly);
        final TextView tip = (TextView) findViewById(R.id.follow_login_tip_txt);
        // The follow text is substituted into the tip string and also passed as the span to
        // highlight in color_FD415F.
        String tipString = getString(R.string.follow_user_to_login_tip, mFollowInfo);
        tip.setText(StringUtils.highlightFormat(AppInfo2.getApplicationContext(), tipString, mFollowInfo,
                com.lanmeza.commonview.R.color.color_FD415F, null));

        // The user request is sent from the handler message rather than directly, after the tip
        // has been set.
        scheduleLoadUsers();
        mCloseIcon.setOnClickListener(this);
        mPhoneLoginButton.setOnClickListener(this);
        mCloseSpaceView.setOnClickListener(this);

        // Each third-party button gets a listener only when its provider is enabled, so a hidden
        // button never reaches onClick.
        if (SocialLoginAvailability.isSinaLoginEnabled()) {
            mSinaLoginButton.setVisibility(View.VISIBLE);
            mSinaLoginButton.setOnClickListener(this);
        } else {
            mSinaLoginButton.setVisibility(View.GONE);
        }
        if (SocialLoginAvailability.isQqLoginEnabled()) {
            mQqLoginButton.setVisibility(View.VISIBLE);
            mQqLoginButton.setOnClickListener(this);
        } else {
            mQqLoginButton.setVisibility(View.GONE);
        }
        if (SocialLoginAvailability.isWechatLoginEnabled()) {
            mWechatLoginButton.setVisibility(View.VISIBLE);
            mWechatLoginButton.setOnClickListener(this);
        } else {
            mWechatLoginButton.setVisibility(View.GONE);
        }
    }

    private void scheduleLoadUsers() {
        if (mHandler != null) {
            // Removing any pending message first keeps at most one load request queued.
            mHandler.removeMessages(MSG_LOAD_USERS);
            mHandler.sendEmptyMessage(MSG_LOAD_USERS);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.icon_action_close) {
            mLoginWay = WAY_CLOSE;
            finish();
        } else if (id == R.id.btn_login_by_wechat) {
            // WeChat login goes ahead only when checkWeixinAvailable returns false; otherwise the
            // click leaves mLoginWay and the statistics untouched.
            if (!SocialLoginAvailability.checkWeixinAvailable()) {
                mLoginWay = 1;
                StatisticsReporter.getInstance().onThirdLoginClick(3);
                startWeixinLogin();
            }

        } else if (id == R.id.mine_login_phone) {
            mLoginWay = 2;
            // Opens the user screen with 1 and replaces the login source that start set with the
            // red-packet source.
            UserHelper.getInstance().startUserMain(this, 1);
            StatisticsReporter.getInstance().setLoginFrom("login_from_redpacket");

        } else if (id == R.id.third_login_qq) {
            if (!SocialLoginAvailability.checkQqAvailable()) {
                mLoginWay = 3;
                StatisticsReporter.getInstance().onThirdLoginClick(4);
                SocialAuthManager.getInstance(this).loginQq(mOauthCallback);
            }

        } else if (id == R.id.third_login_sina) {
            mLoginWay = 4;
            StatisticsReporter.getInstance().onThirdLoginClick(5);
            SocialAuthManager.getInstance(this).loginWeibo(mOauthCallback);

        } else if (id == R.id.v_close_space) {
            mLoginWay = WAY_CLOSE;
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode + " requestCode:" + requestCode);
        }
        // Every result is forwarded, whatever its request code, so the sign-in started in onClick
        // can finish and report to mOauthCallback.
        SocialAuthManager.getInstance(FollowLoginActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    private void startWeixinLogin() {
        // The checks run in order, first that WeChat is installed and then that its API is
        // supported. Only when both pass does login start; otherwise a toast explains the failure.
        if (!SocialAuthManager.getInstance(FollowLoginActivity.this).isWeChatInstalled()) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.weixin_dialog_msg_no_weixin_app);
        } else if (!SocialAuthManager.getInstance(FollowLoginActivity.this).isWeChatSupportApi()) {
            Toast.makeText(FollowLoginActivity.this, "请更新您的微信版本", Toast.LENGTH_LONG).show();
        } else {
            SocialAuthManager.getInstance(FollowLoginActivity.this).loginWechat(mOauthCallback);
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed activity alive.
     * Once the activity is collected, messages are dropped.
     */
    private static class ActivityHandler extends Handler {

        WeakReference<FollowLoginActivity> mActivity;

        ActivityHandler(FollowLoginActivity activity) {
            mActivity = new WeakReference<FollowLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FollowLoginActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleUiMessage(msg);
            }
        }
    }

    /**
     * Receives the outcome of UserHelper.thirdLogin. Each outcome posts a status event with code
     * 47: 0 on success, 2 on error and 1 on finish. The dialog message is sent only while the
     * activity is alive and not finishing.
     */
    private static class LoginCallback implements UserHelper.ThirdLoginCallback {

        WeakReference<FollowLoginActivity> mActivity;

        public LoginCallback(FollowLoginActivity activity) {
            mActivity = new WeakReference<FollowLoginActivity>(activity);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onLoginSuccess() {
            if (mActivity.get() != null && !mActivity.get().isFinishing()) {
                mActivity.get().mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG_ONE);
            }
            UserEventPoster.postStatusEvent(0, 47);
        }

        @Override
        public void onError(String message) {
            if (mActivity.get() != null && !mActivity.get().isFinishing()) {
                mActivity.get().mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG_TWO);
            }
            UserEventPoster.postStatusEvent(2, 47);
        }

        @Override
        public void onFinish() {
            UserEventPoster.postStatusEvent(1, 47);
        }
    }

    /**
     * First stage of third-party login. On success it passes the OAuth info to
     * UserHelper.thirdLogin along with the activity's LoginCallback, so a finished or finishing
     * activity ends the chain there. Errors and exceptions post status 2, and a cancel posts 1.
     */
    private static class OauthCallback implements SocialAuthCallback {

        WeakReference<FollowLoginActivity> mActivity;

        public OauthCallback(FollowLoginActivity activity) {
            mActivity = new WeakReference<FollowLoginActivity>(activity);
        }

        @Override
        public void onSuccess2(int loginMethod, OAuthInfo oAuthInfo) {
            if (mActivity.get() != null && !mActivity.get().isFinishing()) {
                UserHelper.getInstance().thirdLogin(oAuthInfo, mActivity.get().mLoginCallback);
            }
        }

        @Override
        public void onError(int loginMethod, String errorMessage) {
            if (mActivity.get() != null && !mActivity.get().isFinishing()) {
                mActivity.get().mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG_TWO);
            }
            UserEventPoster.postStatusEvent(2, 47);
        }

        @Override
        public void onCancel2(int loginMethod) {
            if (mActivity.get() != null && !mActivity.get().isFinishing()) {
                mActivity.get().mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG_TWO);
            }
            UserEventPoster.postStatusEvent(1, 47);
        }

        @Override
        public void onException(int loginMethod, SocialException exception) {
            if (mActivity.get() != null && !mActivity.get().isFinishing()) {
                mActivity.get().mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG_TWO);
            }
            UserEventPoster.postStatusEvent(2, 47);
        }

    }

    /**
     * Holds the handler strongly; in this file that handler is ActivityHandler, which holds the
     * activity weakly. A null response is parsed as an empty string.
     */
    public static class FollowUserListCallback extends StringCallback {

        private Handler mHandler;

        public FollowUserListCallback(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            String result = response != null ? response.getBody() : "";
            UserListResponse userListResponse = CardParser.parseUserPage(result);
            if (userListResponse != null) {
                List<BbMediaUserDetails> users = userListResponse.getUserList();
                // Reuses the WAY_CLOSE code to mean "user list loaded". handleUiMessage only shows
                // the list when it is an ArrayList.
                Message message = mHandler.obtainMessage();
                message.what = WAY_CLOSE;
                message.obj = users;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onFailure(NetException exception) {

        }
    }
}
