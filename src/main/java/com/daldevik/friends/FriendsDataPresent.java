package com.daldevik.friends;

import android.content.Context;
import android.text.TextUtils;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * Loads the played video of the friends player page; the list presenters extend it to load the
 * following pages of friends play cards.
 */
public class FriendsDataPresent {

    protected final Context context;
    protected final FriendsView view;
    /**
     * Token of the next page; null asks for the first one.
     */
    protected String pageToken;
    private boolean loading;
    private boolean finished;

    public FriendsDataPresent(Context context, FriendsView view) {
        this.context = context;
        this.view = view;
    }

    public void loadVideoDetails(String mediaId) {
        Map<String, Object> params = new HashMap<>();
        params.put("videoIds", TextUtils.isEmpty(mediaId) ? "" : mediaId);
        NetGo.post(AppEndpoints.V3ApiPaths.V3_VIDEO_INFOS)
                .addObjectParams(params)
                .tag(this)
                .requestType(0)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        BbMediaItem item = CardParser.parseFirstMediaItem(response == null ? null : response.getBody());
                        if (item != null && BbMediaItem.checkAvailable(item)) {
                            CardDataItemForMain card = new CardDataItemForMain(CardType.Friends_Play);
                            card.setMediaItem(item);
                            view.onCardUpdated(card);
                        } else {
                            view.showEmptyState();
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        view.showEmptyState();
                    }
                });
    }

    /**
     * One page at a time. A page without friends play cards ends the list; a failure only ends the
     * pending load, so the next load-more asks for the same page again.
     */
    protected void loadPage(String url, Map<String, Object> params) {
        if (loading || finished) {
            return;
        }
        loading = true;
        NetGo.post(url)
                .addObjectParams(params)
                .tag(this)
                .requestType(0)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        loading = false;
                        String body = response == null ? null : response.getBody();
                        String token = nextPageToken(body);
                        List<CardDataItemForMain> cards = toCards(CardParser.parseMediaList(body));
                        if (cards.isEmpty()) {
                            finished = true;
                            view.onLoadFinished();
                        } else {
                            pageToken = token;
                            view.onCardsLoaded(cards);
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        loading = false;
                        view.onLoadStart();
                    }
                });
    }

    /**
     * The next page's token, as the server sends it with a page.
     */
    protected String nextPageToken(String body) {
        return CardParser.parsePageToken(body);
    }

    private static List<CardDataItemForMain> toCards(List<BbMediaItem> items) {
        List<CardDataItemForMain> cards = new ArrayList<>();
        if (items != null) {
            for (BbMediaItem item : items) {
                if (BbMediaItem.checkAvailable(item)) {
                    CardDataItemForMain card = new CardDataItemForMain(CardType.Friends_Play);
                    card.setMediaItem(item);
                    cards.add(card);
                }
            }
        }
        return cards;
    }
}
