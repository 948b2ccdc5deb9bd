/*
 * Renders a message that lists the users found in a SystemMessage's content: the first sender's
 * avatar and nickname, a count line when there are several users, the subtitle, the time, and the
 * cover of the message's video. bindData also copies that video, and its owner's id, into the card
 * item. onViewClick reads the model back from cardDataItem, reports the click, and picks an event:
 * show one user's info, show the list of users, or jump to details. A themed text colour is
 * applied to the name when the card is attached and cleared when it is detached.
 */
package com.kg.v1.card.message;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.model.MessageContent;
import com.kg.v1.model.SystemMessage;
import com.kg.v1.view.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.qcode.qskinloader.SkinManager;

import app.account.UserSession;
import app.context.AppContextHolder;
import app.skin.PlayIconResolver;
import bobo.config.BoboConfigStore;
import imageloader.ImageLoader;
import statistics.StatisticsReporter;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * 喜欢列表
 *
 */
public class FavMsgCardViewImpl extends AbsCardItemViewForMain {


    private TextView nameText;
    private TextView name2Text;
    private TextView tipText;
    private TextView line2Text;

    private ImageView coverImage;
    private ImageView playIcon;
    private CircleImageView userIconView;
    private View coverView;

    private LinearLayout centerLayout;

    /**
     * A reused paint. It copies tipText's size and colour on each bind and is used only to measure
     * how wide the message text is.
     */
    TextPaint textPaint = new TextPaint();

    public FavMsgCardViewImpl(Context context) {
        super(context);
    }

    public FavMsgCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavMsgCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-applies the themed colour to nameText each time the card is attached. The skin
        // attributes registered on this view are cleared again in onDetachedFromWindow.
        SkinManager.with(nameText).setViewAttrs("textColor",R.color.theme_text_color_3B424C_dmodel).applySkin(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.with(this).cleanAttrs(true);
    }

    @Override
    protected void initViews() {
        userIconView = (CircleImageView) findViewById(R.id.user_icon_img);
        coverView = findViewById(R.id.video_caver_img);
        coverImage = (ImageView) findViewById(R.id.message_cover_view);
        playIcon = (ImageView) findViewById(R.id.message_cover_play_icon_view);
        nameText = (TextView) findViewById(R.id.fav_msg_name_txt);
        name2Text = (TextView) findViewById(R.id.fav_msg_name2_txt);
        tipText = (TextView) findViewById(R.id.fav_msg_tip_txt);
        line2Text = (TextView) findViewById(R.id.fav_msg_line2_txt);
        centerLayout = (LinearLayout) findViewById(R.id.msg_center_ly);
        userIconView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        nameText.setOnClickListener(this);
        name2Text.setOnClickListener(this);
        line2Text.setOnClickListener(this);
        // The root and line2Text have no handling of their own in onViewClick. They fall into the
        // final branch, which reports code 3 and jumps to details.
        setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.msg_fav_card_item_view;
    }

    @Override
    protected void bindData(CardDataItemForMain data) {
        SystemMessage model = data.getCardModel();
        MessageContent content = model == null ? null : model.getContent();
        List<BbMediaUser> userList = content == null ? null : content.getFromUserList();
        // The header is filled only when there is at least one sender. Otherwise the name, tip and
        // time views keep whatever text they already had.
        if (!CollectionUtil.empty(userList)) {
            BbMediaUser firstUser = userList.get(0);
            String iconUrl = firstUser == null ? "" : firstUser.getUserIcon();
            ImageLoader.getInstance().loadImage(getContext(), userIconView, iconUrl, R.drawable.item_user_icon_placeholder_color);
            textPaint.setTextSize(tipText.getTextSize());
            textPaint.setColor(tipText.getTextColors().getDefaultColor());
            textPaint.setTextAlign(Paint.Align.LEFT);
            String name = firstUser == null ? "" : firstUser.getNickName();
            String msgtip;
            // With more than one user, name2Text shows msg_fav_tip formatted with an empty first
            // argument and the count. msgtip is then rebuilt with the subtitle in place of the
            // empty argument, and only that second string is measured below.
            if (content != null && content.getUserCount() > 1) {
                msgtip = getContext().getResources().getString(R.string.msg_fav_tip, "", content == null ? "" : String.valueOf(content.getUserCount()));
                name2Text.setText(msgtip);
                msgtip = getContext().getResources().getString(R.string.msg_fav_tip, model.getSubTitle(), content == null ? "" : String.valueOf(content.getUserCount()));
            } else {
                name2Text.setText("");
                msgtip = model == null || TextUtils.isEmpty(model.getSubTitle()) ? "" : model.getSubTitle();
            }

            //计算出字符串的长度
            StaticLayout layout = new StaticLayout(msgtip, 0, msgtip.length(), textPaint, UIUtils.dipToPx(AppContextHolder.getAppContext(),1280), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            float tipWidth = layout.getLineWidth(0);

            // nameText gets the screen width left over after the measured tip and 170 dp. For
            // example, a 1080 px screen at density 3 with a 300 px tip leaves 1080 − 300 − 510 =
            // 270 px.
            int maxWidth = (int) (UIUtils.getScreenWidth(AppContextHolder.getAppContext())- tipWidth - UIUtils.dipToPx(AppContextHolder.getAppContext(),170));
            nameText.setMaxWidth(maxWidth);
            nameText.setText(name);
            tipText.setText(model == null || TextUtils.isEmpty(model.getSubTitle()) ? "" : model.getSubTitle());
            line2Text.setText(model == null ? "" : model.getMsgTime());
        }
        BbMediaItem mediaItem = content == null ? null : content.getVideo();
        // Hands the message's video, which may be null, to the card item.
        data.setMediaItem(mediaItem);
        // A user is created only when the card item has none and the video has an owner. It
        // carries just the owner's id, not the owner object itself.
        if (data.getMediaUser() == null && mediaItem != null && mediaItem.getBbMediaUser() != null) {
            BbMediaUser user = new BbMediaUser();
            user.setUserId(mediaItem.getBbMediaUser().getUserId());
            data.setMediaUser(user);
        }
        String coverUrl = mediaItem == null ? "" : mediaItem.getLogo();
        // A missing or empty logo falls back to the configured default cover. If that is empty as
        // well, the cover view is hidden.
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = BoboConfigStore.getInstance().getString("bb_message_default_cover_url", "");
        }
        coverView.setVisibility(TextUtils.isEmpty(coverUrl) ? View.GONE : View.VISIBLE);
        // The play icon depends only on whether the video is playable, not on whether a cover is
        // shown.
        playIcon.setVisibility(mediaItem != null && mediaItem.isPlayable() ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().loadImage(
                getContext(),
                coverImage,
                coverUrl,
                PlayIconResolver.getPlayButtonDrawable());
    }


    @Override
    public void onViewClick(View v) {
        // The model comes from cardDataItem, the item last bound to this view. Without a model the
        // click does nothing.
        SystemMessage model = cardDataItem.getCardModel();
        if (model == null) {
            return;
        }
        // The avatar and both name views lead to user handling. Every other view, including the
        // cover, line2Text and the root, leads to the details branch.
        if (v.getId() == R.id.user_icon_img || v.getId() == R.id.fav_msg_name_txt || v.getId() == R.id.fav_msg_name2_txt) {
            Map eventParams = new HashMap();
            eventParams.put("userId", UserSession.getInstance().getPhone());
            if (v.getId() == R.id.user_icon_img) {
                StatisticsReporter.getInstance().reportMessageClick(1, model.getMsgId());
            } else if (v.getId() == R.id.fav_msg_name_txt || v.getId() == R.id.fav_msg_name2_txt) {
                StatisticsReporter.getInstance().reportMessageClick(4, model.getMsgId());
            }
            MessageContent content = model.getContent();
            if (content != null) {
                List<BbMediaUser> userList = content.getFromUserList();
                // An avatar click always picks the first user in the list and sets it as the media
                // user before ShowUserInfo.
                if (v.getId() == R.id.user_icon_img) {
                    if (!CollectionUtil.empty(userList)) {
                        BbMediaUser user = userList.get(0);
                        cardDataItem.setMediaUser(user);
                        sendEvent(CardEvent.ShowUserInfo);
                    }
                } else {
                    // A name click with more than one user opens the list of users, but only if
                    // the first entry is non-null. With one user or none, that first user's info
                    // is shown instead.
                    if (content.getUserCount() > 1) {
                        if (!CollectionUtil.empty(userList)) {
                            BbMediaUser user = userList.get(0);
                            if (user != null) {
                                //显示点赞列表
                                postCardEvent(new CardEventData(CardEvent.cardEvent_To_Show_MSG_More_User));
                            }
                        }

                    } else {
                        if (!CollectionUtil.empty(userList)) {
                            BbMediaUser user = userList.get(0);
                            if (user != null) {
                                cardDataItem.setMediaUser(user);
                                sendEvent(CardEvent.ShowUserInfo);
                            }
                        }

                    }
                }
            }

        } else {
            if(v.getId() == R.id.video_caver_img){
                StatisticsReporter.getInstance().reportMessageClick(2, model.getMsgId());
            }else{
                StatisticsReporter.getInstance().reportMessageClick(3, model.getMsgId());
            }

            // The media user is reset to null before JumpDetails, which drops any user set by an
            // earlier avatar or name click.
            cardDataItem.setMediaUser((BbMediaUser)null);
            postCardEvent(new CardEventData(CardEvent.JumpDetails));
        }
    }

}
