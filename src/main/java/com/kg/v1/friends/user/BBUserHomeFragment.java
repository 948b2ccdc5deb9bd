/*
 * Shows a user's home page: a header with profile info and a pager with a video tab and a friend
 * tab. After the view is created, an offline visit to the user's own profile builds the info from
 * UserSession. Any other visit asks UserDataPresent to request V3_USER_HOME for the user id, and
 * it reports back through onLoadDataSucc or onLoadDataErr. Both paths end in applyUserInfo, which
 * fills the header holders and builds the pager, or shows a retry tip on failure. EventBus
 * handlers, registered only between onCreateView and onDestroyView, keep the header and homeView
 * in step with account, login, follow and video events.
 */
package com.kg.v1.friends.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.account.UserSession;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import app.model.RangeHolder;
import app.model.TextState;
import app.model.UserAccountChangedEvent;
import statistics.StatisticsReporter;

import com.mirovex.v3.model.BbUserInfoWrapper;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.mirovex.v3.model.media.BbMediaUserInfo;
import com.mirovex.v3.model.media.BbMediaUserStats;
import com.commonview.recyclerview.view.ScrollHelper;
import com.commonview.view.Tips;
import com.kg.v1.eventbus.ReddotEvent;
import com.kg.v1.eventbus.ShowFriendTabEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.friends.user.base.LeakSafeMessageHandler;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.friends.user.base.UserHomeFragment;
import com.kg.v1.friends.user.base.UserHomeFragmentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.IntentUtils;

import yixia.lib.core.util.NetWorkUtils;

public class BBUserHomeFragment extends UserHomeFragment implements SimpleListDataPresent.DataCallback {
    public static final String TAG = "BBUserHomeFragment";

    /**
     * Last successfully applied info. The login handler reuses it to refill the header without a
     * new request.
     */
    private BbUserInfoWrapper userInfo;
    private UserDataPresent userDataPresent;


    /**
     * Created lazily in createHeadView and told to finish in onDestroyView.
     */
    private UserHomeInfoHolder homeView;

    @Override
    public void onLoadDataSucc(@NonNull Object easyEntity) {
        // The presenter is typed to BbUserInfoWrapper, so the cast matches what it delivers.
        final BbUserInfoWrapper userInfo = (BbUserInfoWrapper) easyEntity;
        showUserInfo(userInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAccountInfoChanged(final UserAccountChangedEvent event) {
        // Runs only when the logged-in session's phone equals this profile's user id. It rebuilds
        // basic details from session getters, taking the icon from getCity and the nickname from
        // getEmail.
        if (UserSession.getInstance().isLoggedIn() && user != null && TextUtils.equals(user.getUserId(), UserSession.getInstance().getPhone())
                && user != null && TextUtils.equals(UserSession.getInstance().getPhone(), user.getUserId())) {
            BbMediaUserInfo userBasicInfo = new BbMediaUserInfo();

            BbMediaUserDetails details = new BbMediaUserDetails();
            details.setUserIcon(UserSession.getInstance().getCity());
            details.setNickName(UserSession.getInstance().getEmail());
            details.setUserId(UserSession.getInstance().getPhone());
            String signature = UserSession.getInstance().getBio();
            // An empty bio falls back to the kg_user_info string, so the header never receives an
            // empty signature from this path.
            signature = TextUtils.isEmpty(signature) ? getString(R.string.kg_user_info) : signature;
            details.setSignature(signature);
            userBasicInfo.setDetails(details);

            BbUserInfoWrapper info = new BbUserInfoWrapper();
            info.setBbMediaUserBasicDetails(userBasicInfo);

            if (headerHolder != null) {
                headerHolder.updateData(info);
            }
            if (homeView != null) {
                homeView.updateUserInfo(info);
            }
        }
    }

    /**
     * Set once the friend tab has been shown, whether by ShowFriendTabEvent or by the user, so the
     * event switches tabs at most once.
     */
    private boolean autoSwitched = false;
    private boolean isSelfUser = false;

    /**
     * Each flag makes one tab's show statistic report at most once per fragment instance.
     */
    private boolean friendTabLogged = false;
    private boolean videuTabLogged = false;

    /**
     * Updated on each page selection and restored when the pager is rebuilt.
     */
    private int currentTabIndex = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(RangeHolder user) {
        // On the user's own profile, an event whose min is 3 closes the host activity.
        if (isSelfUser && user.getMin() == 3 && getActivity() != null) {
            getActivity().finish();
        }

        if (headerHolder != null) {
            headerHolder.onUserEvent(user);
        }
        if (user.getMin() == 0) {
            // When a page built for another user now matches the session user, the header is
            // refilled from the cached info and the pager is rebuilt from scratch.
            if (!isSelfUser && this.user != null && userInfo != null && TextUtils.equals(this.user.getUserId(), UserSession.getInstance().getPhone())) {
                if (headerHolder != null) {
                    headerHolder.setData(userInfo);
                }
                setupViewPager(true);
            }
            if (homeView != null) {
                homeView.updateTabs(userInfo);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFollow(final UpdateFollow follow) {
        // isAdded stops follow updates from touching views after the fragment is detached.
        if (isAdded()) {
            if (headerHolder != null) {
                headerHolder.onFollowUpdated(follow);
            }
            if (homeView != null) {
                homeView.onFollowUpdated(follow);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFollow(final ShowFriendTabEvent event) {
        // Switches only from the video tab, and only once, because of autoSwitched.
        if (isAdded() && !autoSwitched && viewPager != null) {
            if (viewPager.getCurrentItem() == TAB_VIDEO) {
                autoSwitched = true;
                viewPager.setCurrentItem(TAB_FRIEND);
            }
        }
    }

    /**
     * These values are also the list indices passed to fragments.add in setupViewPager, so the tab
     * order depends on them.
     */
    private static final int TAB_VIDEO = 0;
    private static final int TAB_FRIEND = 1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUpDownEvent(VideoUpDownEvent upDownEvent) {
        // isOwnerAlive keeps the event from reaching a dead fragment through homeView.
        if (LeakSafeMessageHandler.isOwnerAlive(this) && homeView != null) {
            homeView.onVideoUpDown(upDownEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShareDelete(TextState state) {
        if (homeView != null) {
            homeView.adjustVideoCount(1);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posts a ReddotEvent for the viewed user once per creation, if the user id is present.
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            EventBus.getDefault().post(new ReddotEvent(user.getUserId()));
        }
        // Restores the back-button flag written in onSaveInstanceState, defaulting to true.
        if (savedInstanceState != null) {
            showBackEnabled = IntentUtils.getBooleanExtra(savedInstanceState, SHOW_BACK_KEY, true);
        }
        if (savedInstanceState != null) {
            showBackEnabled = IntentUtils.getBooleanExtra(savedInstanceState, SHOW_BACK_KEY, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so handlers only run while a view exists
        // and re-registering after the view is recreated works.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Offline on one's own profile: header and stats are filled from UserSession getters, so
        // the page shows without a network request.
        if ((!NetWorkUtils.isNetworkAvailable()) && user != null && TextUtils.equals(user.getUserId(), UserSession.getInstance().getPhone())) {
            BbUserInfoWrapper info = new BbUserInfoWrapper();

            BbMediaUserInfo userBasicInfo = new BbMediaUserInfo();

            BbMediaUserDetails details = new BbMediaUserDetails();
            details.setNickName(UserSession.getInstance().getEmail());
            details.setUserIcon(UserSession.getInstance().getCity());
            details.setUserId(UserSession.getInstance().getPhone());

            // Each stat is copied from the session getter named beside it, for example favoriteNum
            // from getScore and followerNum from getFriendCount.
            BbMediaUserStats stats = new BbMediaUserStats();
            stats.setFavoriteNum(UserSession.getInstance().getScore());
            stats.setFollowerNum(UserSession.getInstance().getFriendCount());
            stats.setFollowNum(UserSession.getInstance().getFanCount());
            stats.setVideoNum(UserSession.getInstance().getVideoCount());
            stats.setVideoNumOwn(UserSession.getInstance().getVipLevel());
            stats.setHeatNum(UserSession.getInstance().getBalance());
            stats.setUpNum(UserSession.getInstance().getPointCount());

            userBasicInfo.setDetails(details);
            userBasicInfo.setStats(stats);

            info.setBbMediaUserBasicDetails(userBasicInfo);

            applyUserInfo(info, true);
        } else {
            loadUserData();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(SHOW_BACK_KEY, showBackEnabled);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base tears down the views, so no event handler runs against
        // destroyed holders.
        EventBus.getDefault().unregister(this);
        if (homeView != null) {
            homeView.markFinished();
        }
        super.onDestroyView();
    }

    @Override
    protected View createHeadView() {
        // Reused if it already exists, so repeated calls return the same root view.
        if (homeView == null) {
            homeView = new UserHomeInfoHolder(getActivity(), showBackEnabled);
        }
        return homeView.getRootView();
    }

    @Override
    protected BaseHomeHolder createTopNav(Activity activity) {
        // Also sets isSelfUser, which the login handler reads to decide whether to close the
        // activity.
        if (user != null && TextUtils.equals(user.getUserId(), UserSession.getInstance().getPhone())) {
            isSelfUser = true;
            return new UserHeadHolder(activity, showBackEnabled);
        } else {
            isSelfUser = false;
            return new AltUserHeadHolder(activity, showBackEnabled);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bb_friend_user_home_view;
    }

    @Override
    public void onRequestRetry() {
        // A retry repeats the same presenter request that was created on the first load.
        loadUserData();
    }

    public void showUserInfo(@NonNull BbUserInfoWrapper userInfo) {
        // A null value takes the failure path and shows the retry tip.
        if (userInfo != null) {
            applyUserInfo(userInfo, true);
        } else {
            applyUserInfo(null, false);
        }
    }

    @Override
    public void onLoadDataErr(@NonNull String reason) {
        applyUserInfo(null, false);
    }

    public static final String SHOW_BACK_KEY = "showBack";
    private boolean showBackEnabled = true;


    private void setupViewPager(boolean refresh) {

        // Passing true drops the old adapter and its tabs, so a fresh adapter and fresh child
        // fragments are built below. Passing false keeps an existing adapter.
        if (refresh) {
            if (pagerAdapter != null) {
                pagerAdapter.clearTabs();
                pagerAdapter = null;
            }
        }

        if (pagerAdapter == null) {
            pagerAdapter = new UserHomeFragmentAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            List<TabInfo> fragments = new ArrayList<TabInfo>();

            UserVideoListFragment videoListFragment = new UserVideoListFragment();
            videoListFragment.setArguments(getArguments());
            // Both tabs receive the same arguments bundle as this fragment, so they load the same
            // user.
            fragments.add(TAB_VIDEO, new TabInfo(videoListFragment, getString(R.string.tv_video, "")));

            UserFriendListFragment friendListFragment = new UserFriendListFragment();
            friendListFragment.setArguments(getArguments());
            fragments.add(TAB_FRIEND, new TabInfo(friendListFragment, getString(R.string.tv_friend, "")));

            pagerAdapter.setTabs(fragments);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);
            // Returns to the last selected tab, which defaults to 0, the video tab.
            viewPager.setCurrentItem(currentTabIndex);
        }
        scrollLayout.setOnScrollListener(this);
        // Removing before adding keeps repeated setupViewPager calls from registering this
        // listener twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        pagerAdapter.notifyDataSetChanged();

        if (scrollLayout != null) {
            // Reports the first showing of the current tab: "2" for video and "1" for friend, as
            // in onPageSelected.
            if (viewPager.getCurrentItem() == TAB_VIDEO && !videuTabLogged) {
                videuTabLogged = true;
                StatisticsReporter.getInstance().reportTabShow(String.valueOf(2));
            }
            if (viewPager.getCurrentItem() == TAB_FRIEND && !friendTabLogged) {
                friendTabLogged = true;
                StatisticsReporter.getInstance().reportTabShow(String.valueOf(1));
            }
            // The fragment for the current tab is cast to RecyclerScrollHelper, so every tab
            // fragment must implement it.
            scrollLayout.getHelper().setCurrentScrollableContainer((ScrollHelper.RecyclerScrollHelper) pagerAdapter.getItem(viewPager.getCurrentItem()));
        }

        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // A manual switch to the friend tab also sets autoSwitched, so a later ShowFriendTabEvent
        // will not switch tabs again.
        if (!autoSwitched && position == TAB_FRIEND) {
            autoSwitched = true;
        }
        currentTabIndex = position;
        if (position == TAB_VIDEO && !videuTabLogged) {
            videuTabLogged = true;
            StatisticsReporter.getInstance().reportTabShow(String.valueOf(2));
        }
        if (position == TAB_FRIEND && !friendTabLogged) {
            friendTabLogged = true;
            StatisticsReporter.getInstance().reportTabShow(String.valueOf(1));
        }
    }

    private void applyUserInfo(BbUserInfoWrapper userInfo, boolean success) {
        // Results that arrive after the fragment is detached are dropped.
        if (!isAdded()) return;
        if (success && userInfo != null) {
            if (tips != null) {
                tips.showTip(Tips.TipType.HideTip);
            }
            this.userInfo = userInfo;
            if (headerHolder != null) {
                headerHolder.setData(userInfo);
            }
            // false keeps any existing pager, so only the first success builds the tabs.
            setupViewPager(false);
            if (homeView != null) {
                homeView.updateUserInfo(userInfo);
            }
        } else {
            if (tips != null) {
                tips.showTip(Tips.TipType.Retry);
            }
        }
    }

    private void loadUserData() {
        // With no user, nothing is requested and no tip changes.
        if (user != null) {
            if (tips != null) {
                tips.showTip(Tips.TipType.LoadingTip);
            }
            // Created and attached to the lifecycle once. The user id is fixed at that moment, and
            // later calls only re-request.
            if (userDataPresent == null) {
                userDataPresent = new UserDataPresent(getActivity(), this);
                userDataPresent.setUserId(user.getUserId());
                getLifecycle().addObserver(userDataPresent);
            }
            userDataPresent.requestLoad();
        }
    }

    public static class UserDataPresent extends SimpleListDataPresent<BbUserInfoWrapper> {
        private String userId;

        public UserDataPresent(Context context, DataCallback callback) {
            super(context, callback);
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }


        @Override
        public ListRequestAdapter createRequest() {
            return new ListRequestAdapter() {

                @NonNull
                @Override
                public String getType() {
                    return AppEndpoints.V3ApiPaths.V3_USER_HOME;
                }

                @Override
                @NonNull
                public Map<String, Object> getParams() {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", userId);
                    return params;
                }

                @Override
                public Object parse(NetResponse response) {
                    return toUserInfo(response);
                }


                public BbUserInfoWrapper toUserInfo(NetResponse<String> response) {
                    // A missing parse result, relation, basic info or details makes the parsed
                    // value null instead of a partial wrapper.
                    BbUserInfoWrapper userInfo = CardParser.parseUserInfo(response.getBody());
                    if (userInfo == null
                            || userInfo.getBbMediaRelation() == null
                            || userInfo.getBbMediaUserBasicDetails() == null
                            || userInfo.getBbMediaUserBasicDetails().getDetails() == null) {
                        return null;
                    }
                    return userInfo;
                }
            };
        }
    }
}
