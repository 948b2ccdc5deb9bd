/*
 * A horizontal button that shows either a coin-card count or a UserFaceView of recent faces, next
 * to a remark text, with a divider between children. setCoinText and setFaces each hide the other
 * display before filling their own, so the last call decides which one is visible. The remark is
 * set separately and stays as it is in both modes.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ScreenUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import tv.bobo.lite.R;

/**
 * 用来展示最近关注好友 or 金币卡数量
 *
 */
public class UserLevelButton extends LinearLayout {

    @BindView(R.id.id_coin_textView)
    TextView mCoinTextView;

    @BindView(R.id.id_coin_remark_textView)
    TextView mCoinRemarkTextView;

    @BindView(R.id.id_userface_itemView)
    UserFaceView mUserFaceView;

    public UserLevelButton(Context context) {
        this(context, null);
    }

    public UserLevelButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserLevelButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        // In this horizontal layout the padding shortens each divider by 12dp at the top and
        // bottom.
        setDividerPadding((int) ScreenUtils.dpToPx(context, 12f));
        setDividerDrawable(ContextCompat.getDrawable(context, tv.yixia.bbgame.R.drawable.ll_divider_button_shape));
        inflate(context, tv.yixia.bbgame.R.layout.widget_coin_level_button_item_view, this);
        ButterKnife.bind(this, this);
    }

    public void setCoinRemarkView(String remark) {
        mCoinRemarkTextView.setText(remark);
    }

    /**
     * 展示用户拥有的 金币卡数量
     *
     * @param count 金币卡数量
     */
    public void setCoinText(String count) {
        mUserFaceView.setVisibility(View.GONE);
        mCoinTextView.setVisibility(View.VISIBLE);
        mCoinTextView.setText(count);
    }

    /**
     * 展示用户最近在看的人 or 道具数量
     *
     * @param faces 最近关注的人的头像
     */
    public void setFaces(List<String> faces, int propsCount) {
        mCoinTextView.setVisibility(View.GONE);
        mUserFaceView.setVisibility(View.VISIBLE);
        // faces must be non-null. UserFaceView shows propsCount only when there are four or more
        // faces, and then draws just two of them.
        mUserFaceView.setFaces(faces, propsCount);
    }
}
