/*
 * Shows a linked audio's title and participant count. The two text views are looked up in
 * onFinishInflate, so bindData works only after the layout has been inflated.
 */
package com.kg.v1.index.follow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.BbFriendsVideoBindAudio;

import format.NumberFormatter;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 关联音乐item自定义控件<br/>
 */
public class TopicCombinationView extends RelativeLayout implements View.OnClickListener{

    protected TextView labelView;// 标签
    protected TextView numberView;// 参与人数

    private BbFriendsVideoBindAudio bindAudio;// 关联音乐bean

    /**
     * Time of the last accepted click, used to drop clicks that come within 200 ms of it.
     */
    private long lastClickTime;
    private int topicIndex;

    public TopicCombinationView(Context context) {
        this(context, null);
    }

    public TopicCombinationView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TopicCombinationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime <200){
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // Once a click passes the debounce, a fully transparent view returns at once and no other
        // action follows.
        if (getAlpha() == 0.0f)
            return;
    }

    /**
     * Runs from onFinishInflate; if the view is built in code without inflated children, both
     * fields stay null.
     */
    public void initViews() {
        labelView = (TextView) findViewById(R.id.friend_topic_label_tv);
        numberView = (TextView) findViewById(R.id.friend_topic_num_tv);
    }

    /**
     * 是否显示 与音乐相关的挑战赛入口
     */
    public void setShown(boolean isShown){
        setVisibility(isShown ? View.VISIBLE : GONE);
    }

    /**
     * 视频关联的音乐 bean
     */
    public void bindData(BbFriendsVideoBindAudio audio){
        bindAudio = audio;

        labelView.setText(bindAudio.getBasic().getTitle());

        // The count is hidden when the stat is missing, empty or "0". Otherwise it is formatted by
        // NumberFormatter and placed into the no_break_space_string template.
        if (bindAudio.getStat() == null || TextUtils.isEmpty(bindAudio.getStat().getParticipationNum()) || "0".equals(bindAudio.getStat().getParticipationNum())) {
            numberView.setVisibility(View.GONE);
        } else {
            String participateCount = NumberFormatter.format(getContext(), bindAudio.getStat().getParticipationNum());
            String participateCountStr = getContext().getString(R.string.no_break_space_string, participateCount);
            numberView.setText(participateCountStr);
            numberView.setVisibility(View.VISIBLE);
        }
    }
}
