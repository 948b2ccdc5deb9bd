/*
 * Shows a comment-type system message as a card row. It pulls the video, comment, parent comment
 * and sender out of the message content, loads the cover and avatar, and fills in the name, action
 * text, comment text and time; for message type 3011 it also quotes the parent comment. The name
 * view's maximum width is the screen width minus the measured action text, a fixed 170dp and the
 * author tag width, so a long name is cut off before it pushes the text beside it aside. Clicks
 * become card events plus statistics reports, and a long press on the comment text copies it.
 * getAuthorUser stores the sender it resolves on the card item, so later binds reuse it.
 */
package com.kg.v1.card.message;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.UserSession;
import app.context.AppContextHolder;
import bobo.config.BoboConfigStore;
import app.skin.PlayIconResolver;
import com.lanveto.player.R;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.prompt.ToastManager;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.comment.view.CommentAtlasRecyclerView;
import com.kg.v1.model.MessageContent;
import com.kg.v1.model.SystemMessage;
import com.kg.v1.skin.SkinChangeHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import imageloader.ImageLoader;
import statistics.StatisticsReporter;
import video.yixia.tv.lab.system.ClipboardUtil;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Subclasses use these views through protected access; MessageSystemCardView replaces bindData and
 * onClick but keeps this initViews.
 */
public class MessageCommentCardView extends AbsCardItemViewForMain implements View.OnLongClickListener {

    protected ImageView userAvatar;  //评论人头像
    protected ImageView coverView; //评论关联的视频封面
    protected ImageView coverPlayIcon; //封面上的播放图标

    protected View coverLayout;    //视频封面的容器
    protected TextView userNameView; //评论人名称
    protected TextView userActionView; //评论动作，譬如点赞，吐槽了等。
    protected TextView actionButton; //操作按钮

    protected TextView contentView; //评论内容

    protected TextView replyView; //被回复的评论
    protected TextView commentTimeView; //评论的时间


    protected TextView authorTagView; //作者标签
    private CommentAtlasRecyclerView atlasListView; //图集面板
    //当前作者标签配置
    private String authorTagContent;
    /**
     * Kept for the life of the view and reset from userActionView's size and colour on each bind,
     * so no paint is created per bind.
     */
    private TextPaint textPaint = new TextPaint();

    public MessageCommentCardView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        userAvatar = (ImageView) findViewById(R.id.news_comment_card_user_img);
        actionButton = (TextView) findViewById(R.id.message_action_button);
        coverView = (ImageView) findViewById(R.id.message_cover_view);
        coverPlayIcon = (ImageView) findViewById(R.id.message_cover_play_icon_view);
        coverLayout = findViewById(R.id.video_cover_ly);
        userNameView = (TextView) findViewById(R.id.news_comment_card_user_name_tx);
        userActionView = (TextView) findViewById(R.id.news_comment_card_user_action_tx);
        contentView = (TextView) findViewById(R.id.news_comment_card_comment_content_tx);
        replyView = (TextView) findViewById(R.id.news_comment_card_reply_tx);
        commentTimeView = (TextView) findViewById(R.id.news_comment_card_comment_time_tx);
        authorTagView = (TextView) findViewById(R.id.author_tag_view);
        atlasListView = (CommentAtlasRecyclerView) findViewById(video.yixia.tv.bbfeedplayer.R.id.comment_atlas_listview);


        // Every clickable child, and the card itself, routes to the same onClick, which tells them
        // apart by view id.
        userAvatar.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        commentTimeView.setOnClickListener(this);
        contentView.setOnClickListener(this);
        // Only the comment text handles long presses; onLongClick ignores any other view.
        contentView.setOnLongClickListener(this);
        this.setOnClickListener(this);

        // Read once per view instance, so a config change reaches only views created afterwards;
        // the empty default hides the author tag in bindData.
        authorTagContent = BoboConfigStore.getInstance().getString("author_tag_content_config", "");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.card_view_module_new_for_comment_item;
    }

    @Override
    protected void bindData(CardDataItemForMain model) {
        // Returning early leaves the views showing whatever an earlier bind put in them.
        if (model.getCardModel() == null) {
            return;
        }
        SystemMessage systemMessage = model.getCardModel();
        MessageContent content = systemMessage == null ? null : systemMessage.getContent();
        BbMediaItem video = content == null ? null : content.getVideo();
        final CommentBean mComment = content == null ? null : content.getComment();
        final CommentBean mParentComment = content == null ? null : content.getParentComment();
        //将视频对象赋给model
        model.setMediaItem(video);
        // Receives the comment even when it is null.
        atlasListView.setCommentBean(mComment);
        //加载封面图。
        String videoCover = (video == null ? "" : video.getLogo());
        // Used both when there is no video and when the video has no logo.
        if (TextUtils.isEmpty(videoCover)) {
            videoCover = BoboConfigStore.getInstance().getString("bb_message_default_cover_url", "");
        }

        // The play-button drawable is the placeholder until the cover loads.
        ImageLoader.getInstance().loadImage(getContext(), coverView, videoCover, PlayIconResolver.getPlayButtonDrawable());
        //设置封面播放按钮是否显示
        coverPlayIcon.setVisibility((video != null && video.isPlayable()) ? VISIBLE : GONE);

        //显示评论人头像信息。
        BbMediaUser userInfo = getAuthorUser();
        // Holds the nickname, not an id; it is the text shown in the name view.
        String userId = userInfo == null ? null : userInfo.getNickName();
        ImageLoader.getInstance().loadImage(getContext(), userAvatar, userInfo == null ? "" : userInfo.getUserIcon(), R.drawable.item_user_icon_placeholder_color);


        // The text is set even when the tag ends up hidden, so the measurement below reads the
        // current config.
        authorTagView.setText(authorTagContent);

        //作者标签显示判断
        boolean showAuthorTag = !TextUtils.isEmpty(authorTagContent)
                && (userInfo != null && video != null)
                && StringUtils.maskNull(userInfo.getUserId()).equals(video.getUserId());

        // Shown only when the config text is non-empty and the sender's user id equals the video's
        // user id; maskNull lets a sender with no id compare without throwing.
        authorTagView.setVisibility(showAuthorTag ? View.VISIBLE : View.GONE);
        int showAuthorTagWidth = 0;
        // Measured with the tag view's own paint, so its width matches how it is drawn.
        if (authorTagView.getVisibility() == VISIBLE) {
            //计算作者标签长度
            float drawTextWidth = authorTagView.getPaint().measureText(authorTagView.getText().toString());

            showAuthorTagWidth = (int) drawTextWidth;
        }


        //获取“xxx (评价了视频/回复了你) ”的长度。
        textPaint.setTextSize(userActionView.getTextSize());
        textPaint.setColor(userActionView.getTextColors().getDefaultColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        String body = systemMessage == null ? "" : systemMessage.getSubTitle();
        StaticLayout oneLayout = new StaticLayout(body,
                0, body.length(), textPaint, UIUtils.getScreenWidth(AppContextHolder.getAppContext()), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        float oneWidth = oneLayout.getLineWidth(0);

        int other = UIUtils.dipToPx(AppContextHolder.getAppContext(), 170);
        // Example: a 1080px screen at density 3, action text measuring 300px and a 60px tag gives
        // 1080 - 300 - 510 - 60 = 210px for the name.
        int value = (int) (UIUtils.getScreenWidth(AppContextHolder.getAppContext()) - oneWidth - other - showAuthorTagWidth);
        userNameView.setMaxWidth(value);
        //显示评论动作
        userActionView.setText(body);


        // With more than one user, msg_fav_tip combines the first nickname and the count; middle
        // ellipsizing keeps both the name's start and the count visible.
        if (content != null && content.getUserCount() > 1) {
            String userCount = String.valueOf(content.getUserCount());
            userNameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            String tip = getResources().getString(R.string.msg_fav_tip, userId == null ? "" : userId, userCount);
            userNameView.setText(tip);
        } else {
            userNameView.setEllipsize(TextUtils.TruncateAt.END);

            userNameView.setText(userId == null ? "" : userId);
        }


        //显示评论内容。
        contentView.setText(mComment == null ? "" : mComment.getComment());
        // Same null-to-empty pattern as the other text fields, so a recycled view never keeps
        // stale text.
        commentTimeView.setText(systemMessage == null ? "" : systemMessage.getMsgTime());

        //回复类消息显示被回复的评论
        if (mParentComment != null && systemMessage != null && systemMessage.getMsgType() == 3011) {
            // Only for type 3011 with a parent comment; the quote is prefixed with the logged-in
            // user's name, and the background is picked on each bind to match the current skin
            // mode.
            replyView.setVisibility(VISIBLE);
            replyView.setText(UserSession.getInstance().getUserName() + ": " + mParentComment.getComment());
            replyView.setBackgroundDrawable(getResources().getDrawable(SkinChangeHelper.getInstance().isDefaultMode()?R.drawable.theme_page_bg_F6F6F6_dmodel:R.drawable.theme_page_bg_F6F6F6_night));
        } else {
            // Hidden for all other messages, so a recycled view does not keep an earlier quote.
            replyView.setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Reads the item from the last bind; clicks do nothing when it has no message.
        SystemMessage systemMessage = cardDataItem.getCardModel();
        if (systemMessage == null) return;
        // Any view except the avatar and the name opens details. The cover reports code 2 with no
        // payload; every other view adds the "cmd_commentDetail" payload and reports code 3.
        if (v.getId() != R.id.news_comment_card_user_img && v.getId() != R.id.news_comment_card_user_name_tx) {
            CardEventData data = new CardEventData(CardEvent.JumpDetails);
            if (v.getId() == R.id.video_cover_ly) {
                StatisticsReporter.getInstance().reportMessageClick(2, systemMessage.getMsgId());
            } else {
                data.setPayload("cmd_commentDetail");
                StatisticsReporter.getInstance().reportMessageClick(3, systemMessage.getMsgId());
            }
            postCardEvent(data);
        } else {
            MessageContent content = systemMessage.getContent();
            // A name click on a message with several users opens the user list; an avatar click,
            // or a name click with one user, shows that user's info.
            if (v.getId() == R.id.news_comment_card_user_name_tx
                    && content != null && content.getUserCount() > 1) {
                postCardEvent(new CardEventData(CardEvent.cardEvent_To_Show_MSG_More_User));
            } else {
                sendEvent(CardEvent.ShowUserInfo);
            }
            Map<String, String> header = new HashMap<String, String>();
            header.put("userId", UserSession.getInstance().getUserId());
            // The avatar reports code 1 and the name code 4, whichever event was sent above.
            if (v.getId() == R.id.news_comment_card_user_img) {
                StatisticsReporter.getInstance().reportMessageClick(1, systemMessage.getMsgId());
            } else if (v.getId() == R.id.news_comment_card_user_name_tx) {

                StatisticsReporter.getInstance().reportMessageClick(4, systemMessage.getMsgId());
            }
        }

    }

    /**
     * Tries the user already stored on the card item, then the content's user, then the first
     * entry of fromUserList, and stores any user it finds. When nothing is stored yet, it needs a
     * non-null card model; bindData's early return ensures this.
     */
    private BbMediaUser getAuthorUser() {
        BbMediaUser userInfo = null;
        if (cardDataItem != null) {
            userInfo = cardDataItem.getMediaUser();
            //从bean中取数据
            if (userInfo == null) {
                MessageContent content = cardDataItem.getCardModel().getContent();
                userInfo = content == null ? null : content.getUser();
                if (userInfo == null && content != null) {
                    List<BbMediaUser> fromUserList = content.getFromUserList();
                    if (fromUserList != null && !fromUserList.isEmpty()) {
                        userInfo = fromUserList.get(0);
                    }
                }
                if (userInfo != null) {
                    cardDataItem.setMediaUser(userInfo);
                }
            }
        }
        return userInfo;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean consume = false;
        // Copies the text as displayed, which is an empty string when there is no comment.
        if (v.getId() == R.id.news_comment_card_comment_content_tx) {
            String content = contentView.getText().toString();
            ClipboardUtil.getInstance(getContext()).copyToClipboard(content);
            ToastManager.getInstance().showToast(getContext(), R.string.tip_has_copied);
            consume = true;
        }
        return consume;
    }
}
