/*
 * Card that shows two or three recommended video posters in a row and opens the tapped video's
 * details. initViews captures the screen width, and bindData uses it to size every poster, loads
 * the first two or three logos and registers the card as each poster's click listener. onViewClick
 * maps the tapped poster back to its list index, stores that item on the card data and raises
 * JumpDetails. Skin attributes are applied to the divider on attach and cleared on detach, and
 * recycle clears the posters' image loads.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.context.AppContextHolder;
import imageloader.ImageLoader;
import app.skin.PlayIconResolver;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import java.util.List;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;

/**
 * 无关注时的推荐视频海报卡片
 */
public class RecommendVideoPostersView extends AbsCardItemViewForMain {

	ImageView posterImg1;
	ImageView posterImg2;
	View dividerLine;
	private ImageView posterImg3;
	/**
	 * Screen width in pixels, read once in initViews and used by every bindData to size the
	 * posters.
	 */
	private int screenWidth;

	public RecommendVideoPostersView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Skins the divider on each attach so it follows the current theme; onDetachedFromWindow
		// clears these attributes again.
		SkinManager.with(dividerLine).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		SkinManager.with(this).cleanAttrs(true);
	}

	@Override
	protected void initViews() {
		posterImg1 = (ImageView) findViewById(R.id.video_poster_img1);
		posterImg2 = (ImageView) findViewById(R.id.video_poster_img2);
		posterImg3 = (ImageView) findViewById(R.id.video_poster_img3);
		dividerLine= findViewById(R.id.line1);

		screenWidth = UIUtils.getScreenWidth(AppContextHolder.getAppContext());
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.kg_home_no_follow_recom_videoitem;

	}

	@Override
	protected void bindData(final CardDataItemForMain cardDataItem) {

		int poster1and2_width = 0;
		int poster1and2_height = 0;
		List<BbMediaItem> recommendMediaItems = cardDataItem.getRecommendList();
		// Three or more items give three square posters sharing the width left after a 35dp
		// margin. For example, a 1080px screen at 3x density gives (1080-105)/3 = 325px square,
		// and the third poster is shown.
		if (recommendMediaItems.size() >= 3) {
			poster1and2_width = (screenWidth - UIUtils.dipToPx(AppContextHolder.getAppContext(), 35))/3;
			poster1and2_height = poster1and2_width;
			posterImg3.setVisibility(View.VISIBLE);
		}else {
			// Fewer than three items give two posters splitting the width minus 33dp, with a
			// 171:97 aspect. For example, (1080-99)/2 = 490px wide and 490*97/171 = 277px high
			// after integer division; the third poster is hidden.
			poster1and2_width = (screenWidth - UIUtils.dipToPx(AppContextHolder.getAppContext(), 33))/2;
			poster1and2_height = poster1and2_width * 97 / 171;
			posterImg3.setVisibility(View.GONE);
		}
		// One LayoutParams object is assigned to all three posters, so they share the size
		// computed above, including the hidden third one.
		ViewGroup.LayoutParams poster_img_para = posterImg1.getLayoutParams();
		poster_img_para.width = poster1and2_width;
		poster_img_para.height = poster1and2_height;
		posterImg1.setLayoutParams(poster_img_para);
		posterImg2.setLayoutParams(poster_img_para);
		posterImg3.setLayoutParams(poster_img_para);

		// With fewer than two items the posters are sized but no image is loaded. Item type 10
		// gets the friend placeholder, and any other type gets the play-button drawable.
		if (recommendMediaItems.size() >= 2) {
			if (recommendMediaItems.get(0).getMediaType() == 10) {
				ImageLoader.getInstance().loadImage(getContext(), posterImg1, recommendMediaItems.get(0).getLogo(), R.mipmap.bb_friend_pic_plc_icon);
			} else {
				ImageLoader.getInstance().loadImage(getContext(), posterImg1, recommendMediaItems.get(0).getLogo(), PlayIconResolver.getPlayButtonDrawable());
			}
			if (recommendMediaItems.get(1).getMediaType() == 10) {
				ImageLoader.getInstance().loadImage(getContext(), posterImg2, recommendMediaItems.get(1).getLogo(), R.mipmap.bb_friend_pic_plc_icon);
			} else {
				ImageLoader.getInstance().loadImage(getContext(), posterImg2, recommendMediaItems.get(1).getLogo(), PlayIconResolver.getPlayButtonDrawable());
			}
			if (recommendMediaItems.size() >= 3) {
				if (recommendMediaItems.get(2).getMediaType() == 10) {
					ImageLoader.getInstance().loadImage(getContext(), posterImg3, recommendMediaItems.get(2).getLogo(), R.mipmap.bb_friend_pic_plc_icon);
				} else {
					ImageLoader.getInstance().loadImage(getContext(), posterImg3, recommendMediaItems.get(2).getLogo(), PlayIconResolver.getPlayButtonDrawable());
				}
			}
		}

		posterImg1.setOnClickListener(this);
		posterImg2.setOnClickListener(this);
		posterImg3.setOnClickListener(this);
	}

	@Override
	public void onViewClick(View v) {
		if (v.getId() == R.id.video_poster_img1) {
			List<BbMediaItem> localmediaItems = cardDataItem.getRecommendList();
			if (localmediaItems.size() >= 1) {
				BbMediaItem localMediaItem = localmediaItems.get(0);
				// The item is tagged with source value 50 before becoming the card's current media
				// item.
				localMediaItem.setStatisticFromSource(50);
				cardDataItem.setMediaItem(localMediaItem);
			}
		}else if (v.getId() == R.id.video_poster_img2) {
			List<BbMediaItem> localmediaItems = cardDataItem.getRecommendList();
			if (localmediaItems.size() >= 2) {
				BbMediaItem localMediaItem = localmediaItems.get(1);
				localMediaItem.setStatisticFromSource(50);
				cardDataItem.setMediaItem(localMediaItem);
			}
		}else if (v.getId() == R.id.video_poster_img3) {
			List<BbMediaItem> localmediaItems = cardDataItem.getRecommendList();
			if (localmediaItems.size() >= 3) {
				BbMediaItem localMediaItem = localmediaItems.get(2);
				localMediaItem.setStatisticFromSource(50);
				cardDataItem.setMediaItem(localMediaItem);
			}
		}

		// JumpDetails is sent only when the card data reports a non-null display item. A tap whose
		// index exceeds the list size leaves the media item unchanged.
		if (cardDataItem.getDisplayMediaItem() != null) {
			sendEvent(CardEvent.JumpDetails);
		}
	}

	@Override
	public void recycle() {
		super.recycle();
		// Clears the image loader's state for each poster before the view is reused.
		ImageLoader.getInstance().clear(posterImg1);
		ImageLoader.getInstance().clear(posterImg2);
		ImageLoader.getInstance().clear(posterImg3);
	}

}
