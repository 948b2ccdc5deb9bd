/*
 * Renders a comment or reply row in a comment list, with avatar, name, time, like count, reply
 * count, delete button, image atlas and optional badges. initViews finds the views, routes taps on
 * them and on the card to onViewClick, and reads the featured tag image, the share image and the
 * author tag text. bindData fills the views from the item's comment, shows at most one of the
 * featured tag and the share tip, and caps the name width when a badge needs room. onViewClick
 * turns taps into card events: show user info, open details, delete, share, like or unlike, and
 * reply to a reply.
 */
package com.kg.v1.card.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common3.PrefsStore;

import app.flavor.FlavorManager;

import app.videocard.VideoCardStyle;

import app.context.AppContextHolder;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import bobo.config.BoboConfigStore;

import com.mirovex.v3.model.comment.AbsCommentBean;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.comment.view.CommentAtlasRecyclerView;
import com.kg.v1.logic.PlayerExtras;

import imageloader.ImageLoader;
import imageloader.ImageRequestBuilder;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class KgCommentHotCardViewImpl extends AbsCardItemViewForMain {

    protected ImageView userImg;
    protected TextView userNameTx, supportTx, contentTx, timeTx;
    private TextView replyTx, deleteTx;
    private ImageView shareTipView,featuredTagView;
    private TextView authorTagView;
    private CommentAtlasRecyclerView atlasListView;

    //分享字段获取
    private String shareImageUrl, featuredTagImageUrl;
    /**
     * Subtracted from the name width only while the share tip is visible; it defaults to 0 when
     * the setting is absent.
     */
    private int shareImageWidth;
    private String authorTagContent;//作者标签


    public KgCommentHotCardViewImpl(Context context) {
        super(context);
    }

    public KgCommentHotCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgCommentHotCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // Applies a skinnable background selector to the whole card.
        SkinManager.with(this).setViewAttrs("background",
                R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);

        userImg = (ImageView) findViewById(R.id.comment_user_img);
        userNameTx = (TextView) findViewById(R.id.comment_user_name_tx);
        timeTx = (TextView) findViewById(R.id.comment_time_tx);
        supportTx = (TextView) findViewById(R.id.comment_support_tx);
        contentTx = (TextView) findViewById(R.id.comment_content_tx);
        deleteTx = (TextView) findViewById(R.id.comment_delete_tx);
        replyTx = (TextView) findViewById(R.id.comment_reply_tx);
        shareTipView = (ImageView) findViewById(R.id.comment_share_tip_view);
        featuredTagView = (ImageView) findViewById(R.id.featured_comment_tag_view);
        authorTagView = (TextView) findViewById(R.id.author_tag_view);
        atlasListView = (CommentAtlasRecyclerView) findViewById(R.id.comment_atlas_listview);

        // Taps on the avatar, like count, delete, reply and share views and on the card itself all
        // arrive at onViewClick, which tells them apart by view id.
        userImg.setOnClickListener(this);
        supportTx.setOnClickListener(this);
        deleteTx.setOnClickListener(this);
        replyTx.setOnClickListener(this);
        shareTipView.setOnClickListener(this);
        setOnClickListener(this);
        //读取配置表中的图片
        featuredTagImageUrl = PrefsStore.getInstance().getString("kg_featured_comment_tag_image_url", "");
        shareImageUrl = PrefsStore.getInstance().getString("kg_mine_comment_share_image_url", "");
        shareImageWidth = PrefsStore.getInstance().getInt("kg_mine_comment_share_image_width", 0);
        //作者标签文案
        authorTagContent = BoboConfigStore.getInstance().getString("author_tag_content_config", "");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_comment;
    }

    @Override
    protected void bindData(CardDataItemForMain cardDataItemForMain) {
        // A missing comment only logs and returns, so none of this item's views are filled.
        AbsCommentBean absCommentBean = cardDataItemForMain.getComment();
        if (absCommentBean == null) {
            Log.e("CommentCardViewImpl", "impossible !!!");
            return;
        }
        atlasListView.setCommentBean(cardDataItemForMain.getComment());
        contentTx.setText(absCommentBean.getComment());
        ImageLoader.getInstance().loadImage(this.getContext(), userImg, absCommentBean.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        userNameTx.setText(absCommentBean.getNickName());
        supportTx.setText(String.valueOf(absCommentBean.getUp()));
        supportTx.setSelected(absCommentBean.isSupport());
        // The delete button is offered only for the user's own comments that are not already
        // marked deleted.
        deleteTx.setVisibility(absCommentBean.isSendBySelf() && !absCommentBean.getIsDel() ? View.VISIBLE : View.GONE);
        timeTx.setText(absCommentBean.getAddTime());

        // Only comments with an id show the like control and get reply text; when the id is empty,
        // setReplyTx is not called.
        if (TextUtils.isEmpty(absCommentBean.getCmtId())) {
            supportTx.setVisibility(View.GONE);
        } else {
            supportTx.setVisibility(View.VISIBLE);
            supportTx.setText(String.valueOf(absCommentBean.getUp()));
            supportTx.setSelected(absCommentBean.isSupport());
            setReplyTx(absCommentBean);
        }

        //作者标签
        authorTagView.setText(StringUtils.maskNull(authorTagContent));
        boolean isLimitWidth = false;
        //热门评论中的华丽展示和本地刚发的评论二选一，当有热门评论且后台配置了对应的后，就是评论的华丽展示样式
        if (VideoCardStyle.isBoboCardStyle() && absCommentBean.isFeatured() && !TextUtils.isEmpty(featuredTagImageUrl)) {
            // Loads the badge with no placeholder and no animation into a drawable target wrapped
            // around featuredTagView.
            ImageRequestBuilder.with(getContext()).load(featuredTagImageUrl).placeholder(0).dontAnimate().into(new DrawableImageViewTarget(featuredTagView));
            featuredTagView.setVisibility(VISIBLE);
            shareTipView.setVisibility(GONE);
        } else if (absCommentBean.isSendBySelf() && !TextUtils.isEmpty(shareImageUrl) && FlavorManager.getInstance().isCommentShareEnabled()) {
            ImageLoader.getInstance().loadImage(this.getContext(), shareTipView, shareImageUrl, 0);
            featuredTagView.setVisibility(GONE);
            shareTipView.setVisibility(VISIBLE);
            isLimitWidth = true;
        } else {
            featuredTagView.setVisibility(GONE);
            shareTipView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(authorTagContent) && absCommentBean.isAuthor()) {
            authorTagView.setVisibility(View.VISIBLE);
            isLimitWidth = true;
        } else {
            authorTagView.setVisibility(View.GONE);
        }
        limitNameWidth(isLimitWidth);
    }

    /**
     * Example: with 3 replies the text becomes " · 3" followed by the reply-count label. With
     * none, another user's comment shows " · " plus the reply label, and the user's own comment
     * gets an empty string.
     */
    private void setReplyTx(AbsCommentBean absCommentBean) {
        String replyContent = "";
        if (absCommentBean.getReplyNum() > 0) {
            replyContent = " · " + absCommentBean.getReplyNum() + this.getResources().getString(R.string.kg_comment_how_many_reply);
        } else {
            //非自己发送的评论，可回复；自己发送的评论，没有回复数
            if (!absCommentBean.isSendBySelf()) {
                replyContent = " · " + this.getResources().getString(R.string.comment_reply);
            }
        }
        replyTx.setText(replyContent);
    }

    /**
     * Caps the nickname so the author tag and share tip stay on screen beside it.
     */
    private void limitNameWidth(boolean isLimitWidth) {
        //评论昵称长度限制(有分享标签或作者标签时)
        if (isLimitWidth) {
            if (userNameTx != null && shareTipView != null && authorTagView != null) {
                int authorTagWidth = (int) authorTagView.getPaint().measureText(authorTagView.getText().toString());
                // Example: on a 1080 px screen where 132 dp is 396 px, with a 60 px author tag and
                // a share width of 90, the cap is 1080 - 396 - 60 - 90 = 534 px. Hidden badges
                // subtract nothing, and Math.max stops the cap from going below 0.
                int limitLength = UIUtils.getScreenWidth(AppContextHolder.getAppContext()) - UIUtils.dipToPx(AppContextHolder.getAppContext(), 132)
                        - (authorTagView.getVisibility() == View.VISIBLE ? authorTagWidth : 0) - (shareTipView.getVisibility() == View.VISIBLE ? shareImageWidth : 0);
                userNameTx.setMaxWidth(Math.max(0, limitLength));
            }
        } else {
            // Restores the full screen width so a cap from a previously bound item does not
            // remain.
            userNameTx.setMaxWidth(UIUtils.getScreenWidth(AppContextHolder.getAppContext()));
        }
    }

    @Override
    public void onViewClick(View view) {
        int i = view.getId();
        if (i == R.id.comment_user_img) {
            sendEvent(CardEvent.ShowUserInfo);
        } else if (i == R.id.comment_reply_tx) {
            // Needs a network. The details event uses position 1 when the comment has no replies
            // and 0 otherwise, and carries this view as payload.
            if (PlayerExtras.isNetworkAvailable()) {
                AbsCommentBean bean = cardDataItem.getComment();
                if (bean == null) {
                    bean = cardDataItem.getReply();
                }
                CardEventData reply = new CardEventData(CardEvent.COMMENT_DISPLAY_DETAILS);
                reply.setPosition(bean.getReplyNum() == 0 ? 1 : 0);
                reply.setPayload(this);
                postCardEvent(reply);
            }
        } else if (i == R.id.comment_delete_tx) {
            sendEvent(CardEvent.COMMENT_DELETE);
        } else if (i == R.id.comment_share_tip_view) {
            sendEvent(CardEvent.COMMENT_SHARE);
        } else if (i == R.id.comment_support_tx) {
            // Same local toggle as in the featured card, applied before the event so
            // COMMENT_SUPPORT or COMMENT_CANCEL_SUPPORT matches the new state. This path sends
            // only the card event, with no EventBus broadcast or statistics.
            AbsCommentBean bean = cardDataItem.getComment();
            if (bean == null) {
                bean = cardDataItem.getReply();
            }
            if (PlayerExtras.isNetworkAvailable()) {
                if (bean.isSupport()) {//取消点赞
                    bean.setUp(bean.getUp() - 1);
                } else {//点赞
                    bean.setUp(bean.getUp() + 1);
                }
                bean.setSupport(!bean.isSupport());
                supportTx.setText(String.valueOf(bean.getUp()));
                supportTx.setSelected(bean.isSupport());
                CardEvent cardEvent = bean.isSupport() ? CardEvent.COMMENT_SUPPORT : CardEvent.COMMENT_CANCEL_SUPPORT;
                sendEvent(cardEvent);
                if (bean.isSupport()) {
                    com.kg.v1.logic.LikeGuideTip.getInstance().showGuide(supportTx);
                }
            }
        } else {
            // A tap on the card body opens details for a top-level comment. For a reply row it
            // asks to reply to that reply. Either way nothing is sent when the id is empty.
            AbsCommentBean bean = cardDataItem.getComment();
            if (bean != null) {//是第一条item
                if (!TextUtils.isEmpty(bean.getCmtId())) {
                    sendEvent(CardEvent.COMMENT_DISPLAY_DETAILS);
                }
            } else {//第一条下面的item
                if (!TextUtils.isEmpty(cardDataItem.getReply().getCmtId())) {
                    sendEvent(CardEvent.COMMENT_REPLY_REPLY);
                }
            }
        }
    }

    @Override
    public void recycle() {
        // Clears the avatar and the loader's hold on it before the view is reused for another
        // item.
        super.recycle();
        userImg.setImageDrawable(null);
        ImageLoader.getInstance().clear(userImg);
    }
}
