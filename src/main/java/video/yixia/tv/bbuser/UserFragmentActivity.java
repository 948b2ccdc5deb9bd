/*
 * Hosts one user-account fragment chosen by the show_type extra, which the static start methods
 * put in the launching Intent. On first creation onCreate builds the fragment, passes it the
 * Intent extras as arguments and places it in the container. After recreation the fragment manager
 * restores the fragment, and only the account manager tag is set again. That tag lets
 * onActivityResult forward results to the account fragment, while the back key goes first to the
 * top fragment if it handles keys.
 */
package video.yixia.tv.bbuser;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import app.account.UserHelper;

import com.mirovex.base.KeyEventHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import video.yixia.tv.bbuser.account.AccountSetAuthIdFragment;
import video.yixia.tv.bbuser.account.AccountSetNickNameFragment;
import video.yixia.tv.bbuser.account.AccountSetNickNameFragment2;
import video.yixia.tv.bbuser.account.AccountSetSignatureFragment;
import video.yixia.tv.bbuser.base.UserBaseSwipeActivity;
import video.yixia.tv.bbuser.oauth.SocialAuthManager;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

public class UserFragmentActivity extends UserBaseSwipeActivity {
    private final String logTag = "UserFragmentActivity";

    public static final String EXTRA_SHOW_TYPE = "show_type";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_FROM = "from";

    public static final int SHOW_TYPE_DEFAULT = 1;
    public static final int SHOW_TYPE_ACCOUNT_MGR = 8;
    /**
     * Default when the Intent lacks show_type. createFragment returns null for it, so the
     * container stays empty.
     */
    public static final int SHOW_TYPE_UNKNOWN = 0x194;
    public static final int SHOW_TYPE_FRAGMENT_14 = 14;
    public static final int SHOW_TYPE_FRAGMENT_15 = 15;
    public static final int SHOW_TYPE_FRAGMENT_16 = 16;
    public static final int SHOW_TYPE_FRAGMENT_17 = 17;


    public static final String TAG_ACCOUNT_MGR = "AccountMgrFragment";

    /**
     * This is set only for the account manager type and stays null for every other type. It is
     * not saved, so onCreate sets it again from the intent after the activity is recreated.
     */
    private String currentFragmentTag = null;

    @Override
    public int provideIdentity() {
        return 5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_user_simple_fragment_ly);
        // Only a fresh start builds a fragment; on recreation the fragment manager restores the
        // previous one, so building is skipped.
        if (savedInstanceState == null) {
            int showType = getIntent().getIntExtra(EXTRA_SHOW_TYPE, SHOW_TYPE_UNKNOWN);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment = createFragment(showType);
            if (fragment != null) {
                if (getIntent() != null) {
                    // The whole extras bundle, including show_type, becomes the fragment's
                    // arguments, so extra data added through startWithBundleAndShowType reaches
                    // the fragment.
                    fragment.setArguments(getIntent().getExtras());
                }
                // currentFragmentTag was set inside createFragment, so only the account manager
                // fragment gets a tag; the others are added with a null tag.
                ft.replace(R.id.fragment_content_container, fragment, currentFragmentTag);
                // commitAllowingStateLoss lets the commit go through even if the activity's state
                // was already saved.
                ft.commitAllowingStateLoss();
            }
        } else if (getIntent().getIntExtra(EXTRA_SHOW_TYPE, SHOW_TYPE_UNKNOWN) == SHOW_TYPE_ACCOUNT_MGR) {
            // createFragment is not called after recreation, so the tag is set again here from the
            // same Intent extra.
            currentFragmentTag = TAG_ACCOUNT_MGR;
        }
    }

    /**
     * Maps a show type to a new fragment. The account manager fragment comes from UserHelper and
     * also sets the tag, and types 14 to 17 create account-edit fragments. Any other value, such
     * as 1 or the default, returns null.
     */
    private Fragment createFragment(int fragmentType) {
        Fragment f = null;
        switch (fragmentType) {
            case SHOW_TYPE_ACCOUNT_MGR:
                currentFragmentTag = TAG_ACCOUNT_MGR;
                f = UserHelper.getInstance().getAccountFragment();
                break;
            case SHOW_TYPE_FRAGMENT_14:
                f = new AccountSetSignatureFragment();
                break;
            case SHOW_TYPE_FRAGMENT_15:
                f = new AccountSetNickNameFragment2();
                break;
            case SHOW_TYPE_FRAGMENT_16:
                f = new AccountSetNickNameFragment();
                break;
            case SHOW_TYPE_FRAGMENT_17:
                f = new AccountSetAuthIdFragment();
                break;
            default:
                break;
        }
        return f;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.i(logTag, "onActivityResult requestCode = " + requestCode + " ,resultCode = " + resultCode + " ,data = " + data);

        // Only the account manager fragment carries a tag, so it is the one result target looked
        // up here.
        final Fragment f = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
        // SocialAuthManager receives every result, after the fragment.
        SocialAuthManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The last non-null fragment that is not Glide's SupportRequestManagerFragment counts as
        // the top. Glide adds that fragment to follow lifecycle, so it is skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!CollectionUtil.empty(fragments)) {
            Fragment topFragment = null;
            for (Fragment fragment : fragments) {
                if (fragment != null && !(fragment instanceof SupportRequestManagerFragment)) {
                    topFragment = fragment;
                }
            }
            // If the top fragment implements KeyEventHandler and returns true, the press is
            // consumed and the activity stays open; otherwise default back handling runs.
            if (topFragment instanceof KeyEventHandler) {
                boolean consume = ((KeyEventHandler) topFragment).onBackPressed();
                if (consume) {
                    return;
                }
            }
        }
        // Exceptions from the default back handling are swallowed.
        try {
            super.onBackPressed();
        } catch (Exception e) {
        }
    }

    public static void startWithBundle(Context context, @NonNull Bundle bundle) {
        // Both arguments are checked despite @NonNull, since that annotation is not enforced at
        // runtime.
        if (bundle == null || context == null) {
            throw new IllegalArgumentException("param is null");
        }
        Intent intent = new Intent();
        intent.setClass(context, UserFragmentActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    public static void startWithShowType(Context context, int showType) {
        Bundle data = new Bundle();
        data.putInt(EXTRA_SHOW_TYPE, showType);
        startWithBundle(context, data);
    }

    /**
     * The result returns to the fragment's onActivityResult with requestCode. A null fragment
     * throws IllegalArgumentException before any Intent is made.
     */
    public static void startForResultFromFragment(android.support.v4.app.Fragment fragment, int showType, int requestCode) {
        Bundle data = new Bundle();
        data.putInt(EXTRA_SHOW_TYPE, showType);
        if (fragment == null) {
            throw new IllegalArgumentException("param is null");
        }
        Intent intent = new Intent(fragment.getContext(), UserFragmentActivity.class);
        intent.putExtras(data);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startWithBundleAndShowType(Context context, @NonNull Bundle data, int showType) {
        // Writes show_type into the caller's bundle, overwriting any earlier value, so the
        // caller's object is modified.
        data.putInt(EXTRA_SHOW_TYPE, showType);
        startWithBundle(context, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs only after the superclass has saved state.
        noteFragmentStateNotSaved();
    }

    /**
     * Invokes noteStateNotSaved() on the activity's mFragments through reflection.
     */
    private void noteFragmentStateNotSaved() {
        // Skipped below API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class calzz = this.getClass();
                // Walks up the superclasses until one whose simple name is Activity. If none
                // matches, getSuperclass eventually yields null, and the resulting exception is
                // caught below.
                while (true) {
                    calzz = calzz.getSuperclass();
                    if ("Activity".equals(calzz.getSimpleName())) {
                        break;
                    }
                }
                // Reads the mFragments field declared on that Activity class and calls
                // noteStateNotSaved on its value by reflection. getDeclaredMethod finds only a
                // method declared on the value's exact runtime class, and any failure is logged
                // and ignored.
                Field fMFragmentsField = calzz.getDeclaredField("mFragments");
                fMFragmentsField.setAccessible(true);
                Object fm = fMFragmentsField.get(this);
                Method noteStateNotSavedMethod = fm.getClass().getDeclaredMethod("noteStateNotSaved");
                noteStateNotSavedMethod.invoke(fm);
                DebugLog.d(logTag, "Successful call for noteStateNotSaved!!!");
            } catch (Exception e) {
                DebugLog.d(logTag, "Exception on worka FM.noteStateNotSaved", e.toString());
            }
        }

    }
}
