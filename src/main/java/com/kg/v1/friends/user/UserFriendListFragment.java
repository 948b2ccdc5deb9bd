/*
 * Shows one user's media list, page by page, from the user videos endpoint and passes a tapped
 * card's list on for playback. The user comes from the arguments or saved state under
 * "paramsForUser". The present's request sends userId, the media type and, when loading more, the
 * page token. parsePageData builds cards from the response body and reads the next page token from
 * the same body. Event subscribers redraw the list or reload it, and the card listener fills
 * FriendsDataFragment's static pending fields before the default playback runs.
 */
package com.kg.v1.friends.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mirovex.model.ServerDataResult;
import com.mirovex.v3.model.BbMediaFeedWithAds;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.card.CardEventListener;
import com.commonview.recyclerview.LLinearLayoutManager;
import com.commonview.view.Tips;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldevik.friends.FriendsDataFragment;
import com.kg.v1.base.BaseListFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.friends.user.base.SimpleListDataPresent;

import app.account.UserSession;
import app.feed.card.CardParser;
import app.feed.card.FriendsPlayCards;
import app.model.TextState;
import app.model.UserAccountChangedEvent;
import app.endpoints.AppEndpoints;
import statistics.AdMacroHelper;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.IntentUtils;

public class UserFriendListFragment extends FriendsCardListFragment {

	/**
	 * Owner of the list; when it is null, requests send an empty userId and the own-list checks
	 * fail.
	 */
	protected BbMediaUser user;
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserAccountInfoChanged(UserAccountChangedEvent event){
		// Redraws only when the logged-in session's phone equals this list's user id, that is,
		// when the account shown is the user's own.
		if(UserSession.getInstance().isLoggedIn() && user != null && TextUtils.equals(user.getUserId(), 
				UserSession.getInstance().getPhone())
				&& mCardAdapter != null){
			mCardAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventShareDelete(TextState eventData){
		if (isAdded() && mCardAdapter != null && !mCardAdapter.isEmpty()) {
			if (eventData.getText() != null) {
				List<CardDataItemForMain> datas = mCardAdapter.getItems();
				// The event text is treated as a media id; a probe card holding only that id is
				// built so it can be matched against the shown items.
				CardDataItemForMain delItem = new CardDataItemForMain(CardType.Friends_Music_Item);
				BbMediaItem mediaItem = new BbMediaItem();
				mediaItem.setMediaId(eventData.getText());
				delItem.setMediaItem(mediaItem);
				// Matches items by media id; a negative index means the deleted media is not in
				// this list, so no reload happens.
				int findIndex = CollectionUtil.find(datas, delItem,
						new CollectionUtil.Merger<CardDataItemForMain>(){

							@Override
							public String getId(CardDataItemForMain data) {
								return extractMediaId(data);
							}

							private String extractMediaId(CardDataItemForMain data){
								return data.getDisplayMediaItem().getMediaId();
							}
						});
				if(findIndex >= 0){
					onRefresh();
				}
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Arguments take priority, and saved state is read only when the arguments held no usable
		// user.
		if (user == null) {
			Serializable object = IntentUtils.getSerializableExtra(bundle, "paramsForUser");
			// The instanceof check skips any stored object that is not a BbMediaUser.
			if (object != null && object instanceof BbMediaUser) {
				user = (BbMediaUser) object;
			}
		}
		if (user == null && savedInstanceState != null) {
			Serializable object = IntentUtils.getSerializableExtra(savedInstanceState, "paramsForUser");
			if (object != null && object instanceof BbMediaUser) {
				user = (BbMediaUser) object;
			}
		}
	}

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		if(mTips != null){
			mTips.setTipsGravity(48, -80);
		}
	}
	
	@Override
	protected RecyclerView.LayoutManager getLayoutManager() {
		LLinearLayoutManager llm = new LLinearLayoutManager(getContext());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		return llm;
	}

	/**
	 * 获取列表的mediaType
	 */
	protected String getMediaType() {
		// Sent as the "mediaType" request parameter; because the method is protected, subclasses
		// can override it to ask for another type.
		return "13";
	}
	
	@Override
	protected SimpleListDataPresent onAttachListDataPresent() {
	{
			return new SimpleListDataPresent(getActivity(), this) {
				
				@Override
				public ListRequestAdapter createRequest() {
					return new SimpleListDataPresent.ListRequestAdapter() {
						
						@Override
						public Object parse(NetResponse response) {
							return parsePageData(response);
						}
						
						@Override
						@NonNull
						public Map<String, Object> getParams() {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("userId", user != null ? user.getUserId() : "");
							if (DebugLog.isDebug()) {
								DebugLog.d("load data=", "uid by=" + (user != null ? user.getUserId() : ""));
							}
							map.put("mediaType", getMediaType());
							// The token is sent only while loading more, so a refresh asks without
							// one.
							if (mIsLoadMore && getPageToken() != null) {
								map.put("pageToken", mPageToken);
							}
							return map;
						}
						
						@Override
						@NonNull
						public String getType() {
							return AppEndpoints.V3ApiPaths.V3_USER_VIDEOS;
						}

						public BaseListFragment.PageData parsePageData(NetResponse<String> response) {
							BaseListFragment.PageData pageData = new BaseListFragment.PageData();
							if (response != null && response.getBody() != null) {
								if (DebugLog.isDebug()) {
									DebugLog.d(TAG,
											"user friend list=" + response.getBody());
								}
								// Builds display cards from the raw body; a null result means the
								// body held no valid list.
								List<CardDataItemForMain> cardDataDatas = CardParser
										.parseCardList(response.getBody(),
												52, null);
								if (cardDataDatas != null) {
									pageData.list = cardDataDatas;
									// Hook, empty here, that subclasses can use to see each newly
									// parsed page.
									onFriendsLoaded(pageData.list);
									Gson gson = CardParser.getGson();
									// Parses the same body a second time with the shared Gson into
									// a typed result, only to read the page token for the next
									// load.
									Type t = new TypeToken<ServerDataResult<BbMediaFeedWithAds>>() {
									}.getType();
									ServerDataResult<BbMediaFeedWithAds> result = gson
											.fromJson(response.getBody(), t);
									BbMediaFeedWithAds feed = result.getData();
									pageData.pageToken = feed.getPageToken();
									// Tags the new cards with the statistics source from
									// getFriendListType.
									AdMacroHelper.setStatisticSourceForList(pageData.list,getFriendListType());
								} else { // if list data invalid,
									// show response body as
									// tips
									pageData.hint = response.getBody();
								}
							}

							return pageData;
						}
					};
				}
				
			};
		}
	}

	public int getFriendListType() {
    	// Returns 52 when the list belongs to the logged-in user (user id equals the session
    	// phone) and 59 otherwise; it is used for statistics tagging.
    	return this.user != null && TextUtils.equals(this.user.getUserId(), UserSession.getInstance().getPhone()) ? 52 : 59;
	}
	
	public int getCardType(){
		return 52;
	}

	public void onFriendsLoaded(List<CardDataItemForMain> list) {

	}

	@Override
	public void onShowEmptyListUi() {
		// Picks the own-list empty tip or the other-user tip, using the same user id and session
		// phone comparison.
		if (user != null && mTips != null) {
			if (TextUtils.equals(user.getUserId(), UserSession.getInstance().getPhone())) {
				mTips.showTip(Tips.TipType.NoDataTip_UserHome_FriendList, null);
			} else {
				mTips.showTip(Tips.TipType.NoDataTip_UserHomePage, null);
			}
		} 
	}
	
	
	@Override
	protected boolean isNeedRefreshOnCreate() {
		// Loading is not started automatically in onCreate.
		return false;
	}
	
	@Override
	public boolean isSpecialCardViewEnabled() {
		return true;
	}
	
	@Override
	protected int canShowFootLoadMoreView() {
		return 0;
	}
	
	@Override
	public String getRefreshTip() {
		return getContext() != null ? getContext().getResources().getString(R.string.bb_list_refresh_complete) : "";
	}
	
	@Override
	protected String getNoMoreDataHint(Context context) {
		return context != null ? context.getResources().getString(R.string.bb_list_footer_end) : "";
	}

	@Override
	protected CardEventListener getCardEventListener() {
		return new FriendCardEventListener(getActivity());
	}

	/**
	 * Before either play path runs, copies the shown cards into FriendsDataFragment's static
	 * pending fields together with the tapped card's position, the current page token and type 52,
	 * then hands off to the base handler.
	 */
	private class FriendCardEventListener extends CardEventHandler {

		public FriendCardEventListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void playVideoInternal(CardDataItemForMain cardData,
									   boolean isSmall,CardEventData cardEvent,int from ) {
			List<CardDataItemForMain> data = mCardAdapter.getItems();

			if (data != null && !data.isEmpty()) {
				// The conversion works on a copy, so the adapter's own list is never handed over.
				List pc = new ArrayList<CardDataItemForMain>(data);
				pc = FriendsPlayCards.toFriendsPlayCards(pc);
				FriendsDataFragment.pendingCards = pc;
				FriendsDataFragment.pendingUserId = mPageToken;
				// The position is looked up by media id in the converted list; a card missing from
				// it gives a negative position.
				FriendsDataFragment.pendingPosition = CollectionUtil.find(pc, cardData,
						new CollectionUtil.Merger<CardDataItemForMain>(){

							@Override
							public String getId(CardDataItemForMain data) {
								return extractMediaId(data);
							}

							private String extractMediaId(CardDataItemForMain data){
								return data.getDisplayMediaItem().getMediaId();
							}
						});
				FriendsDataFragment.pendingType = 52;
				AdMacroHelper.setStatisticSourceForList(pc,54);
			}
			// The default playback runs even when the list is empty and nothing was stored.
			super.playVideoInternal(cardData,isSmall,cardEvent,from);
		}

		@Override
		protected void playCard(CardDataItemForMain cardData, CardEventData cardEventData) {
			// Prepares the pending fields the same way playVideoInternal does, for the card-play
			// path.
			List<CardDataItemForMain> data = mCardAdapter.getItems();

			if (data != null && !data.isEmpty()) {
				List pc = new ArrayList<CardDataItemForMain>(data);
				pc = FriendsPlayCards.toFriendsPlayCards(pc);
                FriendsDataFragment.pendingCards = pc;
                FriendsDataFragment.pendingUserId = mPageToken;
                FriendsDataFragment.pendingPosition = CollectionUtil.find(pc, cardData,
                        new CollectionUtil.Merger<CardDataItemForMain>(){

                            @Override
                            public String getId(CardDataItemForMain data) {
                                return extractMediaId(data);
                            }

                            private String extractMediaId(CardDataItemForMain data){
                                return data.getDisplayMediaItem().getMediaId();
                            }
                        });
                FriendsDataFragment.pendingType = 52;
                AdMacroHelper.setStatisticSourceForList(pc,54);
            }
            super.playCard(cardData, cardEventData);
		}
	}
}
