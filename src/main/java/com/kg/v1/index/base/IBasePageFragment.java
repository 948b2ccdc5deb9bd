/*
 * Contract for a list page fragment: it takes a PageDataModel, refreshes and loads data, and
 * cancels its timer. It handles back and key events, stops playback on request, and receives its
 * SquarePlayer through setOuterSquarePlayCooperation.
 */
package com.kg.v1.index.base;

import android.view.KeyEvent;

import com.lanveto.util.Unobfuscatable;
import com.mirovex.model.PageDataModel;

public interface IBasePageFragment extends Unobfuscatable {

	void setPageDataModel(PageDataModel dataModel);

	/**
	 * 点击下拉刷新
	 */
	boolean clickToPullDownRefresh(boolean showLoading);

	/**
	 * 加载列表页面数据
	 */
	void loadData(boolean isViewInited);

	/**
	 * 取消定时
	 */
	void cancelRecommendTimer();

	boolean onBackPressed();

	/**
	 * 键盘事件传递给当前正在展示的fragment
	 */
	boolean onKeyDown(int keyCode, KeyEvent event);

	/**
	 * 播放器停止播放
	 */
	void safeStopPlay(int stopBitField);

	void setPushMediaId(String mId, boolean clearPM);

	void setOuterSquarePlayCooperation(SquarePlayer cooperation);

}
