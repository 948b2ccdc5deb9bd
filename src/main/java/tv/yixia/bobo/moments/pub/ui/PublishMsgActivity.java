/*
 * Runs the message-publishing screen. It places a PublishMessageFragment in frame_content, sets up
 * the title bar, and on publish gathers the text, selected images, optional link and topic from
 * that fragment and sends them through the upload component. Publishing first needs a user id and
 * token from PublishConfig. Without them it registers on EventBus, starts login, and the login
 * event handler calls publish again. When topics are enabled and the chosen topic has a name but
 * an id of 0 or under five digits, the topic is created through TopicAdder first and its id is
 * kept in pendingTopicId for uploadContent. Leaving the screen either clears the draft or asks
 * whether to keep it, and each exit path also clears the shared MediaSelection.
 */
package tv.yixia.bobo.moments.pub.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.Analytics;
import app.component.core.ComponentManager;
import app.component.upload.UploadCallback;
import app.component.upload.UploadService;
import app.context.AppContextHolder;
import app.event.bus.EventBus2;
import app.model.RangeHolder;
import app.share.MineComponentProxy;

import com.mirovex.base.BaseFragmentActivity;
import com.yixia.plugin.tools.api.topic.TopicEntity;
import com.yixia.publish.PublishConfig;
import com.yixia.topic.TopicHistory;
import com.yixia.topic.model.TopicAdder;
import com.yixia.topic.model.TopicEntityCallback;

import draft.data.MediaSelection;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.qcode.qskinloader.SkinManager;

import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.bobo.moments.pub.data.link.Link;
import app.friends.BbFriendsUtils;
import com.yixia.plugin.ui.dialog.ConfirmDialog;

import yixia.lib.core.util.KeyboardUtil;
import yixia.lib.core.util.CommonUtils2;
import yixia.lib.core.util.Logger;

public class PublishMsgActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Topic id read in setupContentFragment; createIntent does not set it, so callers add this
     * extra themselves.
     */
    public static final String EXTRA_TOPIC_ID = "extra_data_topic_id";

    /**
     * Set in setupContentFragment during onCreate. The back, click and upload handlers all
     * dereference it.
     */
    private PublishMessageFragment contentFragment;
    private TextView titleView;
    /**
     * Its selected state acts as the enabled flag, set through setPublishSelected and checked in
     * onClick.
     */
    private TextView publishButton;
    public static final String EXTRA_TO_PUBLISH_LINK = "toPublishLink";
    public static final String EXTRA_POST_LINK_URL = "postLinkUrl";
    /**
     * Id of a topic created during this publish. It is reset to null at the start of each publish
     * and used only when the fragment's own topic id is empty or shorter than eight characters.
     */
    private String pendingTopicId;

    public static Intent createIntent(Context context) {
        // Opens the plain message mode: link publishing off and no link URL.
        return createIntent(context, false, null);
    }

    public static Intent createIntent(Context context, final boolean toPublishLink, String postUrl) {
        Intent intent = new Intent(context, PublishMsgActivity.class);
        intent.putExtra(EXTRA_TO_PUBLISH_LINK, toPublishLink);
        intent.putExtra(EXTRA_POST_LINK_URL, postUrl);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        // the page and its title follow the skin, as the typed text does
        SkinManager.with((View) findViewById(R.id.frame_content).getParent()).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
        findViewById(R.id.tv_selected_tips_num).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_title);
        SkinManager.with(titleView).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        titleView.setVisibility(View.GONE);
        findViewById(R.id.iv_top_arrow).setVisibility(View.GONE);
        publishButton = (TextView) findViewById(R.id.tv_publish);
        publishButton.setVisibility(View.VISIBLE);
        // Starts unselected, so a tap gives the empty-content toast until the fragment calls
        // setPublishSelected(true).
        publishButton.setSelected(false);
        findViewById(R.id.tv_advance).setVisibility(View.GONE);

        ((ImageView) findViewById(R.id.iv_action_back)).setOnClickListener(this);
        publishButton.setOnClickListener(this);

        setupContentFragment();

        // Records a page-show event with fixed page and source values each time onCreate runs,
        // recreation included.
        Map<String, String> params = new HashMap<>();
        params.put("page", "15");
        params.put("source", String.valueOf(66));
        Analytics.recordEventWithParams(AppContextHolder.getAppContext(), "shoot_page_show", params);

    }

    private void setupContentFragment() {
        // After recreation the fragment manager restores the fragment into frame_content, so a new
        // one is added only when none is found there. This keeps two fragments from stacking.
        contentFragment = (PublishMessageFragment) getSupportFragmentManager().
                findFragmentById(R.id.frame_content);
        if (contentFragment == null) {
            Intent intent = getIntent();
            String topicId = intent.getStringExtra(EXTRA_TOPIC_ID);
            boolean postLinkEnabled = intent.getBooleanExtra(EXTRA_TO_PUBLISH_LINK, false);
            String postLinkUrl = intent.getStringExtra(EXTRA_POST_LINK_URL);
            if (postLinkEnabled) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.title_publish_link);
            }
            contentFragment = PublishMessageFragment.newInstance(topicId, postLinkEnabled, postLinkUrl);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_content, contentFragment)
                    .commit();
        }
    }

    public void setPublishSelected(boolean selected) {
        publishButton.setSelected(selected);
    }

    @Override
    public void onBackPressed() {
        // With no text and no images the draft is discarded silently. Otherwise a dialog asks:
        // confirm saves the draft, cancel clears it. Every branch hides the keyboard, clears
        // MediaSelection and finishes.
        if (TextUtils.isEmpty(contentFragment.getMessageText()) && contentFragment.getSelectedImages().isEmpty()) {
            contentFragment.clearDraft();
            KeyboardUtil.hideKeyboard(this);
            MediaSelection.getInstance().clear();
            finish();
        } else {
            ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.draft_tips_content), getString(R.string.draft_tips_confirm), getString(R.string.draft_tips_cancel));
            dialog.setListener(new ConfirmDialog
                    .ConfirmListener() {
                @Override
                public void onConfirm() {
                    contentFragment.saveDraft();
                    KeyboardUtil.hideKeyboard(PublishMsgActivity.this);
                    MediaSelection.getInstance().clear();
                    finish();
                }

                @Override
                public void onCancel() {
                    contentFragment.clearDraft();
                    KeyboardUtil.hideKeyboard(PublishMsgActivity.this);
                    MediaSelection.getInstance().clear();
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_action_back) {
            onBackPressed();
        } else if (id == R.id.tv_publish) {
            // With topic labels enabled, publishing is blocked when there is no topic, or when its
            // id has fewer than eight digits and its name is empty. For example, id 123 with no
            // name is blocked, while id 123 named "x" goes on to publish, which creates the topic.
            if (publishButton.isSelected()) {
                TopicEntity topicEntity = contentFragment.getTopic();
                boolean topicEnabled = BbFriendsUtils.isTopicShowLabel();
                if (topicEnabled && ((topicEntity == null) ||
                        ((topicEntity.getId() + "").length() < 8 && TextUtils.isEmpty(topicEntity.getName())))
                    ) {
                    Toast.makeText(this, "请添加一个\u2f29组哦", Toast.LENGTH_SHORT).show();
                } else {
                    publish();
                }
            } else {
                Toast.makeText(this, "不可仅发布空格或空行内容", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe
    public void onUserLoginEvent(RangeHolder rangeHolder) {
        // Unregisters on the first event, so later events of this type do not trigger repeated
        // publishes. A min value of 1 or 2 ends here without publishing.
        EventBus.getDefault().unregister(this);
        if (rangeHolder.getMin() != 2
                && rangeHolder.getMin() != 1) {
            publish();
        }
    }

    /**
     * Drops each newline that is followed by another newline, so any run of newlines shrinks to
     * one. For example, "a\n\n\nb" skips the first two newlines and keeps the third, giving
     * "a\nb".
     */
    private String stripDoubleNewlines(String messageText) {
        StringBuilder sb = new StringBuilder();
        char[] chars = messageText.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '\n' && i + 1 < chars.length) {
                if (chars[i + 1] == '\n') {
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }


    private void publish() {
        final String userId = PublishConfig.getInstance().getUserId();
        final String token = PublishConfig.getInstance().getToken();
        // Without both a user id and a token, nothing is uploaded; login() starts instead and
        // publish runs again from onUserLoginEvent.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            // In link mode a link with a non-empty URL is required. Without one it shows a toast
            // and returns before any topic is created.
            if (getIntent().getBooleanExtra(EXTRA_TO_PUBLISH_LINK, false)) {
                Link link = contentFragment.getLink();
                if (link == null || TextUtils.isEmpty(link.getUrl())) {
                    Toast.makeText(getApplicationContext(), "请添加链接", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            TopicEntity entity = contentFragment.getTopic();
            final boolean topicEnabled = BbFriendsUtils.isTopicShowLabel();
            // For example, a named topic with id 0 or 1234 is created first, while id 12345, or
            // any topic when labels are off, goes straight to upload.
            if (topicEnabled &&
                    entity != null && (entity.getId() == 0L || (entity.getId() + "").length() < 5)
                    && !TextUtils.isEmpty(entity.getName())) {
                pendingTopicId = null;
                String sessionKey = MineComponentProxy.getInstance().getUserId();
                // The upload starts only from onTopic with a non-null topic. onError shows a toast
                // and onConnectError does nothing, so in both cases nothing is published.
                TopicAdder.create().setCallback(new TopicEntityCallback() {
                    @Override
                    public void onTopic(TopicEntity topic) {
                        if (topic != null) {
                            // The new id goes into topic history. pendingTopicId is set only for a
                            // non-zero id, and the topic_create event is dispatched after the
                            // upload has been started.
                            TopicHistory.create(PublishMsgActivity.this).addHistory(topic.getId() + "");
                            if (topic.getId() != 0) {
                                pendingTopicId = topic.getId() + "";
                            }
                            uploadContent();
                            Bundle bundle = new Bundle();
                            bundle.putString("topicId", String.valueOf(topic.getId()));
                            bundle.putString("topicName", topic.getName());
                            EventBus2.getInstance().dispatch("topic_create", bundle);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Toast.makeText(PublishMsgActivity.this, R.string.topic_create_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onConnectError(ConnectException e) {

                    }
                }).add2(sessionKey, entity.getName(), "");
            } else {
                pendingTopicId = null;
                uploadContent();
            }
        } else {
            Logger.d("publish video logout");
            login();
        }
    }

    private void uploadContent() {
        // Does nothing when the upload provider is not registered or the fragment is null.
        UploadService uploadService = (UploadService) ComponentManager.getInstance().getProvider("component.bobo.upload");
        if (contentFragment != null && uploadService != null) {
            uploadService.init(getApplicationContext());
            String draftId = contentFragment.getDraftId();
            String text = stripDoubleNewlines(contentFragment.getMessageText());
            List<Pair<String, String>> coverPaths = new ArrayList<>();
            if (!CommonUtils2.isEmpty(contentFragment.getSelectedImages())) {
                // Each non-null selected image is paired with a fresh random UUID as its key.
                for (Image image : contentFragment.getSelectedImages()) {
                    if (image != null) {
                        coverPaths.add(Pair.create(UUID.randomUUID().toString(), image.getPath()));
                    }
                }
            }
            Link link = contentFragment.getLink();
            // Link mode adds one extra entry for the link logo, with an empty path when there is
            // no link.
            if (getIntent().getBooleanExtra(EXTRA_TO_PUBLISH_LINK, false)) {
                coverPaths.add(Pair.create(UUID.randomUUID().toString(), link == null ? "" : link.getLogoImgPath()));
            }
            String topicId = contentFragment.getTopicIdText();
            // The fragment's topic id is used only if it has at least eight characters; otherwise
            // pendingTopicId is used, which may be null.
            if (TextUtils.isEmpty(topicId) || topicId.length() < 8) {
                topicId = pendingTopicId;
            }
            if (!TextUtils.isEmpty(topicId)) {
                TopicHistory.create(this).addHistory(topicId);
            }
            // The topic id is sent wrapped in brackets, so "12345678" goes out as "[12345678]" and
            // no topic as "[]".
            uploadService.publish(draftId, text, link == null ? "" : link.getUrl(),
                    link == null ? "" : link.getTitle(), String.valueOf(66), "[" + (topicId == null ? "" : topicId) + "]",
                    contentFragment.getPermission(), 4, coverPaths, null,
                    new UploadCallback() {
                        // On success the draft is cleared and the screen closes with the same
                        // cleanup as the back path. onFailure does nothing, so the screen stays
                        // open.
                        @Override
                        public void onSuccess() {
                            contentFragment.clearDraft();
                            KeyboardUtil.hideKeyboard(PublishMsgActivity.this);
                            MediaSelection.getInstance().clear();
                            finish();
                        }

                        @Override
                        public void onFailure(int reason) {

                        }
                    });
        }
    }

    /**
     * Registration has to happen before login starts so the login event reaches onUserLoginEvent,
     * which unregisters again.
     */
    private void login() {
        //监听用户登录事件
        EventBus.getDefault().register(this);
        //登陆
        MineComponentProxy.getInstance().initComponent(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
