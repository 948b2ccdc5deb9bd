/*
 * Asks the user to follow a topic in a dialog fragment. show creates the dialog with the topic id
 * and an optional media item as arguments, and onCreate reads them back. Confirming calls
 * InteractionApi.joinTopicGroup: success posts a topic subscribe event, shows a toast and closes
 * the dialog, while failure only shows a toast and leaves the dialog open. The close icon and the
 * back key just dismiss.
 */
package com.kg.v1.friends;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.mirovex.model.RecommendResponse;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.prompt.ToastManager;
import com.kg.v1.eventbus.TopicSubscribeEvent;
import com.kg.v1.friends.user.base.LeakSafeMessageHandler;
import com.kg.v1.mine.InteractionApi;

import statistics.StatisticsReporter;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 提示添加话题关注的Dialog
 */

public class TopicFollowDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Serves as the fragment tag and as the key show uses to find an instance already on screen.
     */
    private static final String TAG = "TopicRequestFollowDialog";
    private static final String TOPIC_ID_KEY = "_topicId";
    private static final String MEDIA_DATA_KEY = "_mediaData";
    private String topicId;
    private BbMediaItem mediaItem;

    public static void show(@NonNull final Activity activity, @NonNull final String topicId, @Nullable final BbMediaItem mediaItem) {
        // Because show returns early here, a dialog it creates always carries a non-empty topic
        // id.
        if (activity == null || TextUtils.isEmpty(topicId)) {
            return;
        }

        try {
            // The activity must be a FragmentActivity for this cast to hold.
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            Fragment prev = fm.findFragmentByTag(TAG);
            // A visible instance under the same tag blocks a second one, so repeated calls show a
            // single dialog.
            if (prev != null && prev.isVisible()) {
                return;
            }

            TopicFollowDialog dialog = new TopicFollowDialog();
            Bundle bundle = new Bundle();
            bundle.putString(TOPIC_ID_KEY, topicId);
            bundle.putSerializable(MEDIA_DATA_KEY, mediaItem);
            dialog.setArguments(bundle);
            // show can throw IllegalStateException after the activity has saved its state; the
            // catch drops the request, so no dialog appears.
            dialog.show(fm, TAG);

        } catch (IllegalStateException e) {
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press calls dismiss directly instead of the default cancel path.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Common);

        // Without arguments, both fields stay null.
        if (getArguments() != null) {
            topicId = getArguments().getString(TOPIC_ID_KEY);
            mediaItem = (BbMediaItem) getArguments().getSerializable(MEDIA_DATA_KEY);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            Window window = getDialog().getWindow();
            if (window != null) {
                // Uses the system dialog animation and stretches the window to full width with
                // content height. Any failure, such as getDialog returning null, is swallowed and
                // leaves the default window.
                window.getAttributes().windowAnimations = android.R.style.Animation_Dialog;
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bb_friend_topic_request_follow_dialog, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        TextView confirm = (TextView) view.findViewById(R.id.id_dialog_confirm_btn);
        ImageView cancel = (ImageView) view.findViewById(R.id.icon_action_close);
        TextView content = (TextView) view.findViewById(R.id.id_dialog_content_tx);

        content.setText(R.string.bb_topic_request_follow);
        confirm.setText(R.string.bb_friend_topic_group_add);

        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_dialog_confirm_btn) {
            followTopic();

        } else if (v.getId() == R.id.icon_action_close) {
            dismiss();
        }
    }

    private void followTopic() {
        if (mediaItem != null) {
            // Reports before the request, passing the negated current subscribe flag, so a media
            // item that is not yet subscribed reports true. The join request below is sent even
            // when mediaItem is null.
            StatisticsReporter.getInstance().reportSubscribe(mediaItem, 120,
                    !mediaItem.getBbMediaRelation().isSubscribe());
        }
        InteractionApi.joinTopicGroup(topicId, true, new InteractionApi.ResultCallback2<Object, RecommendResponse>() {

            @Override
            public void onSuccess5(Object item) {
                // Both callbacks use the activity only after isOwnerAlive accepts it. They post
                // their work through runOnUiThread, so the event, toast and dismiss run on the
                // main thread whichever thread the callback arrives on.
                if (LeakSafeMessageHandler.isOwnerAlive(getActivity())) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The event carries the topic id that was joined.
                            TopicSubscribeEvent event = new TopicSubscribeEvent(1
                                    , topicId);
                            EventBus.getDefault().post(event);

                            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.bb_friend_topic_group_add_success);
                            // dismissAllowingStateLoss avoids the IllegalStateException a plain
                            // dismiss would raise if the activity saved its state before this
                            // runnable ran.
                            dismissAllowingStateLoss();
                        }
                    });
                }
            }

            @Override
            public void onFailure2(RecommendResponse error) {
                if (LeakSafeMessageHandler.isOwnerAlive(getActivity())) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The dialog stays open after a failure, so the user can confirm again
                            // or close it.
                            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.bb_friend_topic_group_add_failed);
                        }
                    });
                }
            }

            @Override
            public Object getData() {
                return null;
            }
        });
    }
}
