package com.kg.v1.index.base;

import java.util.regex.Pattern;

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
		// whole id, not as part of a longer one.
		return uploadEntity != null && pageDataModel != null && Pattern.compile("(?<!\\w)" + Pattern.quote(pageDataModel.cateId) + "(?!\\w)")
				.matcher(StringUtils.maskNull(uploadEntity.getTopicIds())).find();
	}
}
