/*
 * Shows the user's watch history as an editable card list, fetched from the history endpoint and
 * parsed with source 8. Deleting selected cards posts their media ids; after a successful reply,
 * the list is reloaded when fewer than eight cards remain. On the first view creation, a
 * dismissable guide tip is inserted above the list. The tip collapses through animateToCloseTip
 * when its close icon is tapped or when a handler message fires ten seconds later. A preference
 * flag is then cleared so the tip is built only once.
 */
package com.kg.v1.mine;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.commonview.view.Tips;
import com.kg.v1.base.AbsEditableCardFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.logic.PlayerExtras;
import app.analytics.NoopAnalytics;
import app.analytics.UmengAgent;
import app.common3.PrefsStore;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import statistics.AdMacroHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;

public class PlayHistoryFragment extends AbsEditableCardFragment {

    private final String TAG = "PlayHistoryFragment";

    /**
     * Handler message that auto-closes the tip. It is removed in onDestroyView so it cannot fire
     * against a destroyed view.
     */
    private static final int MSG_CLOSE_HISTORY_TIP = 0x1004;

    private ViewGroup mViewGroup;
    private TextView mTipTxt;
    /**
     * Full tip height in pixels (35dp), used as the alpha denominator while the tip collapses.
     */
    private int mTipHeight;

    @Override
    protected int getTitle() {
        return R.string.kg_watched_history;
    }

    @Override
    protected void executeDelete(List<CardDataItemForMain> cardDataItemForMains) {
        // Builds a map from media id to an empty string. Cards without a display media item are
        // skipped, and duplicate ids collapse into one key. A null or empty list sends no request.
        if (cardDataItemForMains != null && !cardDataItemForMains.isEmpty()) {
            HashMap<String, String> ids_comment = new HashMap<String, String>(cardDataItemForMains.size());
            for (CardDataItemForMain cardDataItemForMain : cardDataItemForMains) {
                if (cardDataItemForMain.getDisplayMediaItem() != null)
                    ids_comment.put(cardDataItemForMain.getDisplayMediaItem().getMediaId(), "");
            }
            PlayerExtras.postVideoList(ids_comment, new DeleteResultCallback());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAgent.pageEnd("history");
        NoopAnalytics.trackEvent("history");
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAgent.pageStart("history");
        NoopAnalytics.pageEnd("history");
    }

    @Override
    public void onDestroyView() {
        // The pending close message is cleared before the base teardown, so the handler never
        // animates a tip whose view is gone.
        mWorkerHandler.removeMessages(MSG_CLOSE_HISTORY_TIP);
        super.onDestroyView();
    }

    @Override
    protected boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected List<CardDataItemForMain> parse(String szJson) {
        // The same 8 is used as the parse type and as the statistics source stamped on every card.
        List<CardDataItemForMain> cardDataItemForMains = CardParser.parseCardList(szJson, 8);
        AdMacroHelper.setStatisticSourceForList(cardDataItemForMains, 8);
        return cardDataItemForMains;
    }

    @Override
    protected Tips.TipType getTipType() {
        return Tips.TipType.NoDataTip_WatchHistory;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewGroup = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        try {
            // The flag defaults to true, so the tip is shown until it is stored as false at the
            // end of this block. After that, the plain list view is returned.
            if (!PrefsStore.getInstance().getBoolean("kg_play_history_guide_show", true)) {
                return mViewGroup;
            }
            // Drops any close message left pending by an earlier view before scheduling a new one.
            mWorkerHandler.removeMessages(MSG_CLOSE_HISTORY_TIP);
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setId(R.id.id_play_history_tip);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

            mTipTxt = new TextView(getContext());
            mTipHeight = UIUtils.dipToPx(getContext(), 35);
            mTipTxt.setLayoutParams(new LinearLayout.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mTipHeight));
            mTipTxt.setText(getString(R.string.kg_play_history_tip));
            mTipTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTipTxt.setTextColor((ContextCompat.getColor(getContext(), R.color.kg_last_refresh_color)));
            mTipTxt.setBackgroundColor((ContextCompat.getColor(getContext(), R.color.update_tip_bg_color)));
            mTipTxt.setGravity(Gravity.CENTER);
            mTipTxt.setPadding(UIUtils.dipToPx(getContext(), 24), 0, UIUtils.dipToPx(getContext(), 12), 0);
            mTipTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.kg_window_close_icon_dmodel, 0);
            // Index 2 of getCompoundDrawables is the right-hand drawable, which is the close icon
            // set just above.
            final Drawable closeIcon = mTipTxt.getCompoundDrawables()[2];
            mTipTxt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (closeIcon != null) {
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                            mTipTxt.setPressed(false);
                        }
                        // A touch is on the icon when its raw X is at least the view's right edge
                        // minus the icon width and the right padding. For example, with right =
                        // 1080, a 24px icon and 12dp padding at 3x density (36px), that is 1080 −
                        // 24 − 36 = 1020.
                        if (event.getRawX() >= (mTipTxt.getRight() - closeIcon.getBounds().width() - mTipTxt.getPaddingRight())) {
                            if (action == MotionEvent.ACTION_DOWN) {
                                mTipTxt.setPressed(true);
                            }
                            if (action == MotionEvent.ACTION_UP) {
                                animateToCloseTip();
                            }
                        }
                    }
                    // Returning true consumes every touch on the tip; only a release over the icon
                    // closes it.
                    return true;
                }
            });
            linearLayout.addView(mTipTxt);
            // Auto-closes the tip after 10000 ms if the user has not dismissed it.
            mWorkerHandler.sendEmptyMessageDelayed(MSG_CLOSE_HISTORY_TIP, 10000);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The tip is placed below the title area and the list is re-anchored below the tip.
            // The list therefore sits lower while the tip is shown and moves up as the tip's
            // height shrinks.
            lp.addRule(RelativeLayout.BELOW, R.id.main_title_area);
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
            lp1.addRule(RelativeLayout.BELOW, linearLayout.getId());
            mListView.setLayoutParams(lp1);
            mViewGroup.addView(linearLayout, lp);
            // Stored asynchronously. Because it is written only after the tip is attached, a
            // failure above leaves the flag true and the tip is tried again next time.
            PrefsStore.getInstance().putBooleanAsync("kg_play_history_guide_show", false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally yields the base view even when tip setup threw, so the list
            // is still shown without a tip.
            return mViewGroup;
        }
    }

    @Override
    protected View createHeaderView() {
        View headerView = new View(getContext());
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dipToPx(getContext(), 8)));
        return headerView;
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        // Ignores messages once the fragment is detached or its activity is finishing, so nothing
        // touches a dead view.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (msg.what == MSG_CLOSE_HISTORY_TIP) {
            mWorkerHandler.removeMessages(MSG_CLOSE_HISTORY_TIP);
            animateToCloseTip();
        } else {
            super.handleMessageImpl(msg);
        }
    }

    private void animateToCloseTip() {
        if (mTipTxt != null) {
            // Animates the height from its current value to 0 over 300 ms. Alpha is
            // (h+1)/(mTipHeight+1): with mTipHeight = 105 it is 1 at h = 105, about 0.5 at h = 52,
            // and 1/106 at 0. The collapsed tip stays in the layout with zero height.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(mTipTxt.getLayoutParams().height, 0);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!isAdded() || mTipTxt == null) {
                        return;
                    }
                    int animatedValue = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = mTipTxt.getLayoutParams();
                    layoutParams.height = animatedValue;
                    mTipTxt.setLayoutParams(layoutParams);
                    mTipTxt.setAlpha(((float) animatedValue + 1) / ((float) mTipHeight + 1));
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public Map<String, Object> getRequestParams() {
        // Returns null, so this fragment adds no request parameters.
        return null;
    }

    @Override
    public String getRequestUri() {
        return AppEndpoints.V3ApiPaths.V3_HISTORY_VIDEO_LIST;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    /**
     * Called after both success and failure; a failure passes null through the same checks. For
     * example, if 7 cards remain after a successful delete, reloadData runs; with 8 left, it does
     * not.
     */
    private void dealWithOperationResult(String result) {
        DebugLog.d(TAG, "result = " + result);
        if (!isAdded()) {
            return;
        }
        if (!CardParser.isSuccessResult(result)) {
            return;
        }
        // 成功删除， 如果删除之后列表< 8,  立刻重新加载一次
        if (mCardAdapter != null && mCardAdapter.getCount() < 8) {
            reloadData();
        }
    }

    @Override
    public void onRequestJump() {

    }

    /**
     * Hands the response body, or null on failure, to dealWithOperationResult, which checks
     * isAdded before touching the list.
     */
    private class DeleteResultCallback extends StringCallback {
        @Override
        public void onSuccess(NetResponse<String> response) {
            dealWithOperationResult(response.getBody());
        }

        @Override
        public void onFailure(NetException exception) {
            dealWithOperationResult(null);
        }
    }
}
