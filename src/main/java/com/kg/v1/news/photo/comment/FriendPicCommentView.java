/*
 * Bottom bar of a photo preview with comment, like and share buttons: clicks are debounced,
 * checked against network availability and forwarded as event codes to the listener inherited from
 * CommentCombinationView, while the setters show like and comment counts and hide each count when
 * it is empty or unusable.
 */
package com.kg.v1.news.photo.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.context.AppContextHolder;
import format.NumberFormatter;
import app.toast.ToastHelper;

import com.kg.v1.comment.view.CommentCombinationView;
import com.kg.v1.logic.PlayerExtras;

import video.yixia.tv.bbfeedplayer.R;

//评论栏-用于朋友版
public class FriendPicCommentView extends CommentCombinationView {

    private LinearLayout commentContainer2;
    private TextView commentText;
    private LinearLayout favoriteContainer2;
    private ImageView favoriteIcon2;
    private TextView likeText;
    private View shareLayout;

    /**
     * Time of the last accepted click, used to drop clicks that arrive within 200 ms of it.
     */
    private long lastClickTime3;

    public FriendPicCommentView(Context context) {
        this(context, null);
    }

    public FriendPicCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendPicCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout into this view itself, so the ids looked up in initViews belong to
        // its children.
        View.inflate(context, R.layout.bb_friend_pic_preview_comment_layout, this);
    }

    @Override
    protected void initViews() {
        commentContainer2 = (LinearLayout) findViewById(R.id.movie_comment_container_area);
        commentText = (TextView) findViewById(R.id.movie_comment_tx);
        favoriteContainer2 = (LinearLayout) findViewById(R.id.movie_favorite_container_area);
        favoriteIcon2 = (ImageView) findViewById(R.id.movie_favorite_img);
        likeText = (TextView) findViewById(R.id.movie_like_tx);
        shareLayout = findViewById(R.id.movie_share_ly);

        commentContainer2.setOnClickListener(this);
        favoriteContainer2.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The timestamp is updated before the network check, so a click rejected for lack of
        // network still starts a new 200 ms window.
        if (System.currentTimeMillis() - lastClickTime3 >= 200) {
            lastClickTime3 = System.currentTimeMillis();
            // Without network a short toast is shown and no code reaches the listener.
            if (!PlayerExtras.isNetworkAvailable()) {
                ToastHelper.showShort("");
                return;
            }
            // Comment, share and favorite areas map to codes 2, 4 and 5; nothing is sent when no
            // listener is set.
            if (v.getId() == R.id.movie_comment_container_area) {
                if (listener != null) {
                    listener.onUserClickEvent(2);
                }
            } else if (v.getId() == R.id.movie_share_ly) {
                if (listener != null) {
                    listener.onUserClickEvent(4);
                }
            } else if (v.getId() == R.id.movie_favorite_container_area) {
                if (listener != null) {
                    listener.onUserClickEvent(5);
                }
            }
        }
    }

    /**
     * Left empty, so favorite counts pushed by a presenter leave this bar unchanged.
     */
    @Override
    public void setLikeCount(boolean like, String likeNum) {

    }

    /**
     * An empty count hides the number, otherwise the formatted count is shown; the favorite icon's
     * selected state follows the like flag.
     */
    @Override
    public void setLikeState(boolean userlike, String likeNum) {
        if (TextUtils.isEmpty(likeNum)|| TextUtils.equals("",likeNum)){
            likeText.setText("");
            likeText.setVisibility(GONE);
        }else{
            likeText.setText(NumberFormatter.format(AppContextHolder.getAppContext(), likeNum));
            likeText.setVisibility(VISIBLE);
        }
        favoriteIcon2.setSelected(userlike);
    }

    @Override
    public void setCommentCount(String commentNum) {
        // Only a non-negative integer is displayed: an empty string, a negative value such as
        // "-1", or text Integer.parseInt rejects such as "1.2" all clear and hide the count, the
        // last through the catch.
        try {
            if (TextUtils.isEmpty(commentNum)|| TextUtils.equals("",commentNum)){
                commentText.setText("");
                commentText.setVisibility(GONE);
            }else{
                int commentCount = Integer.parseInt(commentNum);
                if (commentCount < 0) {
                    commentText.setText("");
                    commentText.setVisibility(GONE);
                } else {
                    commentText.setText(NumberFormatter.format(AppContextHolder.getAppContext(), commentNum));
                    commentText.setVisibility(VISIBLE);
                }
            }
        } catch (Exception e) {
            commentText.setText("");
            commentText.setVisibility(GONE);
        }
    }
}
