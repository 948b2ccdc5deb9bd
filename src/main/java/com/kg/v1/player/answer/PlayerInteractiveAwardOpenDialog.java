/*
 * Shows a dialog with a video author's portrait, name and one action button that follows the
 * author if needed and then claims a red packet. A click passes network and login checks, starts
 * the button's progress, then goes either straight to openRedpacket or through followAuthor, whose
 * follow handlers call openRedpacket. The red packet handlers stop the progress, hand a reason
 * code to the listener and dismiss. videoModel and redpacketBean must be set through setData
 * before the view is created, and they are saved and restored with the instance state. EventBus
 * delivery lets a pending click resume after login and lets follows made elsewhere update the
 * label.
 */
package com.kg.v1.player.answer;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.UserSession;
import app.context.AppContextHolder;
import app.model.RangeHolder;

import com.mirovex.model.RecommendResponse;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.progressbutton.CircularProgressButton;
import com.commonview.prompt.ToastManager;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.model.PlayerInteractiveRedpacketBean;
import com.kg.v1.model.RewardResult;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.redpacket.RedPacketManager;
import com.kg.v1.view.CircleImageView;

import statistics.StatisticsReporter;

import java.util.List;

import imageloader.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 拆红包界面
 */
public class PlayerInteractiveAwardOpenDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Events tagged 6008 are posted by this dialog after its own follow, so they are ignored here.
     * Follows made elsewhere switch the button label to plain open here; own follows do so in the
     * follow handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(UpdateFollow event) {
        // The event can arrive after the dialog is detached, and getString below needs an attached
        // fragment.
        if (!isAdded()) {
            return;
        }
        if (event.source != 6008) {
            // Only a follow of this dialog's author, matched by user id, changes anything. The
            // model's followed flag is updated as well, so the next click skips followAuthor and
            // goes straight to openRedpacket.
            if (videoModel != null && StringUtils.maskNull(videoModel.getUserId()).equals(event.uid)) {
                videoModel.setHasFollowed(true);
                actionButton.setSubject(getString(R.string.player_interactive_award_open));
            }
        }
    }

    /**
     * Bundle keys under which onSaveInstanceState stores the two data objects and onCreate reads
     * them back.
     */
    private String AWARD_DATA_KEY = "keysaveawarddata";
    private String REDPACKET_DATA_KEY = "keysaveredpacketdata";

    private CircleImageView portraitView;
    private TextView nicknameView;
    private CircularProgressButton actionButton;
    private ImageView verticalCloseButton;
    private ImageView horizontalCloseButton;

    /**
     * Both are supplied by setData and may be null. Most actions return early when they are.
     */
    private VideoModel videoModel;
    private PlayerInteractiveRedpacketBean redpacketBean;

    /**
     * Receives the outcome of a claim. When it is null, handleRedpackSuccess only stops the button
     * progress.
     */
    private AwardOpenListener listener;

    /**
     * Set when a click has to start login first. It is cleared as soon as the login event arrives,
     * so at most one pending action resumes.
     */
    private boolean waitingForLogin = false;

    @Subscribe
    public void onUserLogin(RangeHolder rh) {
        // Only a RangeHolder with min 0 that arrives while a login is pending counts as login
        // completion. Every other RangeHolder post is ignored.
        if (rh.getMin() == 0 && waitingForLogin) {
            waitingForLogin = false;
            //这里就可以拆红包了
            if (null != videoModel && null != actionButton && actionButton.isIdle() && actionButton.getProgress() == 0) {
                actionButton.startProgress();
                if (videoModel.isHasFollowed()) {
                    openRedpacket();
                } else {
                    followAuthor();
                }
            }
            if (redpacketBean != null) {
                StatisticsReporter.getInstance().reportLoginSuccess(redpacketBean.getRedpackType());
            }
        }
    }

    public static final String TAG = "PlayerInteractiveAwardOpenDialog";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Common);
        // Registered here and unregistered in onDestroy, so events are received for the fragment's
        // whole life, even while its view is gone.
        EventBus.getDefault().register(this);
        // After recreation, data passed through setData is gone and is read back from the bundle.
        // The listener is not saved, so it stays null unless setListener is called again.
        if (savedInstanceState != null) {
            videoModel = (VideoModel) savedInstanceState.getSerializable(AWARD_DATA_KEY);
            redpacketBean = savedInstanceState.getParcelable(REDPACKET_DATA_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.player_interactive_award_open_dialog, container, false);
        bindViews(view);
        // updateViews reads videoModel, so setData has to be called before the dialog is shown.
        updateViews();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(AWARD_DATA_KEY, videoModel);
        outState.putParcelable(REDPACKET_DATA_KEY, redpacketBean);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Uses commit rather than a state-loss commit. If the host state is already saved, commit
        // throws IllegalStateException, which is logged, and the dialog is simply not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            DebugLog.d(TAG, "show Exception:" + e.getMessage());
        }
    }

    private void bindViews(View view) {
        portraitView = (CircleImageView) view.findViewById(R.id.iv_player_answer_interact_open_portrait);
        nicknameView = (TextView) view.findViewById(R.id.tv_player_answer_interact_open_nickname);
        actionButton = (CircularProgressButton) view.findViewById(R.id.btn_player_answer_interact_open);
        verticalCloseButton = (ImageView) view.findViewById(R.id.v_award_dialog_close);
        horizontalCloseButton = (ImageView) view.findViewById(R.id.h_award_dialog_close);

        // Only the landscape case changes visibility. In portrait the layout's own visibilities
        // apply.
        if (CommonTools.isLandscape(getActivity())) {
            horizontalCloseButton.setVisibility(View.VISIBLE);
            verticalCloseButton.setVisibility(View.GONE);
        }
        portraitView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        horizontalCloseButton.setOnClickListener(this);
        verticalCloseButton.setOnClickListener(this);
    }

    public void setData(VideoModel videoModel, PlayerInteractiveRedpacketBean redpacketBean) {
        this.videoModel = videoModel;
        this.redpacketBean = redpacketBean;
    }

    public void setListener(AwardOpenListener listener) {
        this.listener = listener;
    }

    private void updateViews() {
        // Without a model the views keep their layout defaults and the button keeps its default
        // label.
        if (videoModel == null) {
            return;
        }
        ImageLoader.getInstance().loadImage(getActivity(), portraitView, videoModel.getUserPortrait(), R.drawable.item_user_icon_placeholder_color);
        nicknameView.setText(videoModel.getUserName());
        // The label tells the user whether a click will claim directly or follow first and then
        // claim.
        if (videoModel.isHasFollowed()) {
            actionButton.setSubject(getString(R.string.player_interactive_award_open));
        } else {
            actionButton.setSubject(getString(R.string.player_interactive_award_follow_and_open));
        }
    }

    private void followAuthor() {
        if (videoModel == null) {
            return;
        }
        // Only the id is filled in. The object carries that id through to the follow handlers.
        final BbMediaUser user = new BbMediaUser();
        user.setUserId(videoModel.getUserId());
        // Both callbacks end in a handler that, on success, marks the author followed and calls
        // openRedpacket. The failure path goes to handleFollowResult, which still treats a result
        // code of "0" as success.
        InteractionApi.followUser(user.getUserId(), true, new InteractionApi.ResultCallback2() {
            @Override
            public void onFailure2(Object result) {
                handleFollowResult(user, (RecommendResponse) result);
            }

            @Override
            public Object getData() {
                return null;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess5(Object result) {
                handleFollowSuccess(user, (List<CardDataItemForMain>) result);
            }
        });
    }

    private void openRedpacket() {
        if (redpacketBean == null) {
            return;
        }
        String redpacketId;
        // Type 3 claims with the share packet id; every other type uses the question packet id.
        if (redpacketBean.getRedpackType() == 3) {
            redpacketId = redpacketBean.getShareRedpackId();
        } else {
            redpacketId = redpacketBean.getQuestionRedpackId();
        }
        // The failure callback delivers a message string, and the success callback delivers a
        // RewardResult that handleRedpackSuccess branches on.
        InteractionApi.requestRedpack(redpacketId, new InteractionApi.ResultCallback2() {
            @Override
            public void onFailure2(Object data) {
                handleRedpackFailure((String) data);
            }

            @Override
            public Object getData() {
                return null;
            }

            @Override
            public void onSuccess5(Object result) {
                handleRedpackSuccess((RewardResult) result);
            }
        });
    }

    /**
     * The checks run in a fixed order: view type, network (toast), login, data, button state. The
     * login branch returns without starting progress, and onUserLogin replays the rest once the
     * login event arrives.
     */
    public void onOpenButtonClick(View view) {
        if (!(view instanceof CircularProgressButton)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailabe(getActivity())) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "请检查网络连接");
            return;
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            // The context is cast to Activity, so the dialog must be hosted by an Activity.
            RedPacketManager.getInstance().startLogin(((Activity) getContext()), 35);
            if (redpacketBean != null) {
                StatisticsReporter.getInstance().reportLoginClick(redpacketBean.getRedpackType());
            }
            waitingForLogin = true;
            return;
        }
        if (null == videoModel || null == actionButton) {
            return;
        }
        if (!actionButton.isIdle() || actionButton.getProgress() != 0) {
            return;
        }
        // Progress starts before any request, so further taps fail the idle check until a handler
        // calls stopProgress.
        actionButton.startProgress();
        if (videoModel.isHasFollowed()) {
            openRedpacket();
        } else {
            followAuthor();
        }
    }

    public void openUserProfile() {
        if (videoModel == null) {
            return;
        }
        BbMediaUser user = new BbMediaUser();
        user.setUserId(videoModel.getUserId());
        UserBaseSwipeActivity.startUserHome(getActivity(), user, false, false, false);
    }

    public void closeDialog() {
        // Allowing state loss lets the close button work even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_player_answer_interact_open_portrait) {
            if (null == videoModel || redpacketBean == null) {
                return;
            }
            StatisticsReporter.getInstance().reportAction(videoModel.getVideoId(), videoModel.getMediaType(), videoModel.getCardUiType(), videoModel.getUserId(), 5, redpacketBean.getRedpackType(), 3, null, null, videoModel.isHasFollowed());
            openUserProfile();

        } else if (i == R.id.btn_player_answer_interact_open) {
            onOpenButtonClick(v);

        } else if (i == R.id.v_award_dialog_close || i == R.id.h_award_dialog_close) {
            // The dialog is dismissed first. The close statistic is sent only when both data
            // objects exist.
            closeDialog();
            if (null == videoModel || redpacketBean == null) {
                return;
            }
            StatisticsReporter.getInstance().reportAction(videoModel.getVideoId(), videoModel.getMediaType(), videoModel.getCardUiType(), videoModel.getUserId(), 3, redpacketBean.getRedpackType(), 3, null, null, videoModel.isHasFollowed());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //callback ---------------------------------------------

    public interface AwardOpenListener {
        /**
         * handleRedpackSuccess maps response ret values 1 to 4 onto reasons 22 to 25.
         */
        void onAwardAction(int reason, VideoModel videoModel, PlayerInteractiveRedpacketBean redpacketBean);
    }

    //http -------------------------------------------------------------
    void handleFollowSuccess(BbMediaUser user, List<CardDataItemForMain> card) {
        if (user != null) {
            if (videoModel != null) {
                videoModel.setHasFollowed(true);
            }
            if (actionButton != null && isAdded()) {
                actionButton.setSubject(getString(R.string.player_interactive_award_open));
            }
            UpdateFollow event = new UpdateFollow(1, user.getUserId());
            event.source = 6008;
            EventBus.getDefault().post(event);
            openRedpacket();
            if (redpacketBean != null) {
                StatisticsReporter.getInstance().reportFollowSuccess(redpacketBean.getRedpackType());
            }
        }
    }

    /**
     * The follow counts as failed when the network is now unavailable, the result is null, or its
     * code is not "0". On failure, progress stops and a toast shows. On success it does the same
     * steps as handleFollowSuccess except the follow-success statistic.
     */
    void handleFollowResult(BbMediaUser user, RecommendResponse result) {
        if (!isAdded()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailabe(getActivity()) || null == result || !TextUtils.equals(result.getResult(), "0")) {
            if (null != actionButton) {
                actionButton.stopProgress();
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                ToastManager.getInstance().showToast(getActivity(),
                        getResources().getString(R.string.kg_tips_follow_error));
            }
        } else {
            if (videoModel != null) {
                videoModel.setHasFollowed(true);
            }
            if (actionButton != null) {
                actionButton.setSubject(getString(R.string.player_interactive_award_open));
            }
            UpdateFollow event = new UpdateFollow(1, user.getUserId());
            event.source = 6008;
            EventBus.getDefault().post(event);
            openRedpacket();
        }
    }

    /**
     * Progress stops in every case. For ret 1 the bean's question title gets the reward and its
     * share title gets the coin type before it goes to the listener. For any other unlisted ret, a
     * toast shows the server message or a fallback, and the dialog stays open with an idle button
     * so the user can tap again.
     */
    void handleRedpackSuccess(RewardResult result) {
        if (actionButton != null) {
            actionButton.stopProgress();
        }
        if (listener != null) {
            int ret = result.getRet();
            if (ret == 1) {
                redpacketBean.setQuestionRedpackTitle(result.getReward());
                redpacketBean.setShareRedpackTitle(result.getCoinType());
                listener.onAwardAction(22, videoModel, redpacketBean);
                dismissAllowingStateLoss();

            } else if (ret == 2) {
                listener.onAwardAction(23, videoModel, redpacketBean);
                dismissAllowingStateLoss();

            } else if (ret == 3) {
                listener.onAwardAction(24, videoModel, redpacketBean);
                dismissAllowingStateLoss();

            } else if (ret == 4) {
                listener.onAwardAction(25, videoModel, redpacketBean);
                dismissAllowingStateLoss();

            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(),
                            TextUtils.isEmpty(result.getMessage()) ?
                                    getString(R.string.net_tip_no_connect) : result.getMessage());
                }
            }
            // The claim statistic is sent only for the four known outcomes, not for the toast
            // branch.
            if (videoModel != null && redpacketBean != null && (ret==1||ret==2||ret==3||ret==4)) {
                StatisticsReporter.getInstance().reportAction(videoModel.getVideoId(), videoModel.getMediaType(), videoModel.getCardUiType(),
                        videoModel.getUserId(), 4, redpacketBean.getRedpackType(), 3, null, null, videoModel.isHasFollowed());
            }
        }
    }

    /**
     * No listener call and no dismiss here: the button returns to idle so the user can try again.
     */
    void handleRedpackFailure(String result) {
        if (!isAdded()) {
            return;
        }
        if (actionButton != null) {
            actionButton.stopProgress();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastManager.getInstance().showToast(getActivity(),
                    TextUtils.isEmpty(result) ?
                            getString(R.string.net_tip_no_connect) : result);
        }
    }
}
