/*
 * Lists one user's videos as cards, fetched page by page from the V3 user-videos endpoint for the
 * user passed in the arguments under "paramsForUser". onCreate resolves that user, and the
 * presenter built in onAttachListDataPresent sends their id, adding a page token when loading
 * more. Each response body is parsed into a UserProfileResponse and turned into cards by
 * toCardItem, which also carries the next page token. Updates to the shown cards come from the
 * event handlers of FriendsCardListFragment. When the list is empty, the fragment signals a switch
 * to the friends tab and shows one of two tips.
 */
package com.kg.v1.friends.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.mirovex.model.UserProfileResponse;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.recyclerview.LLinearLayoutManager;
import com.commonview.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.ShowFriendTabEvent;
import com.kg.v1.friends.user.base.SimpleListDataPresent;

import app.account.UserSession;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import statistics.AdMacroHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;

public class UserVideoListFragment extends FriendsCardListFragment {


    /**
     * Raw objects reaching this fragment are expected to be UserProfileResponse; anything else
     * fails the cast.
     */
    @Override
    @NonNull
    protected PageData convertToCardItem(Object object) {
        return toCardItem((UserProfileResponse) object);
    }

    /**
     * The user whose videos are listed. When it is null, the request sends an empty userId and the
     * empty-list UI does nothing.
     */
    protected BbMediaUser mediaUser;


    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        mTips.setTipsGravity(Gravity.TOP, -80);

    }


    @Override
    public void onShowEmptyListUi() {
        // Does nothing without a user. Otherwise it posts ShowFriendTabEvent and shows the
        // mine-home-page tip when the user id equals the session's phone value, or the
        // user-home-page tip when it does not.
        if (mediaUser != null) {
            //进入空的视频页,切换到好友tab页
            EventBus.getDefault().post(new ShowFriendTabEvent());


            if (TextUtils.equals(mediaUser.getUserId(),
                    UserSession.getInstance().getPhone())) {
                if (mTips != null) {
                    mTips.showTip(Tips.TipType.NoDataTip_MineHomePage, null);
                }
            } else {
                if (mTips != null) {
                    mTips.showTip(Tips.TipType.NoDataTip_UserHomePage, null);
                }
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Arguments are read first, and saved state is consulted only when they held no
        // BbMediaUser. A non-null value that is already set is kept.
        if (mediaUser == null) {
            Serializable serializable = IntentUtils.getSerializableExtra(bundle, "paramsForUser");
            if (serializable != null && serializable instanceof BbMediaUser) {
                mediaUser = (BbMediaUser) serializable;
            }
        }
        if (mediaUser == null && savedInstanceState != null) {
            Serializable serializable = IntentUtils.getSerializableExtra(savedInstanceState, "paramsForUser");
            if (serializable != null && serializable instanceof BbMediaUser) {
                mediaUser = (BbMediaUser) serializable;
            }
        }
    }


    /**
     * The list is not refreshed automatically when the fragment is created.
     */
    @Override
    protected boolean isNeedRefreshOnCreate() {
        return false;
    }

    @Override
    protected int canShowFootLoadMoreView() {
        return 0;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        LLinearLayoutManager layoutManager =
                new LLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    protected SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent(getActivity(), this) {
            @Override
            public ListRequestAdapter createRequest() {
                return new ListRequestAdapter() {
                    @Override
                    public Object parse(NetResponse response) {
                        return parseUserVideos(response);
                    }


                    // Always returns a PageData, empty when the body is missing or does not parse
                    // into a UserProfileResponse, so the caller never gets null.
                    public PageData parseUserVideos(NetResponse<String> response) {
                        PageData pageData = new PageData();
                        if (response != null && response.getBody() != null) {

                            if (DebugLog.isDebug())
                                DebugLog.d("load data user video=", response.getBody());

                            UserProfileResponse resultI = CardParser.parseExtraInfo(response.getBody());
                            if (resultI != null) {
                                PageData page = toCardItem(resultI);
                                if (page != null) {
                                    pageData.list = page.list;
                                    pageData.pageToken = page.pageToken;
                                }
                            }
                        }
                        return pageData;
                    }

                    @Override
                    public Map<String, Object> getParams() {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("userId", mediaUser != null ? mediaUser.getUserId() : "");

                        if (DebugLog.isDebug())
                            DebugLog.d("load data=", "uid videolist=" + (mediaUser != null ? mediaUser.getUserId() : ""));

                        // mediaType is fixed at "3". pageToken is sent only on load-more requests,
                        // so a first load or refresh starts from the beginning.
                        params.put("mediaType", "3");
                        if (mIsLoadMore && getPageToken() != null) {
                            params.put("pageToken", mPageToken);
                        }
                        return params;
                    }

                    @Override
                    public String getType() {
                        return AppEndpoints.V3ApiPaths.V3_USER_VIDEOS;
                    }

                };
            }
        };
    }

    /**
     * Builds cards from the media list and tags them with statistic source 3. The page token is
     * copied even when there is no media list, in which case list keeps PageData's default.
     */
    @NonNull
    protected PageData toCardItem(UserProfileResponse resultData) {
        PageData pageData = new PageData();
        if (resultData != null) {
            pageData.pageToken = resultData.getPageToken();
            if (resultData.getMediaList() != null) {
                List<CardDataItemForMain> itemList = CardParser.createMediaCards(resultData.getMediaList());
                pageData.list = itemList;
                //statisticSourceKey
                AdMacroHelper.setStatisticSourceForList(itemList, 3);
            }
        }
        return pageData;
    }


}
