/*
 * Hosts one fragment chosen by an integer show type carried in the launching intent. The static
 * launch helpers put the type under EXTRA_SHOW_TYPE. On a fresh start, onCreate maps it through
 * createFragment into the content container, under the tag held in currentFragmentTag, which is
 * saved and restored across recreation. onActivityResult passes results to the social auth manager
 * and to the tagged fragment. onBackPressed lets the last non-Glide fragment consume back first.
 * onSaveInstanceState also reflectively resets the platform fragment manager's saved-state flag.
 */
package com.kg.v1.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.lanveto.player.R;
import com.mirovex.base.KeyEventHandler;
import com.mirovex.base.SwipeActivity;
import com.kg.v1.index.follow.HomeRecommendUserUINew;
import com.bumptech.glide.manager.SupportRequestManagerFragment;
import constants.AppConstants;
import video.yixia.tv.bbuser.oauth.SocialAuthManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

public class MineBaseActivity extends SwipeActivity {
    private final String logTag = "MineBaseActivity";
    public static final String EXTRA_SHOW_TYPE = "show_type";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_FROM = "from";
    /**
     * Show type values read from EXTRA_SHOW_TYPE. Only 4, 5, 6, 11, 12, 16, 17 and 18 produce a
     * fragment in createFragment. Any other value, including TYPE_UNSPECIFIED, TYPE_TEN,
     * TYPE_THIRTEEN and the TYPE_NOT_FOUND default, leaves the container empty.
     */
    public static final int TYPE_UNSPECIFIED = 1;
    public static final int TYPE_RECOMMEND_MORE = 4; //推荐关注
    public static final int TYPE_SETTING = 5; //设置
    public static final int TYPE_FEEDBACK = 6; //用户反馈

    public static final int TYPE_TEN = 10;
    public static final int TYPE_ELEVEN = 11; //工程模式
    public static final int TYPE_TWELVE = 12; //客户服务中心
    public static final int TYPE_THIRTEEN = 13;
    public static final int TYPE_SIXTEEN = 16; // 设备信息
    public static final int TYPE_SEVENTEEN = 17; // 播放设置
    public static final int TYPE_EIGHTEEN = 18; // 短链 URI 测试

    public static final int TYPE_NOT_FOUND = 404;

    /**
     * Fragment-manager tags. TYPE_TWELVE reuses TAG_FEEDBACK, so its fragment and the
     * TYPE_FEEDBACK fragment are found under the same tag.
     */
    public static final String TAG_RECOMMEND_MORE = "RecommendMoreFragment";
    public static final String TAG_SETTING = "SettingFragment";
    public static final String TAG_FEEDBACK = "FeedbackFragmentN";


    /**
     * Bundle key under which currentFragmentTag survives recreation.
     */
    private static final String STATE_FRAGMENT_TAG = "current_fragment_tag";

    /**
     * Set as a side effect of createFragment and restored from saved state. It stays null for types that get no tag
     * (eleven, sixteen, seventeen, eighteen). onActivityResult uses it to find the fragment that
     * receives results.
     */
    private String currentFragmentTag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_simple_fragment_ly);
        // On recreation only the tag is recovered here, and the block below is skipped, so no
        // second fragment is added on top of the one the fragment manager restores.
        if (savedInstanceState != null) {
            currentFragmentTag = savedInstanceState.getString(STATE_FRAGMENT_TAG);
        }

        if (savedInstanceState == null) {
            // A missing extra defaults to TYPE_NOT_FOUND, which createFragment turns into null, so
            // no transaction is committed and the container stays empty.
            int type = getIntent().getIntExtra(EXTRA_SHOW_TYPE, TYPE_NOT_FOUND);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // createFragment must run before replace, because it sets currentFragmentTag as a side
            // effect and replace uses that tag.
            Fragment fragment = createFragment(type);

            // A TYPE_TWELVE fragment keeps whatever arguments AppConstants.createFeedbackFragment
            // gave it. Every other type receives the full intent extras, show_type included,
            // replacing any arguments it had.
            if (type != TYPE_TWELVE) {
                if (null != fragment && null != getIntent()) {
                    fragment.setArguments(getIntent().getExtras());
                }
            }

            if (null != fragment) {
                ft.replace(R.id.fragment_content_container, fragment, currentFragmentTag);
                // Lets the commit go through even after state was saved, at the cost of the
                // transaction being lost if the activity is killed before it runs.
                ft.commitAllowingStateLoss();
            }
        }
    }


    /**
     * Maps a show type to a new fragment and, for types 4, 5, 6 and 12, records its tag in
     * currentFragmentTag. For example, type 5 yields a SettingsFragment tagged TAG_SETTING, while
     * type 16 yields a DeviceInfoFragment and leaves the tag untouched. Unknown types return null.
     */
    private Fragment createFragment(int type) {
        Fragment fragment = null;

        switch (type) {
            case TYPE_RECOMMEND_MORE:
                currentFragmentTag = TAG_RECOMMEND_MORE;
                fragment = new HomeRecommendUserUINew();
                break;

            case TYPE_SETTING:
                currentFragmentTag = TAG_SETTING;
                fragment = new SettingsFragment();
                break;

            case TYPE_FEEDBACK:
                currentFragmentTag = TAG_FEEDBACK;
                fragment = new FeedbackFragment();
                break;

            case TYPE_ELEVEN:
                fragment = new EngineerModeFragment();
                break;

            case TYPE_TWELVE:
                currentFragmentTag = TAG_FEEDBACK;
                fragment = AppConstants.createFeedbackFragment();
                break;

            case TYPE_SIXTEEN:
                fragment = new DeviceInfoFragment();
                break;

            case TYPE_SEVENTEEN:
                fragment = new PlaySettingsFragment();
                break;

            case TYPE_EIGHTEEN:
                fragment = new UriTestFragment();
                break;

            default:
                break;
        }

        return fragment;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.i(logTag, "onActivityResult requestCode = " + requestCode + " ,resultCode = " + resultCode + " ,data = " + data);

        // Results go to both the auth manager and the tagged fragment, so each of them sees every
        // request code, including ones it did not start.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
        SocialAuthManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Picks the last non-null fragment in the manager's list, skipping the
        // SupportRequestManagerFragment that Glide attaches. If that fragment is a KeyEventHandler
        // and returns true, the press is consumed; otherwise default back handling runs.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!CollectionUtil.empty(fragments)) {

            Fragment mine = null;

            for (Fragment fragment : fragments) {
                if (fragment != null && !(fragment instanceof SupportRequestManagerFragment)) {
                    mine = fragment;
                }
            }

            if (mine instanceof KeyEventHandler) {
                if (((KeyEventHandler) mine).onBackPressed()) {
                    return;
                }
            }
        }

        // Any exception thrown by the default back handling is swallowed.
        try {
            super.onBackPressed();
        } catch (Exception ignore) {
        }
    }


    /**
     * Throws IllegalArgumentException when either argument is null. The bundle's extras are copied
     * onto the intent and should include EXTRA_SHOW_TYPE; without it, the activity opens with no
     * fragment.
     */
    public static void launch(Context context, @NonNull Bundle bundle) {
        if (null == bundle || null == context) {
            throw new IllegalArgumentException("param is null");
        }
        Intent it = new Intent();
        it.setClass(context, MineBaseActivity.class);
        it.putExtras(bundle);
        context.startActivity(it);
    }

    public static void launchWithType(Context context, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SHOW_TYPE, type);
        launch(context, bundle);
    }

    /**
     * Started from the caller fragment, so the result comes back to that fragment's
     * onActivityResult with requestCode. The bundle is built first, but a null caller still throws
     * before anything is started.
     */
    public static void launchForResult(Fragment caller, int type, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SHOW_TYPE, type);

        if (null == caller) {
            throw new IllegalArgumentException("param is null");
        }

        Intent it = new Intent(caller.getContext(), MineBaseActivity.class);
        it.putExtras(bundle);
        caller.startActivityForResult(it, requestCode);
    }

    /**
     * Writes the type into the caller's own bundle, changing it. A null bundle fails on this put
     * before launch's null check is reached.
     */
    public static void launchWithExtras(Context context, @NonNull Bundle bundle, int type) {
        bundle.putInt(EXTRA_SHOW_TYPE, type);
        launch(context, bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onCreate can recover which fragment receives activity results after
        // recreation.
        outState.putString(STATE_FRAGMENT_TAG, currentFragmentTag);
        noteFragmentStateNotSaved();
    }

    /**
     * Reflectively calls noteStateNotSaved on the platform Activity's mFragments object, marking
     * that fragment manager as not having saved state. It runs only on API 11 and up, and any
     * failure is only logged.
     */
    private void noteFragmentStateNotSaved() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class cls = getClass();
                // Walks up the superclasses until one has the simple name Activity. If none
                // matches, getSuperclass eventually returns null, and the resulting
                // NullPointerException lands in the catch below.
                do {
                    cls = cls.getSuperclass();
                } while (!"Activity".equals(cls.getSimpleName()));
                // mFragments is a private field of the platform Activity, so it is made accessible
                // before being read; a missing field or method ends up in the catch.
                Field fragmentMgrField = cls.getDeclaredField("mFragments");
                fragmentMgrField.setAccessible(true);

                Object fragmentMgr = fragmentMgrField.get(this);
                Method noteStateNotSavedMethod = fragmentMgr.getClass().getDeclaredMethod("noteStateNotSaved", new Class[]{});
                noteStateNotSavedMethod.invoke(fragmentMgr, new Object[]{});
                DebugLog.d("MineBaseActivity", "Successful call for noteStateNotSaved!!!");
            } catch (Exception ex) {
                DebugLog.d("MineBaseActivity", "Exception on worka FM.noteStateNotSaved", ex.toString());
            }
        }
    }
}
