/*
 * Hosts the friend details fragment in a swipeable activity that is registered with FragmentStack
 * for its lifetime, pushed before super.onCreate and removed in onDestroy. startWithOptions builds
 * the launch intent around a copy of the media item, and onCreate finishes at once when that item
 * or its media id is missing; otherwise it adds the fragment only on a fresh start. A later intent
 * reaching the running activity is forwarded to the fragment, and back presses go to the fragment
 * first. As a PageHost it reports the media id on screen.
 */
package com.kg.v1.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.mirovex.base.SwipeActivity;
import com.mirovex.v3.model.media.BbMediaItem;

import appbridge.FragmentStack;
import appbridge.PageHost;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class BbFriendDetailsActivity extends SwipeActivity implements PageHost {

    private static final String TAG = "BbFriendDetailsFragment";
    private BbFriendDetailsFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        FragmentStack.pushFragment(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_simple_fragment_ly);

        BbMediaItem mediaItem = getIntent() == null ? null : (BbMediaItem) getIntent().getSerializableExtra("params_mediaitem");
        if (mediaItem == null || StringUtils.isEmpty(mediaItem.getMediaId())) {
            finish();
            DebugLog.e(TAG, "PARAMS ERROR");
            return;
        }

        // Only on a fresh create; after recreation the fragment field stays null, so onNewIntent,
        // onBackPressed and getContentDisplayKey take their null paths.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            fragment = new BbFriendDetailsFragment();
            // The whole extras bundle becomes the fragment's arguments, which is where it reads
            // params_mediaitem, cardType, last_gif and resume_last_play.
            Bundle bundle = getIntent().getExtras();
            fragment.setArguments(bundle);
            transaction.replace(R.id.fragment_content_container, fragment, "BbFriendDetailsFragment");
            transaction.commitAllowingStateLoss();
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
        if (fragment != null && mediaItem != null) {
            fragment.requestRetryGetNewsInfo(mediaItem);
        }
        DebugLog.e(TAG,"onNewIntent");
    }

    @Override
    public void onBackPressed() {
        // keyBack returning true means the fragment used the press; otherwise, or with no
        // fragment, the activity closes.
        if (fragment == null || !fragment.keyBack()) {
            finish();
        }
    }

    public static void start(final Context context, BbMediaItem item, int cardType) {
        startWithOptions(context, item, cardType, false, null);
    }

    /**
     * @param needScrollToCommentArea 进入详情式，是否需要滚动到评论区域
     * @param lastGifTag
     */
    public static void startWithOptions(
            final Context context
            , BbMediaItem item, int cardType
            , boolean needScrollToCommentArea
            , String lastGifTag) {

        // Starts the activity only when this check returns true for the media id; item must not be
        // null, since its id is read first.
        if (FragmentStack.popIfKeyMatchesGroupA(item.getMediaId())) {

            // Passed through a static field rather than the intent, so it is set before the
            // fragment is created and shared by every instance.
            BbFriendDetailsFragment.needScrollToCommentArea = needScrollToCommentArea;
            final Intent intent = new Intent(context, BbFriendDetailsActivity.class);
            intent.putExtra("cardType", cardType);
            if (!TextUtils.isEmpty(lastGifTag)) {
                intent.putExtra("last_gif", lastGifTag);
            }
            intent.putExtra("resume_last_play", true);

            // Stamps source 49 on a new object, leaving the caller's item untouched; 49 is also
            // the fragment's getFromSource value.
            item = new BbMediaItem(item);
            item.setStatisticFromSource(49);
            intent.putExtra("params_mediaitem", item);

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
        return fragment == null ? null : fragment.getMediaId();
    }

    @Override
    public int getWhoId() {
        return 5;
    }
}
