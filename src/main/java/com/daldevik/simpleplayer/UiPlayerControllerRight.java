/*
 * Builds a side panel that lists the current playlist as cards. After inflation it wires a
 * MainCardAdapter whose event handler, PlaylistCardAdapter, turns a card tap into a
 * play_special_video event on the PlayerHost. loadPlaylist rebuilds the cards from the
 * PlayDataCenter's playlist items, or shows an empty-tip layout when there are none.
 * refreshIfShown reloads only while the panel is visible.
 */
package com.daldevik.simpleplayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.view.SimpleListView;
import com.daldevik.module.primaryplayer.PlayerHost;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.card.MainCardAdapter;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.MessageData;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;

public class UiPlayerControllerRight extends RelativeLayout implements View.OnClickListener {

    private SimpleListView listView;
    private LinearLayout emptyTip;
    private MainCardAdapter cardAdapter;
    private PlayerHost cooperation;

    public UiPlayerControllerRight(Context context) {
        this(context, null);
    }

    public UiPlayerControllerRight(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiPlayerControllerRight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (SimpleListView) findViewById(R.id.right_ui_list_view);
        emptyTip = (LinearLayout) findViewById(R.id.right_content_episode_tip);
        emptyTip.setOnClickListener(this);
        // The context is cast to Activity, so the panel has to be inflated inside an Activity.
        cardAdapter = new MainCardAdapter(this.getContext(), new PlaylistCardAdapter((Activity) getContext()));
        listView.setAdapter(cardAdapter);
    }

    public void setPlayerUICooperation(PlayerHost cooperation)
    {
        this.cooperation = cooperation;
    }

    public void clearCards()
    {
        if (cardAdapter.getItemCount() > 0)
        {
            cardAdapter.clear();
        }
    }

    public void loadPlaylist(int mode)
    {
        PlayDataCenter dataCenter = null;
        if (null != cooperation)
        {
            dataCenter = cooperation.getCurrentPlayDataCenter();
        }

        // Mode 0 loads only into an empty adapter, leaving existing cards alone; any other mode
        // forces a rebuild. For example, mode 0 with five cards does nothing, while
        // refreshIfShown's mode 2 rebuilds. Without a data center nothing changes.
        if (null != dataCenter && (0 != mode || cardAdapter.getItemCount() <= 0))
        {
            cardAdapter.clear();
            List<BbMediaItem> list = dataCenter.getPlaylistItems();
            if (null != list && !list.isEmpty())
            {
                emptyTip.setVisibility(GONE);
                // Each media item becomes one KgMovieInPlayer card, and the list is presized to
                // the item count.
                List<CardDataItemForMain> cardList = new ArrayList<CardDataItemForMain>(list.size());
                for (BbMediaItem info : list)
                {
                    CardDataItemForMain cardItem = new CardDataItemForMain(CardType.KgMovieInPlayer, null);
                    cardItem.setMediaItem(info);
                    cardList.add(cardItem);
                }

                cardAdapter.addItems(cardList);
                listView.setVisibility(VISIBLE);
            }
            else
            {
                emptyTip.setVisibility(VISIBLE);
                listView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void refreshIfShown() {
        if (isShown())
        {
            // Mode 2 is nonzero, so the cards are rebuilt even when some are already loaded.
            loadPlaylist(2);
        }
    }

    private class PlaylistCardAdapter extends CardEventHandler {

        public PlaylistCardAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void playVideo(CardDataItemForMain cardInfo, CardEventData payload)
        {
            // Taps are dropped while there is no network or no host, so nothing is queued for
            // later.
            if (PlayerExtras.isNetworkAvailable() && null != cooperation)
            {
                BbMediaItem drawerInfo = cardInfo.getDisplayMediaItem();
                MessageData messageData = new MessageData();
                messageData.setMediaItem(drawerInfo);
                cooperation.sendEvent(EventMessageType.play_special_video, messageData);
            }
        }
    }

}
