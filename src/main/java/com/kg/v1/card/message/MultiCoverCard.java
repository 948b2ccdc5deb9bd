/*
 * Renders a message card for a user's action on several videos: avatar, nickname, time, an action
 * label picked from the feed item type, and a five-column grid of cover thumbnails. bindData fills
 * the header from the BaguaFeedItem and hands the content's video list to an adapter that is
 * created once per card and kept for later binds. Each grid cover carries its list position as a
 * view tag and has the card as its click listener, so onViewClick turns a cover tap into a
 * JumpDetails event for that position. Taps on the avatar or nickname post ShowUserInfo with -1
 * instead.
 */
package com.kg.v1.card.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.model.BaguaFeedItem;
import com.kg.v1.model.VideoCommentDetail;
import com.kg.v1.model.VideoWithUser;
import com.kg.v1.view.CircleImageView;

import java.util.List;

import imageloader.ImageLoader;
import bobo.config.BoboConfigStore;
import app.skin.PlayIconResolver;
import statistics.StatisticsReporter;

/**
 * class desc: 多封面的消息卡片动态
 */

public class MultiCoverCard extends AbsCardItemViewForMain {
    private TextView nameText;
    private TextView tipText;
    private GridView gridView;
    /**
     * Created lazily on the first bind and kept afterwards; later binds only swap its list.
     */
    private BaseListAdapter<VideoWithUser> gridAdapter;
    private TextView line2Text;
    private CircleImageView userAvatar;
    public MultiCoverCard(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        userAvatar = (CircleImageView) findViewById(R.id.user_icon_img);
        nameText = (TextView) findViewById(R.id.gossip_name_txt);
        tipText = (TextView) findViewById(R.id.gossip_tip_txt);
        line2Text = (TextView) findViewById(R.id.gossip_line2_txt);
        gridView = (GridView) findViewById(R.id.gossip_data_item);

        userAvatar.setOnClickListener(this);
        // Both go to onViewClick, which picks the statistic by which of the two was tapped.
        nameText.setOnClickListener(this);

        // Fixed at five columns, so six videos fill one row of five and one cell of a second row.
        gridView.setNumColumns(5);
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.gossip_card_item_video_view;
    }


    @Override
    protected void bindData(CardDataItemForMain itemData) {
        BaguaFeedItem card = itemData.getStatusInfo();
        VideoCommentDetail detail = (card == null ? null : card.getContent());
        BbMediaUser userInfo = (card != null ? card.getUserInfo() : null);
        // 头像
        String userIconUrl = (userInfo != null ? userInfo.getUserIcon() : "");
        ImageLoader.getInstance().loadImage(getContext(), userAvatar, userIconUrl,
                           R.drawable.item_user_icon_placeholder_color);
        // 昵称
        nameText.setText(userInfo == null ? null : userInfo.getNickName());
        // 时间
        line2Text.setText(card == null ? "" : card.getAddTime());
        // 提示文案
        if (card != null && card.getBaguaType() == 1050) {
            tipText.setText("赞了");
        } else if (card != null && card.getBaguaType() == 1021) {
            tipText.setText("发布了");
        } else {
            tipText.setText("");
        }

        if (gridAdapter == null) {
            gridAdapter = new GridItemAdapter();
        }
        // A null list gives the adapter zero items, so the grid shows no cells.
        gridAdapter.setItems(detail != null ? detail.getVideoList() : null);
        gridView.setAdapter(gridAdapter);
    }

    @Override
    public void onViewClick(View v) {
        // Avatar and nickname post the same event with position -1; only the statistic differs, 1
        // for the avatar and 4 for the name.
        if (v.getId() == R.id.user_icon_img || v.getId() == R.id.gossip_name_txt) {
            CardEventData data = new CardEventData(CardEvent.ShowUserInfo);
            data.setPosition(-1);
            postCardEvent(data);
            StatisticsReporter.getInstance()
                .reportClick(v.getId() == R.id.user_icon_img ? 1 : 4);
        } else if (v.getTag(R.id.gossip_inner_adapter_item_tag) instanceof Integer) {
            int position = (Integer) v.getTag(R.id.gossip_inner_adapter_item_tag);
            CardEventData data = new CardEventData(CardEvent.JumpDetails);
            data.setPosition(position);
            postCardEvent(data);
            StatisticsReporter.getInstance().reportClick(2);
        }
    }

    /**
     * Holds the cover and play-icon views of one grid cell.
     */
    private static class CoverViewHolder {
        ImageView coverView;
        ImageView playIcon;

        CoverViewHolder(View v) {
            coverView = (ImageView) v.findViewById(R.id.message_cover_view);
            playIcon = (ImageView) v.findViewById(R.id.message_cover_play_icon_view);
        }
    }

    /**
     * Binds one video per grid cell: cover image, play icon and the position tag used by
     * onViewClick.
     */
    private class GridItemAdapter extends BaseListAdapter<VideoWithUser> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CoverViewHolder viewHolder = null;
            if (convertView == null) {
                // Inflated against the parent for its layout params but not attached; the grid
                // adds the cell itself.
                convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.message_cover_layout, parent, false);
            }
            if (convertView.getTag() instanceof CoverViewHolder) {
                viewHolder = (CoverViewHolder) convertView.getTag(R.id.item_img);
            }
            // When no holder was found, a new one is made and the card becomes the cover's click
            // listener.
            if (viewHolder == null) {
                viewHolder = new CoverViewHolder(convertView);
                viewHolder.coverView.setOnClickListener(MultiCoverCard.this);
            }
            // The holder is stored under the item_img key.
            convertView.setTag(R.id.item_img, viewHolder);
            // 取数据
            VideoWithUser video = items.get(position);
            BbMediaItem item = (video == null || video.getVideo() == null ? null : video.getVideo());
            String logo = item == null ? "" : item.getLogo();
            // A video without a logo, or a null entry, falls back to the configured default cover,
            // which may itself be empty.
            if (TextUtils.isEmpty(logo)) {
                // 当消息没有封面地址时，使用默认封面
                logo = BoboConfigStore.getInstance()
                        .getString("bb_message_default_cover_url", "");
            }
            // The position tag is rewritten on every call, so a recycled cell reports the video it
            // shows now.
            viewHolder.coverView.setTag(R.id.gossip_inner_adapter_item_tag, position);
            ImageLoader.getInstance().loadImage(getContext(), viewHolder.coverView, logo, PlayIconResolver.getPlayButtonDrawable());
            // The play icon shows only for a non-null video that reports itself playable.
            viewHolder.playIcon.setVisibility((item != null && item.isPlayable()) ?
                    View.VISIBLE : View.GONE);
            return convertView;
        }

    }

    /**
     * Minimal list-backed adapter; subclasses supply only getView.
     */
    private abstract class BaseListAdapter<T> extends BaseAdapter {
        List<T> items;
        public void setItems(List<T> items) {
            this.items = items;
            // Tells the attached grid to redraw with the new list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }
}
