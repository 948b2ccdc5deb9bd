/*
 * Hosts the account screens in one container managed by a FragmentStack. onCreate picks the first
 * screen from the VIEW_TYPE intent extra, and later screens call setContentFragment to push the
 * next one by class and tag. A back press goes first to the fragment registered through
 * setSelectedFragment, then pops the stack or finishes. curFragmentTag follows the current screen
 * so activity results can be forwarded to it as well as to SocialAuthManager.
 */
package video.yixia.tv.bbuser.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.lanveto.util.Unobfuscatable;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.base.BackHandledFragment;
import video.yixia.tv.bbuser.base.BackHandledInterface;
import video.yixia.tv.bbuser.base.FragmentStack;
import video.yixia.tv.bbuser.base.UserBaseActivity;
import video.yixia.tv.bbuser.oauth.SocialAuthManager;
import video.yixia.tv.lab.logger.DebugLog;

public class UserMainActivity extends UserBaseActivity implements Unobfuscatable, BackHandledInterface {
    private static final String TAG = "UserMainActivity";

    //fragment通过tag来区分
    public static final String REGISTER_FRAGMENT = "register_fragment";
    public static final String ACCOUNT_LOGIN_FRAGMENT = "account_login_fragment";
    public static final String PHONE_LOGIN_FRAGMENT = "phone_login_fragment";
    public static final String REDPACKET_LOGIN_FRAGMENT = "redpacket_login_fragment";
    public static final String ACCOUNT_EDITOR_FRAGMENT = "account_editor_fragment";
    public static final String ACCOUNT_FIND_PASSWORD_FRAGMENT = "account_find_password_fragment";
    public static final String ACCOUNT_SET_PASSWORD_FRAGMENT = "account_set_password_fragment";

    //启动UserMainActivity所带参数设置
    //默认显示的View 类型key
    public static final String VIEW_TYPE = "View_type";
    //phone登录view
    public static final int VIEW_PHONE_LOGIN = 0x01;
    //账号登录view
    public static final int VIEW_ACCOUNT_LOGIN = 0x02;
    //账号设置密码
    public static final int VIEW_ACCOUNT_SET_PASSWORD = 0x05;
    //返回按钮是否可见
    public static final String ACTION_VIEW_VISIBLE = "ACTION_VIEW_VISIBLE";
    //是否直接跳到我的页面「编辑个性签名」页面
    public static final String ACTION_ACCOUNT_EDITOR_SIGNATURE = "ACTION_ACCOUNT_EDITOR_SIGNATURE";
    //是否直接跳到我的页面「账号管理」页面
    public static final String ACTION_GO_ACCOUNT_MGR_NEXT = "ACTION_GO_ACCOUNT_MGR_NEXT";
    /**
     * Argument key for a phone number carried between screens, read by the find-password fragment
     * and passed on to set-password.
     */
    public static final String INPUT_PHONE_NUM = "INPUT_PHONE_NUM";

    protected FragmentStack stack;
    private int viewType = 0;
    /**
     * Set by createFragment and setContentFragment, and used by onActivityResult to find the
     * fragment to forward results to.
     */
    private String curFragmentTag = null;
    private boolean isLoginBack = true;
    //是否要求自动跳转到"编辑个性签名"界面
    private boolean isNeedSignatrue = false;
    //是否要求自动跳转到"账号管理"界面
    private boolean isGoAccountMgrNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        setContentView(R.layout.kg_v1_user_main_activity);
        SkinManager.with(findViewById(R.id.mainContainer)).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);

        initFragmentStack(R.id.mainContainer);
        // Stack state is restored before the first fragment is added.
        if (savedInstanceState != null && stack != null) {
            stack.restoreState(savedInstanceState);
        }
        // A missing VIEW_TYPE extra falls back to the phone login screen.
        viewType = getIntent().getIntExtra(VIEW_TYPE, VIEW_PHONE_LOGIN);
        isNeedSignatrue = getIntent().getBooleanExtra(ACTION_ACCOUNT_EDITOR_SIGNATURE, false);
        isGoAccountMgrNext = getIntent().getBooleanExtra(ACTION_GO_ACCOUNT_MGR_NEXT, false);
        DebugLog.i(TAG, "viewType = " + viewType);
        // createFragment also sets curFragmentTag, which the setContentFragment call below relies
        // on; only the class of f is passed on.
        BackHandledFragment f = createFragment(viewType);
        if (f != null) {
            stack.setAnimations(R.anim.bottom_enter,R.anim.bottom_exit,0,0);
            Bundle args = new Bundle();
            // The first screen is told to hide its back icon, since nothing sits below it.
            args.putBoolean(ACTION_VIEW_VISIBLE, false);
            if (isNeedSignatrue) {
                args.putBoolean(ACTION_ACCOUNT_EDITOR_SIGNATURE, isNeedSignatrue);
            }
            if (isGoAccountMgrNext) {
                args.putBoolean(ACTION_GO_ACCOUNT_MGR_NEXT, isGoAccountMgrNext);
            }
            setContentFragment(f.getClass(), curFragmentTag, args);
        } else {
            // An unknown view type, for example 3, makes createFragment return null and the
            // activity fails at startup.
            throw new IllegalArgumentException("user activity params invalid");
        }
    }

    protected void initFragmentStack(int defaultFragmentId) {
        int containerId = defaultFragmentId;
        // A container id of zero or less is rejected before the stack is built.
        if (containerId <= 0) {
            throw new IllegalStateException("getContainerId must return a valid  containerId");
        }
        // The stack is created only once, so a later call keeps the existing stack and its
        // container.
        if (stack == null) {
            stack = FragmentStack.create(this, containerId, getSupportFragmentManager());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the closing transition uses the bottom animations, matching
        // the first screen's entry.
        overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_exit);
    }

    private BackHandledFragment mBackHandedFragment;

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // A selected fragment that returns true consumes the press; otherwise an empty back stack
        // gives the default behaviour, and a non-empty one pops the stack when it can.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
               super.onBackPressed();
            } else {
                if (stack.canPop()) {
                    stack.pop();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.i(TAG, "onActivityResult requestCode = " + requestCode + " ," +
                "resultCode = " + resultCode + " ," +
                "data = " + data);
        // Results are forwarded by hand to the fragment under curFragmentTag, and
        // SocialAuthManager receives every result as well.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(curFragmentTag);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        SocialAuthManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps a view type to a new fragment and records its tag; for example 0x05 yields
     * AccountSetPasswordFragment under ACCOUNT_SET_PASSWORD_FRAGMENT, while an unknown type
     * returns null and leaves the tag unchanged.
     */
    private BackHandledFragment createFragment(int viewType) {
        BackHandledFragment fragment = null;
        switch (viewType) {
            case VIEW_PHONE_LOGIN:
                fragment = new PhoneLoginFragment2();
                curFragmentTag = PHONE_LOGIN_FRAGMENT;
                break;
            case VIEW_ACCOUNT_LOGIN:
                fragment = new PhoneLoginFragment();
                curFragmentTag = ACCOUNT_LOGIN_FRAGMENT;
                break;
            case VIEW_ACCOUNT_SET_PASSWORD:
                fragment = new AccountSetPasswordFragment();
                curFragmentTag = ACCOUNT_SET_PASSWORD_FRAGMENT;
                break;
        }
        return fragment;
    }

    /**
     * 替换当前显示内容
     *
     * @param fragmentClass ：目标页面
     */
    public void replaceFragment(Class<? extends BackHandledFragment> fragmentClass,
                                String tag, Bundle args) {
        // Unlike setContentFragment, this throws when the stack is missing and adds without
        // checking canPop.
        if (stack == null)
            throw new IllegalStateException("stack is null");
        stack.addFragment(fragmentClass, tag, args);
        stack.commit();
    }

    public void updateAnimation(boolean forward) {
        // Switches the stack to horizontal slide animations for both entering and popping,
        // replacing the bottom animations set in onCreate.
        stack.setAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public void setContentFragment(Class<? extends BackHandledFragment> fragmentClass, String tag, Bundle args) {
        // Nothing is added and curFragmentTag stays unchanged when the stack reports it cannot
        // pop; this check also applies to the first screen added from onCreate.
        if (stack.canPop()) {
            curFragmentTag = tag;
            stack.addFragment(fragmentClass, tag, args);
            stack.commit();
        }
    }
}
