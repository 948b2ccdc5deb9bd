/*
 * Handles numeric request codes sent through this upload component bridge. Only code 10000 does
 * any work: it takes a topic id from the bundle, asks InteractionApi to join that topic group and,
 * on success, posts a TopicSubscribeEvent on the default EventBus. The other interface methods
 * return null or do nothing.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.component.upload.UploadComponentApi;

import com.mirovex.model.RecommendResponse;
import com.kg.v1.eventbus.TopicSubscribeEvent;
import com.kg.v1.mine.InteractionApi;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 合拍信息注册器
 *
 */
public class PublishCooperationService extends BaseBbDelegate implements UploadComponentApi {

    @Override
    public Bundle callByCode(int what, Bundle bundle) {

        if (DebugLog.isDebug()) {
            DebugLog.d("IPublishCooperation", "what = " + what + "; bundle = " + bundle);
        }

        switch (what) {
            // A null bundle or a missing or empty "topicId" skips the join entirely, so the caller
            // gets no signal either way.
            case 10000:

                //选择话题
                String id = null;
                if (bundle != null) {
                    id = bundle.getString("topicId");
                }

                if (!TextUtils.isEmpty(id)) {

                    //关注话题
                    final String finalTopicId = id;
                    InteractionApi.joinTopicGroup(id, true, new InteractionApi.ResultCallback2<Object, RecommendResponse>() {
                        @Override
                        public void onSuccess5(Object o) {
                            // The first event argument is 1 on every success. Failures post
                            // nothing and are dropped silently.
                            TopicSubscribeEvent event = new TopicSubscribeEvent(1, finalTopicId);
                            EventBus.getDefault().post(event);
                        }

                        @Override
                        public void onFailure2(RecommendResponse error) {

                        }

                        @Override
                        public Object getData() {
                            return null;
                        }
                    });
                }

                break;
            default:
                break;
        }

        // Every code, 10000 included, returns null; the join result only shows up later through
        // the event.
        return null;
    }

    @Override
    public Bundle callWithContext(Context context, int what, Bundle bundle) {
        return null;
    }

    @Override
    public void openPage(Activity activity, Bundle bundle) {

    }

    @Override
    public void openUrl(Activity activity, String url) {

    }

    @Override
    public String getText(int resId) {
        return null;
    }

    @Override
    public String getTextWithArgs(int id, int what, String bundle) {
        return null;
    }
}
