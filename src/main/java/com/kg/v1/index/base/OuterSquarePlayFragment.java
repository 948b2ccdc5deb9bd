/*
 * Runs the native floating player inside a swipe-back PlayerWithDetailsView that holds a player
 * area and a details area, with a KgPlayerDetailsFragment placed in the details area as a child.
 * Callbacks from the details fragment pass through PlayerDetailListenerImpl into the inherited
 * player module facade, which records history and starts the chosen video. A coins float view is
 * inflated on demand from a ViewStub. It is enabled or disabled from the current video id, the
 * play status and the orientation when the fragment resumes, plays, changes play view status, or
 * when the reward config changes. EventBus subscribers forward player, install, config and
 * float-position events.
 */
package com.kg.v1.index.base;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.view.SwipeBackLayout;
import com.daldevik.module.primaryplayer.PolyView;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.eventbus.RedPacketConfigUpdateEvent;
import com.kg.v1.eventbus.UserEventInPlayer;
import com.kg.v1.index.NetworkTipsLayout;
import com.kg.v1.logic.AutoPlayNextWorker;
import com.kg.v1.player.KgPlayerDetailsFragment;
import com.kg.v1.player.model.VideoModel;
import com.daldevik.simpleplayer.PlayerControlLogic;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.videocard.VideoCardStyle;
import tv.yixia.bobo.coins.CoinRewardManager;
import tv.yixia.bobo.coins.CoinServerConfig;
import tv.yixia.bobo.coins.CoinsFloatEvent;
import tv.yixia.bobo.coins.CoinsFloatView;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

public class OuterSquarePlayFragment extends AbsOuterSquarePlayFragment implements SwipeBackLayout.SwipeBackListener, NetworkTipsLayout.SizeChangeListener {

	/**
	 * 播放详情的tag，用于{@link #getChildFragmentManager()}，避免重复添加{@link KgPlayerDetailsFragment}
	 */
	private static final String PLAYER_DETAILS_FRAGMENT_TAG = "PlayDetailsFragmentTagForFloat";

	private CoinsFloatView mCoinsFloatView;

	private PlayerDetailListenerImpl mPlayerDetailListenerImpl;
	
	/**
	 * 
	 * 播放详情页的回调，转发给播放模块
	 *
	 */
	private class PlayerDetailListenerImpl implements PlayerControlLogic {
		@Override
		public boolean isControllerShowing() {
			return true;
		}

		@Override
		public PlayDataCenter getPlayDataCenter() {
			return mPlayerModuleFacade != null ? mPlayerModuleFacade.getPlayDataCenter() : null;
		}

		@Override
		public void onMediaItemPlay(BbMediaItem mediaItem, VideoModel playItemData) {
			/**
			 * 1、记录到播放历史
			 * 2、请求播放
			 * 3、回调当前播放的视频
			 */
			if (mPlayerModuleFacade != null) {
				// Runs in this order: sets the static AutoPlayNextWorker.autoStart flag, adds the
				// item to history, requests playback of playItemData with executePlay_net set in
				// the bundle, and only then reports the item through onPlayOtherVideo.
				AutoPlayNextWorker.autoStart = true;

				mPlayerModuleFacade.getPlayDataCenter().addHistoryItem(mediaItem, false);

				Bundle bundle = new Bundle();
				bundle.putBoolean("executePlay_net", true);
				mPlayerModuleFacade.playVideo(playItemData, 0, bundle);

				onPlayOtherVideo(mediaItem);
			}
		}

		@Override
		public void releaseResources() {
			if (mPlayerModuleFacade != null) {
				mPlayerModuleFacade.getItemState(1);
			}
		}

		@Override
		public void onPlaylistChanged(List<BbMediaItem> newItems) {
			if (mPlayerModuleFacade != null) {
				mPlayerModuleFacade.setBbMediaList(newItems);
			}
		}

		@Override
		public void onMediaItemChanged(BbMediaItem item) {
			if (mPlayerModuleFacade != null) {
				// Looks the item up by media id in the play history. When it is found, the
				// history's own instance is reported instead of the given one; otherwise,
				// including with an empty or null history, the given item is reported.
				// TextUtils.equals treats two null ids as equal, so an item without an id matches
				// the first history entry without one.
				final List<BbMediaItem> historyList = mPlayerModuleFacade.getPlayDataCenter().getHistoryItems();
				// 判断item是不是在历史列表中
				boolean bFound = false;
				if (historyList != null && !historyList.isEmpty()) {
					BbMediaItem tmp = null;
					for (Iterator<BbMediaItem> itr = historyList.iterator(); itr.hasNext();) {
						tmp = itr.next();
						if (TextUtils.equals(item.getMediaId(), tmp.getMediaId())) {
							bFound = true;
							break;
						}
					}
					if (bFound) {
						onPlayOtherVideo(tmp);
					}
				}
				if (!bFound) {// 不在历史数据中，直接使用传入的数据
					onPlayOtherVideo(item);
				}
			}
		}

		@Override
		public void setControlsVisible(boolean showControls) {
			if (mPlayerModuleFacade != null) {
				mPlayerModuleFacade.setBackgroundPlay(showControls);
			}
		}
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.kg_float_player_view;
	}

	@Override
	protected void initUI() {
		// outerView is cast to PlayerWithDetailsView, so the layout must use that class for
		// outer_player_container. The player and details areas are looked up inside it, and this
		// fragment becomes its swipe-back listener.
		outerView = (PlayerWithDetailsView) mView.findViewById(R.id.outer_player_container);
		((PlayerWithDetailsView) outerView).setOnSwipeBackListener(this);
		mPolyView = (PolyView) outerView.findViewById(R.id.player_area);
		kg_player_details_area = (FrameLayout) outerView.findViewById(R.id.kg_player_details_area);
	}

	// ---------------------------------------------创建销毁过程----------------------------

	/**
	 * 初始化play detail fragment
	 * 
	 * @return 是否新创建
	 */
	@Override
	protected boolean initPlayerDetails() {
		// A details fragment already registered under PLAYER_DETAILS_FRAGMENT_TAG is reused, so
		// recreation does not add a second one, and only a newly created one triggers
		// syncDataForVideo. The listener, page callback, cooperation and status 0 are applied to a
		// reused fragment too, and replace is committed in both cases.
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();

		iPlayerDetails = (KgPlayerDetailsFragment) fm.findFragmentByTag(PLAYER_DETAILS_FRAGMENT_TAG);
		boolean newCreate = false;
		if (iPlayerDetails == null) {
			iPlayerDetails = new KgPlayerDetailsFragment();

			syncDataForVideo();

			newCreate = true;
		}
		if (mPlayerDetailListenerImpl == null) {
			mPlayerDetailListenerImpl = new PlayerDetailListenerImpl();
		}
		// 把详情页交给播放模块
		if (mPlayerModuleFacade != null) {
			mPlayerModuleFacade.setPageCallback(iPlayerDetails);
		}
		// 为详情页设置回调
		iPlayerDetails.setPlayerDetailsCooperation(mPlayerDetailListenerImpl);

		// 通知刚刚创建了【详情】ui
		iPlayerDetails.onPlayerStatusChange(0);

		fragmentTransaction.replace(R.id.kg_player_details_area, (Fragment) iPlayerDetails, PLAYER_DETAILS_FRAGMENT_TAG);
		fragmentTransaction.commitAllowingStateLoss();

		return newCreate;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The stub is inflated before the status update so a newly inflated coins view is set at
		// once. The update also calls startMediaReward again when a video id exists.
		checkCoinRewardView(true);
		updateCoinsFloatViewStatus(2, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mCoinsFloatView != null) {
			mCoinsFloatView.setEnabledState(false, false);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (DebugLog.isDebug())
			DebugLog.w("AbsOuterSquarePlayFragment", "onDestroyView iPlayerDetails = " + iPlayerDetails);

		// Before the field is cleared, the details fragment is detached from its listener and
		// removed; any exception from that transaction is ignored. The coins view is unregistered
		// and dropped, so checkCoinRewardView can inflate one again for the next view.
		if (iPlayerDetails != null) {
			iPlayerDetails.setPlayerDetailsCooperation(null);
			try {
				getChildFragmentManager().beginTransaction().remove((Fragment) iPlayerDetails).commitAllowingStateLoss();
			} catch (Exception e) {
				// ignore
			}
			iPlayerDetails = null;
		}

		if (mCoinsFloatView != null) {
			mCoinsFloatView.unregister();
		}
		mCoinsFloatView = null;
	}

	// ----------------------滑动过程中更新/回调视图------------------------

	@Override
	public void swipeBackFinish() {
		safeStopPlay(5);
		cancelPushNotificationDialog();
		setStatusBarBgColor(true);
		if (iPlayerDetails != null) {
			iPlayerDetails.onPlayerStatusChange(6);
		}
	}

	@Override
	public void onViewPositionChanged(float progress, float scrollPercent) {
	}

	// -------------------------特殊状态接口回调---------------------------

	@Override
	public boolean forbiddenSwipeInSpecialStatus() {
		// 播放状态为1且不在播放页播放时禁止滑动
		return PushNotificationHelper.getInstance().getPlayStatus() == 1 && !PlayerActivityV2.inPlayerActivityPlay;
	}

	// ---------------------------------------------

	private void checkCoinRewardView(boolean bInitUI) {
		// Runs only while a view exists, no coins view has been inflated and full rewards are
		// enabled, which keeps the ViewStub from being inflated twice. With bInitUI true the new
		// view starts disabled. False, used on a config change, applies the current play state at
		// once.
		if (mView != null && mCoinsFloatView == null && CoinServerConfig.getInstance().isFullRewardEnabled()) {
			View coinItemContainer = ((ViewStub) mView.findViewById(R.id.view_stub_coins_float)).inflate();
			mCoinsFloatView = (CoinsFloatView) coinItemContainer.findViewById(R.id.bb_coins_float_item);
			if (bInitUI) {
				mCoinsFloatView.setEnabledState(false, true);
			} else {
				updateCoinsFloatViewStatus(0, true);
			}
		}
	}

	private void updateCoinsFloatViewStatus(int stateType, boolean bSendStay) {
		// 播放过程中更新coins float item可用状态
		if (mCoinsFloatView != null) {
			// With no playing video id, bSendStay is forced to true and the view is disabled.
			// Otherwise startMediaReward runs for that id on every update, and the view is enabled
			// with its show reported only at play status 2 in portrait. Example: video "v1" at
			// status 2 in landscape gets startMediaReward("v1", 1) but stays disabled. At any
			// other status, the view is disabled with the caller's bSendStay.
			String videoId = getCurrentRealPlayingVideoId();
			if (TextUtils.isEmpty(videoId)) {
				bSendStay = true;
			} else {
				// 发送播放开始状态
				CoinRewardManager.getInstance().startMediaReward(videoId, 1);
			}

			if (TextUtils.isEmpty(videoId)) {
				// 没有正在播放的视频
				mCoinsFloatView.setEnabledState(false, true);
			} else if (PushNotificationHelper.getInstance().getPlayStatus() == 2) {
				if (CommonTools.isLandscape(getActivity())) {
					// 横屏播放
					mCoinsFloatView.setEnabledState(false, true);
				} else {
					mCoinsFloatView.setEnabledState(true, false);
					mCoinsFloatView.reportShow();
				}
			} else {
				mCoinsFloatView.setEnabledState(false, bSendStay);
			}
		}
	}

	@Override
	protected void onRepeatClickSquareArea(CardDataItemForMain cardItemData, CardEventData eventData) {

		// 仅在该卡片样式下重复点击时重新播放
		if (VideoCardStyle.isBoboCardStyle()) {
			// 开始播放
			playForFloatPlay(cardItemData, eventData);
		}
	}

	/**
	 * 当播放页面切换状态时调用
	 * 
	 */
	@Override
	protected void onPlayViewStatusChange() {
		super.onPlayViewStatusChange();
		// 控制浮层显示逻辑
		updateCoinsFloatViewStatus(1, true);

	}

	/**
	 * 右下角播放页面
	 * 
	 * @param eventData
	 */
	@Override
	protected void playForFloatPlay(CardDataItemForMain cardItemData, CardEventData eventData) {
		// The static needScrollToCommentArea flag is set before the base play runs and is true
		// only for event position 1. Cards of the two square ad types pass true as bSendStay.
		KgPlayerDetailsFragment.needScrollToCommentArea = eventData.getPosition() == 1;
		super.playForFloatPlay(cardItemData, eventData);

		/**
		 * 广告卡片的浮层状态
		 */
		boolean isAd = cardItemData.getCardType() == CardType.KgSquareAd || cardItemData.getCardType() == CardType.KgSquareLongAdFriendStyle;
		updateCoinsFloatViewStatus(3, isAd);
	}


	// -----------------------------事件订阅--------------------------

	@Subscribe
	public void subscribeUserEventInPlayer(UserEventInPlayer event) {
		if (DebugLog.isDebug()) {
			DebugLog.d("AbsOuterSquarePlayFragment", "receive UserEventInPlayer event " + event.getEvent());
		}
		if (mPlayerUiSquareImpl != null) {
			final int eventCode = event.getEvent();
			switch (eventCode) {
			case 1:
				mPlayerUiSquareImpl.handleCardCommand(10, new Object[0]);
				break;
			case 2:
				if (event.getParam() != null && event.getParam() instanceof String) {
					mPlayerUiSquareImpl.handleCardCommand(7, new Object[] { (String) event.getParam() });
				}
				break;
			default:
				break;
			}
		}
	}


	 /** 
	 * 应用下载安装事件，转发给播放模块
	 */
	 @Subscribe
	 public void subscribeApkInstallEvent(ApkInstallEvent event) {
		 if(DebugLog.isDebug()){
			 DebugLog.d("AbsOuterSquarePlayFragment", "receive ApkInstallEvent event "+event);
		 }
		 if (mPlayerModuleFacade != null) {
			 Message message = new Message();
			 message.obj = event;
			 message.what = 1;
			 mPlayerModuleFacade.dispatchMessage(9, message);
		 }
	 }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRedPacketConfigUpdateEvent(RedPacketConfigUpdateEvent event) {
        // Delivered on the main thread, where the ViewStub inflation in checkCoinRewardView runs.
        // Only flag 2 can add the coins view mid-session.
        if(2 == event.getFlag()){
			checkCoinRewardView(false);
		}
	}

	@Subscribe
	public void onCoinsFloatViewEvent(CoinsFloatEvent event) {
		// 其他浮标位置变化时同步位置
		if (mCoinsFloatView != null && event.getSourceHashCode() != mCoinsFloatView.hashCode()) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCoinsFloatView.getLayoutParams();
			lp.leftMargin = event.getLeftMargin();
			lp.topMargin = event.getTopMargin();
			mCoinsFloatView.setLayoutParams(lp);
		}
	}

    @Override
    public void onNetworkTipsLayoutSizeChange(float offsetPx) {
        // Padding changes only at play status 1. Top becomes the pure tab strip height plus the
        // offset, truncated to int, and bottom becomes the main tab height. Example: a strip of
        // 120 and an offset of 40.5 give a top padding of 160.
        if (PushNotificationHelper.getInstance().getPlayStatus() == 1) {
            float bottomHeight = getResources().getDimension(R.dimen.kg_main_tab_height);
            outerView.setPadding(0, (int) (getViewPagerTabStripHeightPure() + offsetPx), 0, (int) bottomHeight);
        }
    }
}
