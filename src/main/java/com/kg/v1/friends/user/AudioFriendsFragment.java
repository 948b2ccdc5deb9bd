/*
 * Lists the videos tied to one audio id, with a "hot" ordering here and a "new" ordering in the
 * nested subclass, both fetched from the audio-videos endpoint. onCreate reads the audio id and
 * sets the page counter to "1". The list presenter's request adapter builds the query from that
 * id, the tab type and the page counter, then turns each response into music-item cards through
 * toCardItems. When a card is played, the event listener first copies the whole loaded list,
 * position and audio context into static pending fields on FriendsDataFragment, then hands off to
 * the base handler.
 */
package com.kg.v1.friends.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import decoration.DividerDecoration;
import com.mirovex.model.UserProfileResponse;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.card.CardEventListener;
import com.commonview.view.Tips;
import com.daldevik.friends.FriendsDataFragment;
import com.kg.v1.base.BaseListFragment.PageData;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import app.feed.card.CardParser;
import app.feed.card.FriendsPlayCards;
import statistics.AdMacroHelper;
import statistics.StatisticsReporter;
import app.endpoints.AppEndpoints.V3ApiPaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.IntentUtils;

public class AudioFriendsFragment extends FriendsCardListFragment {
    public static final String SHOW_SHOT = "showShot";
    /**
     * Audio id sent as "audioId" on every request; read from the "aid" argument or saved state,
     * and may stay null if neither has it.
     */
    protected String audioId;
    /**
     * When true, the cards of the first page loaded into an empty adapter get layout types 1, 2,
     * 3… in list order; onCreate sets it true here and the "new" subclass turns it off.
     */
    protected boolean numberCards = false;

    @NonNull
    @Override
    protected PageData convertToCardItem(Object object) {
        // Casts without a check, so any object other than a UserProfileResponse throws
        // ClassCastException.
        return toCardItems((UserProfileResponse) object);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        numberCards = true;
        // The page counter starts at "1" so that the Integer.parseInt in parseResponse has a
        // number to add to.
        mPageToken = "1";
        Bundle b = getArguments();
        if (b != null) {
            audioId = IntentUtils.getStringExtra(b, "aid");
        }
        // Arguments win over saved state; the saved "aid" is read only when the arguments gave an
        // empty or missing id.
        if (TextUtils.isEmpty(audioId) && savedInstanceState != null) {
            audioId = IntentUtils.getStringExtra(savedInstanceState, "aid");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // An empty id is not saved, so a restore falls back to whatever the arguments hold.
        if (!TextUtils.isEmpty(audioId)) {
            outState.putString("aid", audioId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews(final View view) {
        super.initViews(view);
        // Pins the tips view to the top with the given vertical offset, instead of its default
        // placement.
        mTips.setTipsGravity(Gravity.TOP, -135);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Transparent dividers, so only the margin_3 spacing shows between cards, both across and
        // down.
        return new DividerDecoration.Builder(getContext())
                .setHorizontalSpacing(R.dimen.margin_3)
                .setVerticalSpacing(R.dimen.margin_3)
                .setColor(R.color.transparent)
                .build();
    }

    @Override
    protected CardEventListener getCardEventListener() {
        // The cast means the fragment must be attached to an Activity context when the listener is
        // built.
        return new AudioCardEventListener((Activity) getContext());
    }

    /**
     * Both overrides fill the same static pending fields before delegating, so whatever screen
     * FriendsDataFragment opens sees the current list; the fields are overwritten on every play.
     */
    private class AudioCardEventListener extends CardEventHandler {

        AudioCardEventListener(Activity activity) {
            super(activity);
        }

        @Override
        protected void playVideoInternal(CardDataItemForMain cardData, boolean clickReplay, CardEventData cardEventData, int position) {
            // hand the current card list over to FriendsDataFragment
            List cards = mCardAdapter.getItems();
            if (cards != null && !cards.isEmpty()) {
                FriendsDataFragment.pendingCards = FriendsPlayCards.toFriendsPlayCards(cards);
                FriendsDataFragment.pendingUserId = mPageToken;
                // indexOf gives -1 if the clicked card is not in the adapter's list.
                FriendsDataFragment.pendingPosition = cards.indexOf(cardData);
                FriendsDataFragment.pendingType = 55;
                FriendsDataFragment.pendingMusicId = audioId;
                // The tab type ("hot" or "new") is passed as the music title field.
                FriendsDataFragment.pendingMusicTitle = getTabType();
                // Tags the copied list with statistic source 55, the same code used for
                // pendingType and the play report below.
                AdMacroHelper.setStatisticSourceForList(FriendsDataFragment.pendingCards, 55);
            }
            super.playVideoInternal(cardData, clickReplay, cardEventData, position);
            // The play report is sent after the base handler runs and only when the card has a
            // display media item; playCard sends no such report.
            BbMediaItem mediaItem = cardData.getDisplayMediaItem();
            if (mediaItem != null) {
                StatisticsReporter.getInstance().report(55, mediaItem.getMediaId(),
                        String.valueOf(1));
            }
        }

        @Override
        protected void playCard(CardDataItemForMain cardDataItem, CardEventData cardEventData) {
            // hand the current card list over to FriendsDataFragment
            List cards = mCardAdapter.getItems();
            if (cards != null && !cards.isEmpty()) {
                FriendsDataFragment.pendingCards = FriendsPlayCards.toFriendsPlayCards(cards);
                // Unlike playVideoInternal, an empty page counter is replaced with "1" here.
                FriendsDataFragment.pendingUserId = TextUtils.isEmpty(mPageToken) ? "1" : mPageToken;
                FriendsDataFragment.pendingPosition = cards.indexOf(cardDataItem);
                FriendsDataFragment.pendingType = 55;
                FriendsDataFragment.pendingMusicId = audioId;
                FriendsDataFragment.pendingMusicTitle = getTabType();
                AdMacroHelper.setStatisticSourceForList(FriendsDataFragment.pendingCards, 55);
            }
            super.playCard(cardDataItem, cardEventData);
        }
    }

    @Override
    protected int canShowFootLoadMoreView() {
        // Returns 0 for the footer load-more check; the base list class decides what that value
        // means.
        return 0;
    }

    @Override
    protected String getNoMoreDataHint(final Context context) {
        // Footer text shown once the list has no more pages.
        return context.getResources().getString(R.string.bb_list_footer_end);
    }

    @Override
    public void onShowEmptyListUi() {
        if (mTips != null) {
            // Shows the music-specific no-data tip; if mTips is not yet created, nothing is shown.
            mTips.showTip(Tips.TipType.NOData_Tip_Music, null);
        }
    }

    @Override
    protected SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent(getActivity(), this) {
            @Override
            public SimpleListDataPresent.ListRequestAdapter createRequest() {
                return new SimpleListDataPresent.ListRequestAdapter() {

                    @NonNull
                    @Override
                    public String getType() {
                        return V3ApiPaths.V3_AUDIO_VIDEOS;
                    }

                    public PageData parseResponse(final NetResponse<String> response) {
                        PageData pageData = new PageData();
                        if (response != null && response.getBody() != null) {
                            // A null body or a null parse result leaves pageData empty, with no
                            // list and no token.
                            UserProfileResponse result = CardParser.parseExtraInfo(response.getBody());
                            if (result != null) {
                                // Only the card list of toCardItems is used; the server page token
                                // it carries is dropped in favour of the local counter.
                                PageData converted = toCardItems(result);
                                if (converted != null) {
                                    // if refresh set page token to 1
                                    if (mIsRefresh) {
                                        mPageToken = "1";
                                    }

                                    // plus page token
                                    pageData.pageToken = String.valueOf(Integer.parseInt(mPageToken) + 1);
                                    pageData.list = converted.list;
                                }
                            }
                        }

                        // The adapter is empty only before the first page is shown, so numbering
                        // covers just that page; later pages keep their default layout type.
                        if (pageData != null && mCardAdapter != null && mCardAdapter.isEmpty() && numberCards && !CollectionUtil.empty(pageData.list)) {
                            int index = 1;
                            for (CardDataItemForMain cardData : pageData.list) {
                                // Example: a first page of three cards gets layout types 1, 2 and
                                // 3.
                                cardData.setLayoutType(index++);
                            }
                        }

                        return pageData;
                    }

                    @Override
                    public Object parse(final NetResponse response) {
                        return parseResponse(response);
                    }

                    @NonNull
                    @Override
                    public Map<String, Object> getParams() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("audioId", audioId);
                        params.put("type", getTabType());
                        // On refresh or the first load the request always asks for page "1",
                        // whatever the counter holds.
                        if (mIsLoadMore && getPageToken() != null) {
                            params.put("page", mPageToken);
                        } else {
                            params.put("page", "1");
                        }
                        return params;
                    }
                };
            }
        };
    }

    @NonNull
    protected PageData toCardItems(UserProfileResponse response) {
        CardDataItemForMain cardDataItem;
        PageData pageData = new PageData();
        if (response != null) {
            // This server token is kept here, but the request adapters above replace it with their
            // own counter.
            pageData.pageToken = response.getPageToken();
            List<BbMediaItem> videos = response.getMediaList();
            if (videos != null) {
                List<CardDataItemForMain> list = new ArrayList<>();
                final int listSize = videos.size();
                for (int i = 0; i < listSize; i++) {
                    cardDataItem = new CardDataItemForMain(CardType.Friends_Music_Item);
                    cardDataItem.setMediaItem(videos.get(i));
                    list.add(cardDataItem);
                }
                pageData.list = list;
                // Sets statistic source 55 on the new cards, matching the code the event listener
                // uses.
                AdMacroHelper.setStatisticSourceForList(pageData.list, 55);
            }
        }
        return pageData;
    }

    @Override
    protected boolean isNeedRefreshOnCreate() {
        // The list does not fetch on creation; loading starts from elsewhere in the list
        // machinery.
        return false;
    }

    protected String getTabType() {
        // Sent as the "type" query parameter and as the pending music title; the subclass returns
        // "new".
        return "hot";
    }

    /**
     * Same list for the "new" ordering: only the tab type and the numbering flag differ, and its
     * request adapter repeats the parent's parsing and paging.
     */
    public static class AudioFriendsNewFragment extends AudioFriendsFragment {

        @NonNull
        @Override
        protected PageData convertToCardItem(Object object) {
            return super.toCardItems((UserProfileResponse) object);
        }

        @Override
        protected String getTabType() {
            return "new";
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs after the parent's onCreate has set the flag to true, so cards in this tab are
            // never numbered.
            numberCards = false;
        }

        @Override
        protected SimpleListDataPresent onAttachListDataPresent() {
            return new SimpleListDataPresent(getActivity(), this) {
                @Override
                public SimpleListDataPresent.ListRequestAdapter createRequest() {
                    return new SimpleListDataPresent.ListRequestAdapter() {

                        @NonNull
                        @Override
                        public String getType() {
                            return V3ApiPaths.V3_AUDIO_VIDEOS;
                        }

                        public PageData parseResponse(final NetResponse<String> response) {
                            PageData pageData = new PageData();
                            if (response != null && response.getBody() != null) {
                                UserProfileResponse result = CardParser.parseExtraInfo(response.getBody());
                                if (result != null) {
                                    PageData converted = toCardItems(result);
                                    if (converted != null) {
                                        // if refresh set page token to 1
                                        if (mIsRefresh) {
                                            mPageToken = "1";
                                        }

                                        // plus page token
                                        pageData.pageToken = String.valueOf(Integer.parseInt(mPageToken) + 1);
                                        pageData.list = converted.list;
                                    }
                                }
                            }

                            // With numberCards false from onCreate, this block is skipped in this
                            // tab.
                            if (pageData != null && mCardAdapter != null && mCardAdapter.isEmpty() && numberCards && !CollectionUtil.empty(pageData.list)) {
                                int index = 1;
                                for (CardDataItemForMain cardData : pageData.list) {
                                    cardData.setLayoutType(index++);
                                }
                            }

                            return pageData;
                        }

                        @Override
                        public Object parse(final NetResponse response) {
                            return parseResponse(response);
                        }

                        @NonNull
                        @Override
                        public Map<String, Object> getParams() {
                            Map<String, Object> params = new HashMap<>();
                            // The audio id and tab type come from the fragment at request time, so
                            // each request uses the current values.
                            params.put("audioId", audioId);
                            params.put("type", getTabType());
                            // Like the parent, the stored token is sent only on load-more. Any
                            // other request asks for page "1".
                            if (mIsLoadMore && getPageToken() != null) {
                                params.put("page", mPageToken);
                            } else {
                                params.put("page", "1");
                            }
                            return params;
                        }
                    };
                }
            };
        }


    }
}
