/*
 * Bottom-anchored publish sheet that offers article, capture, video and post-link entries, each
 * shown with a slide-up animation only when MenuParser reports that option. The static show and
 * showWithTopic methods decide between opening this dialog and going straight to a single publish
 * page. The constructor builds the view, then reads the clipboard; if a web URL is there, a popup
 * tip with that URL appears beside the post-link entry. Every click goes through onClick, which
 * starts the chosen page, reports a "friend_button_click" event built by buildStatParams and
 * dismisses the dialog. Dismissal clears the skin attributes applied at creation.
 */
package com.kg.v1.friends.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import app.component.core.ComponentManager;
import app.component.ui.FragmentComponent;

import com.commonview.view.CommonDialog;
import com.commonview.view.CommonPopupWindow;
import com.kg.v1.friends.MenuParser;
import com.yixia.plugin.ui.gpuinfo.DeviceCapability;

import statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;

import org.qcode.qskinloader.SkinManager;

import tv.yixia.bobo.moments.pub.ui.PublishMsgActivity;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.lab.system.ClipboardUtil;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * topicId is set after construction by showWithTopic and is read only at click time, so it reaches
 * every intent and event even though the view is already built. clipUrl is filled by hasClipUrl in
 * the constructor and is later passed to the publish page when the clipboard tip is tapped.
 */
public class FriendPublishDialog2 extends CommonDialog implements View.OnClickListener {
    private View contentView;
    private String topicId;
    private TextView postLinkView;
    private String clipUrl;

    public FriendPublishDialog2(@NonNull Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        // Window features must be requested before
        // setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getWindow().setWindowAnimations(R.style.dialog_enter_exit_anim);
        // The content view must exist before showPostUrlTip runs below, because that method reads
        // postLinkView's visibility and position.
        contentView = createContentView();
        setContentView(contentView);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(this);
        // hasClipUrl also caches the clipboard URL in clipUrl, which both the tip text and the
        // tip's click branch in onClick rely on.
        if (hasClipUrl()) {
            showPostUrlTip();
        }
    }

    private View createContentView() {
        contentView = View.inflate(getContext(), video.yixia.tv.bbfeedplayer.R.layout.bb_v3_friend_publish_dialog, null);
        SkinManager.getInstance().applySkin(contentView, true);
        TextView txtPublishImage = contentView.findViewById(video.yixia.tv.bbfeedplayer.R.id.friend_publish_image_txt);
        TextView txtPublishCaptureVideo = contentView.findViewById(video.yixia.tv.bbfeedplayer.R.id.friend_publish_capture_txt);
        TextView txtPublishVideo = contentView.findViewById(video.yixia.tv.bbfeedplayer.R.id.friend_publish_video_txt);
        postLinkView = contentView.findViewById(video.yixia.tv.bbfeedplayer.R.id.friend_post_link_txt);

        View imgClose = contentView.findViewById(video.yixia.tv.bbfeedplayer.R.id.friend_publish_close_img);
        View placeHoderView = contentView.findViewById(video.yixia.tv.bbfeedplayer.R.id.place_holder_view);
        imgClose.setOnClickListener(this);
        placeHoderView.setOnClickListener(this);
        txtPublishImage.setOnClickListener(this);
        txtPublishVideo.setOnClickListener(this);
        txtPublishCaptureVideo.setOnClickListener(this);
        postLinkView.setOnClickListener(this);
        // Entries start however the layout defines them; animateIn makes each enabled one visible.
        // The durations grow from 300 to 600 ms, so each later entry settles after the one before
        // it.
        if (MenuParser.getInstance().hasArticle()) {
            animateIn(txtPublishImage, 300);
        }
        if (MenuParser.getInstance().hasCapture()) {
            animateIn(txtPublishCaptureVideo, 400);
        }
        if (MenuParser.getInstance().hasPhoto()) {
            animateIn(txtPublishVideo, 500);
        }
        if (MenuParser.getInstance().isEnabled()) {
            animateIn(postLinkView, 600);
        }
        return contentView;
    }

    private void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public void onClick(View v) {
        // The close icon and the placeholder match no branch, so they only reach dismiss() at the
        // end.
        int i = v.getId();
        if (i == video.yixia.tv.bbfeedplayer.R.id.friend_publish_image_txt) {
            Intent intent = PublishMsgActivity.createIntent(getContext());
            if (!TextUtils.isEmpty(topicId)) {
                intent.putExtra("extra_data_topic_id", topicId);
            }
            IntentUtils.safeStartActivity(getContext(), intent);
            StatisticsReporter.reportEvent("friend_button_click", buildStatParams("1", ""));
        } else if (i == video.yixia.tv.bbfeedplayer.R.id.friend_publish_capture_txt) {
            FragmentComponent component = (FragmentComponent) ComponentManager.getInstance()
                    .getProvider("component.bobo.plugin.load");
            // With no plugin component, return skips dismiss(), so the dialog stays open.
            if (component == null) {
                return;
            }
            // installState is "0" when the component reports isShowing() and "1" otherwise. The
            // same map is passed to the page and to the event.
            Map<String, String> params = buildStatParams("2", component.isShowing() ? "0" : "1");
            component.openPageWithParams(getOwnerActivity(), 1, params);
            StatisticsReporter.reportEvent("friend_button_click", params);
        } else if (i == video.yixia.tv.bbfeedplayer.R.id.friend_publish_video_txt) {
            FragmentComponent component = (FragmentComponent) ComponentManager.getInstance()
                    .getProvider("component.bobo.plugin.load");
            if (component == null) {
                return;
            }
            Map<String, String> params = buildStatParams("3", component.isShowing() ? "0" : "1");
            component.openPageWithParams(getOwnerActivity(), 2, params);
            StatisticsReporter.reportEvent("friend_button_click", params);
        } else if (i == video.yixia.tv.bbfeedplayer.R.id.friend_post_link_txt ||
                i == video.yixia.tv.bbfeedplayer.R.id.upload_dialog_post_url_tip_view) {
            String postUrl = null;
            // Only the clipboard tip passes its URL and clears the clipboard, so the tip's link is
            // used once; the plain post-link entry opens the page with a null URL.
            if (i == video.yixia.tv.bbfeedplayer.R.id.upload_dialog_post_url_tip_view) {
                postUrl = clipUrl;
                ClipboardUtil.getInstance(getContext()).clearClip();
            }
            Intent intent = PublishMsgActivity.createIntent(getContext(), true, postUrl);
            if (!TextUtils.isEmpty(topicId)) {
                intent.putExtra("extra_data_topic_id", topicId);
            }
            IntentUtils.safeStartActivity(getContext(), intent);
            StatisticsReporter.reportEvent("friend_button_click", buildStatParams("4", ""));
        }
        dismiss();
    }

    /**
     * Maps the click type to a numeric source: "1"→70, "2"→71, "3"→72, "4"→75, with any other
     * value falling back to 71. Empty isOpen and empty topicId are left out. For example, ("2",
     * "0") with topicId "t9" gives source=71, type=2, installState=0, topicId=t9.
     */
    private Map<String, String> buildStatParams(String type, String isOpen) {
        Map<String, String> params = new HashMap<>();
        switch (type) {
            case "1":
                params.put("source", String.valueOf(70));
                break;
            case "2":
                params.put("source", String.valueOf(71));
                break;
            case "3":
                params.put("source", String.valueOf(72));
                break;
            case "4":
                params.put("source", String.valueOf(75));
                break;
            default:
                params.put("source", String.valueOf(71));
                break;
        }
        params.put("type", type);
        if (!TextUtils.isEmpty(isOpen)) {
            params.put("installState", isOpen);
        }
        if (!TextUtils.isEmpty(topicId)) {
            params.put("topicId", topicId);
        }
        return params;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Undoes the skin binding made by applySkin in createContentView, so the skin manager
        // drops the attributes it recorded for this view tree.
        SkinManager.with(contentView).cleanAttrs(true);
    }

    public static void show(@NonNull Activity activity) {
        showWithTopic(activity, null);
    }

    /**
     * The sheet is shown only on supported devices when several menus exist. Otherwise, if
     * articles are enabled, the article publisher opens directly. Failing that, the plugin opens
     * capture (page 1) if enabled, else video (page 2). Each direct path reports the same event
     * with the source and type that the matching dialog click would use.
     */
    public static void showWithTopic(@NonNull Activity activity, String topicId) {
        if (DeviceCapability.getInstance().isSupported() && MenuParser.getInstance().hasMultipleMenus()) {
            FriendPublishDialog2 dialog = new FriendPublishDialog2(activity);
            dialog.setTopicId(topicId);
            dialog.show();
        } else if (MenuParser.getInstance().hasArticle()) {
            Intent intent = PublishMsgActivity.createIntent(activity);
            if (!TextUtils.isEmpty(topicId)) {
                intent.putExtra("extra_data_topic_id", topicId);
            }
            activity.startActivity(intent);
            Map<String, String> map = new HashMap<>();
            map.put("source", String.valueOf(70));
            // Unlike buildStatParams, this puts topicId even when it is null or empty; HashMap
            // accepts a null value.
            map.put("topicId", topicId);
            map.put("type", "1");
            StatisticsReporter.reportEvent("friend_button_click", map);
        } else {
            Map<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(topicId)) {
                map.put("topicId", topicId);
            }
            FragmentComponent component = (FragmentComponent) ComponentManager.getInstance()
                    .getProvider("component.bobo.plugin.load");
            if (component != null) {
                // When the component is missing, nothing opens and no event is reported.
                component.openPageWithParams(activity,
                        MenuParser.getInstance().hasCapture() ? 1 : 2,
                        map);
                Map<String, String> statMap = new HashMap<>();
                if (MenuParser.getInstance().hasCapture()) {
                    statMap.put("source", String.valueOf(71));
                    statMap.put("type", "2");
                    statMap.put("topicId", topicId);
                    StatisticsReporter.reportEvent("friend_button_click", statMap);
                } else {
                    statMap.put("source", String.valueOf(72));
                    statMap.put("type", "3");
                    statMap.put("topicId", topicId);
                    StatisticsReporter.reportEvent("friend_button_click", statMap);
                }
            }
        }
    }

    /**
     * Makes the view visible, then plays two chained translations after a fixed 300 ms delay: from
     * 100 to -50, then from -50 to 0, each lasting duration. This gives a slide up with an
     * overshoot. With duration 500 the view settles 300 + 500 + 500 = 1300 ms after the call.
     */
    private AnimationSet animateIn(TextView txtView, long duration) {
        txtView.setVisibility(View.VISIBLE);
        ObjectAnimator enterAnimation = ObjectAnimator.ofFloat(txtView, "translationY",
                new float[]{100f, -50f})
                .setDuration(duration);
        ObjectAnimator exitAnimation = ObjectAnimator.ofFloat(txtView, "translationY", new float[]{-50f, 0f})
                .setDuration(duration);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(enterAnimation).before(exitAnimation);
        animatorSet.setStartDelay(300);
        animatorSet.start();
        return null;
    }

    /**
     * Stores the clipboard's web URL in clipUrl as a side effect; an empty or missing URL returns
     * false.
     */
    private boolean hasClipUrl() {
        clipUrl = ClipboardUtil.getInstance(getContext()).getClipWebUrl();
        return !TextUtils.isEmpty(clipUrl);
    }

    private void showPostUrlTip() {
        // The tip appears only when the post-link entry is visible, which createContentView
        // arranges when MenuParser reports it enabled, and a URL was found.
        if (postLinkView.getVisibility() == View.VISIBLE &&
                MenuParser.getInstance().isEnabled() &&
                !TextUtils.isEmpty(clipUrl)
                ) {
            final View tip = LayoutInflater.from(getContext()).
                    inflate(video.yixia.tv.bbfeedplayer.R.layout.bb_friend_upload_dialog_posturl_tip_ui, null);
            TextView txtPostUrlTip = tip.findViewById(video.yixia.tv.bbfeedplayer.R.id.tv_upload_dialog_post_url);
            txtPostUrlTip.setText(clipUrl);
            // Taps on the tip go to this dialog's onClick, which opens the publisher with clipUrl
            // and then dismisses.
            tip.setOnClickListener(FriendPublishDialog2.this);
            // Posted to run after layout, so getLocationInWindow and getMeasuredWidth return real
            // values rather than zeros.
            postLinkView.post(new Runnable() {
                @Override
                public void run() {
                    int[] locationTxtView = new int[2];
                    postLinkView.getLocationInWindow(locationTxtView);
                    // The x offset puts the tip's right edge 30dp past the button's horizontal
                    // center. At density 2, with the button left at 600 and 200px wide: 600 - 294
                    // + 100 + 60 = 466, so the right edge is at 760 while the center is 700. The y
                    // offset is 10dp above the button's top. The tip closes itself after 8000 ms.
                    int width = UIUtils.dp2px(getContext(), 147);
                    int height = UIUtils.dp2px(getContext(), 55);
                    // place the tip above the post-link button, right edge near its center
                    new CommonPopupWindow.Builder(getContext()).setContentView(tip)
                            .setAnimationStyle(video.yixia.tv.bbfeedplayer.R.style.window_size_big_then_normal_anim)
                            .setSize(width, height).setFocusable(false).setOutsideTouchable(true)
                            .setDismissDelay(8000).build().showAtLocation(postLinkView, Gravity.NO_GRAVITY,
                            locationTxtView[0] - width + postLinkView.getMeasuredWidth() / 2
                                    + UIUtils.dp2px(getContext(), 30),
                            locationTxtView[1] - UIUtils.dp2px(getContext(), 10));
                }
            });
        }
    }
}
