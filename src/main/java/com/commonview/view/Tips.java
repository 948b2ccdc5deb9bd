package com.commonview.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanmeza.commonview.R;

import org.qcode.qskinloader.SkinManager;

/**
 * 页面提示：加载中、重试、无数据和文字提示，HideTip 时隐藏。
 * 点重试回调 onRequestRetry，点无数据提示回调 onRequestJump。
 */
public class Tips extends FrameLayout implements View.OnClickListener {

    public enum TipType {
        HideTip, LoadingTip, Retry, NO_Net_Retry, SimpleTextTip,
        NoDataTip, NoDataTip_Follow, NoDataTip_Follow_USER, NoDataTip_Like, NoDataTip_Like_TT,
        NoDataTip_Like_TT_Other_Home, NoDataTip_Mark, NoDataTip_WatchHistory, NoDataTip_Message,
        NoDataTip_Gossip, NoDataTip_CommentDetail, NoDataTip_Delete, NoDataTip_RecomUser,
        NoDataTip_Search, NoDataTip_TopicGroup, NoDataTip_UserHomePage, NoDataTip_MineHomePage,
        NoDataTip_UserHome_FriendList, NoDataTip_VideoDetailHeader, NOData_Tip_Music,
        NOData_Tip_NO_FANS
    }

    public interface TipsCallback {
        void onRequestRetry();

        void onRequestJump();

        void cmd(int what, Object... params);
    }

    private View contentLayout;
    private View loadingView;
    private TextView messageText;
    private TipsCallback callback;
    private TipType currentTipType = TipType.HideTip;

    public Tips(Context context) {
        this(context, null);
    }

    public Tips(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_tips_view, this, true);
        contentLayout = findViewById(R.id.tips_content_ly);
        loadingView = findViewById(R.id.tips_loading_view);
        messageText = (TextView) findViewById(R.id.tips_message_txt);
        messageText.setOnClickListener(this);
        SkinManager.with(messageText).setViewAttrs("textColor", R.color.views_tips_text_dmodel).applySkin(false);
    }

    public void setTipCallback(TipsCallback callback) {
        this.callback = callback;
    }

    /** true 时提示盖住页面（底色随日夜间皮肤），false 时透明 */
    public void setStyle(boolean opaque) {
        if (opaque) {
            SkinManager.with(this).setViewAttrs("background", R.color.views_tips_bg_dmodel).applySkin(false);
        } else {
            SkinManager.with(this).cleanAttrs(false);
            setBackgroundDrawable(null);
        }
        setClickable(opaque);
    }

    /** 提示内容的位置：gravity 及竖直方向偏移（dp） */
    public void setTipsGravity(int gravity, int offsetDp) {
        LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
        params.gravity = gravity | Gravity.CENTER_HORIZONTAL;
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.abs(offsetDp),
                getResources().getDisplayMetrics());
        params.topMargin = offsetDp < 0 ? offset : 0;
        params.bottomMargin = offsetDp > 0 ? offset : 0;
        contentLayout.setLayoutParams(params);
    }

    public TipType getCurrentTipType() {
        return currentTipType;
    }

    public void reset() {
        messageText.setText(null);
        messageText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void showTip(TipType type) {
        showTip(type, null);
    }

    /** message 为空时显示该类型的默认文字 */
    public void showTip(TipType type, String message) {
        showTip(type, message, 0, null);
    }

    public void showTip(TipType type, String message, int imageRes, String action) {
        currentTipType = type;
        if (type == TipType.HideTip) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        boolean loading = type == TipType.LoadingTip;
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        messageText.setVisibility(loading ? GONE : VISIBLE);
        if (loading) {
            return;
        }
        int defaultText;
        int defaultImage;
        switch (type) {
            case Retry:
                defaultText = R.string.views_tips_retry;
                defaultImage = R.mipmap.common_no_net_tip;
                break;
            case NO_Net_Retry:
                defaultText = R.string.views_tips_no_net;
                defaultImage = R.mipmap.common_no_net_tip;
                break;
            case SimpleTextTip:
                defaultText = R.string.views_tips_no_data;
                defaultImage = 0;
                break;
            case NoDataTip_Follow:
            case NoDataTip_Follow_USER:
            case NoDataTip_RecomUser:
                defaultText = R.string.views_tips_no_follow;
                defaultImage = R.mipmap.kg_tip_follow_no_data;
                break;
            case NoDataTip_Like:
            case NoDataTip_Like_TT:
            case NoDataTip_Like_TT_Other_Home:
                defaultText = R.string.views_tips_no_like;
                defaultImage = R.mipmap.kg_tip_like_no_data;
                break;
            case NoDataTip_Mark:
                defaultText = R.string.views_tips_no_mark;
                defaultImage = R.mipmap.kg_tip_mark_no_data;
                break;
            case NoDataTip_WatchHistory:
                defaultText = R.string.views_tips_no_history;
                defaultImage = R.mipmap.kg_tip_history_no_data;
                break;
            case NoDataTip_Message:
                defaultText = R.string.views_tips_no_message;
                defaultImage = R.mipmap.kg_tip_msg_no_data;
                break;
            case NoDataTip_Gossip:
                defaultText = R.string.views_tips_no_message;
                defaultImage = R.mipmap.kg_tip_gossip_no_data;
                break;
            case NoDataTip_CommentDetail:
                defaultText = R.string.views_tips_no_comment;
                defaultImage = R.mipmap.kg_tip_video_list_no_data;
                break;
            case NoDataTip_Delete:
                defaultText = R.string.views_tips_deleted;
                defaultImage = R.mipmap.kg_tip_video_list_no_data;
                break;
            case NoDataTip_Search:
                defaultText = R.string.views_tips_no_search;
                defaultImage = R.mipmap.kg_tip_video_list_no_data;
                break;
            case NoDataTip_VideoDetailHeader:
                defaultText = R.string.views_tips_no_data;
                defaultImage = R.mipmap.kg_tip_video_detail_header_no_data;
                break;
            case NOData_Tip_Music:
                defaultText = R.string.views_tips_no_music;
                defaultImage = R.mipmap.bb_tip_music_no_data;
                break;
            case NOData_Tip_NO_FANS:
                defaultText = R.string.views_tips_no_fans;
                defaultImage = R.mipmap.kg_tip_follow_no_data;
                break;
            default:
                defaultText = R.string.views_tips_no_data;
                defaultImage = R.mipmap.kg_tip_video_list_no_data;
                break;
        }
        messageText.setText(TextUtils.isEmpty(message) ? getResources().getString(defaultText) : message);
        messageText.setCompoundDrawablesWithIntrinsicBounds(0, imageRes != 0 ? imageRes : defaultImage, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        if (currentTipType == TipType.Retry || currentTipType == TipType.NO_Net_Retry) {
            callback.onRequestRetry();
        } else if (currentTipType != TipType.SimpleTextTip) {
            callback.onRequestJump();
        }
    }
}
