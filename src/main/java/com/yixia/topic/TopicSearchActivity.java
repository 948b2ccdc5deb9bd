/*
 * Hosts the topic picker: a recommend tab and a search tab, each in its own fragment container,
 * one visible at a time. Callers open it through the startForResult helpers, which put caller
 * context into intent extras. onCreate keeps type, shoot id, source and broadcast action in
 * fields, and switchTab passes uid and from to the fragments as arguments. The fragments call back
 * through TopicEditView: showTopicName and showResult report statistics via ShootStatistics, and
 * showResult also sends a local broadcast when an action was given. showTopic returns the chosen
 * topic as the activity result and finishes, and back in the search tab returns to the recommend
 * tab instead of closing.
 */
package com.yixia.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.plugin.tools.api.topic.TopicEntity;
import com.yixia.plugin.tools.utils.ShootStatistics;

import topic.view.TopicEditView;
import yixia.lib.core.base.BaseActivity;
import yixia.lib.core.util.KeyboardUtil;

public class TopicSearchActivity extends BaseActivity implements View.OnClickListener, TopicEditView {
    public final static int DEFAULT_FROM = 16; // 默认来源
    public final static int FROM_PUBLISH = 17; // 从发布页调起
    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_SHOOT_ID = "extra_shoot_id";
    private static final String EXTRA_SOURCE = "extra_source";
    private static final String EXTRA_BROADCAST_ACTION = "extra_broadcast_action";
    private static final String EXTRA_UID = "extra_uid";
    private static final String EXTRA_FROM = "extra_from";
    private static final String EXTRA_MEDIA_ID = "extra_mediaId";
    private final static String TAG = TopicSearchActivity.class.getSimpleName();

    /**
     * startForResult and the two variants below put the same four extras; the FromFragment variant
     * starts from a Fragment so the result goes to it.
     */
    public static void startForResult(Activity context, int requestCode, String type, String shootId, String source, String uid) {
        Intent intent = new Intent(context, TopicSearchActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_SHOOT_ID, shootId);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The broadcast action is stored only when non-empty; without it showResult sends no
     * broadcast.
     */
    public static void startForResultWithBroadcast(Activity context, int requestCode, String type, String shootId, String source, String uid, String broadcastAction) {
        Intent intent = new Intent(context, TopicSearchActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_SHOOT_ID, shootId);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_UID, uid);
        if (!TextUtils.isEmpty(broadcastAction)) {
            intent.putExtra(EXTRA_BROADCAST_ACTION, broadcastAction);
        }
        context.startActivityForResult(intent, requestCode);
    }

    public static void startForResultFromFragment(Fragment fragment, int requestCode, String type, String shootId, String source, String uid) {
        Intent intent = new Intent(fragment.getContext(), TopicSearchActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_SHOOT_ID, shootId);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_UID, uid);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The two WithFrom helpers put only uid, from and media id, so type, shoot id and source read
     * as null in onCreate.
     */
    public static void startForResultFromFragmentWithFrom(Fragment fragment, int requestCode, int from, String uid, String mediaId) {
        Intent intent = new Intent(fragment.getContext(), TopicSearchActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_MEDIA_ID, mediaId);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * PublishBridge.uploadFile opens the picker through this helper with FROM_PUBLISH.
     */
    public static void startForResultWithFrom(Activity context, int requestCode, int from, String uid, String mediaId) {
        Intent intent = new Intent(context, TopicSearchActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_MEDIA_ID, mediaId);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * The tab values pick the visible container, and currentTab decides what back does.
     */
    private final int TAB_RECOMMEND = 0;
    private final int TAB_SEARCH = 1;

    private ViewGroup recommendContainer;
    private ViewGroup searchContainer;

    private TopicRecommendFragment recommendFragment;
    private TopicSearchFragment searchFragment;

    private int currentTab = TAB_RECOMMEND;
    private String type, shootId, source, broadcastAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search);
        type = getIntent().getStringExtra(EXTRA_TYPE);
        shootId = getIntent().getStringExtra(EXTRA_SHOOT_ID);
        source = getIntent().getStringExtra(EXTRA_SOURCE);
        broadcastAction = getIntent().getStringExtra(EXTRA_BROADCAST_ACTION);
        recommendContainer = (ViewGroup) findViewById(R.id.topicFragmentRecommend);
        searchContainer = (ViewGroup) findViewById(R.id.topicFragmentSearch);
        findViewById(R.id.topicTopbarBack).setOnClickListener(this);
        findViewById(R.id.topicTopbar2Search).setOnClickListener(this);
        // Opens on the recommend tab, which creates that fragment.
        switchTab(TAB_RECOMMEND);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.topicTopbar2Search) {
            switchTab(TAB_SEARCH);
        } else if (id == R.id.topicTopbarBack) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // In the search tab back does not leave: hideLoading returns to the recommend tab and
        // hides the keyboard.
        switch (currentTab) {
            case TAB_SEARCH:
                hideLoading();
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    private void switchTab(int position) {
        currentTab = position;
        // 参数
        Bundle args = new Bundle();
        // Arguments are rebuilt from the intent on every switch; from falls back to DEFAULT_FROM
        // when absent, and TopicRecommendFragment compares it with FROM_PUBLISH.
        args.putString("uid", getIntent().getStringExtra(EXTRA_UID));
        args.putInt("from", getIntent().getIntExtra(EXTRA_FROM, DEFAULT_FROM));

        switch (position) {
            case TAB_RECOMMEND:
                // Each fragment is created and attached once, on first use; later switches change
                // container visibility.
                if (recommendFragment == null) {
                    recommendFragment = TopicRecommendFragment.newInstance();
                    replaceFragment(getSupportFragmentManager(), recommendFragment, R.id.topicFragmentRecommend);
                }
                recommendFragment.setArguments(args);
                recommendContainer.setVisibility(View.VISIBLE);
                searchContainer.setVisibility(View.GONE);
                break;

            case TAB_SEARCH:
                if (searchFragment == null) {
                    searchFragment = TopicSearchFragment.newInstance();
                    replaceFragment(getSupportFragmentManager(), searchFragment, R.id.topicFragmentSearch);
                }
                searchFragment.setArguments(args);
                recommendContainer.setVisibility(View.GONE);
                searchContainer.setVisibility(View.VISIBLE);
                // The keyboard is requested each time the search tab opens.
                searchFragment.showKeyboard();
                break;
        }
    }

    @Override
    public void showTopicName(String topic) {
        // Only reports a page-show statistic; topic is the searchCode passed by the recommend
        // fragment.
        ShootStatistics.reportPageShow(topic, shootId, source, type);
    }

    @Override
    public void showResult(int target, int hotScore, String topicId) {
        // The topic id goes out under TopicId on a local broadcast only when an action was passed
        // in; the click statistic below is sent either way, with the first argument as a string.
        if (!TextUtils.isEmpty(broadcastAction)) {
            Intent intent = new Intent();
            intent.setAction(broadcastAction);
            intent.putExtra("TopicId", topicId);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        ShootStatistics.reportTopicClick(String.valueOf(target), shootId, source, type, topicId, hotScore);
    }

    @Override
    public void showTopic(TopicEntity topicEntity) {
        Intent intent = new Intent();
        // The result carries type, id, name, use count and display under EXTRA_TOPIC_ keys, and
        // RESULT_OK is set before finish so the caller receives it.
        intent.putExtra("EXTRA_TOPIC_TYPE", topicEntity.getType());
        intent.putExtra("EXTRA_TOPIC_MEDIAID", topicEntity.getId());
        intent.putExtra("EXTRA_TOPIC_NAME", topicEntity.getName());
        intent.putExtra("EXTRA_TOPIC_VIDEONUM", topicEntity.getUseCount());
        intent.putExtra("EXTRA_TOPIC_DISPLAY", topicEntity.getDisplay());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void clear() {
        // clear closes the picker without setting a result here.
        finish();
    }

    @Override
    public void hideLoading() {
        // Back in the search tab also comes through here.
        switchTab(TAB_RECOMMEND);
        KeyboardUtil.hideKeyboard(this);
    }

}
