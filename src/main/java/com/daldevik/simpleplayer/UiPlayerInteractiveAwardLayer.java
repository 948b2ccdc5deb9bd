/*
 * A player overlay that shows two kinds of reward prompts over a video: a topic panel with answer
 * or vote option buttons, and a follow prompt with the uploader's portrait. onPlayerEvent is the
 * entry point: bind events fill the views from an InteractiveQuestion, and show events slide the
 * topic panel in or reveal the follow area. A show request that arrives before any data is bound
 * is remembered in pendingShow and replayed on the next bind. Clicking an option sends it through
 * the PlayerHost and updates the button from the result code, and a follow change posted on the
 * EventBus updates the follow prompt. Views are tagged with their bound question, and the show
 * methods only act on views that carry a tag.
 */
package com.daldevik.simpleplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.screen.ScreenLayoutUtil;
import bobo.config.BoboConfigStore;
import com.commonview.prompt.ToastManager;
import com.google.android.flexbox.FlexboxLayout;
import com.daldevik.module.primaryplayer.PlayerHost;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.logic.PlayerInteractiveAwardLayer;
import com.kg.v1.model.InteractiveQuestion;
import com.kg.v1.model.QuestionOption;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.MessageData;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.view.AnswerOptionButton;

import java.util.List;

import imageloader.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistics.StatisticsReporter;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class UiPlayerInteractiveAwardLayer extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "UiPlayerInteractiveAwardLayer";
    /**
     * These are distinct bit values, but every check in this class compares the point type for
     * equality, so a combined value matches none of the branches.
     */
    public static final int TYPE_VOTE = 0x0000_0001;
    public static final int TYPE_ANSWER = 0x0000_0002;
    public static final int TYPE_FOLLOW = 0x0000_0004;
    private View followInteractArea;
    private View topicInteractArea;
    private TextView followTextView;
    private TextView topicTitleView;
    private TextView topicSubjectView;
    private ImageView topicCloseView;
    private ImageView followUserIconView;
    private ImageView topicShrinkView;
    private FlexboxLayout optionLayout;

    /**
     * Set by suspendLayer while a tip layer covers the player; while it is true, binding and
     * showing data keep the whole layer hidden, and resumeLayer restores visibility.
     */
    private boolean hiddenByTip;
    //数据绑定前收到展示请求，绑定后再展示
    private boolean pendingShow = false;
    /**
     * Shared by showTopic and hideTopic, so one slide cannot start while the other is running; it
     * is cleared when the animation ends or is cancelled.
     */
    private boolean animating;

    /**
     * Auto-hide delays in seconds, read once at construction with defaults of 10 for the topic
     * panel and 5 for the follow area; a value of zero or less turns the matching auto-hide off.
     */
    private int answerDisplayDuration;
    private int followDisplayDuration;
    /**
     * Source of the current video and target of submit, red packet and state calls; every use is
     * null-checked, so the layer only degrades when the host is not set.
     */
    private PlayerHost playerCooperation;
    /**
     * Set once a submission request starts. It is cleared only on a failed result, on incomplete
     * data, when a new topic question is bound or by resetInteractiveState, so after a correct
     * result no further option of that question is submitted.
     */
    private boolean answerSubmitting;


    public UiPlayerInteractiveAwardLayer(Context context) {
        this(context, null);
    }

    public UiPlayerInteractiveAwardLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors call this one, so views are always inflated and listeners and
     * durations are set up whatever way the layer is created.
     */
    public UiPlayerInteractiveAwardLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layer starts GONE and becomes visible only once data is bound or a show request
        // succeeds.
        setVisibility(GONE);
        View view = View.inflate(getContext(), R.layout.player_interactive_award_ui, this);
        followInteractArea = view.findViewById(R.id.ly_player_follow_interact_area);
        topicInteractArea = view.findViewById(R.id.ly_player_topic_interact_area);
        followTextView = view.findViewById(R.id.tv_player_follow_interact);
        followUserIconView = view.findViewById(R.id.iv_player_follow_interact_user_icon);
        topicTitleView = view.findViewById(R.id.tv_player_topic_interact_title);
        topicCloseView = view.findViewById(R.id.iv_player_topic_interact_close);
        topicSubjectView = view.findViewById(R.id.tv_player_topic_interact_subject);
        topicShrinkView = view.findViewById(R.id.iv_player_topic_interact_shrink);
        optionLayout = view.findViewById(R.id.topic_option_ly);

        followInteractArea.setOnClickListener(this);
        topicCloseView.setOnClickListener(this);
        topicShrinkView.setOnClickListener(this);

        // The config value is read only here, so changing it later affects only layers created
        // after the change.
        answerDisplayDuration = BoboConfigStore.getInstance().getInt("vlog_answer_interactive_display_duration", 10);
        followDisplayDuration = BoboConfigStore.getInstance().getInt("vlog_follow_interactive_display_duration", 5);
    }


    public void setPlayerUICooperation(PlayerHost playerCooperation) {
        this.playerCooperation = playerCooperation;
    }

    public void onVideoDataUpdate() {
    }

    /**
     * Returns null when there is no host, no data center or no active video; callers null-check it
     * and fetch it again each time rather than keeping it.
     */
    private VideoModel getCurrentPlayVideoModel() {
        PlayDataCenter center = playerCooperation != null ? playerCooperation.getCurrentPlayDataCenter() : null;
        return center != null ? center.getActiveVideo() : null;
    }

    /**
     * Compact mode sets the follow area's bottom and right margins to 20dp, otherwise to 10dp, and
     * then asks for a new layout so the change applies.
     */
    public void setCompactMargin(boolean compactMargin) {
        if (followInteractArea != null) {
            RelativeLayout.LayoutParams lp = (LayoutParams) followInteractArea.getLayoutParams();
            lp.bottomMargin = compactMargin ? UIUtils.dp2px(getContext(), 20) : UIUtils.dp2px(getContext(), 10);
            lp.rightMargin = compactMargin ? UIUtils.dp2px(getContext(), 20) : UIUtils.dp2px(getContext(), 10);
            followInteractArea.requestLayout();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits onFollowEvent to the time the
        // view is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending auto-hide runnables are dropped so no hide animation starts on a detached view.
        if (getHandler() != null) {
            getHandler().removeCallbacks(hideTopicRunnable);
            getHandler().removeCallbacks(hideFollowRunnable);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_player_topic_interact_close) {
            hideTopic();

            // The close report is sent only when a question is bound; its seventh argument is 6
            // for a vote question and 2 for any other point type.
            if (getCurrentPlayVideoModel() != null && topicInteractArea != null &&
                    topicInteractArea.getTag() != null) {
                StatisticsReporter.getInstance().report(
                        getCurrentPlayVideoModel().getVideoId(),
                        getCurrentPlayVideoModel().getMediaType(),
                        getCurrentPlayVideoModel().getCardUiType(),
                        getCurrentPlayVideoModel().getUserId(),
                        3, 1,
                        ((InteractiveQuestion) topicInteractArea.getTag()).getPointType() ==
                                UiPlayerInteractiveAwardLayer.TYPE_VOTE ? 6 : 2, null, null, getCurrentPlayVideoModel().isHasFollowed());
            }
        } else if (id == R.id.ly_player_follow_interact_area) {
            if (getCurrentPlayVideoModel() != null) {
                // If the user already follows the uploader, the prompt switches to its followed
                // text, drops the portrait and fades out after one second.
                if (getCurrentPlayVideoModel().isHasFollowed()) {
                    if (followTextView != null) {
                        followTextView.setText("已关注");
                    }
                    if (followUserIconView != null) {
                        followUserIconView.setVisibility(GONE);
                    }
                    scheduleFollowHide();
                }
                // The tag is present only after follow data has been bound; the question is marked
                // closed before the host shows the red packet, and a report is sent.
                if (v.getTag() != null) {
                    InteractiveQuestion bean = (InteractiveQuestion) v.getTag();
                    bean.setClosed(true);

                    if (playerCooperation != null) {
                        playerCooperation.showRedPacket(20, getCurrentPlayVideoModel(), bean.getRedpackId());
                    }

                    if (getCurrentPlayVideoModel() != null) {
                        StatisticsReporter.getInstance().report(
                                getCurrentPlayVideoModel().getVideoId(),
                                getCurrentPlayVideoModel().getMediaType(),
                                getCurrentPlayVideoModel().getCardUiType(),
                                getCurrentPlayVideoModel().getUserId(),
                                1, 2, 1, null, null, getCurrentPlayVideoModel().isHasFollowed());
                    }
                }
            }
        } else if (id == R.id.iv_player_topic_interact_shrink) {
            // The shrink button is only visible while the topic panel is slid away, so tapping it
            // slides the panel back in.
            showTopic();
            if (getCurrentPlayVideoModel() != null && topicInteractArea != null &&
                    topicInteractArea.getTag() != null) {
                StatisticsReporter.getInstance().report(
                        getCurrentPlayVideoModel().getVideoId(),
                        getCurrentPlayVideoModel().getMediaType(),
                        getCurrentPlayVideoModel().getCardUiType(),
                        getCurrentPlayVideoModel().getUserId(),
                        6, 1,
                        ((InteractiveQuestion) topicInteractArea.getTag()).getPointType() ==
                                UiPlayerInteractiveAwardLayer.TYPE_VOTE ? 6 : 2, null, null, getCurrentPlayVideoModel().isHasFollowed());
            }
        } else {
            // Every other click comes from an option button created in createOptionButton; clicks
            // are ignored while a submission is in flight or after a correct answer.
            if (answerSubmitting || !(v instanceof AnswerOptionButton)) {
                return;
            }
            submitAnswerOption(v);
        }
    }

    private AnswerOptionButton createOptionButton() {
        // The item layout is inflated without a parent and only the inner button is returned, so
        // bindInteractiveData adds it to the flexbox with its own layout params.
        View view = View.inflate(getContext(), R.layout.player_answer_option_item, null);
        AnswerOptionButton optionButton = view.findViewById(R.id.answer_option_btn);
        optionButton.setOnClickListener(this);
        return optionButton;
    }

    public boolean isAnswerPending() {
        // Always returns false.
        return false;
    }

    public boolean isTopicShown() {
        // isShown also requires every ancestor to be visible, so this is false while the whole
        // layer is GONE even if the panel itself is VISIBLE.
        return topicInteractArea != null && topicInteractArea.isShown();
    }

    /**
     * Returns the layer to its starting state: flags cleared, layer and follow area hidden, panel
     * made invisible and both tags removed, so show requests do nothing until new data is bound.
     */
    public void resetInteractiveState() {
        answerSubmitting = false;
        hiddenByTip = false;
        hideLayer();
        hideFollowArea();
        if (topicInteractArea != null) {
            topicInteractArea.setVisibility(INVISIBLE);
            topicInteractArea.setTag(null);
        }
        if (followInteractArea != null) {
            followInteractArea.setTag(null);
        }
        if (topicShrinkView != null) {
            topicShrinkView.setVisibility(GONE);
        }
        // Removing the pending hides stops a timer from an earlier question from closing a panel
        // that is shown later.
        if (getHandler() != null) {
            getHandler().removeCallbacks(hideTopicRunnable);
            getHandler().removeCallbacks(hideFollowRunnable);
        }
    }

    public void submitAnswerOption(View optionView) {
        // A second tap while a request is pending, or any tap after a correct answer, returns here
        // without sending anything.
        if (answerSubmitting) return;
        if (optionView instanceof AnswerOptionButton) {
            // The network check comes before the button enters its submitting state, so with no
            // connection the user gets a toast and the button is left unchanged.
            if (!NetworkUtils.isNetworkAvailabe(getContext())) {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "请检查网络连接");
                return;
            }
            AnswerOptionButton optionButton = (AnswerOptionButton) optionView;
            optionButton.setSubmitting();
            answerSubmitting = true;
            final String optionId = optionButton.getOptionId();
            final int pointType = optionButton.getPlayerInteractiveBean().getPointType();
            // The option id, the bound question and its question id must all be present; if not,
            // the else branch undoes the submitting state so the options can be tapped again.
            if (getCurrentPlayVideoModel() != null && !TextUtils.isEmpty(optionId) &&
                    optionButton.getPlayerInteractiveBean() != null &&
                    !TextUtils.isEmpty(optionButton.getPlayerInteractiveBean().getQuestionId())) {
                final InteractiveQuestion interactiveQuestion;
                interactiveQuestion = optionButton.getPlayerInteractiveBean();
                if (playerCooperation != null) {
                    //提交答案
                    playerCooperation.requestAction(
                            pointType, getCurrentPlayVideoModel().getVideoId(),
                            optionButton.getPlayerInteractiveBean().getQuestionId(),
                            optionId,
                            new PlayerInteractiveAwardLayer.OptionSubmitCallback() {
                                @Override
                                public void onResult(String code, String message) {
                                    // Code "1" marks the question answered and the button correct
                                    // and shows red packet 20. The flag stays set, so no other
                                    // option of this question can be submitted.
                                    if (TextUtils.equals("1", code)) {
                                        interactiveQuestion.setUserAnswer(1);
                                        optionButton.markCorrect();
                                        if (playerCooperation != null) {
                                            playerCooperation.showRedPacket(20, getCurrentPlayVideoModel(),
                                                    optionButton.getPlayerInteractiveBean() != null ?
                                                            optionButton.getPlayerInteractiveBean().getRedpackId() : null);
                                        }
                                    } else if (pointType == UiPlayerInteractiveAwardLayer.TYPE_ANSWER &&
                                            TextUtils.equals("2", code)) {
                                        interactiveQuestion.setUserAnswer(1);
                                        optionButton.markSecondCorrect();
                                        if (playerCooperation != null) {
                                            playerCooperation.showRedPacket(21, getCurrentPlayVideoModel(),
                                                    optionButton.getPlayerInteractiveBean() != null ?
                                                            optionButton.getPlayerInteractiveBean().getRedpackId() : null);
                                        }
                                    } else {
                                        // Any other code, including "2" for a vote, resets the
                                        // button, shows the server message and clears the flag so
                                        // the user may pick again.
                                        optionButton.reset();
                                        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), message);
                                        answerSubmitting = false;
                                    }
                                }
                            });
                }
                // The report is sent as soon as the request goes out, without waiting for the
                // result; its first argument is 7 for a vote and 2 otherwise.
                if (getCurrentPlayVideoModel() != null && topicInteractArea != null &&
                        topicInteractArea.getTag() != null) {
                    StatisticsReporter.getInstance().report(
                            getCurrentPlayVideoModel().getVideoId(),
                            getCurrentPlayVideoModel().getMediaType(),
                            getCurrentPlayVideoModel().getCardUiType(),
                            getCurrentPlayVideoModel().getUserId(),
                            pointType == UiPlayerInteractiveAwardLayer.TYPE_VOTE ? 7 : 2,
                            1,
                            ((InteractiveQuestion) topicInteractArea.getTag()).getPointType() ==
                                    UiPlayerInteractiveAwardLayer.TYPE_VOTE ? 6 : 2,
                            optionButton.getPlayerInteractiveBean().getQuestionId(), optionId, getCurrentPlayVideoModel().isHasFollowed());
                }
            } else {
                optionButton.reset();
                answerSubmitting = false;
            }
        }
    }

    //绑定答题数据
    private void bindOption(AnswerOptionButton answerOptionButton, QuestionOption optionBean, InteractiveQuestion bean) {
        // The option's answer value and the owning question are stored on the button, which is how
        // submitAnswerOption later finds the option id and question id.
        answerOptionButton.bind(optionBean.getAnswer(), bean);
        answerOptionButton.setSubject(optionBean.getOption());
    }

    private void bindInteractiveData(InteractiveQuestion bean) {
        // A question the user has already answered is not bound again, so the views keep the data
        // bound before.
        if (bean == null || bean.isUserAnswer()) {
            return;
        }
        int pointType = bean.getPointType();
        // Answer and vote questions need at least one option; an answer or vote question with no
        // options falls through both branches and nothing changes.
        if ((pointType == TYPE_ANSWER || pointType == TYPE_VOTE) &&
                bean.getOptions() != null && bean.getOptions().size() > 0) {
            if (pointType == TYPE_ANSWER) {
                // The red packet type is set on the shared question object before the host later
                // reads it in showRedPacket: 1 for an answer, 4 for a vote and 2 for a follow.
                if (bean.getRedpackId() != null) {
                    bean.getRedpackId().setRedpackType(1);
                }
                topicTitleView.setText(BoboConfigStore.getInstance().getString("vlog_answer_interactive_window_tip", "答题抽红包"));
            } else {
                if (bean.getRedpackId() != null) {
                    bean.getRedpackId().setRedpackType(4);
                }
                topicTitleView.setText(BoboConfigStore.getInstance().getString("vlog_vote_interactive_window_tip", "投票抽红包"));
            }
            topicSubjectView.setText(bean.getTitle());
            List<QuestionOption> optionBeans = bean.getOptions();
            int size = optionBeans.size();
            // Old option buttons are removed and the submit flag is cleared, so binding a new
            // question fully replaces the one before it.
            optionLayout.removeAllViews();
            answerSubmitting = false;
            for (int i = 0; i < size; i++) {
                AnswerOptionButton answerOptionButton = createOptionButton();
                answerOptionButton.reset();
                answerOptionButton.setIconVisible(pointType == TYPE_ANSWER);
                bindOption(answerOptionButton, optionBeans.get(i), bean);
                // Each button wraps its text horizontally at a fixed height from margin_33, with
                // right and bottom margins from margin_10 so the flexbox spaces the buttons.
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.margin_33));
                lp.setMargins(0, 0, (int) getResources().getDimension(R.dimen.margin_10),
                        (int) getResources().getDimension(R.dimen.margin_10));
                optionLayout.addView(answerOptionButton, lp);
            }
            // The tag is what showTopic, showInteractiveType and the click reports check, so it is
            // set only after every option has been added.
            topicInteractArea.setTag(bean);

            // The panel itself stays hidden; only the shrink button is shown, as the user's way to
            // open the panel.
            if (topicShrinkView != null) {
                topicShrinkView.setVisibility(View.VISIBLE);
            }

            if (!hiddenByTip) {
                setVisibility(VISIBLE);
            }
        } else if (pointType == TYPE_FOLLOW) {
            if (bean.getRedpackId() != null) {
                bean.getRedpackId().setRedpackType(2);
            }

            // Follow data is bound only when a current video exists, because the portrait comes
            // from that video; without one the tag stays unset and showFollowArea does nothing.
            if (getCurrentPlayVideoModel() != null) {
                followTextView.setText("关注抽红包");
                ImageLoader.getInstance().loadImage(
                        getContext(), followUserIconView,
                        getCurrentPlayVideoModel().getUserPortrait(),
                        R.drawable.item_user_icon_placeholder_color);
                followInteractArea.setTag(bean);
                followUserIconView.setVisibility(VISIBLE);
            }
        }
    }


    public void showInteractiveType(int pointType) {
        if (pointType == TYPE_ANSWER || pointType == TYPE_VOTE) {
            // Showing a topic needs a bound question; when there is one, the hide timer is
            // restarted, so with the default of 10 the panel slides away 10000 ms after the latest
            // show.
            if (topicInteractArea != null && topicInteractArea.getTag() != null) {
                showTopic();
                if (getHandler() != null && answerDisplayDuration > 0) {
                    getHandler().removeCallbacks(hideTopicRunnable);
                    getHandler().postDelayed(hideTopicRunnable, answerDisplayDuration * 1000);
                }
            }
        } else if (pointType == TYPE_FOLLOW) {
            showFollowArea();
        }
    }

    public void hideLayer() {
        // Nothing is changed when the layer is not currently shown, which includes the case where
        // an ancestor is hidden.
        if (isShown()) {
            setVisibility(GONE);
            topicShrinkView.setVisibility(GONE);
        }
    }

    public void suspendLayer() {
        // The flag is set even if the layer was not shown, so a later resumeLayer makes it visible
        // either way.
        hiddenByTip = true;
        if (isShown()) {
            setVisibility(GONE);
        }
    }

    public void resumeLayer() {
        // The layer is made visible only if a suspend came before, and the flag is then cleared so
        // a second resume does nothing.
        if (hiddenByTip) {
            setVisibility(VISIBLE);
        }
        hiddenByTip = false;
    }

    public void showTopic() {
        if (getContext() == null || topicInteractArea == null || animating || (topicInteractArea.getTag() == null))
            return;
        animating = true;
        // The panel starts one screen length off to the side, the screen height in landscape and
        // the width otherwise, and slides to translation 0 in 300 ms.
        int delta = CommonTools.isLandscape(getContext()) ? ScreenLayoutUtil.getScreenHeight() : ScreenLayoutUtil.getScreenWidth();
        topicInteractArea.setTranslationX(delta);
        topicInteractArea.setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(topicInteractArea, "translationX", 0).setDuration(300);
        animator.setInterpolator(new FastOutLinearInInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }
        });
        animator.start();
        // The shrink button is hidden at once instead of at the end of the animation, because the
        // panel is now opening.
        topicShrinkView.setVisibility(GONE);
        if (playerCooperation != null) {
            playerCooperation.queryState(28);
        }
        // The isAnswered flag is used here as a shown-once marker, so the exposure report is sent
        // only the first time this question's panel is opened.
        if (topicInteractArea.getTag() != null && !((InteractiveQuestion) topicInteractArea.getTag()).isAnswered()) {
            ((InteractiveQuestion) topicInteractArea.getTag()).setAnswered(true);

            if (getCurrentPlayVideoModel() != null) {
                StatisticsReporter.getInstance().report(
                        getCurrentPlayVideoModel().getVideoId(),
                        getCurrentPlayVideoModel().getMediaType(),
                        getCurrentPlayVideoModel().getCardUiType(),
                        getCurrentPlayVideoModel().getUserId(),
                        -1,
                        ((InteractiveQuestion) topicInteractArea.getTag()).getPointType() ==
                                UiPlayerInteractiveAwardLayer.TYPE_VOTE ? 6 : 2);
            }
        }
    }

    public void hideTopic() {
        // Unlike showTopic, this does not need a bound question; it returns only while another
        // slide is running.
        if (topicInteractArea == null || animating) return;
        animating = true;
        int delta = CommonTools.isLandscape(getContext()) ? ScreenLayoutUtil.getScreenHeight() : ScreenLayoutUtil.getScreenWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(topicInteractArea, "translationX", delta).setDuration(300);
        animator.setInterpolator(new FastOutLinearInInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel becomes INVISIBLE, not GONE, at the end of the slide, and the shrink
                // button is shown so the user can bring it back; a cancelled slide leaves the
                // panel where it stopped without showing the shrink button.
                if (topicInteractArea == null) {
                    return;
                }
                topicInteractArea.setVisibility(INVISIBLE);
                topicShrinkView.setVisibility(VISIBLE);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animating = false;
            }
        });
        animator.start();
    }

    public void showFollowArea() {
        // Follow data must be bound first; the tag carries the question used for the once-only
        // exposure report.
        if (followInteractArea == null || (followInteractArea.getTag() == null)) return;
        if (followInteractArea != null) {
            if (followInteractArea.getVisibility() != VISIBLE) {
                // Alpha is set back to 1 because hideFollowRunnable fades the area to 0 before
                // hiding it, and a later show would otherwise be invisible.
                followInteractArea.setAlpha(1F);
                followInteractArea.setVisibility(VISIBLE);
                if (getCurrentPlayVideoModel() != null && !((InteractiveQuestion) followInteractArea.getTag()).isAnswered()) {
                    ((InteractiveQuestion) followInteractArea.getTag()).setAnswered(true);
                    StatisticsReporter.getInstance().report(
                            getCurrentPlayVideoModel().getVideoId(),
                            getCurrentPlayVideoModel().getMediaType(),
                            getCurrentPlayVideoModel().getCardUiType(),
                            getCurrentPlayVideoModel().getUserId(),
                            -2,
                            1);
                }
            }
            // The timer is restarted on every call, even when the area was already visible; with
            // the default of 5 the area fades after 5 * 1000 + 500 = 5500 ms.
            if (getHandler() != null && followDisplayDuration > 0) {
                getHandler().removeCallbacks(hideFollowRunnable);
                getHandler().postDelayed(hideFollowRunnable, followDisplayDuration * 1000 + 500);
            }
        }
        if (!hiddenByTip) {
            setVisibility(VISIBLE);
        }
    }

    public void hideFollowArea() {
        if (followInteractArea != null) {
            followInteractArea.setVisibility(GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(UpdateFollow update) {
        // Only an event for the uploader of the current video counts; a null user id is mapped by
        // maskNull before the compare, so calling equals on it cannot throw.
        if (getCurrentPlayVideoModel() != null && StringUtils.maskNull(getCurrentPlayVideoModel().getUserId()).equals(update.uid)) {
            // A value of 1 marks the video as followed, updates the prompt and fades it after one
            // second; a value of 2 only clears the followed state and leaves the prompt as it is;
            // any other value is ignored.
            if (update.follow == 1) {
                getCurrentPlayVideoModel().setHasFollowed(true);
                followTextView.setText("已关注");
                followUserIconView.setVisibility(GONE);
                scheduleFollowHide();
            } else if (update.follow == 2) {
                //取消关注
                getCurrentPlayVideoModel().setHasFollowed(false);
            }
        }
    }
    /**
     * Shared by the follow click and the follow event; it replaces any longer pending hide with a
     * one-second one.
     */
    private void scheduleFollowHide() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(hideFollowRunnable);
            getHandler().postDelayed(hideFollowRunnable, 1000);
        }
    }
    /**
     * Posted by showInteractiveType; hideTopic returns without acting if a slide is running when
     * it fires.
     */
    private Runnable hideTopicRunnable = new Runnable() {
        @Override
        public void run() {
            if (topicInteractArea != null) {
                hideTopic();
            }
        }
    };

    private Runnable hideFollowRunnable = new Runnable() {
        @Override
        public void run() {
            if (followInteractArea != null) {
                // Fades the follow area to transparent over 300 ms and then makes it GONE;
                // showFollowArea resets the alpha when it shows the area again.
                followInteractArea.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (followInteractArea != null) {
                            followInteractArea.setVisibility(GONE);
                        }
                    }
                }).start();
            }
        }
    };

    public void onPlayerEvent(EventMessageType type, MessageData messageData) {
        if (type == EventMessageType.data_onVideoDataUpdate) {
            onVideoDataUpdate();
        } else if (type == EventMessageType.show_player_interactive_layer) {
            if (messageData != null && messageData.getPayload() != null &&
                    messageData.getPayload() instanceof InteractiveQuestion) {
                InteractiveQuestion bean = (InteractiveQuestion) messageData.getPayload();
                bindInteractiveData(bean);
                showInteractiveType(bean.getPointType());
            } else {
                if (topicInteractArea != null && topicInteractArea.getTag() != null) {
                    showTopic();
                } else if (followInteractArea != null && followInteractArea.getTag() != null) {
                    showFollowArea();
                } else {
                    pendingShow = true;
                }
            }
        } else if (type == EventMessageType.bind_player_interactive_data) {
            if (messageData != null && messageData.getPayload() != null &&
                    messageData.getPayload() instanceof InteractiveQuestion) {
                InteractiveQuestion bean = (InteractiveQuestion) messageData.getPayload();
                bindInteractiveData(bean);

                // A show request that came before any data was bound is replayed once here, with
                // the topic panel again taking priority over the follow area.
                if (pendingShow) {
                    pendingShow = false;
                    if (topicInteractArea != null && topicInteractArea.getTag() != null) {
                        showTopic();
                    } else if (followInteractArea != null && followInteractArea.getTag() != null) {
                        showFollowArea();
                    }
                }
            }
        } else if (type == EventMessageType.ui_onTipLayerShow) {
            suspendLayer();
        } else if (type == EventMessageType.user_click_reload_play) {
            resumeLayer();
        }
    }
}
