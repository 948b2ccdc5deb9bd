/*
 * Shows the result of an answer-and-redpacket draw in a dialog fragment. A caller sets the
 * listener and the result data, then calls show; onCreateView inflates the layout, wires the click
 * handlers and fills the portrait, message and share area from that data. Taps open the redpacket
 * page, close the dialog and send a statistics report, or pass a share channel code to the
 * listener. The video model and redpacket bean are written to the saved-instance bundle and
 * restored from it. Share events that arrive over EventBus after state is saved are held in
 * pendingEvent and handled in onResume.
 */
package com.kg.v1.player.answer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.PairHolder;

import bobo.config.BoboConfigStore;

import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.model.PlayerInteractiveRedpacketBean;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.view.CircleImageView;

import statistics.StatisticsReporter;

import imageloader.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 答题红包抽奖结果提示页
 */

public class AwardResultDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "PlayerInteractiveAwardResultDialog";

    private CircleImageView portraitView;
    private TextView messageView;
    private View message2Layout;
    private TextView amountView;
    private TextView unitView;

    private TextView shareTipView;
    private TextView rankingView;

    private ImageView vCloseButton;
    private ImageView hCloseButton;

    private VideoModel videoModel;
    private PlayerInteractiveRedpacketBean redpacketBean;
    /**
     * Chooses the message in showResultState; it is not written to the saved bundle, so after
     * re-creation it holds 0.
     */
    private int resultType;

    private ResultListener listener;
    private boolean shareClicked;
    private boolean stateSaved;
    /**
     * Share event received while stateSaved is true; onResume consumes and clears it.
     */
    private PairHolder pendingEvent;
    /**
     * Bundle keys for the two restored objects; onCreate and onSaveInstanceState must use the same
     * pair.
     */
    private String awardDataKey="keysaveawarddata";
    private String redpacketDataKey="keysaveredpacketdata";

    /**
     * Runs on the main thread and acts only on events whose isTypeTwo() is true. After
     * onSaveInstanceState the event is stored instead of acted on, so the UI work waits for
     * onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(PairHolder event){
        if(event.isTypeTwo()){
            DebugLog.d(TAG,"onShareEvent mRedpacketBean:"+(redpacketBean==null?"":redpacketBean.getRedpackType()));

            if(stateSaved){
                pendingEvent=event;
            }else{
                showPendingResult();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Common);
        // Registered here and unregistered in onDestroy, so share events reach the dialog from
        // creation to destruction, even between onDestroyView and onDestroy.
        EventBus.getDefault().register(this);
        // Only the model and the bean come back; resultType stays 0 and the listener stays null on
        // a re-created instance.
        if(savedInstanceState!=null){
            videoModel = (VideoModel)savedInstanceState.getSerializable(awardDataKey);
            redpacketBean = savedInstanceState.getParcelable(redpacketDataKey);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after the host saves state; onShareEvent checks it and defers its work until
        // onResume clears it.
        stateSaved=true;
        outState.putSerializable(awardDataKey, videoModel);
        outState.putParcelable(redpacketDataKey, redpacketBean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a share event deferred while state was saved, then clears the event; the flag is
        // cleared even when no event was pending.
        if(stateSaved && pendingEvent!=null){
            showPendingResult();
            pendingEvent=null;
        }
        stateSaved=false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View resultView = inflater.inflate(R.layout.player_answer_interact_result_dialog, container, false);
        initViews(resultView);
        // refreshContent needs the views found by initViews, so this order matters. It is private
        // and called only here, so result data must be set before the view is created.
        refreshContent();
        return resultView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // FragmentTransaction.commit throws IllegalStateException once the host has saved its
        // state; that case is logged and the dialog is not shown.
        try {
            FragmentTransaction trans = manager.beginTransaction();
            trans.add(this, tag);
            trans.commit();
        } catch (IllegalStateException ise) {
            DebugLog.d(TAG,"show Exception:"+ise.getMessage());
        }
    }

    private void initViews(View resultView) {
        portraitView = (CircleImageView) resultView.findViewById(R.id.iv_player_answer_interact_result_portrait);
        messageView = (TextView) resultView.findViewById(R.id.tv_player_answer_interact_result_message_1);
        message2Layout = resultView.findViewById(R.id.ly_player_answer_interact_result_message_2);
        amountView = (TextView) resultView.findViewById(R.id.tv_player_answer_interact_result_amount);
        unitView = (TextView) resultView.findViewById(R.id.tv_player_answer_interact_result_unit);

        rankingView = (TextView) resultView.findViewById(R.id.tv_player_answer_interact_ranking);
        shareTipView = (TextView) resultView.findViewById(R.id.tv_player_answer_result_share_tip);

        vCloseButton = (ImageView) resultView.findViewById(R.id.v_result_dialog_close);
        hCloseButton = (ImageView) resultView.findViewById(R.id.h_result_dialog_close);

        resultView.findViewById(R.id.iv_player_answer_result_wxshare).setOnClickListener(this);
        resultView.findViewById(R.id.iv_player_answer_result_friend_share).setOnClickListener(this);
        resultView.findViewById(R.id.iv_player_answer_result_sinashare).setOnClickListener(this);

        // In landscape the horizontal close button replaces the vertical one; in portrait the
        // layout's own visibility is kept.
        if (CommonTools.isLandscape(getActivity())) {
            hCloseButton.setVisibility(View.VISIBLE);
            vCloseButton.setVisibility(View.GONE);
        }
        portraitView.setOnClickListener(this);
        rankingView.setOnClickListener(this);
        hCloseButton.setOnClickListener(this);
        vCloseButton.setOnClickListener(this);
    }

    public void setListener(ResultListener pListener) {
        listener = pListener;
    }

    /**
     * Call before show so onCreateView can render the data; views that already exist are not
     * refreshed.
     */
    public void setResultData(int resultType, VideoModel resultModel, PlayerInteractiveRedpacketBean redpacketBean) {
        videoModel = resultModel;
        this.redpacketBean = redpacketBean;
        this.resultType = resultType;
    }

    private void showPendingResult(){
    }

    /**
     * Type 22 switches to the two-line layout and shows the bean's question and share titles.
     * Types 21, 23, 24 and 25 each show a tip from BoboConfigStore with the given default. Any
     * other value shows the single message view without setting its text. For example, type 24
     * with no config entry shows "来晚了，被抢光了".
     */
    private void showResultState(int type) {
        if (type == 22) {
            messageView.setVisibility(View.GONE);
            message2Layout.setVisibility(View.VISIBLE);
            amountView.setText(redpacketBean.getQuestionRedpackTitle());
            unitView.setText(redpacketBean.getShareRedpackTitle());
        } else {
            messageView.setVisibility(View.VISIBLE);
            message2Layout.setVisibility(View.GONE);
            if (type == 21) {
                messageView.setText(BoboConfigStore.getInstance().getString("vlog_answer_interactive_error_tip", "答错啦 下次加油"));
            } else if (type == 23) {
                messageView.setText(BoboConfigStore.getInstance().getString("vlog_answer_interactive_nowin_tip", "手气不好 下次加油"));
            } else if (type == 24) {
                messageView.setText(BoboConfigStore.getInstance().getString("vlog_answer_interactive_late_tip", "来晚了，被抢光了"));
            } else if (type == 25) {
                messageView.setText(BoboConfigStore.getInstance().getString("vlog_answer_interactive_have_won_tip", "不能重复领取哦"));
            }
        }

        // Redpack type 3 hides the share tip and makes the ranking entry INVISIBLE, so it keeps
        // its space. Any other type joins two config strings with a space for the tip and shows
        // both views.
        if (redpacketBean.getRedpackType() == 3) {
            shareTipView.setVisibility(View.GONE);
            rankingView.setVisibility(View.INVISIBLE);
        } else {
            String sharetip_1= BoboConfigStore.getInstance().getString("vlog_answer_interactive_share_tip_1","");
            String sharetip_2= BoboConfigStore.getInstance().getString("vlog_answer_interactive_share_tip_2","");
            shareTipView.setText(StringUtils.highlightFormat(getActivity(),sharetip_1+" "+sharetip_2,sharetip_2,R.color.color_FD415F,null));
            shareTipView.setText(sharetip_1+" "+sharetip_2);
            shareTipView.setVisibility(View.VISIBLE);
            rankingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when videoModel is null. showResultState reads redpacketBean without a null
     * check, so the bean must be set whenever the model is.
     */
    private void refreshContent() {
        if (null != videoModel) {
            ImageLoader.getInstance().loadImage(getActivity(), portraitView, videoModel.getUserPortrait(), R.drawable.item_user_icon_placeholder_color);
            showResultState(resultType);
        }
    }

    /**
     * Builds a user object with only the author id and opens that user's home page; does nothing
     * without a model.
     */
    public void openUserPage() {
        if (null != videoModel) {
            BbMediaUser userInfo = new BbMediaUser();
            userInfo.setUserId(videoModel.getUserId());
            UserBaseSwipeActivity.startUserHome(getActivity(), userInfo, false, false, false);
        }
    }

    public void openRedpacketPage() {
        if (redpacketBean != null) {
            // Type 3 links to the share redpacket id and every other type to the question
            // redpacket id; the type itself is sent as from. The videoModel fields below are read
            // unguarded, so the model must be set along with the bean.
            String code = redpacketBean.getRedpackType()== 3?redpacketBean.getShareRedpackId():redpacketBean.getQuestionRedpackId();
            Bundle parms = new Bundle();
            parms.putString("redpacketId", code);
            parms.putInt("from", redpacketBean.getRedpackType());

            parms.putString("videoId",videoModel.getVideoId());
            parms.putString("userId",videoModel.getUserId());
            parms.putBoolean("isHasFollowAuthor",videoModel.isHasFollowed());
            parms.putString("userName",videoModel.getUserName());
            parms.putString("userIcon",videoModel.getUserPortrait());
            parms.putInt("mediaType",videoModel.getMediaType());
            parms.putInt("cardType",videoModel.getCardUiType());

            FeedPlayerManager.getInstance().onStartWithBundle(getActivity(),parms);
        }
    }

    public void closeDialog() {
        // Dismisses even after state is saved, so a close tap after onSaveInstanceState does not
        // throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // A portrait tap only sends a statistics report, and only when both model and bean exist.
        if (i == R.id.iv_player_answer_interact_result_portrait) {
            if (videoModel != null && redpacketBean != null) {
                StatisticsReporter.getInstance().reportInteractiveAction(videoModel.getVideoId(), videoModel.getMediaType(), videoModel.getCardUiType(),
                        videoModel.getUserId(), 5, redpacketBean.getRedpackType(), 4, null, null,
                        videoModel.isHasFollowed());

            }
        } else if (i == R.id.tv_player_answer_interact_ranking) {
            openRedpacketPage();
        } else if (i == R.id.v_result_dialog_close || i == R.id.h_result_dialog_close) {
            // Dismisses first, then reports the close when both model and bean exist.
            closeDialog();
            if (videoModel != null && redpacketBean != null) {
                StatisticsReporter.getInstance().reportInteractiveAction(videoModel.getVideoId(), videoModel.getMediaType(), videoModel.getCardUiType(), videoModel.getUserId(),
                        3, redpacketBean.getRedpackType(), 4, null, null, videoModel.isHasFollowed());
            }
        } else if (i == R.id.iv_player_answer_result_wxshare) {
            // Each share button passes its own fixed channel code to the listener and sets
            // shareClicked; without a listener the tap does nothing.
            if (listener != null) {
                shareClicked = true;
                listener.onShareChannel(19);
            }
        } else if (i == R.id.iv_player_answer_result_friend_share) {
            if (listener != null) {
                shareClicked = true;
                listener.onShareChannel(18);
            }

        } else if (i == R.id.iv_player_answer_result_sinashare) {
            if (listener != null) {
                shareClicked = true;
                listener.onShareChannel(26);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the EventBus default instance would
        // keep a reference to this fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Implemented by the host; onShareChannel receives the channel code chosen in onClick.
     */
    public interface ResultListener {
        void onShareChannel(int platForm);
        void onResultReady(int type,VideoModel model, PlayerInteractiveRedpacketBean bean);
    }

}
