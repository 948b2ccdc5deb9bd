/*
 * Puts local upload cards into a feed page. An upload listener is registered with the upload
 * component while the view exists, and removed on view destruction together with cancelling the
 * tagged play-url request. Uploads collected before data arrives, from onTasksAdded or
 * addVSUploadEntity, wait in mUploadEntities. They become cards once network or cached data has
 * filled the adapter, placed after the card whose creative id equals the page cateId when one
 * exists. A newly added upload becomes a card at once and scrolls the list to the top to restart
 * autoplay. A finished upload triggers a delayed play-url request for its card.
 * checkUploadEntityValid decides which uploads this page handles.
 */
package com.kg.v1.index.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.yixia.upload.UploadListener;
import com.yixia.upload.entities.VSUploadEntity;

import app.component.core.ComponentManager;
import app.component.upload.UploadService;
import app.feed.card.CardParser;
import app.friends.BbFriendsUtils;
import app.friends.VideoPlayUrlLoader;

import com.kg.v1.friends.user.base.LeakSafeMessageHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.yixia.component.third.net.NetGo;

import video.yixia.tv.lab.logger.DebugLog;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

public class BaseCameraFragmentV3 extends BasePageFragmentV3 {
	private final String TAG = "BaseCameraFragmentV3";
	// 本地未上传数据列表
	private List<VSUploadEntity> mUploadEntities;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If the upload component is not registered, no listener is attached and this page
		// receives no upload events.
		UploadService uploadService = (UploadService) ComponentManager.getInstance().getProvider("component.bobo.upload");
		if (uploadService != null) {
			uploadService.addUploadListener(vsUploadCallBack);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the same listener instance added in onCreateView, so the service stops calling
		// into a destroyed view.
		UploadService uploadService = (UploadService) ComponentManager.getInstance().getProvider("component.bobo.upload");
		if (uploadService != null) {
			uploadService.removeUploadListener(vsUploadCallBack);
		}
		NetGo.cancel("tag_requestvideoplayurl51", 0);
	}

	@Override
	protected void onLoadDataComplete() {
		super.onLoadDataComplete();
		loadUploadData();
	}

	@Override
	protected void loadDataFromCache(String dataStr) {
		super.loadDataFromCache(dataStr);
		// Cached data only triggers the merge when the cache string was non-empty and produced
		// cards. Otherwise the pending uploads stay in mUploadEntities for onLoadDataComplete.
		if (!TextUtils.isEmpty(dataStr) && mCardAdapter != null && mCardAdapter.getItemCount() > 0) {
			loadUploadData();
		}
	}

	private void loadUploadData() {
		if (mUploadEntities != null && !mUploadEntities.isEmpty()) {
			// The pending list is reversed in place, and the batch keeps that order when inserted,
			// so the last collected entity ends up first. The list is cleared and dropped
			// afterwards, even without an adapter, so each pending upload is turned into a card
			// only once.
			Collections.reverse(mUploadEntities);
			List<CardDataItemForMain> list = new ArrayList<>();
			for (VSUploadEntity entity : mUploadEntities) {
				BbMediaItem item = BbFriendsUtils.buildMediaItemFromUpload(entity);
				CardDataItemForMain it = new CardDataItemForMain(CardParser.getCardType(51, item));
				it.setMediaItem(item);
				list.add(it);
			}
			if(mCardAdapter != null){
				// When the anchor card has a non-negative position, the batch goes right after it;
				// for example, an anchor at 2 places uploads from 3 onward. Otherwise the batch is
				// inserted at the top.
				CardDataItemForMain temp = mCardAdapter.findByCreativeId(pageDataModel.cateId);
				if(null != temp && temp.getPosition() >= 0){
					mCardAdapter.addItemsAt(list, temp.getPosition() + 1);
				}else{
					mCardAdapter.addItems(list, true);
				}
			}
			mUploadEntities.clear();
			mUploadEntities = null;
		}
	}

	/**
	 * 上传监听
	 */
	private UploadListener vsUploadCallBack = new UploadListener() {
		@Override
		public void onTaskStart(VSUploadEntity uploadEntity) {
			if (DebugLog.isDebug()) {
				DebugLog.w(TAG, "onStart : ");
			}

		}

		@Override
		public void onTaskSuccess(VSUploadEntity uploadEntity) {
			if (DebugLog.isDebug()) {
				DebugLog.w(TAG, "onSuccess : " + (uploadEntity == null ? "null" : uploadEntity.getUploadId()));
			}
			if (checkUploadEntityValid(uploadEntity)) {
				onUpdateUploadData(uploadEntity);
			}
		}

		@Override
		public void onTaskProgress(VSUploadEntity uploadEntity, float progress) {
			if (DebugLog.isDebug()) {
				DebugLog.w(TAG, "onProgress : " + progress);
			}

		}

		@Override
		public void onTaskCanceled(VSUploadEntity uploadEntity) {
			if (DebugLog.isDebug()) {
				DebugLog.w(TAG, "onCanceled : ");
			}

		}

		@Override
		public void onTaskFileMissed(VSUploadEntity uploadEntity, CodeException codeException) {
			if (DebugLog.isDebug()) {
				DebugLog.w(TAG, "onFailed : " + (codeException == null ? "" : codeException.getMessage()));
			}
			// Only code 1254 removes the card keyed by the upload id; other codes are just logged.
			if (codeException != null && codeException.code == 1254) {
				onDeletaCardItem(uploadEntity.getUploadId());
			}
		}

		@Override
		public void onTaskRetry(VSUploadEntity uploadEntity) {

		}

		@Override
		public void onTaskError(VSUploadEntity uploadEntity, CodeException codeException) {
			if (DebugLog.isDebug()) {
				DebugLog.w(TAG, "onError : " + codeException.getMessage());
			}

		}

		@Override
		public void onNetworkChanged(Device.NetType netType) {
			if (DebugLog.isDebug()) {
				DebugLog.w(TAG, "onNetWorkChanged : " + netType);
			}
		}

		@Override
		public void onTaskAdded(VSUploadEntity uploadEntity) {
			if (DebugLog.isDebug()) {
				DebugLog.w(TAG, "onAdd : ");
			}
			if (checkUploadEntityValid(uploadEntity)) {
				onUpLoadAdd(uploadEntity);
			}
		}

		@Override
		public void onTasksAdded(List<VSUploadEntity> list) {
			if (DebugLog.isDebug()) {
				DebugLog.w(TAG, "onAllTask : " + list);
			}
			// The whole incoming list becomes the pending list as soon as any entry passes
			// checkUploadEntityValid. If no entry passes, the pending list is left unchanged.
			for (int i = 0; i < list.size(); i++) {
				VSUploadEntity entity = list.get(i);
				if (checkUploadEntityValid(entity)) {
					mUploadEntities = list;
				}
			}
		}
	};

	/**
	 * 判断当前卡片是否需要更新上传进度
	 */
	protected boolean checkUploadEntityValid(VSUploadEntity entity) {
		// Accepts every upload by default; FeedTopicFragmentV3 narrows this to uploads whose topic
		// ids contain the page cateId.
		return true;
	}

	/**
	 * 添加一个发布卡片的dataitem对象
	 */
	public void addVSUploadEntity(Parcelable parcelable) {
		// Null is ignored. Any other Parcelable is cast to VSUploadEntity, so a different type
		// throws ClassCastException.
		if (parcelable != null) {
			if (mUploadEntities == null) {
				mUploadEntities = new ArrayList<>();
			}
			mUploadEntities.add((VSUploadEntity) parcelable);
		}
	}


	private void onUpLoadAdd(VSUploadEntity uploadEntity) {
		BbMediaItem mediaItem = BbFriendsUtils.buildMediaItemFromUpload(uploadEntity);
		if (pageDataModel != null) {
			mediaItem.setCateId(pageDataModel.cateId);
		}
		CardDataItemForMain dataItem = new CardDataItemForMain(CardParser.getCardType(51, mediaItem));
		dataItem.setMediaItem(mediaItem);
		// Marks the coming scroll as user-driven before the card is inserted, either after the
		// cateId anchor card or at the top.
		setScrollByUser(true);
		if(mCardAdapter != null){
			CardDataItemForMain temp = pageDataModel == null ? null : mCardAdapter.findByCreativeId(pageDataModel.cateId);
			if(null != temp && temp.getPosition() >= 0){
				mCardAdapter.insertItem(dataItem, temp.getPosition() + 1);
			}else{
				mCardAdapter.addItem(dataItem, true);
			}

		}
		// The scroll to position 0 is posted so it runs after the adapter change, and it is
		// skipped once the fragment is gone. The nested post stops current playback and restarts
		// autoplay only after the scroll has been applied.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				if (LeakSafeMessageHandler.isOwnerAlive(BaseCameraFragmentV3.this) && mListView != null) {
					mListView.moveToPosition(0);
					mListView.post(new Runnable() {
						@Override
						public void run() {
							safeStopPlay(5);
							autoPlayDelayOnDataChange(false);
						}
					});
				}
			}
		});

	}

	private void onUpdateUploadData(final VSUploadEntity uploadEntity) {
		if (uploadEntity == null) {
			return;
		}
		Handler handler = mWorkerHandler;
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					final CardDataItemForMain dataItem;
					if (mCardAdapter != null && isAdded()) {
						dataItem = mCardAdapter.findByCreativeId("file://" + uploadEntity.getUploadId());
					} else {
						dataItem = null;
					}
					if (dataItem == null) {
						if (DebugLog.isDebug()) {
							DebugLog.w(TAG, "requestVideoPlayUrl targetCardDataItem is null: ");
						}
					} else {
						VideoPlayUrlLoader.requestPlayUrl(uploadEntity, mCardAdapter, mListView, 51);
					}
				}
			}, 2000);
		}
	}

}
