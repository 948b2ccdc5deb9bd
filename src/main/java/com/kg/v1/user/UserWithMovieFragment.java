/*
 * Shows one user's profile page: a header with name, portrait, signature, follow button and a
 * recommended-users row, above a pull-to-refresh list of that user's media cards. onCreate takes
 * the user from the fragment arguments or saved state, and getRequestParams builds the request
 * from that user's id and the current page token. parse turns each response into cards and keeps
 * the first parsed response as the header's data source, then posts MSG_UPDATE_HEADER;
 * handleMessageImpl answers that message with updateHeader. The follow button goes through
 * executeFollow to IFollowPresent, whose success callbacks return through
 * updateFollowRecommendStateView to initFollowView. EventBus registration happens in onCreateView
 * and is undone in onDestroyView.
 */
package com.kg.v1.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.base.KeyEventHandler;
import com.mirovex.statistic.StatisticFacade;
import com.mirovex.model.UserProfileResponse;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.commonview.view.LeftDrawableCenteredView;
import com.commonview.view.PushNotificationsDialog;
import com.commonview.view.Tips;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.ClientShowEvent;
import com.kg.v1.eventbus.ReddotEvent;
import com.kg.v1.eventbus.StatusBarCompatColor;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.index.follow.FollowRecommendUserListLy;
import com.kg.v1.index.follow.IFollowPresent;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareView;
import com.kg.v1.skin.SkinChangeHelper;

import app.account.UserSession;
import app.analytics.NoopAnalytics;
import app.analytics.UmengAgent;
import app.share.MineComponentProxy;
import orientation.ScreenOrientationHelper;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import imageloader.ImageLoader;
import statistics.AdMacroHelper;
import statistics.StatisticsReporter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

@Deprecated
public class UserWithMovieFragment extends AbsCardFragmentDefaultPullToRefreshForMain implements View.OnClickListener, KeyEventHandler, IFollowPresent.FollowView {
    private static final String TAG = "UserWithMovieFragment";
    /**
     * Message id for the header refresh that parse posts and handleMessageImpl handles.
     */
    private static final int MSG_UPDATE_HEADER = 1560;
    private static final String USER_ID = "USER_ID";
    /**
     * First response seen by parse; it feeds the header, the share data and the follow flag that
     * executeFollow toggles.
     */
    private UserProfileResponse userPageDataWrapper;
    /**
     * 头部控件
     */
    private TextView user_info_name_tx;
    private TextView user_info_mark_tx;
    private ImageView user_info_portrait_img;
    private FollowRecommendUserListLy mFollowRecommendListView;
    /**
     * User passed in by the caller, needed before any response: onCreateView shows its name and
     * icon at once.
     */
    private BbMediaUser intentParamsUser;
    private Tips userHomePageTips;
    private View user_subscript_ly;
    private LeftDrawableCenteredView user_subscript_tx;
    private ShareView mShareDialog;
    /**
     * Time of the last accepted click, used by the 200 ms debounce in onClick.
     */
    private long lastClickTime;
    private String mCurrentUserId;
    private IFollowPresent mFollowPresent;
    /**
     * Follow state handed in by the caller; it labels the button only until updateHeader applies
     * the server's value.
     */
    private boolean mIsFollowed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take precedence; saved state is read only when the arguments supplied no user,
        // and then its follow flag replaces the argument's.
        Bundle data = getArguments();
        if (null != data) {
            Serializable intentParams = IntentUtils.getSerializableExtra(data, "paramsForUser");
            if (null != intentParams && intentParams instanceof BbMediaUser) {
                this.intentParamsUser = (BbMediaUser) intentParams;
            }
            mIsFollowed = IntentUtils.getBooleanExtra(data, "followSate", false);
        }
        if (savedInstanceState != null && intentParamsUser == null) {
            Serializable user = IntentUtils.getSerializableExtra(savedInstanceState, "paramsForUser");
            if (null != user && user instanceof BbMediaUser) {
                this.intentParamsUser = (BbMediaUser) user;
            }
            mIsFollowed = IntentUtils.getBooleanExtra(savedInstanceState, "followSate", false);
        }
        // Falls back to "" when no user is known, so the red-dot event below is skipped and the
        // request sends an empty userId.
        mCurrentUserId = null == intentParamsUser ? "" : StringUtils.maskNull(intentParamsUser.getUserId());
        if (!TextUtils.isEmpty(mCurrentUserId)) {
            EventBus.getDefault().post(new ReddotEvent(mCurrentUserId));
        }
        // The presenter is created once per fragment instance and reused across view re-creation.
        if (mFollowPresent == null) {
            mFollowPresent = new IFollowPresent(getContext(), this, 6003, 3);
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (null != intentParamsUser) {
            outState.putSerializable("paramsForUser", intentParamsUser);
        }
        // These keys match the ones onCreate reads back when the arguments give no user.
        outState.putBoolean("followSate", mIsFollowed);
        outState.putString(USER_ID, mCurrentUserId);
        super.onSaveInstanceState(outState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated only once, so a re-created view reuses the same header and widgets.
        if (null == mView) {
            mView = View.inflate(getContext(), R.layout.kg_v1_user_with_movie, null);
            // 关注
            user_subscript_tx = (LeftDrawableCenteredView) mView.findViewById(R.id.add_follow_btn);
            user_subscript_ly = mView.findViewById(R.id.title_right_item_ly);
            user_subscript_ly.setOnClickListener(this);
            mView.findViewById(R.id.title_right_item_1).setOnClickListener(this);
            mView.findViewById(R.id.title_back_img).setOnClickListener(this);
            // Runs before any profile has loaded, so only the button changes here; the profile's
            // follow flag is written later by updateHeader.
            initFollowView(mIsFollowed);
            super.onCreateView();
            mTips.setStyle(true);
            // user_info_name_tx and user_info_portrait_img are assigned only in createHeaderView,
            // and intentParamsUser must be non-null here; the argument user's data is a
            // placeholder until updateHeader replaces it.
            user_info_name_tx.setText(intentParamsUser.getNickName());
            ImageLoader.getInstance().loadImage(this, user_info_portrait_img, intentParamsUser.getUserIcon(),
                    R.drawable.item_user_icon_placeholder_color);
        }
        // Registered on every onCreateView call; onDestroyView is the matching unregister.
        EventBus.getDefault().register(this);
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAgent.pageEnd("channel");
        NoopAnalytics.trackEvent("channel");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any push-notification prompt from an earlier follow is dismissed when the page comes
        // back to the front.
        PushNotificationHelper.getInstance().dismissNotificationDialog();
        UmengAgent.pageStart("channel");
        NoopAnalytics.pageEnd("channel");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.with(mView).cleanAttrs(true);
        // Closes the push-notification prompt and detaches the presenter so follow callbacks no
        // longer reach this destroyed view.
        PushNotificationHelper.getInstance().dismissNotificationDialogNow();
        EventBus.getDefault().unregister(this);
        if (mFollowPresent != null) {
            mFollowPresent.detach();
        }
    }


    @Override
    protected boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected List<CardDataItemForMain> parse(String response) {
        // A null parse result resets the page token to "", so the next request starts without a
        // token.
        UserProfileResponse info = CardParser.parseExtraInfo(response);
        mPageToken = null == info ? "" : info.getPageToken();
        // Only the first assignment counts; if that first result is null, later calls try again
        // and post another header update.
        if (null == userPageDataWrapper) {
            userPageDataWrapper = info;
            mWorkerHandler.sendEmptyMessage(MSG_UPDATE_HEADER);
        }
        List<CardDataItemForMain> cardDataItems = null;
        // When info is non-null the stored profile is non-null too, so cards are built only if the
        // first stored profile carries user details.
        if (info != null && userPageDataWrapper.getInfo() != null) {
            cardDataItems = CardParser.createMediaCards(info.getMediaList());
        }
        // A response with a non-empty userId never yields null: e.g. a valid profile with no media
        // returns an empty list instead.
        if (info != null && info.getInfo() != null && !TextUtils.isEmpty(info.getInfo().getUserId())) {
            if (cardDataItems == null || cardDataItems.isEmpty()) {
                cardDataItems = new ArrayList<>();
            }
        }
        AdMacroHelper.setStatisticSourceForList(cardDataItems, 3);
        return cardDataItems;
    }

    @Override
    protected boolean isPullModeBoth() {
        return false;
    }

    @Override
    protected Tips.TipType getTipType() {
        // The tip is hidden once profile details are known, since the header then shows the page
        // state itself.
        if (userPageDataWrapper != null && userPageDataWrapper.getInfo() != null) {
            return Tips.TipType.HideTip;
        } else {
            return Tips.TipType.SimpleTextTip;
        }
    }

    @Override
    protected View createHeaderView() {
        View header_view = View.inflate(getActivity(), R.layout.kg_v1_user_with_movie_header, null);
        // The skin is applied before the widgets are looked up, so they are found already styled.
        SkinManager.getInstance().applySkin(header_view, true);
        this.user_info_portrait_img = (ImageView) header_view.findViewById(R.id.user_info_portrait_img);
        this.user_info_mark_tx = (TextView) header_view.findViewById(R.id.user_info_mark_tx);
        this.user_info_name_tx = (TextView) header_view.findViewById(R.id.user_info_name_tx);
        this.mFollowRecommendListView = (FollowRecommendUserListLy) header_view.findViewById(R.id.user_info_recommend_list_view);
        this.userHomePageTips = (Tips) header_view.findViewById(R.id.user_home_page_tips);
        mFollowRecommendListView.enableHorizontalScroll();
        // The recommended-users row receives the card list's scroll events.
        this.mListView.setOnScrollListener(mFollowRecommendListView);
        this.userHomePageTips.setStyle(true);
        return header_view;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> param = new HashMap<>();
        // pageToken is whatever the last parse stored, "" after a null result.
        param.put("userId", null == mCurrentUserId ? "" : StringUtils.maskNull(mCurrentUserId));
        param.put("pageToken", mPageToken);
        return param;
    }

    @Override
    public String getRequestUri() {
        return AppEndpoints.V3ApiPaths.V3_USER_INFO;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        // Returns before calling super, so no message is handled once the fragment is detached or
        // its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        super.handleMessageImpl(msg);
        switch (msg.what) {
            case MSG_UPDATE_HEADER:
                updateHeader();
                if (PlayerExtras.exitOnBack) {
                    StatisticFacade.flush();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onBackPressed() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Clicks within 200 ms of the last accepted one are dropped: accepted at 1000 ms, a click
        // at 1150 is ignored, one at 1250 is accepted.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (view.getId() == R.id.title_back_img) {
            onBackPressed();
        } else if (view.getId() == R.id.title_right_item_ly) {
            executeFollow();
        } else if (view.getId() == R.id.title_right_item_1) {
            // Sharing needs loaded profile details, and a second tap while the share view is
            // showing opens nothing new.
            if (userPageDataWrapper == null) {
                return;
            }
            if (mShareDialog == null || !mShareDialog.isShowing()) {

                BbMediaUserDetails info = userPageDataWrapper.getInfo();
                if (info != null) {
                    ShareBean shareBean = new ShareBean()
                            .setShareId(info.getUserId())
                            .setUid(info.getUserId())
                            .setShareTitle(info.getNickName())
                            .setShareContent(info.getSignature())
                            .setShareType(2)
                            .setShareImageUrl(info.getUserIcon())
                            .setShowUp(false)
                            .setShowDisLike(false)
                            .setShowFav(false)
                            .setFrom(4);
                    StatisticsReporter.getInstance().logShare(shareBean, "");
                    mShareDialog = MineComponentProxy.getInstance().createShareView(getActivity(), 0, shareBean);
                }
            }
        }

    }


    /**
     * Fills the header from the stored profile and does nothing until that profile has user
     * details.
     */
    private void updateHeader() {
        if (null != userPageDataWrapper) {

            BbMediaUserDetails info = userPageDataWrapper.getInfo();
            if (null == info) {
                return;
            }
            user_info_name_tx.setText(info.getNickName());
            ImageLoader.getInstance().loadImage(this, user_info_portrait_img, info.getUserIcon(),
                    R.drawable.item_user_icon_placeholder_color);
            user_info_mark_tx.setText(StringUtils.removeBlankAndN(info.getSignature()));

            // the follow button is hidden on the current user's own page
            boolean showFollow = !info.getUserId().equals(UserSession.getInstance().getPhone());
            user_subscript_ly.setVisibility(showFollow ? View.VISIBLE:View.GONE);

            // Re-applies the server's follow flag to the button, replacing the caller's
            // mIsFollowed.
            initFollowView(userPageDataWrapper.isFollow());

            // The no-content tip inside the header is shown only when the profile lists no media.
            if (userPageDataWrapper.getMediaList() != null && !userPageDataWrapper.getMediaList().isEmpty()) {
                userHomePageTips.setVisibility(View.GONE);
            } else {
                userHomePageTips.showTip(Tips.TipType.NoDataTip_Follow_USER, getString(R.string.tip_no_date_user_home_page));
                userHomePageTips.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs a loaded profile and a network connection; it toggles based on the profile's current
     * flag.
     */
    private void executeFollow() {
        if (userPageDataWrapper == null || !PlayerExtras.isNetworkAvailable()) {
            return;
        }
        boolean isFollowAction = !userPageDataWrapper.isFollow();
        // The push-notification prompt appears only when following, never when unfollowing.
        if (isFollowAction) {
            PushNotificationHelper.getInstance().showNotificationDialog((Activity) getContext(), PushNotificationsDialog.Type.Flow_Buttom, UserSession.getInstance().isLoggedIn(), 2);
        }
        if (mFollowPresent != null) {
            if (isFollowAction) {
                mFollowPresent.follow(userPageDataWrapper.getInfo());
            } else {
                mFollowPresent.unfollow(userPageDataWrapper.getInfo());
            }
        }
        // The follow attempt is logged here, before any presenter result is known.
        StatisticsReporter.getInstance().logFollow(null, userPageDataWrapper.getInfo(), 3, isFollowAction);

    }

    /**
     * Presenter results for any user other than the one this page shows are ignored, as are
     * results arriving after the fragment is detached.
     */
    private void updateFollowRecommendStateView(@NonNull String curUserId, boolean curFollowSate, List<CardDataItemForMain> recommendItems) {
        if (isAdded() && getActivity() != null && intentParamsUser != null && TextUtils.equals(intentParamsUser.getUserId(), curUserId)) {
            initFollowView(curFollowSate);
            if (null != mFollowRecommendListView) {
                mFollowRecommendListView.show(curFollowSate, recommendItems, 3);
            }
        }
    }

    /**
     * Does nothing before onCreateView has found the button; otherwise it updates the selection,
     * icon and text together.
     */
    private void initFollowView(boolean isFollow) {
        if (user_subscript_tx != null) {
            user_subscript_tx.setSelected(isFollow);
            if (isFollow) {
                // The add icon is shown only while not following.
                user_subscript_tx.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                user_subscript_tx.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.mipmap.kg_add_user_follow), null, null, null);
            }
            user_subscript_tx.setText(isFollow ? getContext().getString(R.string.play_list_subscribe_already) : getContext().getString(R.string.play_list_subscribe));

            // Writing the state back keeps the profile's flag current, so the next executeFollow
            // toggles the right way.
            if (null != userPageDataWrapper) {
                userPageDataWrapper.setFollow(isFollow);
            }
        }
    }

    @Override
    protected void startCalculateClientShow() {
        DebugLog.w("TAG", "clientShow", " startCalculateClientShow " + mIsHidden + " ： " + isForeground + " : " + mIsVisibleToUser);
        // Visibility is reported as shown only when the fragment is not hidden, in the foreground
        // and visible to the user.
        if (!mIsHidden && isForeground && mIsVisibleToUser) {
            EventBus.getDefault().post(new ClientShowEvent(3, true));
        } else {
            if (DebugLog.isDebug())
                DebugLog.w("TAG", "clientShow", " startCalculateClientShow ignore");
        }
    }

    @Override
    protected void stopCalculateClientShow() {
        DebugLog.w("TAG", "clientShow", " stopCalculateClientShow");
        EventBus.getDefault().post(new ClientShowEvent(3, false));
    }

    @Subscribe
    public void onStatusBarCompatColor(StatusBarCompatColor statusBarCompatColor) {
        // Orientation mode is 0 in the default skin and 1 otherwise.
        ScreenOrientationHelper.setOrientation(true, getActivity(), SkinChangeHelper.getInstance().isDefaultMode() ? 0 : 1);
    }

    @Override
    public void onFollowSucc(BbMediaUser user, @Nullable List<CardDataItemForMain> recommendItems) {
        // A follow success shows the followed state and passes the recommended cards to the
        // recommendation row.
        updateFollowRecommendStateView(user.getUserId(), true, recommendItems);
    }

    @Override
    public void onUnFollowSucc(BbMediaUser user) {
        // An unfollow success sends null recommendations along with the unfollowed state.
        updateFollowRecommendStateView(user.getUserId(), false, null);
    }

    @Override
    public void onFollowErr(boolean isFollow, BbMediaUser user) {

    }
}
