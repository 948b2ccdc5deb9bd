/*
 * Search result row for a user: avatar, highlighted nickname, signature and follow button, with
 * optional spacers above and below and a horizontal list of recommended users. bindData fills the
 * row from the card's user details and calls refreshFollowState. Later follow changes arrive
 * through handleEvent with action 6, which swaps in the updated card data and refreshes the button
 * and, when given, the recommended list. Taps on the follow area raise CLICK_FOLLOW_USER, and taps
 * elsewhere raise ShowUserInfo.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import imageloader.ImageLoader;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.commonview.view.LeftDrawableCenteredView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.index.follow.FollowRecommendUserListLy;
import com.kg.v1.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.lab.utils.StringUtils;

public class SearchUserItemView extends AbsCardItemViewForMain {

	private FrameLayout logoLayout;
	private CircleImageView userLogoImg;
	private ImageView updateRedDot;
	private TextView titleTxt;
	private TextView subTitleTxt;
	private FollowRecommendUserListLy followRecommendList;
	private LeftDrawableCenteredView addFollowBtn;
	private ProgressBar subscribeLoading;
	private boolean followClicked = false;
	private View rightLy;
	private View userTopSpace;
	private View userBottomSpace;

    public SearchUserItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        logoLayout = (FrameLayout) findViewById(R.id.logo_ly);
        userLogoImg = (CircleImageView) findViewById(R.id.user_logo_img);
        updateRedDot = (ImageView) findViewById(R.id.update_redot_txt);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        subTitleTxt = (TextView) findViewById(R.id.sub_title_txt);
        followRecommendList = (FollowRecommendUserListLy) findViewById(R.id.user_info_recommend_list_view);
        // The recommended-user list scrolls sideways. It is hidden on every bind, and within this
        // class only refreshFollowState with event args can change its visibility.
        followRecommendList.enableHorizontalScroll();
        addFollowBtn = (LeftDrawableCenteredView) findViewById(R.id.add_follow_btn);
        subscribeLoading = (ProgressBar) findViewById(R.id.subscribe_loading);
        rightLy = findViewById(R.id.right_ly);
        userTopSpace = findViewById(R.id.user_top_space);
        userBottomSpace = findViewById(R.id.user_bottom_space);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_card_item_search_list_user;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skin attributes are registered on each attach and removed by cleanAttrs on detach, so a
        // recycled row registers them again when reattached.
        SkinManager.with(findViewById(R.id.item_container)).setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
        SkinManager.with(addFollowBtn).setViewAttrs("background", R.drawable.kg_follow_btn_bg_selecte_dmodel).applySkin(false);
        SkinManager.with(titleTxt).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        SkinManager.with(userTopSpace).setViewAttrs("background", R.color.theme_page_bg_F5F5F5_dmodel).applySkin(false);
        SkinManager.with(userBottomSpace).setViewAttrs("background", R.color.theme_page_bg_F5F5F5_dmodel).applySkin(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.with(this).cleanAttrs(true);
    }

    @Override
    protected void bindData(final CardDataItemForMain data) {
        followRecommendList.setVisibility(View.GONE);
        // Spacers separate rows: the top one shows for every row except the first and the bottom
        // one for every row except the last. Both hide when extra info is missing.
        if (data.getExtraInfo() != null && !data.getExtraInfo().isFirst()) {
            userTopSpace.setVisibility(View.VISIBLE);
        } else {
            userTopSpace.setVisibility(View.GONE);
        }

        if (data.getExtraInfo() != null && !data.getExtraInfo().isLast()) {
            userBottomSpace.setVisibility(View.VISIBLE);
        } else {
            userBottomSpace.setVisibility(View.GONE);
        }
        BbMediaUserDetails userDetails = data.getUserDetails();
        // Without user details, the row keeps what the previous binding showed, apart from the
        // spacers and the hidden recommended list.
        if (userDetails != null) {
	        ImageLoader.getInstance().loadImage(getContext(), userLogoImg, userDetails.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
	        setNickName(titleTxt , userDetails);

	        subTitleTxt.setText(StringUtils.maskNull(userDetails.getSignature()));
	        rightLy.setOnClickListener(this);

	        // Called with no args, so only the button is refreshed and the recommended list stays
	        // hidden.
	        refreshFollowState();

	        setOnClickListener(this);
	    }
    }

	@Override
	public Object handleEvent(int action, Object... args) {
		// Action 6 carries updated card data in args[0], an optional show flag in args[1] and a
		// user list in args[2]. Other actions are ignored, and null is always returned.
		if (action == 6) {
			if (takeCardData(args)) {
				refreshFollowState(args);
			}
		}
		return null;
	}

	/**
	 * The button is hidden on the user's own row. When selected, it drops the add icon and shows
	 * the already-subscribed text.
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

		//推荐用户
		if (args != null && args.length > 1 && (args[1] instanceof Boolean)) {
			List recommendUsers = null;
			if (args[2] instanceof List<?>) {
				recommendUsers = (List) args[2];
			}
			followRecommendList.setRecommendVisible((boolean)args[1], userBottomSpace, recommendUsers, 6);
		}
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
        // followClicked is set before the follow event is raised. Any other clicked view,
        // including the whole row, asks to show user info.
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
	private void setNickName(TextView view , BbMediaUserDetails userDetails) {
		String oldNickName = userDetails.getNickName();
		if (!TextUtils.isEmpty(oldNickName)) {
			if (oldNickName.contains("<<<") && oldNickName.contains(">>>")) {
				SpannableStringBuilder spannableStringBuilder = userDetails.getSpannableStringBuilder();
				// Built spans are cached on the user details, so the regex and index work run once
				// per details object.
				if (spannableStringBuilder == null) {
					Pattern pattern= Pattern.compile("<<<([^<]*)>>>");
					Matcher matcher = pattern.matcher(oldNickName);
					// 将要设置的字符串
					spannableStringBuilder = new SpannableStringBuilder(oldNickName);
					List<String> targetString = new ArrayList<String>();
					while(matcher.find()){
						targetString.add(matcher.group(0));
					}
					// Each match is coloured and its markers deleted. For example, with
					// "x<<<ab>>>y<<<c>>>" the first match spans 1..9, and deleting "<<<" at 1..4
					// then ">>>" at 3..6 leaves "xaby<<<c>>>". The second match, found at 10 in
					// the raw name, shifts by 6 to 4, and the final text is "xabyc" with "ab" and
					// "c" coloured.
					int preEndIndex = -1;
					for (int i=0;i<targetString.size();i++){
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ee173f"));
						// Searching from the previous end maps repeated identical markers to
						// successive positions; indexOf treats the initial -1 as 0.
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
					userDetails.setSpannableStringBuilder(spannableStringBuilder);
				}
				view.setText(spannableStringBuilder);
			} else {
				view.setText(oldNickName);
			}
		}
	}
}
