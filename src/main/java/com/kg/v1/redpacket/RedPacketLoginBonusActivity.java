/*
 * Shows a bonus dialog to a logged-in user with today's pending gold and a list of reward tasks.
 * onCreate binds views through ViewHolder, reports a show event and fetches the login config.
 * Cached and server responses both arrive as message 1 on BonusHandler, which fills the views in
 * handleBonusMessage. The more button reports a click, opens the post node's jump URL when
 * RedPacketConfiguration has one, and closes the dialog; the close icon and close space simply
 * close it.
 */
package com.kg.v1.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.UserSession;

import target.ImageLoadTarget;

import transition.ImageTransition;

import com.mirovex.base.BaseFragmentActivity;
import com.kg.v1.model.DailySignResponse;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.view.RollingNumberTextView;
import com.kg.v1.webview.WebViewLauncher;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import imageloader.ImageRequestBuilder;

import statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class RedPacketLoginBonusActivity extends BaseFragmentActivity {

    /**
     * Must be built after setContentView, since its constructor looks up views in the activity.
     */
    public ViewHolder viewHolder;
    private BonusHandler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_redpacket_login_bonus_dialog);

        viewHolder = new ViewHolder(this);
        viewHolder.goldCountView.setNumberTextColor(0xfffd415f);
        // The handler has to exist before loadRewardConfig, because the config callbacks post to
        // it.
        handler = new BonusHandler(this);
        bindClickListeners();
        reportShowEvent();
        loadRewardConfig();
    }

    private void loadRewardConfig() {
        // Always passes true, and the anonymous callback refers to the activity directly rather
        // than through a weak reference. Cached and server responses post the same message, and
        // each requires a non-null welcome section.
        LoginConfigHelper.fetchConfig(0, true, new LoginConfigHelper.LoginConfigCallback() {

            @Override
            public void onConfigLoaded(DailySignResponse response) {
                DebugLog.d("LoginConfigHelper onCacheData", String.valueOf(response));
                if (response != null && response.getData() != null && response.getData().getWelcome() != null) {
                    Message msg = new Message();
                    // 1 is MSG_DATA_LOADED.
                    msg.what = 1;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onConfigSaved(DailySignResponse response) {
                DebugLog.d("LoginConfigHelper onServerData", String.valueOf(response));
                if (response != null && response.getData() != null && response.getData().getWelcome() != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onConfigError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void bindClickListeners() {
        viewHolder.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewHolder.closeSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMoreMoney(v);
            }
        });
    }


    /**
     * Reports uid as the phone number passed through StringUtils.maskNull and money as the fixed
     * "0". It then opens the post node's URL in a cached web view with business type 4 when both
     * the node and the URL exist. The dialog closes in every case.
     */
    public void getMoreMoney(View view) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
        params.put("money", "0");
        StatisticsReporter.logEvent("red_app_login_click", params);
        RedPacketNode postNode = RedPacketConfiguration.getInstance().getPostNode();
        if (postNode != null) {
            String jumpUrl = postNode.getJumpUrl();
            if (!TextUtils.isEmpty(jumpUrl)) {
                new WebViewLauncher.Builder(RedPacketLoginBonusActivity.this)
                        .setUrl(jumpUrl)
                        .setBusinessType(4)
                        .setCacheEnabled(true)
                        .build()
                        .launch();
            }
        }
        finish();
    }

    private void reportShowEvent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
        params.put("money", "0");
        StatisticsReporter.logEvent("red_app_login_show", params);
    }

    /**
     * Closes without a transition animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Acts only for a logged-in user. FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts,
     * which Android requires when starting an activity from outside an activity.
     */
    public static void start(Context context) {
        if (context != null && UserSession.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, RedPacketLoginBonusActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Holds the activity weakly and catches any exception thrown while filling views, printing it
     * instead of crashing the main thread.
     */
    private class BonusHandler extends Handler {

        WeakReference<RedPacketLoginBonusActivity> activityRef;

        BonusHandler(RedPacketLoginBonusActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                RedPacketLoginBonusActivity activity = activityRef.get();
                if (activity != null) {
                    activity.handleBonusMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * There is no isFinishing check here. Each arriving response overwrites the texts, and the
     * gold count is rounded and shown without animation.
     */
    public void handleBonusMessage(Message msg) {
        if (msg == null) {
            return;
        }

        switch (msg.what) {

            case MSG_DATA_LOADED:

                DailySignResponse response = (DailySignResponse) msg.obj;

                if (response != null && response.getData() != null && response.getData().getWelcome() != null) {

                    DailySignResponse.DailySignData.SignWelcome welcome = response.getData().getWelcome();

                    viewHolder.goldCountView.setDecorateContent("今天你有%s金币待领取");
                    viewHolder.goldCountView.setNumber(Math.round(welcome.getTodayGold()), false);
                    viewHolder.tipsView.setText(welcome.getSubTitle());
                    viewHolder.titleView.setText(welcome.getTitle());
                    viewHolder.moreButton.setText(welcome.getButtonText());

                    // Rows are rebuilt only for a non-empty task list, so a null or empty list
                    // keeps earlier rows. For example, a cached response with 3 tasks followed by
                    // a server one with none leaves the 3 rows shown.
                    if (welcome.getTaskList() != null && !welcome.getTaskList().isEmpty()) {

                        viewHolder.rewardListLayout.removeAllViews();

                        for (int i = 0; i < welcome.getTaskList().size(); i++) {
                            viewHolder.rewardListLayout.addView(createRewardItemView(welcome.getTaskList().get(i)));
                        }
                    }
                }

                break;

            default:
                break;

        }
    }

    private static final int MSG_DATA_LOADED = 1;

    private View createRewardItemView(DailySignResponse.DailySignData.SignWelcome.SignTaskItem item) {

        // Inflated with no parent, so layout_ attributes on the item's root are not applied and
        // the container's defaults are used.
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.kg_red_packet_login_bonus_item, null);
        TextView textName = (TextView) view.findViewById(R.id.tv_name);
        TextView textGold = (TextView) view.findViewById(R.id.tv_gold);

        // Missing text views are skipped rather than failing.
        if (textName != null) {
            textName.setText(item.getTitle());
        }

        if (textGold != null) {
            textGold.setText(item.getGold());
        }

        return view;
    }

    /**
     * Looks up each view once; a field is null when its id is not in the layout.
     */
    static class ViewHolder {

        RelativeLayout rootLayout;
        TextView titleView;
        RollingNumberTextView goldCountView;
        TextView tipsView;
        LinearLayout rewardListLayout;
        TextView moreButton;
        View closeSpace;
        ImageView closeIcon;

        ViewHolder(Activity activity) {
            rootLayout = activity.findViewById(R.id.iv_layout_bg);
            titleView = activity.findViewById(R.id.tv_title);
            goldCountView = activity.findViewById(R.id.tv_tips_1);
            tipsView = activity.findViewById(R.id.tv_tips_2);
            rewardListLayout = activity.findViewById(R.id.layout_wrapper);
            moreButton = activity.findViewById(R.id.tv_redpacket_login_bonus_more);
            closeSpace = activity.findViewById(R.id.v_close_space);
            closeIcon = activity.findViewById(R.id.icon_action_close);

            // The background loads asynchronously at 240 by 303 dp converted to pixels and
            // replaces rootLayout's background only when ready.
            ImageRequestBuilder.with(activity)
                    .load(R.mipmap.kg_video_login_watch_video_bg)
                    .size(UIUtils.dp2px(activity,240), UIUtils.dipToPx(activity, 303))
                    .into(new ImageLoadTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource,
                                                    @Nullable ImageTransition<? super Drawable> transition) {
                            rootLayout.setBackgroundDrawable(resource);
                        }
                    });
        }
    }
}
