/*
 * Hosts two player panels as child fragments, an OuterSquarePlayFragment and a
 * FriendsOuterPlayFragment, and implements SquarePlayer by forwarding each call to whichever one
 * is active. Both panels start hidden in onViewCreated and no panel is active. play and squarePlay
 * choose a panel from the card's media type or ad creative, stop and hide the other one, and show
 * the chosen one. The active panel reference is the shared state, so most forwarding methods do
 * nothing, or return null or false, until the first play sets it. The tab, the top height and the
 * tab strip height reach the native panel whenever it exists, whether it is active or not.
 */
package com.kg.v1.index.base;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.util.Unobfuscatable;
import com.mirovex.base.BaseFragment;
import com.mirovex.base.ClientShowFragment;
import com.commonview.view.SwipeBackLayout;
import com.daldevik.facade.VolumeController;
import com.daldevik.friends.FriendsOuterPlayFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.index.NetworkTipsLayout;

import app.friends.BbFriendsUtils;
import video.yixia.tv.bbfeedplayer.R;

/**
 * 悬浮视图播放管理器fragment
 * <p>
 * 内部包含两个播放器（同时存在两个对象，但只有其中一个对象会在页面展示）：
 * 、原生视频播放控件：{@link OuterSquarePlayFragment}
 * 、关注朋友圈视频播放控件：{@link com.daldevik.friends.FriendsOuterPlayFragment}
 */

public class FloatViewPlayerManagerFragment extends ClientShowFragment implements SquarePlayer, Unobfuscatable, SwipeBackLayout.SwipeBackListener, NetworkTipsLayout.SizeChangeListener {

	/**
	 * 原生播放器的tag，通过tag来判断此fragment对象是否存在
	 */
	private final static String TAG_NativeFloatPlayer = "tag_float_player_OuterSquarePlayFragment";
	/**
	 * 关注朋友圈播放器的tag
	 */
	private final static String TAG_FriendsFloatPlayer = "tag_float_player_FriendsOuterSquarePlayFragment";
	/**
	 * Bundle key for mUseInWhichPage. onSaveInstanceState writes it and onCreateView reads it
	 * back, so the page value survives recreation and falls back to 0 when absent.
	 */
	private final static String SaveInstance_UseInWhichPage = "whichPage";

	/**
	 * 当前tab，-1表示未设置
	 */
	private int currentTab = -1;
	/**
	 * 使用在哪个页面
	 */
	private int mUseInWhichPage;

	/**
	 * 原生播放器对象 {@link OuterSquarePlayFragment}
	 */
	private OuterSquarePlayFragment mNativeFloatPlayer;
	/**
	 * 当前关注朋友圈播放器对象 {@link FriendsOuterPlayFragment}
	 */
	private FriendsOuterPlayFragment mFriendsFloatPlayer;
	/**
	 * 当前正在使用的播放器面板，引用可能为空
	 */
	private SquarePlayer mCurrentActiveFloatPlayer;

	public FloatViewPlayerManagerFragment() {
		mUseInWhichPage = 0;
	}

	/**
	 * 设置当前tab，并同步给原生播放器
	 * 
	 * @param tabInex
	 */
	public void setCurrentTab(int tabInex) {
		// The tab is stored even when the native panel cannot be found yet. onViewCreated applies
		// any stored value other than -1 once the panel is looked up, so a call made before the
		// view exists still takes effect.
		currentTab = tabInex;
		final OuterSquarePlayFragment frag = (OuterSquarePlayFragment) findFragmentByTag(this, TAG_NativeFloatPlayer);
		if (frag != null) {
			frag.setCurrentTab(tabInex);
		}
	}

	/**
	 * This only reaches the friends panel through setUsePage in onViewCreated, so it must be
	 * called before that to take effect. A later call only changes the value that gets saved.
	 */
	public void setUseInWhichPage(int useInWhichPage) {
		mUseInWhichPage = useInWhichPage;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.bb_v3_player_module_float_player_fragment_ly, container, false);
		if (savedInstanceState != null) {
			mUseInWhichPage = savedInstanceState.getInt(SaveInstance_UseInWhichPage, 0);
		}
		return rootView;
	}

	/**
	 * Both panels are looked up by tag, so after recreation the existing children are reused and
	 * not duplicated. Only the friends panel is created here when it is missing. The native panel
	 * is never created by this method and is used directly below, so it must already be registered
	 * under TAG_NativeFloatPlayer.
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		FragmentTransaction fragmentTransaction = null;

		// 初始化原生播放器
		mNativeFloatPlayer = (OuterSquarePlayFragment) findFragmentByTag(this, TAG_NativeFloatPlayer);
		// 初始化朋友圈播放器
		mFriendsFloatPlayer = (FriendsOuterPlayFragment) findFragmentByTag(this, TAG_FriendsFloatPlayer);

		// 先初始化tab标示
		if (currentTab != -1) {
			mNativeFloatPlayer.setCurrentTab(currentTab);
		}

		// 两个播放器面板初始均隐藏
		final FragmentManager fm = getChildFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		if (mFriendsFloatPlayer == null) {
			// 关注朋友圈播放器面板初始化并添加
			mFriendsFloatPlayer = new FriendsOuterPlayFragment();
			fragmentTransaction.add(mFriendsFloatPlayer, TAG_FriendsFloatPlayer);
		}
		mFriendsFloatPlayer.setUsePage(mUseInWhichPage);

		fragmentTransaction.hide(mNativeFloatPlayer);
		fragmentTransaction.hide(mFriendsFloatPlayer);
		fragmentTransaction.commitAllowingStateLoss();

		// No panel is active after setup, so the first changePlayStyle call never counts as a
		// repeat and always commits a show/hide transaction.
		mCurrentActiveFloatPlayer = null;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		outState.putInt(SaveInstance_UseInWhichPage, mUseInWhichPage);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		VolumeController.getInstance().refreshVolumeState();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only volume up and volume down are passed to the active panel. Every other key, or any
		// key when no panel is active, returns false, meaning not consumed.
		boolean rst = false;
		if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
			SquarePlayer activePlayer = getCurrentActiveFloatPlayer();
			if (activePlayer != null) {
				rst = activePlayer.onKeyDown(keyCode, event);
			}
		}
		return rst;
	}

	// -------------------------自身功能点----------------------------

	/**
	 * 切换当前正在使用的视频播放控件面板
	 * <p>
	 * 区分原生播放器面板和朋友圈播放器面板
	 * 
	 * @param bUseNativeSquarePlayer true-使用原生播放器面板显示视频，反之朋友圈播放器
	 */
	private void changePlayStyle(boolean bUseNativeSquarePlayer) {
		// A request for the panel that is already active does nothing, so consecutive plays in one
		// panel neither stop nor re-show it. For example, for two native cards in a row, the
		// second call finds bSameWithCurrentUse true and skips the transaction.
		boolean bSameWithCurrentUse = false;
		if (mCurrentActiveFloatPlayer == mNativeFloatPlayer && bUseNativeSquarePlayer) {
			bSameWithCurrentUse = true;
		}
		if (mCurrentActiveFloatPlayer == mFriendsFloatPlayer && !bUseNativeSquarePlayer) {
			bSameWithCurrentUse = true;
		}
		if (!bSameWithCurrentUse) {
			final FragmentManager fm = getChildFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();

			// The panel being hidden is stopped with stopPlay(2), even on the first switch when no
			// panel was active. The active reference changes together with visibility, so
			// forwarding always follows the panel that is shown.
			if (bUseNativeSquarePlayer) {
				// 叫停朋友圈播放器面板
				mFriendsFloatPlayer.stopPlay(2);

				fragmentTransaction.hide(mFriendsFloatPlayer);
				fragmentTransaction.show(mNativeFloatPlayer);

				mCurrentActiveFloatPlayer = mNativeFloatPlayer;
			} else {
				// 叫停原生播放器面板
				mNativeFloatPlayer.stopPlay(2);

				fragmentTransaction.show(mFriendsFloatPlayer);
				fragmentTransaction.hide(mNativeFloatPlayer);

				mCurrentActiveFloatPlayer = mFriendsFloatPlayer;
			}

			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	// =============================SquarePlayer接口桩，具体实现都转移到子fragment中=================

	@Override
	public Message outerSquarePlayChannel(@NonNull String event, int intParam, String strParam, @Nullable Message objParam) {
		// Only "updateTopHeight" gets special handling: the native panel receives it whenever it
		// exists, active or hidden. If the native panel is also the active one, its result is
		// returned and it is not sent twice. Otherwise the active panel receives the event too,
		// and its result is returned. Example: with the friends panel active, "updateTopHeight"
		// goes to the native panel and then to the friends panel, whose Message comes back. Any
		// other event goes only to the active panel, and null is returned when none is active.
		boolean bNeedReturn = false;
		Message rstMsg = null;
		switch (event) {
		case "updateTopHeight":
			// 原生播放器总是同步更新
			bNeedReturn = false;
			if (mNativeFloatPlayer != null) {
				rstMsg = mNativeFloatPlayer.outerSquarePlayChannel(event, intParam, strParam, objParam);
				bNeedReturn = true;
			}
			break;
		}
		// 当前面板是原生播放器且已处理时直接返回其结果，否则交给当前面板处理
		return bNeedReturn && getCurrentActiveFloatPlayer() == mNativeFloatPlayer ? rstMsg : (getCurrentActiveFloatPlayer() != null ? getCurrentActiveFloatPlayer().outerSquarePlayChannel(event, intParam, strParam, objParam) : null);
	}

	/**
	 * The active panel is cast to BaseFragment, so both panel types must extend it. With no active
	 * panel, the press is reported as not handled.
	 */
	@Override
	public boolean onBackPressed() {
		return getCurrentActiveFloatPlayer() != null && ((BaseFragment) getCurrentActiveFloatPlayer()).onBackPressed();
	}

	@Override
	public void play(@NonNull CardDataItemForMain mainData, CardEventData eventData, OuterSquareCallback cb, Bundle param) {
		floatPlay(mainData, eventData, cb, true, param);
	}

	@Override
	public void squarePlay(@NonNull CardDataItemForMain mainData, CardEventData eventData, OuterSquareCallback cb, Bundle param) {
		floatPlay(mainData, eventData, cb, false, param);
	}

	/**
	 * The friends panel is used when the display media item has media type 10 or 11, or when an ad
	 * creative exists and BbFriendsUtils.needsAdCrop accepts it. Every other card goes to the
	 * native panel. Example: a card whose display item has media type 11 switches to the friends
	 * panel and stops the native one.
	 */
	private void floatPlay(CardDataItemForMain mainData, CardEventData eventData, OuterSquareCallback cb, boolean bFullPlay, Bundle param) {
		// 分析使用哪个面板播放器
		if ((mainData.getDisplayMediaItem() != null && mainData.getDisplayMediaItem().getMediaType() == 11) ||
				(mainData.getAdCreative() != null && BbFriendsUtils.needsAdCrop(mainData.getAdCreative())) ||
				(mainData.getDisplayMediaItem() != null && mainData.getDisplayMediaItem().getMediaType() == 10)) {
			changePlayStyle(false);
		} else {
			changePlayStyle(true);
		}

		// After changePlayStyle, the active panel is the chosen one, so it is called directly.
		// bFullPlay is true from play and false from squarePlay.
		if (bFullPlay) {
			getCurrentActiveFloatPlayer().play(mainData, eventData, cb, param);
		} else {
			getCurrentActiveFloatPlayer().squarePlay(mainData, eventData, cb, param);
		}
	}

	@Override
    public void stopPlay(int type) {
		if (getCurrentActiveFloatPlayer() != null) {
			getCurrentActiveFloatPlayer().stopPlay(type);
		}
	}

	@Override
	public void syncLocation() {
		if (getCurrentActiveFloatPlayer() != null) {
			getCurrentActiveFloatPlayer().syncLocation();
		}
	}

	@Override
	public void updateSyncView(CardDataItemForMain dataItem, CardItemView view) {
		if (getCurrentActiveFloatPlayer() != null) {
			getCurrentActiveFloatPlayer().updateSyncView(dataItem, view);
		}
	}

	@Override
	public String getCurrentPlayVideoId() {
		return getCurrentActiveFloatPlayer() != null ? getCurrentActiveFloatPlayer().getCurrentPlayVideoId() : null;
	}

	@Override
	public boolean isDataInPlayStatus() {
		return getCurrentActiveFloatPlayer() != null && getCurrentActiveFloatPlayer().isDataInPlayStatus();
	}

	@Override
	public boolean isVideoViewInPlayStatus() {
		return getCurrentActiveFloatPlayer() != null && getCurrentActiveFloatPlayer().isVideoViewInPlayStatus();
	}

	@Override
	protected void handleMessageImpl(Message msg) {
	}

	@Override
	public void onViewPositionChanged(float progress, float scrollPercent) {
	}

	@Override
	public void swipeBackFinish() {
	}

	@Override
	public boolean forbiddenSwipeInSpecialStatus() {
		return false;
	}

	/**
	 * The native panel is looked up by tag rather than through the field, so the height is
	 * available whichever panel is active. The result is 0 when the native panel is not
	 * registered.
	 */
	@Override
	public float getViewPagerTabStripHeight() {
		float rst = 0.0f;
		final OuterSquarePlayFragment frag = (OuterSquarePlayFragment) findFragmentByTag(this, TAG_NativeFloatPlayer);
		if (frag != null) {
			rst = frag.getViewPagerTabStripHeight();
		}
		return rst;
	}

	@Override
	public AbsPlayerCardItemView getPlayerCardItemView() {
		return getCurrentActiveFloatPlayer() != null ? getCurrentActiveFloatPlayer().getPlayerCardItemView() : null;
	}

	// ---------------------------内部参数及其实例---------------------------

	/**
	 * 当前正在使用的播放器面板
	 * 
	 * @return 可能为空
	 */
	private SquarePlayer getCurrentActiveFloatPlayer() {
		return mCurrentActiveFloatPlayer;
	}

	/**
	 * Size changes reach the native panel only while it is the active and visible panel. The
	 * friends panel never receives them from here.
	 */
	@Override
	public void onNetworkTipsLayoutSizeChange(float offsetPx) {
		if (mNativeFloatPlayer != null && getCurrentActiveFloatPlayer() == mNativeFloatPlayer && !mNativeFloatPlayer.isHidden()) {
			mNativeFloatPlayer.onNetworkTipsLayoutSizeChange(offsetPx);
		}
	}

}
