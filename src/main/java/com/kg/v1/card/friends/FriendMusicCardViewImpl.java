/*
 * Shows a friend's music item as a cover image inside a box one third of the screen wide, plus a
 * "No.N" badge when the item's layout type is 1, 2 or 3. initViews sizes the box and registers the
 * click listeners once. bindData then loads the cover and builds or hides the badge for each item
 * it is given. A click on the cover or anywhere on the card posts a Play event that carries this
 * view as its payload.
 */
package com.kg.v1.card.friends;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import imageloader.ImageLoader;
import app.skin.PlayIconResolver;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;

public class FriendMusicCardViewImpl extends AbsCardItemViewForMain{

    private FrameLayout videoContainer;
    private ImageView coverImage;

    private FrameLayout markLayout;
    private TextView markText;
    private SpannableStringBuilder markBuilder;

    public FriendMusicCardViewImpl(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        coverImage =  (ImageView) findViewById(R.id.video_img);
        markLayout =  (FrameLayout) findViewById(R.id.bb_video_mark_ly);
        markText =  (TextView) findViewById(R.id.bb_video_mark_txt);
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        // The box is sized once, from the screen width, and each value is rounded to the nearest
        // pixel. On a 1080 px wide screen the width is 360 and the height is 360 × 1.3 = 468.
        int width = (int) (UIUtils.getScreenWidth(getContext()) / 3F + 0.5);
        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        lp.width = width;
        lp.height = (int) (width * 1.3f + 0.5);
        videoContainer.setLayoutParams(lp);
        coverImage.setOnClickListener(this);
        // One builder is reused for every bind and cleared before each use, so badge text from an
        // earlier item does not pile up.
        markBuilder = new SpannableStringBuilder();
        setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_friend_music_card_item;
    }

    @Override
    protected void bindData(CardDataItemForMain data) {

        BbMediaItem videoItem = data.getDisplayMediaItem();
        if(videoItem != null)
        {
            ImageLoader.getInstance().loadImage(
                    getContext(),
                    coverImage,
                    videoItem.getLogo() != null ? videoItem.getLogo() : "",
                    PlayIconResolver.getPlayButtonDrawable());
        }

        // Only layout types 1, 2 and 3 get a badge. Any other value hides the whole mark layout.
        if(data.getLayoutType() == 1 || data.getLayoutType() == 2 || data.getLayoutType() == 3)
        {
            markLayout.setVisibility(View.VISIBLE);
            markBuilder.clear();
            markBuilder.append("No.").append(Html.fromHtml("<font color='#FFFFFF'>"+data.getLayoutType()+"</font>"));
            // The span starts at "No.".length() - 2, which is 1. For type 2 the text "No.2" is
            // therefore drawn at 16 dp from "o." through the digit, while the digit keeps the
            // white colour from the HTML font tag.
            markBuilder.setSpan(new AbsoluteSizeSpan(16, true), "No.".length() - 2 , markBuilder.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            markText.setText(markBuilder, TextView.BufferType.SPANNABLE);
        }else{
            markLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onViewClick(View v) {
        CardEventData cardEventData = new CardEventData(CardEvent.Play);
        cardEventData.setPayload(this);
        postCardEvent(cardEventData);
    }
}
