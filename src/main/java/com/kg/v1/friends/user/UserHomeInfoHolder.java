/*
 * Renders a user home page's profile header from a BbUserInfoWrapper kept in the base holder's
 * data field: the avatar, fan, follow and heat counts, the signature, two label chips, the edit or
 * follow button and the first two tab titles. The update paths are updateData, the upload
 * listener, video up/down events and follow events. Each one edits the cached stats in place and
 * then calls updateUserInfo, which redraws the header and ends in updateTabs and the guide
 * refresh. Whether the profile is the signed-in user's own is decided by comparing its user id
 * with UserSession's phone value, and that choice switches the layout between edit mode and follow
 * mode. The constructor registers an upload listener and a follow presenter, which markFinished
 * releases, and initTitleBar must bind the views before any render.
 */
package com.kg.v1.friends.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.model.RangeHolder;

import com.mirovex.v3.model.BbUserInfoWrapper;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.mirovex.v3.model.media.BbMediaUserInfo;
import com.mirovex.v3.model.media.BbMediaUserStats;
import com.commonview.viewpager.PagerSlidingTabStrip;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.friends.user.base.UserHomeFragment;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.index.follow.IFollowPresent;
import com.kg.v1.view.CircleImageView;
import com.yixia.upload.UploadListener;
import com.yixia.upload.entities.VSUploadEntity;

import app.account.UserSession;
import app.context.AppContextHolder;
import app.component.core.ComponentManager;
import app.component.upload.UploadService;
import app.flavor.FlavorManager;
import app.share.MineComponentProxy;
import statistics.StatisticsReporter;
import imageloader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

/**
 * Acts as the follow presenter's view, but its three callbacks are empty, so header counts change
 * only when onFollowUpdated receives an UpdateFollow event.
 */
public class UserHomeInfoHolder extends UserHomeFragment.BaseHomeHolder implements IFollowPresent.FollowView {
    /**
     * Id of the displayed user, copied from details on every render; the fan list, the follow list
     * and follow requests all use it, so it stays null until the first updateUserInfo that carries
     * details.
     */
    private String userId;
    private CircleImageView userIcon;
    private TextView followText;
    private LinearLayout followLayout;
    private TextView fanText;
    private LinearLayout fanLayout;
    private TextView favText;
    private LinearLayout favLayout;
    private FrameLayout editInfoLayout;
    private TextView editInfoText;
    private TextView signText;
    private TextView genderLabelText;
    private TextView constellationLabelText;
    private PagerSlidingTabStrip tabStrip;
    private LinearLayout userInfoLayout;
    private LinearLayout labelLayout;
    private ImageView guideImage;
    private TranslateAnimation guideAnimation;
    /**
     * Thirteen names for twelve months. getConstellationName picks index month - 1 for days before
     * that month's cutoff in CONSTELLATION_DAYS and index month for later days. Index 12 is
     * therefore needed for late December, and it repeats the first entry so the year wraps around.
     */
    private static final String[] CONSTELLATION_NAMES = {
            "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"
    };
    // first day of the later sign in each month
    private static final int[] CONSTELLATION_DAYS = {
            20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22
    };
    /**
     * Only onTaskAdded reacts: it adds one to the own video count as soon as an upload is queued.
     * Success, error, cancel and the other events leave the count unchanged.
     */
    private UploadListener uploadListener = new UploadListener() {

        @Override
        public void onTasksAdded(List<VSUploadEntity> tasks) {

        }

        @Override
        public void onTaskAdded(VSUploadEntity task) {
            adjustVideoCount(2);
        }

        @Override
        public void onTaskStart(VSUploadEntity task) {

        }

        @Override
        public void onTaskSuccess(VSUploadEntity task) {

        }

        @Override
        public void onTaskError(VSUploadEntity task, CodeException e) {

        }

        @Override
        public void onTaskProgress(VSUploadEntity task, float percent) {

        }

        @Override
        public void onTaskCanceled(VSUploadEntity task) {

        }

        @Override
        public void onTaskRetry(VSUploadEntity task) {

        }

        @Override
        public void onNetworkChanged(Device.NetType curNetType) {

        }

        @Override
        public void onTaskFileMissed(VSUploadEntity task, CodeException ex) {

        }

    };

    /**
     * True while the upload guide is showing with its animation; refreshGuideVisibility sets and
     * clears it, and updateGuideAnimation requires it before touching the animation.
     */
    private boolean guideShown = false;

    /**
     * Looks up the upload service by component key; if none is registered, no upload events reach
     * this holder. The follow presenter is created only when the field is still null, and the
     * isFriend flag is not read here.
     */
    public UserHomeInfoHolder(Activity activity, boolean isFriend) {
        super(activity);
        UploadService mService =  (UploadService) ComponentManager.getInstance().getProvider("component.bobo.upload");
        if(mService != null) {
            mService.addUploadListener(uploadListener);
        }
        if(null == followPresent) {
            followPresent = new IFollowPresent(activity, this, 6003, 59);
        }
    }

    /**
     * Undoes the constructor's registrations: the upload listener is removed so the service stops
     * calling into a finished holder, and the follow presenter is detached.
     */
    @Override
    public void markFinished() {
        super.markFinished();
        UploadService mService =  (UploadService) ComponentManager.getInstance().getProvider("component.bobo.upload");
        if(mService != null) {
            mService.removeUploadListener(uploadListener);
        }
        if(null != followPresent) {
            followPresent.detach();
        }
    }

    /**
     * Any object other than a BbUserInfoWrapper fails the cast with a ClassCastException.
     */
    @Override
    public void updateData(Object obj) {
        updateUserInfo((BbUserInfoWrapper)obj);
    }

    @Override
    public void onUserEvent(RangeHolder result) {
        super.onUserEvent(result);
    }

    /**
     * @param action 1 decreases the own video count, 2 increases it
     */
    public void adjustVideoCount(int action) {
        // Changes apply only when someone is logged in and the shown profile's id equals the
        // session phone, so queued uploads never change another user's page.
        if(data != null && UserSession.getInstance().isLoggedIn()) {
            if(((BbUserInfoWrapper) data).getBbMediaUserBasicDetails() != null
                    && TextUtils.equals(((BbUserInfoWrapper) data).getBbMediaUserBasicDetails().getDetails().getUserId(),UserSession.getInstance().getPhone())) {

                BbMediaUserStats stats = ((BbUserInfoWrapper) data).getBbMediaUserBasicDetails().getStats();
                if (stats != null) {
                    switch (action) {
                        case 1:
                            // Clamped at zero, so a count of 0 stays 0 instead of becoming -1; an
                            // action other than 1 or 2 changes nothing.
                            stats.setVideoNumOwn(stats.getVideoNumOwn() - 1 < 0 ? 0 : (stats.getVideoNumOwn() - 1));
                            break;
                        case 2:
                            stats.setVideoNumOwn(stats.getVideoNumOwn() + 1);
                            break;
                        default:
                            break;
                    }
                    // The redraw sits after the switch, so it runs even for an unknown action.
                    updateUserInfo((BbUserInfoWrapper) data);
                }
            }
        }
    }

    /**
     * Keeps the own page's up count in step with up/down events on other users' videos. The count
     * moves only when the shown profile is the signed-in user and the event's uid differs from
     * that profile's id.
     */
    public void onVideoUpDown(VideoUpDownEvent event) {
        if(data != null && ((BbUserInfoWrapper) data).getBbMediaUserBasicDetails() != null
                && ((BbUserInfoWrapper) data).getBbMediaUserBasicDetails().getDetails() != null  && event.getUid() != null) {
            int op = event.getOp();
            BbMediaUserStats stats = ((BbUserInfoWrapper) data).getBbMediaUserBasicDetails().getStats();
            if(stats != null) {
                String userId = ((BbUserInfoWrapper)data).getBbMediaUserBasicDetails().getDetails().getUserId();
                if(!TextUtils.equals(userId, event.getUid())) {
                    if(TextUtils.equals(userId,UserSession.getInstance().getPhone())) {
                        // Op 1 adds one, op -1 and op 2 each subtract one clamped at zero, and
                        // other ops change nothing. The redraw below runs whenever stats exist,
                        // whether or not the count changed.
                        switch (op) {
                            case 1:
                                stats.setUpNum(stats.getUpNum() + 1);
                                break;
                            case -1:
                            case 2:
                                stats.setUpNum(stats.getUpNum() - 1 < 0 ? 0 : (stats.getUpNum() - 1));
                                break;
                            default:
                                break;
                        }
                    }
                }

                updateUserInfo((BbUserInfoWrapper) data);
            }
        }
    }

    @Override
    public void onFollowUpdated(UpdateFollow event){
        if(data != null){
            BbMediaUserInfo bbMediaUserBasicDetails = ((BbUserInfoWrapper) data).getBbMediaUserBasicDetails();
            if(bbMediaUserBasicDetails != null && bbMediaUserBasicDetails.getDetails() != null) {
                BbMediaUserDetails details = bbMediaUserBasicDetails.getDetails();
                if(TextUtils.equals(details.getUserId(),event.uid)){
                    BbMediaUserStats stats = bbMediaUserBasicDetails.getStats();
                    BbMediaRelation bbMediaRelation = ((BbUserInfoWrapper) data).getBbMediaRelation();
                    if(event.follow == 1){
                        if(bbMediaRelation != null) {
                            bbMediaRelation.setFollow(true);
                        }
                        if(stats != null){
                            stats.setFollowerNum(stats.getFollowerNum() + 1);
                            if(TextUtils.equals(details.getUserId(),UserSession.getInstance().getPhone())){
                                stats.setFollowNum(stats.getFollowNum() + 1);
                            }
                        }
                    } else {
                        if(bbMediaRelation != null) {
                            bbMediaRelation.setFollow(false);
                        }
                        if(stats != null){
                            stats.setFollowerNum(stats.getFollowerNum() - 1 < 0 ? 0 : stats.getFollowerNum() - 1);
                            if(TextUtils.equals(details.getUserId(),UserSession.getInstance().getPhone())){
                                stats.setFollowNum(stats.getFollowNum() - 1 < 0 ? 0 : stats.getFollowNum() - 1);
                            }
                        }
                    }
                    updateUserInfo((BbUserInfoWrapper) data);
                } else {
                    // Example: on your own page with 10 follows, an event for another uid with
                    // follow 1 makes the count 11. On someone else's page such events cause no
                    // redraw at all.
                    if(TextUtils.equals(details.getUserId(),UserSession.getInstance().getPhone())){
                        BbMediaUserStats stats = bbMediaUserBasicDetails.getStats();
                        if(event.follow == 1){
                            if(stats != null){
                                stats.setFollowNum(stats.getFollowNum() + 1);
                            }
                        } else {
                            if(stats != null){
                                stats.setFollowNum(stats.getFollowNum() - 1 < 0 ? 0 : stats.getFollowNum() - 1);
                            }
                        }
                        updateUserInfo((BbUserInfoWrapper) data);
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bb_user_home_user_info;
    }

    /**
     * Runs the base handler first, then dispatches by view id; true means this method consumed the
     * click. isSelf needs the full details chain and an id equal to the session phone. The two
     * label chips return false even when they act, as does the heat box on other users' pages.
     */
    @Override
    protected boolean handleClick(View v) {
        super.handleClick(v);
        boolean isSelf = data != null && ((BbUserInfoWrapper) data).getBbMediaUserBasicDetails() != null
                && ((BbUserInfoWrapper) data).getBbMediaUserBasicDetails().getDetails() != null
                && TextUtils.equals((((BbUserInfoWrapper) data).getBbMediaUserBasicDetails().getDetails().getUserId()), UserSession.getInstance().getPhone());
        // The fan and follow lists open for whichever user is shown, built from the cached userId;
        // btn values 3 and 4 tag the statistics event.
        if(v.getId() == R.id.user_fan_ly) {
            trackMyPageClick("myPage_click", 3);
            BbMediaUser bbMediaUser = new BbMediaUser();
            bbMediaUser.setUserId(userId);
            UserBaseSwipeActivity.startFanList((Context) activity, bbMediaUser);
            return true;
        } else if(v.getId() == R.id.user_follow_ly) {
            trackMyPageClick("myPage_click", 4);
            BbMediaUser bbMediaUser = new BbMediaUser();
            bbMediaUser.setUserId(userId);
            UserBaseSwipeActivity.startFollowList(activity, bbMediaUser);
            return true;
        } else if(v.getId() == R.id.user_fav_ly) {
            // On the own page a tap on the heat box is consumed with no action; on other pages it
            // falls through to return false.
            if(isSelf) {
                return true;
            }
        } else if(v.getId() == R.id.user_gender_label_txt) {
            // On the own page updateUserInfo turns the gender chip into the favorites entry, so a
            // tap tracks it and pauses the feed player. The constellation chip below is the
            // download entry and stops the player instead.
            if(isSelf) {
                trackMyPageClick("myPage_click", 6);
                PushNotificationHelper.getInstance().dismissNotificationDialogNow();
                FeedPlayerManager.getInstance().onActivityPaused(activity);
                StatisticsReporter.getInstance().trackClick("mystetting_click", 8);
            }
        } else if(v.getId() == R.id.user_constellation_label_txt) {
            if(isSelf) {
                trackMyPageClick("myPage_click", 7);
                PushNotificationHelper.getInstance().dismissNotificationDialogNow();
                FeedPlayerManager.getInstance().onActivityStopped(activity);
                StatisticsReporter.getInstance().trackClick("mystetting_click", 7);
            }
        } else if(v.getId() == R.id.user_edit_info_ly || v.getId() == R.id.user_sign_txt) {
            // On the own page both the edit button and the signature open the mine component; the
            // only difference is btn 2 versus btn 1 in the tracking event.
            if(isSelf) {

                if(v.getId() == R.id.user_edit_info_ly) {
                    trackMyPageClick("myPage_click", 2);
                } else {
                    trackMyPageClick("myPage_click", 1);
                }
                MineComponentProxy.getInstance().attachActivity(activity);
                return true;
            } else {
                // On another user's page the edit button toggles follow, choosing follow or
                // unfollow from the cached relation flag. Without relation data the tap is still
                // consumed but does nothing, and a tap on the signature returns false.
                if(v.getId() == R.id.user_edit_info_ly) {
                    if(data != null) {
                        if (((BbUserInfoWrapper) data).getBbMediaRelation() != null) {
                            boolean isFollowed = ((BbUserInfoWrapper) data).getBbMediaRelation().getFollow();
                            String nickName = ((BbUserInfoWrapper) data).getBbMediaUserBasicDetails().getDetails().getNickName();
                            trackMyPageClick("myPage_click", 4);

                            BbMediaUser bbMediaUser = new BbMediaUser();
                            bbMediaUser.setUserId(userId);
                            bbMediaUser.setNickName(nickName);

                            if (!isFollowed) // follow it
                            {
                                followPresent.follow(bbMediaUser);
                            } else  // unfollow it
                            {
                                followPresent.unfollow(bbMediaUser);
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds the shown user's id to a click event with no tab; nothing is reported until details
     * have loaded.
     */
    private void trackMyPageClick(@NonNull String eventId, int btn) {
        if(data != null && ((BbUserInfoWrapper) data).getBbMediaUserBasicDetails() != null) {
            BbMediaUserDetails details = ((BbUserInfoWrapper) data).getBbMediaUserBasicDetails().getDetails();
            if(details != null) {
                reportClick(eventId, btn, -1, details.getUserId());
            }
        }
    }

    /**
     * Reports a click event; a btn or tabId of -1 is left out.
     */
    public static void reportClick(@NonNull String eventId, int btn, int tabId, String uid) {
        // Example: reportClick("myPage_click", 2, -1, "u1") sends btn=2 and uid=u1 with no tab
        // key; the uid always goes through StringUtils.maskNull.
        Map<String, String> params = new HashMap<>();
        if (btn != -1) {
            params.put("btn", String.valueOf(btn));
        }
        if (tabId != -1) {
            params.put("tab", String.valueOf(tabId));
        }
        params.put("uid", StringUtils.maskNull(uid));
        StatisticsReporter.trackEvent(eventId, params);
    }

    /**
     * Sends myPage_show with the user's id, or with an empty map when the user is null; the debug
     * log line is written only when debug logging is on.
     */
    public static void reportPageShow(BbMediaUser bbMediaUser) {
        Map<String, String> params = new HashMap<>();
        if(bbMediaUser != null) {
            params.put("uid", StringUtils.maskNull(bbMediaUser.getUserId()));
        }
        StatisticsReporter.trackEvent("myPage_show",params);
        if(DebugLog.isDebug()) {
            DebugLog.d("myPage_show", "myPage_show");
        }
    }

    /**
     * Looks up the header views in the inflated layout and makes this holder the click listener of
     * seven of them, which handleClick tells apart by id. updateUserInfo uses these fields without
     * null checks, so this binding has to happen before the first render.
     */
    @Override
    protected void initTitleBar() {
        userIcon = (CircleImageView) rootView.findViewById(R.id.user_icon_img);
        editInfoLayout = (FrameLayout) rootView.findViewById(R.id.user_edit_info_ly);
        editInfoText = (TextView) rootView.findViewById(R.id.user_edit_info_txt);
        editInfoLayout.setOnClickListener(this);
        userInfoLayout = (LinearLayout) rootView.findViewById(R.id.user_info_ly);
        fanLayout = (LinearLayout) rootView.findViewById(R.id.user_fan_ly);
        fanText = (TextView) rootView.findViewById(R.id.user_fan_txt);
        fanLayout.setOnClickListener(this);
        followLayout = (LinearLayout) rootView.findViewById(R.id.user_follow_ly);
        followText = (TextView) rootView.findViewById(R.id.user_follow_txt);
        followLayout.setOnClickListener(this);
        favLayout = (LinearLayout) rootView.findViewById(R.id.user_fav_ly);
        favText = (TextView) rootView.findViewById(R.id.user_fav_txt);
        favLayout.setOnClickListener(this);
        labelLayout = (LinearLayout) rootView.findViewById(R.id.user_label_ly);
        genderLabelText = (TextView) rootView.findViewById(R.id.user_gender_label_txt);
        constellationLabelText = (TextView) rootView.findViewById(R.id.user_constellation_label_txt);
        signText = (TextView) rootView.findViewById(R.id.user_sign_txt);
        signText.setOnClickListener(this);
        genderLabelText.setOnClickListener(this);
        constellationLabelText.setOnClickListener(this);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.bb_friend_page_nav_tab);
    }

    /**
     * Sets the titles of the first two tabs, and does nothing unless the strip has at least two
     * children and stats exist. In the Tt flavor the video tab's format gets the own or the public
     * video count, and in other flavors an empty string. Own pages also refresh the upload guide
     * with the own count.
     */
    public void updateTabs(@NonNull BbUserInfoWrapper info) {
        if(tabStrip != null && info != null && data != null) {
            BbMediaUserInfo bbMediaUserInfo = info.getBbMediaUserBasicDetails();
            if(bbMediaUserInfo != null) {
                BbMediaUserDetails details = bbMediaUserInfo.getDetails();
                int tabCount = tabStrip.getTabsContainer().getChildCount();
                BbMediaUserStats stats = bbMediaUserInfo.getStats();
                if(tabCount >= 2 && stats != null) {
                    View childView = tabStrip.getTabsContainer().getChildAt(0);
                    if (childView instanceof RadioButton) {
                        if(TextUtils.equals(details.getUserId(), UserSession.getInstance().getPhone())) {
                            ((RadioButton) childView).setText(String.format(activity.getResources().getString(R.string.tv_video), FlavorManager.getInstance().isTt()?String.valueOf(stats.getVideoNumOwn()):""));
                            refreshGuideVisibility(stats.getVideoNumOwn());
                        } else {
                            ((RadioButton) childView).setText(String.format(activity.getResources().getString(R.string.tv_video), FlavorManager.getInstance().isTt()?String.valueOf(stats.getVideoNum()): ""));
                            // Any count above zero selects GONE in refreshGuideVisibility, which
                            // on top of that acts only on the session user's own profile.
                            refreshGuideVisibility(100); // Make others invisible
                        }
                    }
                    // In the Tt flavor the second tab shows the up count under a favorite title;
                    // otherwise it shows a friend title with an empty argument.
                    childView = tabStrip.getTabsContainer().getChildAt(1);
                    if(childView instanceof RadioButton) {
                        ((RadioButton) childView).setText(String.format(activity.getResources().getString(FlavorManager.getInstance().isTt() ? R.string.tv_favorite : R.string.tv_friend), FlavorManager.getInstance().isTt() ? String.valueOf(stats.getUpNum()) : ""));
                    }
                }
            }
        }
    }

    /**
     * Stores info as the holder's data first, so a caller that changes data in place and passes it
     * back gets a full redraw. Counts go through convert2Readable and maskNull before display. On
     * the own page the two chips become favorites and download entries with icons at wrap-content
     * width. On other pages they show a 30dp gender icon ("1" male, "0" female, anything else
     * hides it) and a constellation taken from the birthday.
     */
    public void updateUserInfo(BbUserInfoWrapper info){
        super.setData(info);
        if (data != null) {
            BbMediaUserInfo bbMediaUserInfo = info.getBbMediaUserBasicDetails();
            if(bbMediaUserInfo != null) {
                BbMediaUserDetails details = bbMediaUserInfo.getDetails();
                if(details != null) {
                    ImageLoader.getInstance().loadImage(activity, userIcon, details.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
                    BbMediaUserStats stats = bbMediaUserInfo.getStats();
                    if(stats != null) {
                        fanText.setText(StringUtils.maskNull(StringUtils.convert2Readable(stats.getFollowerNum())));
                        followText.setText(StringUtils.maskNull(StringUtils.convert2Readable(stats.getFollowNum())));
                        favText.setText(StringUtils.maskNull(StringUtils.convert2Readable(stats.getHeatNum())));
                    }
                    userId = details.getUserId();
                    if (TextUtils.equals(details.getUserId(), UserSession.getInstance().getPhone())) {
                        // An empty signature on the own page shows an edit prompt; other pages
                        // fall back to a different string.
                        String signString = TextUtils.isEmpty(details.getSignature()) ? activity.getResources().getString(R.string.bb_edit_user_info_tip) : details.getSignature();
                        signText.setText(signString);
                        editInfoLayout.setBackgroundResource(R.drawable.bb_user_home_edit_bg_selector);
                        editInfoText.setText(R.string.bb_user_edit_info_tip);
                        UIUtils.setViewVisibility(labelLayout, View.VISIBLE);
                        int textColor = activity.getResources().getColor(R.color.color_3B424C);
                        int padding = (int)activity.getResources().getDimension(R.dimen.margin_4);
                        genderLabelText.setTextColor(textColor);
                        genderLabelText.setText(R.string.kg_favorites);
                        genderLabelText.setCompoundDrawablePadding(padding);
                        // Both branches use the same chip view, so the 30dp width set in the
                        // other-user branch is undone here.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) genderLabelText.getLayoutParams();
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        genderLabelText.setLayoutParams(lp);
                        Drawable drawable = activity.getResources().getDrawable(R.mipmap.bb_user_home_fav_icon);
                        genderLabelText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);

                        constellationLabelText.setTextColor(textColor);
                        constellationLabelText.setText(R.string.tv_mine_download);
                        constellationLabelText.setCompoundDrawablePadding(padding);
                        drawable = activity.getResources().getDrawable(R.mipmap.bb_user_home_download_icon);
                        constellationLabelText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                    } else {
                        int textColor = activity.getResources().getColor(R.color.color_A2A3A5);
                        genderLabelText.setTextColor(textColor);
                        genderLabelText.setText("");
                        genderLabelText.setCompoundDrawablePadding(0);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) genderLabelText.getLayoutParams();
                        lp.width = UIUtils.dipToPx(activity, 30);
                        genderLabelText.setLayoutParams(lp);
                        Drawable drawable = null;
                        if(TextUtils.equals(details.getSex(), "1")) {
                            drawable = activity.getResources().getDrawable(R.mipmap.bb_user_gender_male_icon);
                        } else if(TextUtils.equals(details.getSex(), "0")) {
                            drawable = activity.getResources().getDrawable(R.mipmap.bb_user_gender_female_icon);
                        }
                        if(drawable != null) {
                            // Visibility is set back to VISIBLE whenever an icon exists, because
                            // an earlier render may have set the chip to GONE.
                            genderLabelText.setVisibility(View.VISIBLE);
                            genderLabelText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                        } else {
                            genderLabelText.setVisibility(View.GONE);
                        }
                        constellationLabelText.setTextColor(textColor);
                        constellationLabelText.setText("");
                        constellationLabelText.setCompoundDrawablePadding(0);
                        // Example: birthday "1990-03-25" gives month 3 and day 25, which is not
                        // before the cutoff 21, so index 3 is picked. A null or malformed birthday
                        // gives null and hides the chip.
                        String constellation = getConstellationByBirthday(details.getBirthday());
                        if(!TextUtils.isEmpty(constellation)) {
                            constellationLabelText.setText(constellation);
                        } else {
                            constellationLabelText.setVisibility(View.GONE);
                        }
                        // The row is hidden only when both chips are gone, so an unknown sex with
                        // a valid birthday still shows it.
                        if(constellationLabelText.getVisibility() == View.GONE && genderLabelText.getVisibility() == View.GONE) {
                            UIUtils.setViewVisibility(labelLayout, View.GONE);
                        } else {
                            UIUtils.setViewVisibility(labelLayout, View.VISIBLE);
                        }
                        String signString = TextUtils.isEmpty(details.getSignature()) ? activity.getResources().getString(R.string.kg_user_info) : details.getSignature();
                        signText.setText(signString);

                        BbMediaRelation relation = ((BbUserInfoWrapper) data).getBbMediaRelation();
                        if(relation !=null) {
                            updateFollowButton(relation.getFollow());
                        }
                    }
                    // Tab titles are refreshed last, from the stored data.
                    updateTabs((BbUserInfoWrapper) data);
                }
            }
        }
    }

    /**
     * When followed, the button gets the unfollow background, is marked selected, and shows dark
     * text with the already-subscribed label. When not followed, it gets the follow background
     * with opaque white text and the follow label. Nothing happens before initTitleBar has bound
     * the layout.
     */
    private void updateFollowButton(boolean isFollowed){
        if(null != editInfoLayout){
            if(isFollowed){
                editInfoLayout.setBackgroundResource(R.drawable.bb_user_home_unfollow_bg_selector);
                editInfoLayout.setSelected(isFollowed);
                editInfoText.setTextColor(activity.getResources().getColor(R.color.color_3B424C));
                editInfoText.setText(R.string.play_list_subscribe_already);

            }else{
                editInfoLayout.setBackgroundResource(R.drawable.bb_user_home_follow_bg_selector);
                editInfoLayout.setSelected(isFollowed);
                editInfoText.setTextColor(0xFFFFFFFF);
                editInfoText.setText(R.string.bb_user_follow);
            }
        }
    }

    /**
     * @param month 1-based month
     */
    public static String getConstellationName(int month, int day) {
        // Month must be 1 to 12, or the array lookup throws ArrayIndexOutOfBoundsException; the
        // day is not range-checked. Example: month 1, day 19 is before the cutoff 20, giving index
        // 0; month 12, day 22 is not before 22, giving index 12.
        int i = day < CONSTELLATION_DAYS[month - 1] ? month - 1 : month;
        return CONSTELLATION_NAMES[i];
    }

    public static String getConstellationByBirthday(String birthday) {
        String name = null;
        try {
            // The formatter is lenient and uses the default time zone, so "2000-13-01" rolls over
            // into January 2001. A null birthday, or text that does not begin with a yyyy-MM-dd
            // date, throws, and the catch turns every such failure into a null result.
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            long date = formater.parse(birthday).getTime();
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(date));
            // Calendar.MONTH counts from zero, which is why one is added before the lookup.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            name = getConstellationName(month + 1, day);
        } catch (Throwable e) {
            DebugLog.e("getConstellation", e.toString());
            name = null;
        }
        return name;
    }

    /**
     * Created in the constructor and detached in markFinished; within this holder only the edit
     * button's follow toggle calls it.
     */
    private IFollowPresent followPresent;

    /**
     * 关注成功回调
     */
    @Override
    public void onFollowSucc(BbMediaUser user, @Nullable List<CardDataItemForMain> list) {

    }

    /**
     * 取消关注成功回调
     */
    @Override
    public void onUnFollowSucc(BbMediaUser user) {

    }

    /**
     * 关注或取消关注失败
     * @param isFllowClick 令false取消关注
     */
    @Override
    public void onFollowErr(boolean isFllowClick, BbMediaUser user) {

    }

    /**
     * The page supplies the guide image; refreshGuideVisibility and updateGuideAnimation do
     * nothing while it is null.
     */
    public void setGuideView(ImageView guide) {
        guideImage = guide;
    }

    /**
     * Pauses or resumes the bobbing guide, but only when the guide is visible, an animation has
     * been built, guideShown is set, and a logged-in user has VIP level 0 or lower. Pausing clears
     * the animation; resuming clears it and restarts it 300 ms later through the view's message
     * queue.
     */
    public void updateGuideAnimation(boolean isResume) {
        if(guideImage != null
                    && guideAnimation != null
                    && guideImage.getVisibility() == View.VISIBLE
                    && guideShown
                    && UserSession.getInstance().isLoggedIn()
                    && UserSession.getInstance().getVipLevel() <= 0) {
            if(!isResume) {
                guideImage.clearAnimation();
            } else {
                guideImage.clearAnimation();
                guideImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            guideImage.startAnimation(guideAnimation);
                        }
                    }, 300);
                guideShown = true;
            }
        }
    }

    /**
     * Runs only in the Tt flavor, and only when a logged-in user's id equals the shown profile's
     * uid, which stays null when stats are missing. A count of zero or less shows the upload
     * guide, builds a fresh animation and sets guideShown. Any positive count hides it, clears the
     * animation and resets guideShown.
     */
    private void refreshGuideVisibility(int count) {
        if(FlavorManager.getInstance().isTt()) {
            String uid = null;
            if(data != null && ((BbUserInfoWrapper) data).getBbMediaUserBasicDetails() != null
                    && ((BbUserInfoWrapper) data).getBbMediaUserBasicDetails().getStats() != null) {
                uid = ((BbUserInfoWrapper) data).getBbMediaUserBasicDetails().getDetails().getUserId();
            }

            if (guideImage != null && UserSession.getInstance().isLoggedIn()
                        && TextUtils.equals(uid, UserSession.getInstance().getPhone())) {
                guideImage.setVisibility(count <= 0? View.VISIBLE : View.GONE);
                if (guideImage.getVisibility() == View.VISIBLE) {
                    guideImage.setImageResource(R.mipmap.bb_user_ugc_guide);
                    // A negative toYDelta moves the image upward, and with REVERSE and INFINITE it
                    // bobs between 0 and -10 dp, one second each way.
                    guideAnimation = new TranslateAnimation(0, 0, 0, UIUtils.dipToPx(AppContextHolder.getAppContext(), -10));
                    guideAnimation.setDuration(1000);
                    guideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    guideAnimation.setRepeatCount(TranslateAnimation.INFINITE);
                    guideAnimation.setRepeatMode(TranslateAnimation.REVERSE);
                    guideImage.clearAnimation();
                    guideImage.setAnimation(guideAnimation);
                    guideShown = true;
                } else {
                    guideShown = false;
                    guideImage.clearAnimation();
                }
            }
        }
    }
}
