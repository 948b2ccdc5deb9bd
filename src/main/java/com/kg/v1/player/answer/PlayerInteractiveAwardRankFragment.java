/*
 * Shows a red packet reward ranking on a pull-to-refresh card fragment base. onCreate reads the
 * packet id and author/video fields from the arguments. getRequestUri and getRequestParams define
 * the request, and parse turns each ranked user into an AwardUser card. parse also stores the
 * author entry and posts a header refresh that shows the author, the total reward and, for an
 * empty list, a tip sized to fill the screen. Retry, load more and two-way pulling are switched
 * off, so the list is a single page.
 */
package com.kg.v1.player.answer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovex.model.RedpacketRankData;
import com.mirovex.model.RewardInfo;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.commonview.view.Tips;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.view.CircleImageView;

import statistics.StatisticsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import imageloader.ImageLoader;

import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 奖励排行界面
 */
public class PlayerInteractiveAwardRankFragment extends AbsCardFragmentDefaultPullToRefreshForMain implements View.OnClickListener {

    private String redpacketId;

    private int from;
    private String videoId;
    private boolean isHasFollowAuthor;
    private int mediaType;
    private int cardType;
    private String userId;
    private String userIcon;
    private String userName;

    private View headView;

    private RewardInfo mRedpacketRankUserBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; a key missing from them yields the Bundle's null, 0 or false
        // default.
        Bundle bundle = getArguments();
        redpacketId = bundle.getString("redpacketId");
        from = bundle.getInt("from");
        videoId = bundle.getString("videoId");
        mediaType = bundle.getInt("mediaType");
        cardType = bundle.getInt("cardType");
        userId=bundle.getString("userId");
        userIcon=bundle.getString("userIcon");
        userName=bundle.getString("userName");
        isHasFollowAuthor = bundle.getBoolean("isHasFollowAuthor");
        // The show statistic is reported once per fragment creation, not on each view creation.
        StatisticsReporter.getInstance().reportShow(videoId, mediaType, cardType, userId, from, 5);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mView is reused when the view is recreated, so inflation, title setup and the base setup
        // each run only once.
        if (null == mView) {
            mView = inflater.inflate(R.layout.player_interactive_award_rank_fragment, container, false);
            TextView titleTv = ((TextView) mView.findViewById(R.id.title));
            titleTv.setText(R.string.player_interactive_award_rank_title);
            View back = mView.findViewById(R.id.title_back_img);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
            super.onCreateView();
            mTips.setStyle(true);
        }
        return mView;
    }


    /**
     * isEmptylist stretches the empty tip. A null bean leaves the header exactly as it was.
     */
    private void refreshHeadView(boolean isEmptylist, RewardInfo bean) {
        if (headView == null) {
            return;
        }
        if (bean == null) {
            //为空，表示读取数据失败。什么都不需要显示。
            return;
        }
        CircleImageView portraitView = (CircleImageView) headView.findViewById(R.id.iv_player_award_rank_of_author);
        TextView nicknameView = (TextView) headView.findViewById(R.id.tv_player_award_rank_author_name);
        TextView amountTv = (TextView) headView.findViewById(R.id.tv_player_award_rank_amount);
        TextView countTipTv = (TextView) headView.findViewById(R.id.tv_player_award_rank_amount_tip);
        TextView emptyTipTv = (TextView) headView.findViewById(R.id.tv_empty_list_tip);

        portraitView.setTag(userId);
        portraitView.setOnClickListener(this);
        ImageLoader.getInstance().loadImage(this, portraitView, userIcon, R.drawable.item_user_icon_placeholder_color);
        nicknameView.setText(userName);
        // rewardTotal goes through StringUtils.toInt with 0 as the fallback argument and is shown
        // as a whole number.
        amountTv.setText(String.valueOf(StringUtils.toInt(bean.getRewardTotal(), 0)));
        countTipTv.setText(getContext().getString(R.string.player_interactive_award_rank_amount_tip));
        if (isEmptylist) {
            //是空的
            ViewGroup.LayoutParams emptyLayoutParams = emptyTipTv.getLayoutParams();
            // The height is the screen height minus the tip's top minus the title bar's measured
            // height. For example, 1920 − 600 − 144 gives 1176 px, enough to fill the area below
            // the header.
            emptyLayoutParams.height = UIUtils.getScreenHeight(getContext()) - emptyTipTv.getTop() - mView.findViewById(R.id.title).getMeasuredHeight();
            emptyTipTv.setLayoutParams(emptyLayoutParams);
            emptyTipTv.setVisibility(View.VISIBLE);
        } else {
            emptyTipTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterDealWithData(List<CardDataItemForMain> cardDataItemForMains) {
        super.afterDealWithData(cardDataItemForMains);
        setNoSubscribe(true);
    }

    @Override
    protected boolean isCanRetry() {
        return false;
    }

    @Override
    protected boolean isCanLoadMore() {
        return false;
    }

    @Override
    protected boolean isPullModeBoth() {
        return false;
    }

    @Override
    protected View createHeaderView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Inflated without a parent and kept in the field so refreshHeadView can fill it once data
        // arrives.
        View headView = layoutInflater.inflate(R.layout.player_interactive_award_rank_header, null);
        this.headView = headView;
        return headView;
    }

    @Override
    protected void onRequestFail(boolean isIntentional) {
        // A stored author with a user id means an earlier parse filled the header, so only the tip
        // is hidden rather than replacing the screen with the base failure view.
        if (mRedpacketRankUserBean != null && mRedpacketRankUserBean.getUserId() != null) {//数据失败了，一定不显示默认按钮。
            //表示还有个header
            mTips.showTip(Tips.TipType.HideTip);
        } else {
            super.onRequestFail(isIntentional);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_img) {
            getActivity().onBackPressed();
            StatisticsReporter.getInstance().reportAction(videoId, mediaType, cardType, userId, 3, from, 5, null, null, isHasFollowAuthor);
            return;
        }
        if (v.getId()==R.id.iv_player_award_rank_of_author){
        }
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        // The packet id is the only request parameter.
        params.put("redpackId", redpacketId);
        return params;
    }

    @Override
    public String getRequestUri() {
        return AppEndpoints.V1ApiPaths.V1_VLOG_BOARD;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    protected List<CardDataItemForMain> parse(String s) {
        RedpacketRankData redpacketRankData = CardParser.parseRedpacketRank(s);
        if (redpacketRankData != null) {
            final List<RewardInfo> userlist = redpacketRankData.getUserList();
            // Stored for onRequestFail. It keeps its previous value when the parsed data is null.
            mRedpacketRankUserBean = redpacketRankData.getAuthor();//这个是请求数据成功时 会走的逻辑。
            if (mWorkerHandler != null) {
                mWorkerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or zero-size user list counts as empty and stretches the empty
                        // tip.
                        refreshHeadView(userlist == null || userlist.size() == 0, redpacketRankData.getAuthor());
                    }
                });
            }
            if (userlist != null) {
                List<CardDataItemForMain> answerList = new ArrayList<>();
                for (RewardInfo bean : userlist) {
                    CardDataItemForMain item = new CardDataItemForMain(CardType.AwardUser, null);
                    BbMediaUserDetails userDetails = bean.getUserInfo();
                    // The amount on each user's details is built from that entry's reward and coin
                    // type.
                    userDetails.setAwardAmount(bean.getReward()+bean.getCoinType());
                    item.setUserDetails(userDetails);
                    answerList.add(item);
                }
                // With a null user list, parse returns null even though the author header was
                // still refreshed.
                return answerList;
            }
        }
        return null;
    }
}
