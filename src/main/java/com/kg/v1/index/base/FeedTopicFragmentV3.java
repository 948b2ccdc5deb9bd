package com.kg.v1.index.base;

import com.yixia.upload.entities.VSUploadEntity;

import video.yixia.tv.lab.utils.StringUtils;

public class FeedTopicFragmentV3 extends BaseCameraFragmentV3 {

	@Override
	protected String getClientShowPage() {
		return "1";
	}

	/**
	 * 匹配是否是自身的帖子id
	 */
	@Override
	protected boolean checkUploadEntityValid(VSUploadEntity uploadEntity) {
		// An upload counts for this page when its topic id text contains this page's cateId as a
		// substring.
		return uploadEntity != null && pageDataModel != null && StringUtils.maskNull(uploadEntity.getTopicIds()).contains(pageDataModel.cateId);
	}
}
