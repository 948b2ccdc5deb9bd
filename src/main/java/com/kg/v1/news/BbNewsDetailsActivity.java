/*
 * Hosts the news details screen. It reads a BbMediaItem from the launching intent, places a
 * BbNewsDetailsFragment in the container, and forwards later intents and back presses to that
 * fragment. It stays registered with FragmentStack from creation to destruction, and through
 * PageHost it exposes the fragment's media id as its display key.
 */
package com.kg.v1.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mirovex.base.SwipeActivity;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.prompt.ToastManager;

import appbridge.FragmentStack;
import appbridge.PageHost;

import statistics.NewsReadStatistics;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;

public class BbNewsDetailsActivity extends SwipeActivity implements PageHost {


    private static final String FRAGMENT_TAG = "BbNewsDetailsFragment";

    private BbNewsDetailsFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Pushed before the item check, so the early finish below still pairs with the removal in
        // onDestroy.
        FragmentStack.pushFragment(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_simple_fragment_ly);

        // A missing intent and a missing params_mediaitem extra both give null, which ends the
        // screen with a toast.
        BbMediaItem item = getIntent() == null ? null : (BbMediaItem) getIntent().getSerializableExtra("params_mediaitem");
        if (item == null) {
            ToastManager.getInstance().showToast(this, "数据异常");
            finish();
            return;
        } else {
            // Releases the read statistics kept under this item's page key.
            NewsReadStatistics.getInstance(BbMediaItem.getPageKey(item)).release(BbMediaItem.getPageKey(item));
        }

        // The fragment is only created on first creation. After recreation the fragment manager
        // restores it under FRAGMENT_TAG, and the field is looked up from there.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            fragment = new BbNewsDetailsFragment();
            //设置fragment 入参
            Bundle b = getIntent().getExtras();
            // All intent extras, including params_mediaitem, become the fragment's arguments.
            fragment.setArguments(b);
            transaction.replace(R.id.fragment_content_container, fragment, FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
        } else {
            fragment = (BbNewsDetailsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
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

        // When the activity is reused for a new item, the existing fragment reloads in place; a
        // null fragment or a missing item skips the reload.
        BbMediaItem item = null == intent ? null : (BbMediaItem) intent.getSerializableExtra(
                "params_mediaitem");

        if (null != fragment && item != null) {
            NewsReadStatistics.getInstance(BbMediaItem.getPageKey(item)).release(BbMediaItem.getPageKey(item));
            fragment.requestRetryGetNewsInfo(item);
        }
        DebugLog.e(TAG, "onNewIntent");
    }

    @Override
    public void onBackPressed() {

        // keyBack returns true when the fragment consumed the press; otherwise, or when there is
        // no fragment, the activity closes.
        if (null == fragment || !fragment.keyBack()) {
            finish();
        }
    }

    public static void start(Context context, BbMediaItem item, boolean needScrollToCommentArea) {

        // Nothing starts when FragmentStack.popIfKeyMatchesGroupA returns false for this media id.
        if (!FragmentStack.popIfKeyMatchesGroupA(item.getMediaId())) {
            return;
        }

        // Static flag shared by all fragment instances, set before launch so the new screen sees
        // it.
        BbNewsDetailsFragment.needScrollToCommentArea = needScrollToCommentArea;
        Intent intent = new Intent(context, BbNewsDetailsActivity.class);
        intent.putExtra("params_mediaitem", item);

        // NEW_TASK allows launching from a non-Activity context such as an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.safeStartActivity(context, intent);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getContentDisplayKey() {
        return null == fragment ? null : fragment.getMediaId();
    }

    @Override
    public int getWhoId() {
        return 3;
    }
}
