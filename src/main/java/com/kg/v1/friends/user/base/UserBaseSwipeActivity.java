/*
 * Single host activity for several user-related pages: each static start method packs a page-type
 * code and a data Bundle into an Intent aimed at this class, and onCreate reads them back, picks a
 * fragment for the type and puts it into the content area. The type, the bundle and an optional
 * page class name are taken from the intent first, and from the saved state only when the intent
 * lacks them. The same bundle becomes the fragment's arguments, so the keys written by the start
 * methods are passed to the fragment unchanged. The activity registers itself with FragmentStack
 * for its lifetime and answers PageHost queries from the page type.
 */
package com.kg.v1.friends.user.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import app.account.UserSession;
import app.flavor.FlavorManager;
import app.friends.BbFriendsUtils;
import appbridge.FragmentStack;
import appbridge.PageHost;
import orientation.ScreenOrientationHelper;

import com.mirovex.base.SwipeActivity;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.swip.SwipeBackHelper;
import com.kg.v1.friends.user.BBMusicHomeFragment;
import com.kg.v1.friends.user.BBTopicHomeFragment;
import com.kg.v1.friends.user.BBUserHomeFragment;
import com.kg.v1.friends.user.EditMusicTitleFragment;
import com.kg.v1.skin.SkinChangeHelper;
import com.kg.v1.user.UserWithMovieFragment;

import java.io.Serializable;

import video.yixia.tv.lab.utils.IntentUtils;

public class UserBaseSwipeActivity extends SwipeActivity implements PageHost {
    private static final String TAG = "UserBaseSwipeActivity";
    /**
     * The intent and the saved state use the same keys, so onCreate can fall back from one to the
     * other with one lookup per value.
     */
    private static final String KEY_PAGE_TYPE = "pageType";
    private static final String KEY_DATA_PARAM = "dataParam";
    private static final String KEY_PAGE_NAME = "pageName";

    /**
     * Page-type codes: createFragment maps most of them to a fixed fragment class, while
     * PAGE_TYPE_NONE and any unmapped code fall through to building the class named by the
     * page-name extra.
     */
    public static final int PAGE_TYPE_NONE = 0;
    public static final int PAGE_TYPE_MUSIC_HOME = 1;
    public static final int PAGE_TYPE_USER_HOME = 2;
    public static final int PAGE_TYPE_TITLED_LIST = 3;
    public static final int PAGE_TYPE_TT_USER_HOME = 4;
    public static final int PAGE_TYPE_FOLLOW_LIST = 5;
    public static final int PAGE_TYPE_FAN_LIST = 6;
    public static final int PAGE_TYPE_TOPIC_HOME = 7;
    /**
     * Set in onCreate, and afterwards decides both getContentDisplayKey and getWhoId.
     */
    private int mPageType = PAGE_TYPE_NONE;
    /**
     * Still produced by startUserHome when neither the flavour check nor the friend switch
     * applies, and createFragment maps it to UserWithMovieFragment.
     */
    @Deprecated public static final int PAGE_TYPE_MOVIE_USER = 404;

    /**
     * Read from "paramsForUser" in the data bundle in onCreate; only getContentDisplayKey reads
     * it.
     */
    private BbMediaUser mUser;
    private Bundle mDataParam;
    private String mPageName;

    /**
     * Opens the music home page with the shot flag set to true.
     */
    public static void startAidPage(@NonNull Activity activity, BbMediaUser user, @NonNull String aid) {
        startMusicPage(activity, user, aid, true);
    }

    /**
     * Picks the page by flavour and switch state: the TT flavour gets PAGE_TYPE_TT_USER_HOME plus
     * a page-name extra, otherwise the friend switch gives PAGE_TYPE_USER_HOME, and failing both
     * the page type is PAGE_TYPE_MOVIE_USER. Each branch puts the same user and "followSate" flag
     * into the bundle, and a null context or user starts nothing.
     */
    public static void startUserHome(Context context, BbMediaUser user, boolean isFollow, boolean unusedFlag, boolean otherUnusedFlag) {
        if (context != null && user != null) {
            if (FlavorManager.getInstance().isTt()) {
                Intent intent = new Intent(context, UserBaseSwipeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("paramsForUser", user);
                bundle.putBoolean("followSate", isFollow);
                intent.putExtra(KEY_PAGE_TYPE, PAGE_TYPE_TT_USER_HOME);
                intent.putExtra(KEY_DATA_PARAM, bundle);
                // The literal key equals KEY_PAGE_NAME; createFragment has no case for type 4, so
                // this class name is what gets built, by reflection.
                intent.putExtra("pageName", "com.kg.v1.TTUserHomeFragment");
                IntentUtils.safeStartActivity(context, intent);
            } else if (BbFriendsUtils.isFriendSwitchOn()) {
                Intent intent = new Intent(context, UserBaseSwipeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("paramsForUser", user);
                bundle.putBoolean("followSate", isFollow);
                intent.putExtra(KEY_PAGE_TYPE, UserBaseSwipeActivity.PAGE_TYPE_USER_HOME);
                intent.putExtra(KEY_DATA_PARAM, bundle);
                IntentUtils.safeStartActivity(context, intent);
            } else {
                Intent intent = new Intent(context, UserBaseSwipeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("paramsForUser", user);
                bundle.putBoolean("followSate", isFollow);
                intent.putExtra(KEY_PAGE_TYPE, UserBaseSwipeActivity.PAGE_TYPE_MOVIE_USER);
                intent.putExtra(KEY_DATA_PARAM, bundle);
                IntentUtils.safeStartActivity(context, intent);
            }
        }
    }

    /**
     * Opens the home page of a fixed user id through startUserHome, so it follows the same flavour
     * and switch branches.
     */
    public static void startDefaultUserHome(Activity activity) {
        BbMediaUser user = new BbMediaUser();
        user.setUserId("6347439944247646209");
        startUserHome(activity, user, false, false, false);
    }

    /**
     * Uses the session's phone value as the user id, the same value the video list compares
     * against to detect the signed-in user, and opens it as a music page with a fixed aid.
     */
    public static void startSelfHome(Activity activity) {
        BbMediaUser user = new BbMediaUser();
        user.setUserId(UserSession.getInstance().getPhone());
        startAidPage(activity, user, "6421221270704162817");
    }

    /**
     * user is optional; when it is null no "paramsForUser" entry is written and onCreate leaves
     * mUser null.
     */
    public static void startMusicPage(@NonNull Activity activity, BbMediaUser user, @NonNull String aid, boolean shot) {
        Intent intent = new Intent();
        intent.putExtra(KEY_PAGE_TYPE, PAGE_TYPE_MUSIC_HOME);

        Bundle bundle = new Bundle();
        if (user != null) {
            bundle.putSerializable("paramsForUser", user);
        }
        bundle.putString("aid", aid);
        bundle.putBoolean("showShot", shot);

        intent.putExtra(KEY_DATA_PARAM, bundle);
        intent.setClass(activity, UserBaseSwipeActivity.class);
        IntentUtils.safeStartActivity(activity, intent);
    }

    /**
     * Same page type and bundle as startMusicPage, plus a "videoId" entry.
     */
    public static void startVideoPage(@NonNull Activity activity, BbMediaUser user, @NonNull String aid, @NonNull String videoId, boolean shot) {
        Intent intent = new Intent();
        intent.putExtra(KEY_PAGE_TYPE, PAGE_TYPE_MUSIC_HOME);

        Bundle bundle = new Bundle();
        if (user != null) {
            bundle.putSerializable("paramsForUser", user);
        }
        bundle.putString("aid", aid);
        bundle.putBoolean("showShot", shot);
        bundle.putString("videoId", videoId);

        intent.putExtra(KEY_DATA_PARAM, bundle);
        intent.setClass(activity, UserBaseSwipeActivity.class);
        IntentUtils.safeStartActivity(activity, intent);
    }

    /**
     * Opens the titled list with only a title and an aid; no user is passed.
     */
    public static void startTitledPage(Activity activity, String title, String aid) {
        Intent intent = new Intent();
        intent.putExtra(KEY_PAGE_TYPE, PAGE_TYPE_TITLED_LIST);

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("aid", aid);
        intent.putExtra(KEY_DATA_PARAM, bundle);
        intent.setClass(activity, UserBaseSwipeActivity.class);
        IntentUtils.safeStartActivity(activity, intent);
    }

    /**
     * 进入话题页
     */
    public static void startTokenPage(@NonNull Activity activity, String aid, String token) {
        // The topic page receives only an aid and a token.
        Intent intent = new Intent();
        intent.putExtra(KEY_PAGE_TYPE, PAGE_TYPE_TOPIC_HOME);

        Bundle bundle = new Bundle();
        bundle.putString("aid", aid);
        bundle.putString("token", token);

        intent.putExtra(KEY_DATA_PARAM, bundle);
        intent.setClass(activity, UserBaseSwipeActivity.class);
        IntentUtils.safeStartActivity(activity, intent);
    }

    /**
     * 关注列表页
     */
    public static void startFollowList(@NonNull Activity activity, @Nullable BbMediaUser follower) {
        // A null follower leaves the bundle empty but still non-null, so onCreate does not fall
        // back to the saved state for it.
        Intent intent = new Intent();
        intent.putExtra(KEY_PAGE_TYPE, PAGE_TYPE_FOLLOW_LIST);

        Bundle bundle = new Bundle();
        if (follower != null) {
            bundle.putSerializable("paramsForUser", follower);
        }
        intent.putExtra(KEY_DATA_PARAM, bundle);
        intent.setClass(activity, UserBaseSwipeActivity.class);
        IntentUtils.safeStartActivity(activity, intent);
    }

    /**
     * 粉丝列表页
     */
    public static void startFanList(@NonNull Context context, @Nullable BbMediaUser spy) {
        // Same as startFollowList but with the fan-list type, and it accepts any Context.
        Intent intent = new Intent();
        intent.putExtra(KEY_PAGE_TYPE, PAGE_TYPE_FAN_LIST);

        Bundle bundle = new Bundle();
        if (spy != null) {
            bundle.putSerializable("paramsForUser", spy);
        }
        intent.putExtra(KEY_DATA_PARAM, bundle);
        intent.setClass(context, UserBaseSwipeActivity.class);
        IntentUtils.safeStartActivity(context, intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Pushed here and removed in onDestroy, so the stack holds this activity for its whole
        // life.
        FragmentStack.pushFragment(this);
        // The orientation helper is given 0 in the default skin mode and 1 otherwise.
        ScreenOrientationHelper.applyOrientation(true, this, SkinChangeHelper.getInstance().isDefaultMode() ? 0 : 1);

        //绑定数据
        Intent params = getIntent();
        // The intent wins: each value below is read from the saved bundle only when the intent
        // gave PAGE_TYPE_NONE or null.
        mPageType = IntentUtils.getIntExtra(params, KEY_PAGE_TYPE, PAGE_TYPE_NONE);
        mDataParam = IntentUtils.getBundleExtra(params, KEY_DATA_PARAM);
        mPageName = IntentUtils.getStringExtra(params, KEY_PAGE_NAME);

        if (mPageType == PAGE_TYPE_NONE) {
            mPageType = IntentUtils.getIntExtra(saveInstanceState, KEY_PAGE_TYPE, PAGE_TYPE_NONE);
        }

        if (mDataParam == null) {
            mDataParam = IntentUtils.getBundleExtra(saveInstanceState, KEY_DATA_PARAM);
        }

        if (mPageName == null) {
            mPageName = IntentUtils.getStringExtra(saveInstanceState, KEY_PAGE_NAME);
        }

        // mUser is only filled from the bundle; an entry of any other type under "paramsForUser"
        // is ignored and leaves it null.
        if (mUser == null && mDataParam != null) {
            Serializable seria = IntentUtils.getSerializableExtra(mDataParam, "paramsForUser");
            if (seria != null && seria instanceof BbMediaUser) {
                mUser = (BbMediaUser) seria;
            }
        }

        // After recreation the fragment manager has already restored the fragment under TAG, so
        // that one is reused; createFragment only runs when none is found, which avoids stacking a
        // second copy.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = createFragment(mPageType, mDataParam);
        }
        // When the type has no fragment and no page class can be built, the activity closes at
        // once.
        if (fragment == null) {
            finish();
            return;
        }

        // The data bundle becomes the fragment's arguments, so whatever the start method wrote is
        // what the fragment receives.
        fragment.setArguments(mDataParam);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(android.R.id.content, fragment, TAG);
        // commitAllowingStateLoss lets the commit go through even after the state has been saved,
        // at the cost of this transaction not being kept in that saved state.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        FragmentStack.removeFragment(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the type and the bundle are saved; PAGE_TYPE_NONE and a null bundle are left out,
        // so onCreate's fallbacks find no entry for them.
        if (mPageType != PAGE_TYPE_NONE) {
            outState.putInt(KEY_PAGE_TYPE, mPageType);
        }
        if (mDataParam != null) {
            outState.putBundle(KEY_DATA_PARAM, mDataParam);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 创建Fragment
     *
     * @param type 页面类型
     * @return Fragment
     */
    private Fragment createFragment(int type, Bundle mDataParam) {
        // Known types get their fixed fragment. For any other type, including
        // PAGE_TYPE_TT_USER_HOME, the class in mPageName is built through its no-argument
        // constructor. A missing class, a failed construction or an object that is not a Fragment
        // all give null, which makes onCreate finish.
        Fragment mFragment = null;
        switch (type) {
            case PAGE_TYPE_MUSIC_HOME:
                mFragment = new BBMusicHomeFragment();
                break;
            case PAGE_TYPE_USER_HOME:
                mFragment = new BBUserHomeFragment();
                break;
            case PAGE_TYPE_TITLED_LIST:
                mFragment = new EditMusicTitleFragment();
                break;
            case PAGE_TYPE_MOVIE_USER:
                mFragment = new UserWithMovieFragment();
                break;
            case PAGE_TYPE_FOLLOW_LIST:
                mFragment = new BBUserFollowUserListFragment();
                break;
            case PAGE_TYPE_FAN_LIST:
                mFragment = new BBUserFanListFragment();
                break;
            case PAGE_TYPE_TOPIC_HOME:
                mFragment = new BBTopicHomeFragment();
                break;
            default:
                if (mPageName != null) {
                    try {
                        Object obj = Class.forName(mPageName).newInstance();
                        if (obj instanceof Fragment) {
                            mFragment = (Fragment) obj;
                        }
                    } catch (Throwable tr) {
                    }
                }
        }
        return mFragment;
    }

    @Override
    public void onBackPressed() {
        // Ends the swipe-back state before finishing, instead of calling the superclass.
        SwipeBackHelper.finishSwipe(this);
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getContentDisplayKey() {
        // Only the user home page reports a key: the user's id, or an empty string when no user
        // was passed; every other page also gets an empty string.
        if (mPageType == PAGE_TYPE_USER_HOME) {
            return mUser != null ? mUser.getUserId() : "";
        }
        return "";
    }

    @Override
    public int getWhoId() {
        // Only the music and user home pages get an id; every other type, the TT user home
        // included, falls to -1.
        if (mPageType == PAGE_TYPE_MUSIC_HOME) {
            return 6;
        } else if (mPageType == PAGE_TYPE_USER_HOME) {
            return 7;
        } else {
            return -1;
        }
    }
}
