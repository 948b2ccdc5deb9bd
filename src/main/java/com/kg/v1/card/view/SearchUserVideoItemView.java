/*
 * Search result card for a user together with a grid of that user's videos. bindData reads the
 * user from the card's feed detail and fills the avatar, highlighted nickname, signature and a
 * formatted video/follower count line. It then refreshes the follow button and rebuilds the grid
 * with one VideoItemHolder per supported media item, reporting the shown video ids. Action 6
 * events swap in updated card data, refresh the button and move the stored follower count by one.
 * Tapping a grid item makes it the card's media item and raises Play; the follow area raises
 * CLICK_FOLLOW_USER, and other taps raise ShowUserInfo.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.friends.BbFriendsUtils;
import imageloader.ImageLoader;
import app.skin.PlayIconResolver;
import statistics.StatisticsReporter;

import com.lanveto.player.R;
import com.bumptech.glide.request.RequestOptions;
import com.mirovex.v3.model.BbFeedItem;
import com.mirovex.v3.model.BbMediaUser2;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.view.LeftDrawableCenteredView;
import com.commonview.view.RectGridView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.lab.utils.StringUtils;

public class SearchUserVideoItemView extends AbsCardItemViewForMain {

    private FrameLayout logoLayout;
    private CircleImageView userLogoImg;
    private ImageView updateRedDot;
    private TextView titleTxt;
    private TextView subTitleTxt;
    private LeftDrawableCenteredView addFollowBtn;
    private ProgressBar subscribeLoading;
    private boolean followClicked = false;
    private View rightLy;
    private View userTopSpace;
    private View userBottomSpace;
    /**
     * Looked up lazily on the first addVideoItems call and kept for later binds.
     */
    private RectGridView videoGrid;
    /**
     * Shared by every grid thumbnail load; its placeholder is the play-button drawable.
     */
    private RequestOptions requestOptions;
    private TextView subTitleDetails;

    public SearchUserVideoItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        logoLayout = (FrameLayout) findViewById(R.id.logo_ly);
        userLogoImg = (CircleImageView) findViewById(R.id.user_logo_img);
        updateRedDot = (ImageView) findViewById(R.id.update_redot_txt);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        subTitleTxt = (TextView) findViewById(R.id.sub_title_txt);
        subTitleDetails = (TextView) findViewById(R.id.sub_title_details);
        addFollowBtn = (LeftDrawableCenteredView) findViewById(R.id.add_follow_btn);
        subscribeLoading = (ProgressBar) findViewById(R.id.subscribe_loading);
        rightLy = findViewById(R.id.right_ly);
        userTopSpace = findViewById(R.id.user_top_space);
        userBottomSpace = findViewById(R.id.user_bottom_space);
        requestOptions = new RequestOptions()
                .placeholder(PlayIconResolver.getPlayButtonDrawable())
                .placeholder(PlayIconResolver.getPlayButtonDrawable());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_card_item_search_video_list;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinManager.with(findViewById(R.id.item_container)).setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
        SkinManager.with(addFollowBtn).setViewAttrs("background", R.drawable.kg_follow_btn_bg_selecte_dmodel).applySkin(false);
        SkinManager.with(titleTxt).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        SkinManager.with(userTopSpace).setViewAttrs("background", R.color.theme_page_bg_F5F5F5_dmodel).applySkin(false);
        SkinManager.with(userBottomSpace).setViewAttrs("background", R.color.theme_page_bg_F5F5F5_dmodel).applySkin(false);
        SkinManager.with(subTitleTxt).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        SkinManager.with(subTitleDetails).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_2_dmodel).applySkin(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.with(this).cleanAttrs(true);
    }

    @Override
    protected void bindData(final CardDataItemForMain data) {
        BbMediaUser2 userDetails = data.getDetail().getUser();

        // The top spacer shows only when the detail is visible and not hidden; the bottom spacer
        // is never changed here.
        if (data.getDetail().isVisible()) {
            if (data.getDetail() != null && !data.getDetail().isHidden()) {
                userTopSpace.setVisibility(View.VISIBLE);
            } else {
                userTopSpace.setVisibility(View.GONE);
            }
        } else {
            userTopSpace.setVisibility(View.GONE);
        }

        if (userDetails != null) {
            ImageLoader.getInstance().loadImage(getContext(), userLogoImg, userDetails.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
            setNickName(titleTxt , userDetails);
            // An empty signature hides the line instead of leaving it blank.
            if (!TextUtils.isEmpty(userDetails.getSignature())) {
                subTitleTxt.setVisibility(View.VISIBLE);
                subTitleTxt.setText(StringUtils.maskNull(userDetails.getSignature()));
            } else {
                subTitleTxt.setVisibility(View.GONE);
            }

            // Counts arrive as strings that must parse as longs. They are formatted by
            // BbFriendsUtils and placed into the kg_search_count_info template, video count first.
            if (data.getDetail() != null && data.getDetail().getUser() != null
                    && data.getDetail().getUser().getStats() != null) {
                String videoStr = BbFriendsUtils
                        .formatCount(getContext(), Long.parseLong(data.getDetail().getUser().getStats().getVideoNum()));
                String fansStr = BbFriendsUtils.formatCount(getContext(), Long.parseLong(data.getDetail().getUser().getStats().getFollowerNum()));
                String subTitleDetailsStr = String.format(getContext().getString(R.string.kg_search_count_info), videoStr, fansStr);
                subTitleDetails.setText(subTitleDetailsStr);
            } else {
                subTitleDetails.setText("");
            }

            rightLy.setOnClickListener(this);
            refreshFollowState();
            setOnClickListener(this);

            addVideoItems(data.getDetail());
        }
    }

    @Override
    public Object handleEvent(int action, Object... args) {
        // args[0] must be card data. The button is refreshed before updateFollowCount, and both
        // read the same selected flag.
        if (action == 6) {
            if (takeCardData(args)) {
                refreshFollowState(args);
                updateFollowCount();
            }
        }
        return null;
    }

    /**
     * Applies one follow toggle to the stored follower count and redraws the count line. A
     * selected card adds one and an unselected card subtracts one, clamped at zero: "10" becomes
     * "11" on follow, and "0" stays "0" on unfollow.
     */
    private void updateFollowCount() {
        if (cardDataItem.getDetail() == null || cardDataItem.getDetail().getUser() == null
                || cardDataItem.getDetail().getUser().getStats() == null) {
            return;
        }
        long fansCount = Long.parseLong(cardDataItem.getDetail().getUser().getStats().getFollowerNum());
        long newFansCount = fansCount;
        if (cardDataItem.isSelected()) {
            newFansCount = fansCount + 1;
        } else {
            newFansCount = fansCount - 1;
        }
        newFansCount = newFansCount >= 0 ? newFansCount : 0;
        // Writing back to the stats keeps the new count for later binds. Each action 6 event
        // applies the change again, so the count stays right only with one event per toggle.
        cardDataItem.getDetail().getUser().getStats().setFollowerNum("" + newFansCount);
        if (cardDataItem.getDetail() != null && cardDataItem.getDetail().getUser() != null
                && cardDataItem.getDetail().getUser().getStats() != null) {
            String videoStr = BbFriendsUtils
                    .formatCount(getContext(), Long.parseLong(cardDataItem.getDetail().getUser().getStats().getVideoNum()));
            String fansStr = BbFriendsUtils.formatCount(getContext(), Long.parseLong(cardDataItem.getDetail().getUser().getStats().getFollowerNum()));
            String subTitleDetailsStr = String.format(getContext().getString(R.string.kg_search_count_info), videoStr, fansStr);
            subTitleDetails.setText(subTitleDetailsStr);
        }

    }

    /**
     * Unlike the user-only row, this version ignores the varargs. The button is hidden for the
     * user's own card and shows the add icon only when not selected.
     */
    private void refreshFollowState(Object... args) {
        addFollowBtn.setVisibility(cardDataItem.isSelf() ? View.GONE : View.VISIBLE);
        addFollowBtn.setSelected(cardDataItem.isSelected());
        if (cardDataItem.isSelected()) {
            addFollowBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            addFollowBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.mipmap.kg_add_user_follow), null, null, null);
        }

        addFollowBtn.setText(cardDataItem.isSelected() ? getContext().getString(R.string.play_list_subscribe_already) : getContext().getString(R.string.play_list_subscribe));
    }

    /**
     * 获取CardDataItemForMain数据对象
     */
    private boolean takeCardData(Object... args) {
        boolean takeCardData = false;
        if (args != null && args.length > 0) {
            if (args[0] instanceof CardDataItemForMain) {
                cardDataItem = (CardDataItemForMain) args[0];
                takeCardData = true;
            }
        }
        return takeCardData;
    }

    @Override
    public void onViewClick(View v) {
        // Grid items handle their own clicks in VideoItemHolder, so only the follow area and the
        // card itself reach here.
        if (v.getId() == R.id.right_ly) {
            followClicked = true;
            sendEvent(CardEvent.CLICK_FOLLOW_USER);
        } else {
            sendEvent(CardEvent.ShowUserInfo);
        }
    }

    /**
     *	将昵称中<<<和>>>包裹的关键字高亮显示
     */
    private void setNickName(TextView view , BbMediaUser2 userDetails) {
        String oldNickName = userDetails.getNickName();
        if (!TextUtils.isEmpty(oldNickName)) {
            if (oldNickName.contains("<<<") && oldNickName.contains(">>>")) {
                SpannableStringBuilder spannableStringBuilder = userDetails.getStyledNickName();
                // The result is cached through setStyledNickName, so later binds reuse it.
                if (spannableStringBuilder == null) {
                    Pattern pattern= Pattern.compile("<<<([^<]*)>>>");
                    Matcher matcher = pattern.matcher(oldNickName);
                    // 将要设置的字符串
                    spannableStringBuilder = new SpannableStringBuilder(oldNickName);
                    List<String> targetString = new ArrayList<String>();
                    while(matcher.find()){
                        targetString.add(matcher.group(0));
                    }
                    // Each processed marker pair removes six characters, so the i-th match found
                    // in the raw name shifts left by 6*i. For example, with "<<<a>>><<<b>>>" the
                    // first span is 0..7, and deleting 0..3 then 1..4 gives "a<<<b>>>". The second
                    // match, at 7, moves to 1 with span 1..8, and the deletions leave "ab" with
                    // both letters coloured.
                    int preEndIndex = -1;
                    for (int i=0;i<targetString.size();i++){
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ee173f"));
                        int startIndex = oldNickName.indexOf(targetString.get(i), preEndIndex);
                        int endIndex = startIndex + targetString.get(i).length();
                        preEndIndex = endIndex;

                        //每处<<<和>>>各占3个字符,起始位置应该向前移动6的倍数
                        int fixStartIndex = startIndex - 6 * i;
                        //向前移动之后为不影响下一次的,结束位置也应该向前移动对应倍数
                        int fixEndIndex = endIndex - 6 * i;
                        spannableStringBuilder.setSpan(colorSpan, fixStartIndex, fixEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        spannableStringBuilder.replace(fixStartIndex, fixStartIndex + 3, "");
                        spannableStringBuilder.replace(fixEndIndex - 6, fixEndIndex - 3, "");
                    }
                    userDetails.setStyledNickName(spannableStringBuilder);
                }
                view.setText(spannableStringBuilder);
            } else {
                view.setText(oldNickName);
            }
        }
    }

    private void addVideoItems(BbFeedItem detail) {
        // The grid view is cached after the first lookup; if the layout lacks it, nothing is added
        // or reported.
        if (videoGrid == null) {
            videoGrid = (RectGridView) findViewById(R.id.layout_video_wrapper);
        }
        if (videoGrid == null) {
            return;
        }

        // No media hides the grid and skips the show report.
        if (detail == null || detail.getMedias() == null || detail.getMedias().size() == 0) {
            videoGrid.setVisibility(View.GONE);
            return;
        }

        VideoItemHolder videoItemHolder = null;
        StringBuilder sb = new StringBuilder();
        String uid = "";

        // Views from the previous binding are removed first, because recycled cards bind again.
        videoGrid.removeAllViews();
        for (int i = 0; i < detail.getMedias().size(); i++) {
            videoItemHolder = createVideoItem(detail.getMedias().get(i));
            if (videoItemHolder != null) {
                videoGrid.addView(videoItemHolder.itemView);
                // Ids of added items are joined with commas, for example "a,b,c", and uid ends as
                // the last added item's user id. Items whose bind returned early keep a null
                // mediaItem and are left out.
                if (videoItemHolder.mediaItem != null) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(videoItemHolder.mediaItem.getMediaId());
                    uid = videoItemHolder.mediaItem.getUserId();
                }
            }
        }
        // One show report is sent per bind, even when no item was added, in which case it carries
        // an empty id list and an empty uid.
        StatisticsReporter.getInstance().reportSearchVideosShow(sb.toString(), uid);
    }

    /**
     * Media types 11 and 1 each inflate their own item layout; any other type returns null and is
     * skipped by the caller. Views are inflated without a parent, so the grid's addView supplies
     * default layout params.
     */
    private VideoItemHolder createVideoItem(BbMediaItem item) {
        VideoItemHolder videoItemHolder = null;
        if (item.getMediaType() == 11) {
            View horizontalLiveView = LayoutInflater.from(getContext()).inflate(R.layout.kg_card_item_search_video_list_video_item_1, null);
            videoItemHolder = new VideoItemHolder(horizontalLiveView);
            videoItemHolder.bind(item, requestOptions);
        } else if (item.getMediaType() == 1) {
            View horizontalPosterView = LayoutInflater.from(getContext()).inflate(R.layout.kg_card_item_search_video_list_video_item_2, null);
            videoItemHolder = new VideoItemHolder(horizontalPosterView);
            videoItemHolder.bind(item, requestOptions);
        }
        return videoItemHolder;
    }

    /**
     * 用户视频列表中的单个视频条目
     */
    public class VideoItemHolder implements View.OnClickListener {

        public ImageView previewImg;
        public TextView durationTxt;
        public TextView titleTxt;
        public View itemView;
        public BbMediaItem mediaItem;

        public VideoItemHolder(View view) {
            // Skin is applied to the freshly inflated item view before its children are looked up.
            SkinManager.getInstance().applySkin(view, true);
            itemView = view;
            previewImg = (ImageView) view.findViewById(R.id.tv_preview_img);
            durationTxt = (TextView) view.findViewById(R.id.tv_video_duration);
            titleTxt = (TextView) view.findViewById(R.id.tv_video_msg);
            itemView.setOnClickListener(this);
        }

        /**
         * A null item or missing basic info leaves the views empty and mediaItem null. The title
         * hides when empty, and the duration text is shown as given.
         */
        public void bind(BbMediaItem item, RequestOptions requestOptions) {
            if (item == null || item.getBbMediaBasic() == null) {
                return;
            }
            durationTxt.setText(item.getBbMediaBasic().getDuration());
            titleTxt.setText(item.getBbMediaBasic().getTitle());
            titleTxt.setVisibility(TextUtils.isEmpty(item.getBbMediaBasic().getTitle()) ? View.GONE : View.VISIBLE);
            ImageLoader.getInstance().loadImage(itemView.getContext(), previewImg, item.getLogo(), requestOptions);
            mediaItem = item;
        }

        @Override
        public void onClick(View view) {
            // Runs against the outer card: the tapped item becomes the card's media item before
            // Play is raised, even when mediaItem is null. The click report is sent only for a
            // bound item.
            cardDataItem.setMediaItem(mediaItem);
            SearchUserVideoItemView.this.sendEvent(CardEvent.Play);
            if (mediaItem != null) {
                StatisticsReporter.getInstance().reportSearchVideoClick(mediaItem.getMediaId(), mediaItem.getUserId());
            }
        }
    }
}
