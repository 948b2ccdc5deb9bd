/*
 * Renders one reply in a comment thread: avatar, name, time, like count, delete button, image list
 * and an optional author tag. bindData reads the reply from the card. When the reply quotes
 * another valid comment, it builds styled text with the quoted user highlighted and, for quoted
 * images, a tappable label that opens the photo viewer. onViewClick either sends a card event or
 * toggles the like state locally before reporting it.
 */
package com.kg.v1.card.comment;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bobo.config.BoboConfigStore;

import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.view.SpanTouchConsumeTextView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.news.photo.PhotoDetailActivity;
import com.kg.v1.comment.view.CommentAtlasRecyclerView;
import com.kg.v1.logic.LikeGuideTip;
import com.kg.v1.logic.PlayerExtras;

import imageloader.ImageLoader;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class KgChildCommentCardViewImpl extends AbsCardItemViewForMain {

	protected ImageView userIcon;
	protected TextView userNameText;
	protected TextView timeText;
	protected TextView supportText;
	protected SpanTouchConsumeTextView contentText;
	private TextView deleteText;
	private CommentAtlasRecyclerView atlasList;

	private TextView authorTagText;
	private String authorTagContent;


    public KgChildCommentCardViewImpl(Context context) {
        super(context);
    }

    public KgChildCommentCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgChildCommentCardViewImpl(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		SkinManager.with(this).setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		SkinManager.with(this).cleanAttrs(true);
	}


	@Override
	protected void initViews() {
		userIcon = (ImageView) findViewById(R.id.comment_user_img);
		userNameText = (TextView) findViewById(R.id.comment_user_name_tx);
		timeText = (TextView) findViewById(R.id.comment_time_tx);
		supportText = (TextView) findViewById(R.id.comment_support_tx);
		contentText = (SpanTouchConsumeTextView) findViewById(R.id.comment_content_tx);
        deleteText = (TextView) findViewById(R.id.comment_delete_tx);
		authorTagText = (TextView) findViewById(R.id.author_tag_view);
		atlasList = (CommentAtlasRecyclerView) findViewById(R.id.comment_atlas_listview);
		contentText.setMovementMethod(SpanTouchConsumeTextView.TouchMovement.getInstance());
		contentText.setOnClickListener(this);
		userIcon.setOnClickListener(this);
		supportText.setOnClickListener(this);
		deleteText.setOnClickListener(this);
		setOnClickListener(this);
		// The author tag text is read from config once, when the views are set up, so later config
		// changes do not reach this view.
		authorTagContent = BoboConfigStore.getInstance().getString("author_tag_content_config","");
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.kg_v1_card_item_child_comment;
	}

	@Override
	protected void bindData(CardDataItemForMain cardItem) {
        final ReplyBean comment = cardItem.getReply();
		// Without a reply the bind stops early, and the views keep whatever the previous card left
		// in them.
		if (null == comment) {
			return;
		}
        atlasList.setCommentBean(comment);
        // The quoted form needs both the quoted comment and its user to be valid; otherwise only
        // the plain comment text is shown.
        if (comment.getReplyComment() != null && comment.getReplyComment().isValide()
                && comment.getReplyUser() != null && comment.getReplyUser().isValide()) {
            String nickName = comment.getReplyUser().getNickName();
            String text = comment.getComment();
            // Builds text such as hello//@Ann：nice. The see-photo label is added after a space
            // when the quoted comment has images.
            String mainText = text +
                    "//@" + nickName + "：" + comment.getReplyComment().getComment() +
                    (comment.getReplyComment().containImage() ? " " + getContext().getString(R.string.kg_player_comment_see_photo_detail) : "");
            SpannableString spannableString = new SpannableString(mainText);
            SpannableStringBuilder stringBuilder;
            // Text over 300 characters keeps its first 299 and gets an ellipsis, so a
            // 350-character text becomes 302 characters before highlighting.
            if(spannableString.length() > 300) {
                stringBuilder = StringUtils.highlightFormat(getContext(),
                        spannableString.toString().substring(0, 299).concat("..."),
                        "@" + comment.getReplyUser().getNickName() + "：",
                        R.color.color_A2A3A5, null);
            }else {
                stringBuilder = StringUtils.highlightFormat(getContext(),
                        spannableString,
                        "@" + comment.getReplyUser().getNickName() + "：",
                        R.color.color_A2A3A5, null);
            }
            // This second pass wraps the already highlighted builder. It adds the see-photo label
            // color and a click that opens the quoted images starting from the first.
            if (comment.getReplyComment().containImage()) {
                stringBuilder = StringUtils.highlightFormat(getContext(), stringBuilder,
                        getContext().getString(R.string.kg_player_comment_see_photo_detail), R.color.color_FFD59C,
                        new SpanClickHandler() {
							@Override
							public void onSpanTextClick() {
								BbMediaItem item = new BbMediaItem();
								item.setMediaId(comment.getVideoId());
								// -1 is passed as the fallback for the source number.
								item.setStatisticFromSource(StringUtils.toInt(comment.getStatisticFromSource(), -1));
                                PhotoDetailActivity.startPhotoList(getContext(), item, comment.getReplyComment().getImageUrls(), 0);
							}
						});
            }
			contentText.setText(stringBuilder);
        } else {
            contentText.setText(comment.getComment());

        }
		ImageLoader.getInstance().loadImage(getContext(), userIcon, comment.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
		userNameText.setText(comment.getNickName());
		supportText.setText(String.valueOf(comment.getUp()));
		supportText.setSelected(comment.isSupport());
		// Delete is offered only for the user's own replies.
		deleteText.setVisibility(comment.isSendBySelf() ? View.VISIBLE : View.GONE);
		// A reply with no comment id cannot be liked or replied to, so the like count is hidden
		// and the time is shown alone.
		if (TextUtils.isEmpty(comment.getCmtId())) {
			// 文字_时间_删除
			supportText.setVisibility(View.GONE);
			timeText.setText(comment.getAddTime());
		} else {
			// 文字_时间_支持_删除
			supportText.setVisibility(View.VISIBLE);
			supportText.setText(String.valueOf(comment.getUp()));
			supportText.setSelected(comment.isSupport());
			setTimeAndReply(timeText, comment);
		}

		this.authorTagText.setText(StringUtils.maskNull(authorTagContent));
		// The tag shows only when config text exists and the reply comes from the author.
		this.authorTagText.setVisibility(TextUtils.isEmpty(authorTagContent) || !comment.isAuthor()?View.GONE:View.VISIBLE);
	}

	// 时间后追加回复数，或可回复提示
	private void setTimeAndReply(TextView timeText, AbsCommentBean comment) {
		// With 3 replies, the count and the reply suffix are appended. With none, other users'
		// replies get the reply hint and the user's own show the time alone.
		String time = comment.getAddTime();
		if(comment.getReplyNum() > 0){
			time += (comment.getReplyNum() + getResources().getString(R.string.kg_comment_how_many_reply));
		}else if(!comment.isSendBySelf()){
			time += " · " + getResources().getString(R.string.comment_reply);
		}
		timeText.setText(time);
	}

	@Override
    public void onViewClick(View v) {
		int id = v.getId();
		if (id == R.id.comment_user_img) {
			sendEvent(CardEvent.ShowUserInfo);
		} else if (id == R.id.comment_delete_tx) {
				sendEvent(CardEvent.COMMENT_DELETE);
		} else if (id == R.id.comment_support_tx) {
			AbsCommentBean comment = cardDataItem.getReply();
			if (null == comment) {
				return;
			}

			// With no network the tap does nothing. Otherwise the count and state flip locally
			// first, and the event then reports the new state.
			if(PlayerExtras.isNetworkAvailable()){
				if (comment.isSupport()) {
					comment.setUp(comment.getUp() - 1);
				} else {
					comment.setUp(comment.getUp() + 1);
				}
				comment.setSupport(!comment.isSupport());
				supportText.setText(String.valueOf(comment.getUp()));
				supportText.setSelected(comment.isSupport());
				// notify up
				sendEvent(comment.isSupport() ?
						CardEvent.COMMENT_SUPPORT: CardEvent.COMMENT_CANCEL_SUPPORT);

				if (comment.isSupport()) {
					// 喜欢添加指导
					LikeGuideTip.getInstance().showGuide(supportText);
				}
			}

		} else if (!contentText.isClickConsumed()) {
			// can reply when have id
			if(!TextUtils.isEmpty(cardDataItem.getReply().getCmtId())){
				// Any other tap on the card, or on content not already used by a span, asks to
				// reply to this reply, but only when it has an id.
				sendEvent(CardEvent.COMMENT_REPLY_REPLY);
			}
		}
	}

	/**
	 * Span click listener whose own click does nothing. bindData supplies the action by overriding
	 * onSpanTextClick in an anonymous subclass.
	 */
	public class SpanClickHandler implements StringUtils.OnSpanTextClickListener {

		String prefixText;
		String fullText;
		public void setSpanTexts(String prefixText, String fullText) {
			this.prefixText = prefixText;
			this.fullText = fullText;
		}

		@Override
		public void onSpanTextClick() {
		}
	}
}
