/*
 * Compound view showing one user's ranking entry: a rank or a not-ranked marker, a score label, a
 * prize, an action button, a nickname and an avatar. The constructor inflates the layout and binds
 * its child views. bind fills them from one list entry and stores that entry. A click on the
 * button opens the stored entry's scheme, so the click does nothing until a non-null entry with a
 * scheme has been bound.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.imageload.ImageLoaderProxy;
import app.util.ScreenUtils;
import app.util.SchemeLauncher;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.UserRankData;
import tv.yixia.bbgame.model.UserRankData.RankingListBean;

public class UserRankView extends RelativeLayout {

    @BindView(R.id.rank_value_tx)
    RankValueTextView mRankValueTx;
    @BindView(R.id.not_in_rank_tx)
    TextView mNotInRankTx;
    @BindView(R.id.rank_face_image)
    CircleImageView mRankFaceImage;
    @BindView(R.id.rank_nick_name)
    TextView mRankNickName;
    @BindView(R.id.rank_count_label)
    TextView mRankCountLabel;
    @BindView(R.id.prize_icon_image)
    ImageView mPrizeIconImage;
    @BindView(R.id.prize_title_tx)
    TextView mPrizeTitleTx;
    @BindView(R.id.user_rank_take_price_but)
    TextView mUserRankTakePriceBut;

    private RankingListBean currentRank;

    public UserRankView(Context context) {
        this(context, null);
    }

    public UserRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.user_rank_info_layout, this);
        // The layout must be inflated before binding because the bound views are its children; the
        // right padding is 10dp converted to pixels.
        setPadding(0, 0, (int) ScreenUtils.dpToPx(context, 10), 0);
        ButterKnife.bind(this, this);
    }

    /**
     * showIndex picks the list entry to show. A null or empty list, or one with no more than
     * showIndex entries, returns before anything changes, nickname and avatar included. A null
     * entry keeps the previous currentRank and its views, but still updates the nickname and
     * avatar.
     */
    public void bind(UserRankData rankData, int showIndex) {

        List<RankingListBean> list = rankData.getList();
        if (list == null || list.isEmpty() || list.size() <= showIndex) {
            return;
        }

        RankingListBean rankingListBean = rankData.getList().get(showIndex);
        if (rankingListBean != null) {
            this.currentRank = rankingListBean;
            // Rank 0 means not ranked: the numeric rank is hidden and the count label shows a
            // fixed string instead of the label and score.
            if (rankingListBean.getRank() == 0) {
                mRankValueTx.setVisibility(GONE);
                mNotInRankTx.setVisibility(VISIBLE);
                mRankCountLabel.setText(R.string.string_not_in_rank_label);
            } else {
                mRankValueTx.setVisibility(VISIBLE);
                mRankValueTx.setRankValue(rankingListBean.getRank());
                mNotInRankTx.setVisibility(GONE);

                // Label and score are joined by one space, so label "Score" and score 120 give
                // "Score 120".
                mRankCountLabel.setText(String.format("%s %s",rankingListBean.getLabel(), rankingListBean.getScore()));
            }

            if (!TextUtils.isEmpty(rankingListBean.getPrize_icon())) {
                mPrizeTitleTx.setVisibility(VISIBLE);
                mPrizeIconImage.setVisibility(VISIBLE);
                mPrizeTitleTx.setText(rankingListBean.getPrize_title());
                ImageLoaderProxy.getLoader().load(getContext(), mPrizeIconImage, rankingListBean.getPrize_icon());

            } else {
                // INVISIBLE rather than GONE keeps the prize area's space in the layout when the
                // entry has no icon.
                mPrizeTitleTx.setVisibility(INVISIBLE);
                mPrizeIconImage.setVisibility(INVISIBLE);
            }

            if (!TextUtils.isEmpty(rankingListBean.getText())) {
                mUserRankTakePriceBut.setVisibility(VISIBLE);
                mUserRankTakePriceBut.setText(rankingListBean.getText());
            } else {
                // With no text the button is removed from the layout entirely.
                mUserRankTakePriceBut.setVisibility(GONE);
            }
        }
        mRankNickName.setText(rankData.getNick_name());
        ImageLoaderProxy.getLoader().load(getContext(), mRankFaceImage, rankData.getFace_img());
    }

    @OnClick({
            R.id.user_rank_take_price_but
    })
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.user_rank_take_price_but:
                // Ignores clicks made before any entry was bound and clicks on entries without a
                // scheme.
                if (currentRank == null || TextUtils.isEmpty(currentRank.getScheme())) {
                    return;
                }
                SchemeLauncher.openScheme(getContext(), currentRank.getScheme(), false);
                break;
        }
    }
}
