/*
 * Hosts the web page details fragment for one media item taken from the launching intent. onCreate
 * registers the activity on FragmentStack before anything else, and onDestroy removes it. Without
 * an item it shows a toast and finishes. A fresh start creates the fragment with the intent extras
 * as its arguments, and a restore finds it again by tag. onNewIntent hands a newly delivered item
 * to that fragment, and back presses go to the fragment first.
 */
package com.daldevik.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import appbridge.FragmentStack;
import appbridge.PageHost;

import com.mirovex.base.SwipeActivity;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.prompt.ToastManager;

import statistics.NewsReadStatistics;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;

public class FriendsWebpageDetailsActivity extends SwipeActivity implements PageHost {
	private static final String FRAGMENT_TAG = "FriendsWebpageDetailsActivity";
	private FriendsWebpageDeailsFragment contentFragment;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		FragmentStack.pushFragment(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kg_simple_fragment_ly);


		BbMediaItem mediaItem = getIntent() == null ? null : (BbMediaItem) getIntent().getSerializableExtra("params_mediaitem");
		if (mediaItem == null) {
			ToastManager.getInstance().showToast((Context) this, "数据异常");
			finish();
		} else {
			// The result is unused; the call only fetches the statistics instance for this item's
			// page key before the fragment reports to it.
			NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mediaItem));
			if (savedInstanceState == null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				contentFragment = new FriendsWebpageDeailsFragment();
				Bundle bundle = getIntent().getExtras();
				contentFragment.setArguments(bundle);
				transaction.replace(R.id.fragment_content_container,contentFragment, FRAGMENT_TAG);
				// The commit is allowed even after the activity's state has been saved.
				transaction.commitAllowingStateLoss();
			} else {
				// After a restore the fragment manager has recreated the fragment, so it is looked
				// up by tag rather than created again.
				contentFragment = (FriendsWebpageDeailsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FragmentStack.removeFragment(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		BbMediaItem mediaItem = intent == null ? null : (BbMediaItem) intent.getSerializableExtra("params_mediaitem");
		if (contentFragment != null && mediaItem != null) {
			NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mediaItem));
			contentFragment.requestRetryGetNewsInfo(mediaItem);
		}
		DebugLog.e(TAG, "onNewIntent");
	}


	@Override
	public void onBackPressed() {
		// The empty branch means the fragment consumed the back press.
		if (contentFragment != null && contentFragment.keyBack()) {

		} else {
			finish();
		}
	}

	public static void start(Context context, BbMediaItem mediaItem, boolean needScrollToCommentArea) {
		// Launches only when FragmentStack.popIfKeyMatchesGroupA returns true for this media id.
		// The scroll flag is static, so the next fragment instance reads it.
		if (FragmentStack.popIfKeyMatchesGroupA(mediaItem.getMediaId())) {
			FriendsWebpageDeailsFragment.needScrollToCommentArea = needScrollToCommentArea;
			Intent intent = new Intent(context, FriendsWebpageDetailsActivity.class);
			intent.putExtra("params_mediaitem", mediaItem);
			// The new-task flag lets a non-activity context start this activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			IntentUtils.safeStartActivity(context, intent);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public String getContentDisplayKey() {
		return contentFragment == null ? null : contentFragment.getMediaId();
	}

	@Override
	public int getWhoId() {
		return 3;
	}
}
