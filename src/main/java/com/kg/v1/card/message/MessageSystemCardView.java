/*
 * Reuses the comment card's layout and views to show other system messages. Avatar, name and body
 * come from an admin info block, from a rebate message, or from neither. bindData picks the text,
 * cover or banner, reply quote, padding and action button from the message type and from which of
 * those blocks exist; computeMaxWidth sizes the name view so it fits beside the action text.
 * onClick first reports a statistics code by view id, then routes to a scheme jump, a detail jump
 * or a delete event. A tap on the time text, which bindData suffixes with " · 删除", sends a delete
 * event only for a logged-in user, a message with an id and a fixed set of types.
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

import app.context.AppContextHolder;
import bobo.config.BoboConfigStore;
import app.skin.PlayIconResolver;
import com.lanveto.player.R;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.model.AdminInfo;
import com.kg.v1.model.MessageContent;
import com.kg.v1.model.RebateMessage;
import com.kg.v1.model.SystemMessage;

import app.account.UserSession;
import imageloader.ImageLoader;
import statistics.StatisticsReporter;
import video.yixia.tv.lab.system.UIUtils;

public class MessageSystemCardView extends MessageCommentCardView {
    /**
     * Separate from the parent's private textPaint; computeMaxWidth resets it from the name view's
     * size and colour each time.
     */
    private TextPaint paint = new TextPaint();

    public MessageSystemCardView(Context context) {
        super(context);
    }

    /**
     * Delegates fully, so the same listeners and author-tag config are set up as in the comment
     * card.
     */
    @Override
    protected void initViews() {
        super.initViews();
    }


    @Override
    protected void bindData(CardDataItemForMain cardDataItem) {
        // The parent bindData is not called, so authorTagView and atlasListView are never updated
        // by this card.
        CardDataItemForMain model = cardDataItem;
        SystemMessage systemMessage = model.getCardModel();
        MessageContent content = systemMessage == null ? null : systemMessage.getContent();
        BbMediaItem video = content == null ? null : content.getVideo();
        AdminInfo mAdmin = content == null ? null : content.getAdmin();
        final CommentBean mComment = content == null ? null : content.getComment();
        final RebateMessage mRebateMessage = content == null ? null : content.getScheme();
        model.setMediaItem(video);//将视频对象赋给model
        //可删除时在时间后追加删除文案。
        String msgtime = systemMessage != null && !TextUtils.isEmpty(systemMessage.getMsgId()) && UserSession.getInstance().isLoggedIn()
                && (systemMessage.getMsgType() == 4000 || systemMessage.getMsgType() == 1020 || systemMessage.getMsgType() == 1021
                || systemMessage.getMsgType() == 3030 || systemMessage.getMsgType() == 3031 || systemMessage.getMsgType() == 6000)
                || mRebateMessage != null && mRebateMessage.isShowDelete() && mRebateMessage.getType().equals("PAY.REBATE") ?
                (systemMessage.getMsgTime() + " · 删除") : (systemMessage == null ? "" : systemMessage.getMsgTime());

        // The suffix is added either for a logged-in user with a message id and type 4000, 1020,
        // 1021, 3030, 3031 or 6000, or for a rebate message of type "PAY.REBATE" that has
        // isShowDelete set. Example: type 1021 while logged in shows "<time> · 删除".
        commentTimeView.setText(msgtime);
        // Default action text; a rebate message replaces it with its own action below.
        userActionView.setText(systemMessage == null ? "" : systemMessage.getSubTitle());
        // An admin block takes priority over a rebate message when both are present.
        if (mAdmin != null) {
            contentView.setText(mAdmin.getDescription());
            ImageLoader.getInstance().loadImage(getContext(), userAvatar, mAdmin.getLogo(), R.drawable.item_user_icon_placeholder_color);
        } else if (mRebateMessage != null) {
            Context context = getContext();
            ImageView headerView = userAvatar;
            String url = mRebateMessage.getFaceImg();
            int defaultImge = R.drawable.item_user_icon_placeholder_color;
            ImageLoader.getInstance().loadImage(context, headerView, url, defaultImge);

            if (!TextUtils.isEmpty(mRebateMessage.getDetailBrief())) {
                // The detail brief is appended after a full-width comma only when it is non-empty.
                contentView.setText(mRebateMessage.getBody() + "，" + mRebateMessage.getDetailBrief());
            } else {
                contentView.setText(mRebateMessage.getBody());
            }
            userActionView.setText(mRebateMessage.getAction());

        } else {
            // With neither block, the empty URL leaves the placeholder avatar and the body is
            // cleared.
            Context context = getContext();
            ImageView headerView = userAvatar;
            String url = "";
            int defaultImge = R.drawable.item_user_icon_placeholder_color;
            ImageLoader.getInstance().loadImage(context, headerView, url, defaultImge);
            contentView.setText("");
        }
        // Reset on every bind; for 3030 and 3031 the quote uses the message's own comment, not a
        // parent comment.
        replyView.setVisibility(View.GONE);
        if (mComment != null && systemMessage != null && (systemMessage.getMsgType() == 3030
                || systemMessage.getMsgType() == 3031)) {
            replyView.setVisibility(View.VISIBLE);
            replyView.setText(UserSession.getInstance().getUserName() + ": " + mComment.getComment());
        }
        // Decided after every branch has set the text, so an empty body takes no space.
        contentView.setVisibility(TextUtils.isEmpty(contentView.getText()) ? GONE : VISIBLE);

        //加载封面图。
        if (systemMessage != null && (systemMessage.getMsgType() == 6000)
                && mRebateMessage != null) {
            //有横幅图时显示横幅
            if(!TextUtils.isEmpty(mRebateMessage.getBanner())) {
                // Type 6000 with a rebate message shows its banner when it has one and otherwise
                // hides the cover area, even if a video exists.
                coverLayout.setVisibility(VISIBLE);
                Context context = getContext();
                ImageView headerView = coverView;
                String url = mRebateMessage.getBanner();
                ImageLoader.getInstance().loadImage(context, headerView, url, PlayIconResolver.getPlayButtonDrawable());
            }else{
                coverLayout.setVisibility(GONE);
            }
        } else if (video != null && video.getLogo() != null) {
            //显示封面容器并加载封面。
            coverLayout.setVisibility(View.VISIBLE);
            // The null check above does not rule out an empty logo, which falls back to the
            // configured default cover.
            String videoCover = video.getLogo();
            if (TextUtils.isEmpty(videoCover)) {
                videoCover = BoboConfigStore.getInstance().getString("bb_message_default_cover_url", "");
            }
            Context context = getContext();
            ImageView headerView = coverView;
            String url = videoCover;
            ImageLoader.getInstance().loadImage(context, headerView, url, PlayIconResolver.getPlayButtonDrawable());
        } else {
            // Types 4000 and 3060 hide the cover. Other types keep an empty cover area visible,
            // cleared so a recycled view does not show an old image.
            if(systemMessage!=null && (systemMessage.getMsgType() == 4000 ||systemMessage.getMsgType() == 3060 )){
                //隐藏封面
                coverLayout.setVisibility(GONE);
            }else{
                coverView.setImageBitmap(null);//如果图片不是封面。则应设置图片为空。
                coverLayout.setVisibility(View.VISIBLE);

            }

        }

        //设置封面播放按钮是否显示
        coverPlayIcon.setVisibility((video != null && video.isPlayable()) ? VISIBLE : GONE);

        // Types 4000 and 6000 get a margin_15 right padding on the body; other types reset it to
        // zero, because the view may be recycled.
        if(systemMessage!=null &&  (systemMessage.getMsgType() == 4000 || systemMessage.getMsgType() == 6000)){
            contentView.setPadding(0,0,(int)getResources().getDimension(R.dimen.margin_15),0);
        }else{
            contentView.setPadding(0,0,0,0);
        }



        if (mAdmin != null) {
            String userId = mAdmin.getNick();

            // mAdmin comes from systemMessage, so systemMessage is non-null here; the admin name
            // is measured against the subtitle.
            userNameView.setMaxWidth(computeMaxWidth(systemMessage, systemMessage.getSubTitle()));

            userNameView.setText(userId);
            actionButton.setText(mAdmin.getButtonText());
            actionButton.setVisibility(mAdmin.isShowButton() ? View.VISIBLE : View.GONE);
        } else if (mRebateMessage != null) {
            String userId = mRebateMessage.getNickName();
            // A rebate message's name is sized against its own action text, which is what
            // userActionView shows for it.
            userNameView.setMaxWidth(computeMaxWidth(systemMessage, mRebateMessage.getAction()));
            userNameView.setText(userId);
            actionButton.setVisibility(View.GONE);
        } else {
            userNameView.setText("");
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from an 80dp reserve. With text, it measures the first line on a 1280dp-wide layout
     * and raises the reserve to 145dp for every type except 4000. Example: 1080px screen, density
     * 3, text 200px, type 1021 gives 1080 - 200 - 435 = 445px. With no text it returns 1080 - 240
     * = 840px.
     */
    private int computeMaxWidth(SystemMessage systemMessage, String text) {
        int value = UIUtils.dipToPx(AppContextHolder.getAppContext(), 80);
        if (systemMessage != null && !TextUtils.isEmpty(text)) {
            //获取“xxx (评价了视频/回复了你) ”的长度。
            paint.setTextSize(userNameView.getTextSize());
            paint.setColor(userNameView.getTextColors().getDefaultColor());
            paint.setTextAlign(Paint.Align.LEFT);
            StaticLayout oneLayout = new StaticLayout(text,
                    0, text.length(), paint, UIUtils.dipToPx(AppContextHolder.getAppContext(), 1280), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            float oneWidth = oneLayout.getLineWidth(0);
            if (systemMessage.getMsgType() != 4000) {
                value = UIUtils.dipToPx(AppContextHolder.getAppContext(), 145);
            }
            int valueMax = (int) (UIUtils.getScreenWidth(AppContextHolder.getAppContext()) - oneWidth - value);
            return valueMax;
        }
        return UIUtils.getScreenWidth(AppContextHolder.getAppContext()) - value;
    }

    @Override
    public void onClick(View v) {
        SystemMessage systemMessage = cardDataItem.getCardModel();
        if (systemMessage == null) return;

        // These reports fire before routing; the cover reports code 2 separately below.
        if (v.getId() == R.id.news_comment_card_user_img) {
            StatisticsReporter.getInstance().reportMessageClick(1, systemMessage.getMsgId());
        } else if (v.getId() == R.id.news_comment_card_user_name_tx) {
            StatisticsReporter.getInstance().reportMessageClick(4, systemMessage.getMsgId());
        } else if (v.getId() == R.id.news_comment_card_comment_content_tx) {
            StatisticsReporter.getInstance().reportMessageClick(3, systemMessage.getMsgId());
        } else if (v.getId() == R.id.message_action_button) {
            StatisticsReporter.getInstance().reportMessageClick(8, systemMessage.getMsgId());
        }
        if (v.getId() == R.id.video_cover_ly) {

            //带跳转scheme的消息，按scheme跳转
            if (systemMessage.getMsgType() == 6000
                    && systemMessage.getContent() != null
                    && systemMessage.getContent().getScheme() != null
                    && systemMessage.getContent().getScheme().getDetailScheme()!=null){
                // Type 6000 with a detail scheme jumps by scheme; type 1020 opens nothing; every
                // other type opens details.
                CardEventData data = new CardEventData(CardEvent.SCHEME_JUMP);
                data.setPayload(systemMessage.getContent().getScheme().getDetailScheme()); //设置参数
                postCardEvent(data);
            }else if(systemMessage.getMsgType() != 1020) {
                sendEvent(CardEvent.JumpDetails);
            }
            StatisticsReporter.getInstance().reportMessageClick(2, systemMessage.getMsgId());
        } else if (v.getId() == R.id.news_comment_card_comment_time_tx) {
            if (!TextUtils.isEmpty(systemMessage.getMsgId())
                    && UserSession.getInstance().isLoggedIn()
                    && (systemMessage.getMsgType() == 4000
                    || systemMessage.getMsgType() == 1020
                    || systemMessage.getMsgType() == 1021
                    || systemMessage.getMsgType() == 3030
                    || systemMessage.getMsgType() == 3031
                    || systemMessage.getMsgType() == 6000)) {
                // Same conditions as the first half of the suffix check in bindData.
                sendEvent(CardEvent.cardEvent_Delete_system);
                StatisticsReporter.reportEvent("message_comment_delete");
            }
        } else if (systemMessage.getMsgType() == 3030) {
            // For type 3030, any other view, avatar and name included, opens details with position
            // 1.
            CardEventData data = new CardEventData(CardEvent.JumpDetails);
            data.setPosition(1); //设置参数
            postCardEvent(data);
        } else if (systemMessage.getMsgType() == 6000
                && systemMessage.getContent() != null
                && systemMessage.getContent().getScheme() != null
                && systemMessage.getContent().getScheme().getDetailScheme()!=null
                && v.getId() != R.id.news_comment_card_user_img
                && v.getId() != R.id.news_comment_card_user_name_tx) {
            // A type 6000 scheme jump for any other view except the avatar and the name.
            CardEventData data = new CardEventData(CardEvent.SCHEME_JUMP);
            data.setPayload(systemMessage.getContent().getScheme().getDetailScheme()); //设置参数
            postCardEvent(data);
        }else if(systemMessage.getContent()!=null && systemMessage.getContent().getAdmin()!=null && !TextUtils.isEmpty(systemMessage.getContent().getAdmin().getJumpUrl())){
            //按管理员消息的scheme跳转。
            CardEventData data = new CardEventData(CardEvent.SCHEME_JUMP);
            // Last fallback: a non-empty admin jump URL is followed for any remaining view, avatar
            // and name included.
            data.setPayload(systemMessage.getContent().getAdmin().getJumpUrl()); //设置参数
            postCardEvent(data);
        }
    }
}
