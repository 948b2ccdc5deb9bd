/*
 * Renders a top-level comment card in the featured ("god reply") style. initViews looks up the
 * child views, sends their taps to onViewClick, and reads the share image settings and the author
 * tag text. bindData fills in the avatar, name, text, image atlas and like count from the item's
 * comment, then caps the name width. onViewClick handles a like tap by toggling the count and
 * state locally, then notifying the card listener, other lists through EventBus, and the
 * statistics reporter. A tap elsewhere is forwarded as a Play event to the card that owns the
 * enclosing FeaturedCommentContainerView, and recycle releases the avatar when the view is reused.
 */
package com.kg.v1.card.comment;

import statistics.StatisticsReporter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common3.PrefsStore;

import bobo.config.BoboConfigStore;

import app.context.AppContextHolder;

import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.PermissionableCardItemViewForMain;
import com.kg.v1.comment.view.CommentAtlasRecyclerView;
import com.kg.v1.comment.view.FeaturedCommentContainerView;
import com.kg.v1.eventbus.CommentSupportEvent;
import com.kg.v1.logic.PlayerExtras;

import imageloader.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 一级评论 适用于神回复
 */

public class KgCommentGodCardViewImpl extends PermissionableCardItemViewForMain {

    //用户头像、昵称、点赞、文本内容
    protected ImageView userImg;
    protected TextView userNameTx, supportTx, contentTx;

    //作者标签
    private TextView authorTagView;

    //图集
    private CommentAtlasRecyclerView atlasListView;

    //分享字段获取
    private String shareImageUrl;
    private int shareImageWidth;
    /**
     * Defaults to the empty string when the config has no value; bindData then keeps the author
     * tag hidden for every comment.
     */
    private String authorTagContent;//作者标签

    public KgCommentGodCardViewImpl(Context context) {
        super(context);
    }

    public KgCommentGodCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgCommentGodCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The name, avatar, like count and the card itself all route their taps to onViewClick. Config
     * values are read here instead of on every bind, so every item bound to this view uses the
     * same values.
     */
    @Override
    protected void initViews() {
        userImg = (ImageView) findViewById(R.id.comment_user_img);
        userNameTx = (TextView) findViewById(R.id.comment_user_name_tx);
        supportTx = (TextView) findViewById(R.id.comment_support_tx);
        contentTx = (TextView) findViewById(R.id.comment_content_tx);
        authorTagView =  (TextView) findViewById(R.id.author_tag_view);
        atlasListView = (CommentAtlasRecyclerView) findViewById(R.id.comment_atlas_listview);

        userNameTx.setOnClickListener(this);
        userImg.setOnClickListener(this);
        supportTx.setOnClickListener(this);
        setOnClickListener(this);

        //读取配置表中的图片
        shareImageUrl = PrefsStore.getInstance().getString("kg_mine_comment_share_image_url", "");
        shareImageWidth = PrefsStore.getInstance().getInt("kg_mine_comment_share_image_width", 0);
        //作者标签文案
        authorTagContent = BoboConfigStore.getInstance().getString("author_tag_content_config", "");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_card_item_god_comment;
    }

    @Override
    protected void bindData(CardDataItemForMain cardDataItemForMain) {
        // A missing comment only logs and returns; none of the views are filled or hidden for that
        // item.
        AbsCommentBean absCommentBean = cardDataItemForMain.getComment();
        if (absCommentBean == null) {
            Log.e("CommentCardViewImpl", "impossible !!!");
            return;
        }
        atlasListView.setCommentBean(absCommentBean);
        contentTx.setText(absCommentBean.getComment());
        ImageLoader.getInstance().loadImage(this.getContext(), userImg, absCommentBean.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        userNameTx.setText(absCommentBean.getNickName());
        supportTx.setText(String.valueOf(absCommentBean.getUp()));
        supportTx.setSelected(absCommentBean.isSupport());

        // A comment with an empty cmtId gets no like control. Otherwise the count and the liked
        // (selected) state are shown.
        if (TextUtils.isEmpty(absCommentBean.getCmtId())) {
            supportTx.setVisibility(View.GONE);
        } else {
            supportTx.setVisibility(View.VISIBLE);
            supportTx.setText(String.valueOf(absCommentBean.getUp()));
            supportTx.setSelected(absCommentBean.isSupport());
        }

        //作者标签
        authorTagView.setText(StringUtils.maskNull(authorTagContent));
        // The tag appears only when both the configured text is non-empty and the comment is
        // flagged as the author's; isAuthor then decides whether the name width is capped.
        boolean isAuthor = false;
        if (!TextUtils.isEmpty(authorTagContent) && absCommentBean.isAuthor()) {
            authorTagView.setVisibility(View.VISIBLE);
            isAuthor = true;
        } else {
            authorTagView.setVisibility(View.GONE);
        }
        limitNameWidth(isAuthor);
    }

    /**
     * Keeps a long nickname from pushing the author tag off the row by capping the name at the
     * room left on screen.
     */
    private void limitNameWidth(boolean isAuthor) {
        //评论昵称长度限制(有作者标签时)
        if (isAuthor) {
            if (userNameTx != null && authorTagView != null) {
                // Measures the tag text with the TextView's own paint, so the width in pixels
                // matches its current font size.
                int authorTagWidth = (int) authorTagView.getPaint().measureText(authorTagView.getText().toString());
                // Example: on a 1080 px screen where 103 dp comes to 309 px and the tag measures
                // 60 px, the name may use at most 1080 - 309 - 60 = 711 px. Math.max turns a
                // negative result on narrow screens into 0.
                int limitLength = UIUtils.getScreenWidth(AppContextHolder.getAppContext()) - UIUtils.dipToPx(AppContextHolder.getAppContext(), 103)
                        - (authorTagView.getVisibility() == View.VISIBLE ? authorTagWidth : 0);
                userNameTx.setMaxWidth(Math.max(0, limitLength));
            }
        } else {
            // Resets the cap to the full screen width, so a limit set while an earlier author
            // comment was bound does not carry over to this item.
            userNameTx.setMaxWidth(UIUtils.getScreenWidth(AppContextHolder.getAppContext()));
        }
    }

    @Override
    public void onViewClick(View view) {
        int i = view.getId();
        //点击未被拦截时才处理
        if (!handleItemClick(view)) {
            return;
        }
        if (i == R.id.comment_user_img || i == R.id.comment_user_name_tx) {
            sendEvent(CardEvent.ShowUserInfo);
        } else if (i == R.id.comment_support_tx) {
            // Falls back to the reply when the item has no top-level comment, so one toggle path
            // serves both kinds of item.
            AbsCommentBean bean = cardDataItem.getComment();
            if (bean == null) {
                bean = cardDataItem.getReply();
            }
            // Without a network the tap changes nothing: the count, the state and all events stay
            // as they were.
            if (PlayerExtras.isNetworkAvailable()) {
                // The change is applied locally before any event is sent, so the event type and
                // the reported state reflect the new value. Example: up 5 and not liked becomes up
                // 6 and liked, and COMMENT_SUPPORT is posted.
                if (bean.isSupport()) {//取消点赞
                    bean.setUp(bean.getUp() - 1);
                } else {//点赞
                    bean.setUp(bean.getUp() + 1);
                }
                bean.setSupport(!bean.isSupport());
                supportTx.setText(String.valueOf(bean.getUp()));
                supportTx.setSelected(bean.isSupport());
                CardEventData cardEventData = new CardEventData(
                        bean.isSupport() ? CardEvent.COMMENT_SUPPORT : CardEvent.COMMENT_CANCEL_SUPPORT);
                // The event carries the item's top-level comment, not the reply bean that may have
                // been toggled above.
                cardEventData.setComment(cardDataItem.getComment());
                postCardEvent(cardEventData);

                //通知其他列表同步点赞状态
                EventBus.getDefault().post(new CommentSupportEvent(bean.getCmtId(), bean.isSupport(), 14));

                //点赞或取消点赞统计
                if (cardDataItem.getMediaItem() != null) {
                    BbMediaItem mediaItem = cardDataItem.getMediaItem();
                    // Statistics are sent only when the item has a media item. The second-to-last
                    // argument is 2 when the bean is a ReplyBean whose replied-to comment is
                    // featured, 1 when that comment is not featured, and -1 when it is missing or
                    // the bean is not a ReplyBean. The last argument is "1" for a like and "2" for
                    // an unlike.
                    statistics.StatisticsReporter.getInstance().reportCommentLike(bean.isFeatured(), mediaItem.getMediaId(), mediaItem.getTopicIdList(),
                            mediaItem.getMediaType(), mediaItem.getCardUiType(), bean.getCmtId(),
                            String.valueOf(mediaItem.getStatisticFromSource()),
                            String.valueOf(14),
                            bean.getCommentAnnexType(),
                            bean instanceof ReplyBean
                                    ? ((ReplyBean) bean).getReplyComment() != null
                                    ? ((ReplyBean) bean).getReplyComment().isFeatured() ? 2 : 1 : -1 : -1,
                            bean.isSupport() ? "1" : "2");
                }

                // The like guide tip is shown only after a like, never after an unlike.
                if (bean.isSupport()) {
                    com.kg.v1.logic.LikeGuideTip.getInstance().showGuide(supportTx);
                }
            }
        } else {//热评效果
            //点击传递事件
            if (getParent() != null && getParent().getParent() != null && getParent().getParent() instanceof FeaturedCommentContainerView) {
                // This card sits two parents below a FeaturedCommentContainerView. The Play event,
                // carrying that container's parent card as payload and position 1, goes straight
                // to cardEventListener for the parent card's data item instead of this card's.
                FeaturedCommentContainerView parentView = (FeaturedCommentContainerView) getParent().getParent();
                if (parentView.getParentCardView() != null) {
                    CardEventData cardPlayEventData = new CardEventData(CardEvent.Play);
                    cardPlayEventData.setPayload(parentView.getParentCardView());
                    cardPlayEventData.setPosition(1);
                    cardEventListener.onEvent(parentView.getParentCardView().getCardDataItem(), cardPlayEventData);
                }
            }
        }
    }

    @Override
    public void recycle() {
        // Drops the avatar drawable and clears the loader's hold on userImg, so a reused view does
        // not briefly show the previous user's picture.
        super.recycle();
        userImg.setImageDrawable(null);
        ImageLoader.getInstance().clear(userImg);
    }
}
