/*
 * Shows a media item's link as a logo and title, and collapses itself when the item has no link
 * data. After inflation it finds its image and title views and makes itself its own click
 * listener, which drops taps within 200 ms of the previous one. bind decides both the content and
 * the visibility.
 */
package com.kg.v1.friends.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;

import imageloader.ImageLoader;

import video.yixia.tv.bbfeedplayer.R;

public class FriendExternalChainView extends RelativeLayout implements View.OnClickListener {

    private long lastClickTime;
    private ImageView photoView;
    private TextView titleView;

    public FriendExternalChainView(Context context) {
        this(context, null);
    }

    public FriendExternalChainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendExternalChainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onClick(View v) {
        // A tap within 200 ms of the last accepted one is ignored and does not update the
        // timestamp.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (getAlpha() == 0) {
        }
    }

    public void initViews() {
        photoView = findViewById(R.id.iv_external_chain_photo);
        titleView = findViewById(R.id.tv_external_chain_title);
        // Registers this view as its own listener, so any later setOnClickListener call would
        // replace onClick.
        setOnClickListener(this);
    }

    public void setShown(boolean shown) {
        setVisibility(shown?VISIBLE:GONE);
    }

    public void bind(BbMediaItem mediaItem){
        // All three of item, basic info and external chain must be non-null. Otherwise the view is
        // set to GONE and the old logo and title stay in place.
        if (mediaItem !=null &&mediaItem.getBbMediaBasic()!=null && mediaItem.getExternalChain() != null){
            ImageLoader.getInstance().loadImage(getContext(),photoView,mediaItem.getLogo(),R.drawable.publish_link_img_ic);
            // Falls back to the display URL when the title is empty.
            titleView.setText(TextUtils.isEmpty(mediaItem.getBbMediaBasic().getTitle())?mediaItem.getBbMediaBasic().getDisplayUrl():mediaItem.getBbMediaBasic().getTitle());
            setShown(true);
        }else {
            setShown(false);
        }
    }
}
