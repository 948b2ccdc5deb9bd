package com.kg.v1.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.account.UserSession;
import app.clip.model.ClipLinkModel;
import app.context.AppContextHolder;
import app.model.RangeHolder;

import com.kg.v1.eventbus.BiggerRedPacketEvent;
import com.kg.v1.webview.WebViewLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Entry to the login popup (RedPacketLoginActivity) and to the clipboard red packet ("dabo")
 * page. A clipboard code found while logged out is kept until the login completes, then the
 * page is asked for again through BiggerRedPacketEvent.
 */
public class RedPacketManager {

    private boolean invitePending;
    private boolean daboLoginStarted;
    private String pendingCode;

    private static class SingletonHolder {
        private static final RedPacketManager INSTANCE = new RedPacketManager();
    }

    private RedPacketManager() {
    }

    public static RedPacketManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Listens for login results; calling it again does nothing.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A min of 0 is a completed login: a code kept by handleLoginRequired is opened now; else a
     * login made while the login popup is open welcomes the user with the login bonus popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(RangeHolder rangeHolder) {
        if (rangeHolder.getMin() == 0 && !TextUtils.isEmpty(pendingCode)) {
            pendingCode = null;
            EventBus.getDefault().post(new BiggerRedPacketEvent());
        } else if (rangeHolder.getMin() == 0 && invitePending) {
            RedPacketLoginBonusActivity.start(AppContextHolder.getAppContext());
        }
    }

    public void startLogin(Activity activity, int from) {
        handleLoginRequired(activity, null, null, from);
    }

    /**
     * Opens the login popup. jumpUrl opens after the login; code is a clipboard red packet code
     * that opens after the login.
     */
    public void handleLoginRequired(Activity activity, String jumpUrl, String code, int from) {
        if (activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(code)) {
            pendingCode = code;
            daboLoginStarted = true;
        }
        Intent intent = new Intent(activity, RedPacketLoginActivity.class);
        intent.putExtra(RedPacketLoginActivity.EXTRA_JUMP_URL, jumpUrl);
        intent.putExtra(RedPacketLoginActivity.EXTRA_FROM, from);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Opens the red packet page for a clipboard code. Without a page for it yet, the page is
     * requested, and BiggerRedPacketEvent brings the caller back here.
     */
    public void tryOpenRedirect(Activity activity, String code, int from) {
        if (activity == null || TextUtils.isEmpty(code)) {
            return;
        }
        ClipLinkModel link = RedPacketConfiguration.getInstance().getBigPacketConfig();
        if (link != null && link.hasUrl()) {
            RedPacketConfiguration.getInstance().setBigPacketConfig(null);
            RedPacketCache.getInstance().consumeMatchedText();
            new WebViewLauncher.Builder(activity)
                    .setUrl(link.getUrl())
                    .setBusinessType(4)
                    .build()
                    .launch();
        } else {
            RedPacketConfiguration.getInstance().requestBigBobo(code);
        }
    }

    /**
     * A page asks for login with needLogin=1 in its query.
     */
    public boolean needsLogin(String url) {
        if (TextUtils.isEmpty(url) || UserSession.getInstance().isLoggedIn()) {
            return false;
        }
        try {
            return "1".equals(Uri.parse(url).getQueryParameter("needLogin"));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isDaboLoginStarted() {
        return daboLoginStarted;
    }

    /**
     * Set while the login popup is open.
     */
    public void markInvitePending() {
        invitePending = true;
    }

    public boolean isInvitePending() {
        return invitePending;
    }

    public void clearPending() {
        invitePending = false;
        daboLoginStarted = false;
        pendingCode = null;
    }
}
