/*
 * Shows a music collection page for the item whose id arrives in the "aid" argument, with a header
 * that holds an audio player, a title line and an edit control, above two tabs of
 * AudioFriendsFragment. On bindViews the fragment shows a loading tip and asks
 * MusicInfoDataPresent to fetch the item; the present calls back onLoadDataSucc or onLoadDataErr.
 * Success stores the item, feeds the player, builds the tabs and binds the title; failure shows a
 * retry tip whose retry requests again. While the view exists the fragment listens on EventBus for
 * title changes to the same aid. Each tab's show statistic is reported at most once per instance.
 */
package com.kg.v1.friends.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.recyclerview.view.ScrollHelper;
import com.commonview.view.ClickListenerBase;
import com.commonview.view.Tips;
import com.kg.v1.eventbus.UpdateMusicTitleEvent;
import com.kg.v1.friends.PublishUploadManager;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.friends.user.base.UserHomeFragment;
import com.kg.v1.friends.user.base.UserHomeFragmentAdapter;

import app.account.UserSession;
import app.component.core.ComponentManager;
import app.component.ui.FragmentComponent;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import app.friends.BbFriendsUtils;
import app.player.FriendMusicPlayer;
import statistics.StatisticsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 描述：音乐合集首页
 */
public class BBMusicHomeFragment extends UserHomeFragment implements SimpleListDataPresent.DataCallback {

    /**
     * Last successfully loaded item, null until the first success; the click handler,
     * buildMusicTitle, getAudioUrl and openPlayer all read it.
     */
    private BbMediaItem mediaItem;
    /**
     * Collection id from the arguments; used to match title events and passed on as the music id
     * to the player plugin and the title edit page.
     */
    private String aid;
    /**
     * Optional; openPlayer forwards it as "followedVid" only when it is non-empty.
     */
    private String videoId;
    private boolean showShot;//是否显示截图

    private SimpleListDataPresent<BbMediaItem> dataPresent;
    private FriendMusicPlayer playerPresenter;
    /**
     * Shared by setupTabs and onPageSelected so the first tab's show statistic goes out once,
     * whichever path sees it first.
     */
    private boolean firstTabReported = false;
    private boolean secondTabReported = false;
    private FrameLayout playContainer;
    private TextView musicNameView;
    private ImageView photoImage;
    private LinearLayout editLayout;

    @Override
    public void onLoadDataSucc(@NonNull Object result) {
        // The cast holds because MusicInfoDataPresent's parser yields a BbMediaItem.
        showMediaItem((BbMediaItem) result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateMusicTitleEvent(UpdateMusicTitleEvent event) {
        // The event only applies when a loaded item exists and its aid equals this page's aid; an
        // empty event title is ignored, so the shown title stays.
        if (isAdded()) {
            if (mediaItem != null && mediaItem.getBbMediaBasic() != null && aid != null && TextUtils.equals(aid, event.aId)) {
                if (!TextUtils.isEmpty(event.title)) {
                    mediaItem.getBbMediaBasic().setTitle(event.title);
                    // Rebuilds the displayed title from the updated basic info and may also change
                    // the edit control's visibility.
                    bindMusicInfo(mediaItem);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        aid = IntentUtils.getStringExtra(args, "aid");
        videoId = IntentUtils.getStringExtra(args, "videoId");
        // Missing flag counts as true.
        showShot = IntentUtils.getBooleanExtra(args, "showShot", true);//默认显示截图
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so the subscriber is active only while a
        // view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected UserHomeFragment.BaseHomeHolder createTopNav(Activity activity) {
        return new UserHomeFragment.HomeNavTitleHolder(activity);
    }

    @Override
    protected View createHeadView() {
        View headerView = View.inflate(getContext(), R.layout.bb_friend_music_home_tab_nav_view, null);
        playContainer = (FrameLayout) headerView.findViewById(R.id.bb_friend_play_container);
        // The player is built with the application context inside the header's container and is
        // released in onDestroyView.
        playerPresenter = new FriendMusicPlayer(AppContextHolder.getAppContext(), playContainer);
        musicNameView = (TextView) headerView.findViewById(R.id.bb_friend_music_name_txt);
        editLayout = (LinearLayout) headerView.findViewById(R.id.bb_friend_home_edit_ly);
        editLayout.setOnClickListener(clickListener);
        // The inherited user field decides the first visibility: the edit control shows only when
        // its id equals the session phone; otherwise the name gets a larger bottom margin and the
        // control is hidden.
        setEditVisible(user != null
                && TextUtils.equals(user.getUserId(), UserSession.getInstance().getPhone()));
        return headerView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerPresenter != null) {
            // Playback stops whenever the page leaves the foreground.
            playerPresenter.stop();
        }
    }

    private ClickListenerBase clickListener = new ClickListenerBase() {

        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.bb_friend_music_home_photo_img) {
                // The click statistic is reported even when no item is loaded; the player opens
                // only when both an activity and an item exist.
                StatisticsReporter.getInstance().reportMusicPhotoClick(mediaItem);//截图播放音频
                if (getActivity() != null && mediaItem != null) {
                    openPlayer(getActivity(), aid, buildMusicTitle(), getAudioUrl());
                }
            } else if (v.getId() == R.id.bb_friend_home_edit_ly) {
                // The edit page receives the current title, or an empty string when none is
                // loaded, together with the aid.
                UserBaseSwipeActivity.startTitledPage(getActivity(), mediaItem != null && mediaItem.getBbMediaBasic() != null ? mediaItem.getBbMediaBasic().getTitle() : "", aid);
            }
        }
    };

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        tabStrip.getTabsContainer().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tabStrip.setTextSize(UIUtils.dipToPx(getContext(), 18));
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel);
        photoImage = (ImageView) view.findViewById(R.id.bb_friend_music_home_photo_img);
        photoImage.setOnClickListener(clickListener);
        // Loading starts here, after the tips and header views exist, so the loading tip can be
        // shown.
        requestData();
        // The screenshot image is hidden when the GPU check fails or the caller passed showShot as
        // false.
        if (!BbFriendsUtils.isGpuSupported() || !showShot) {
            //不支持GPU或不显示截图时隐藏截图
            photoImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bb_friend_music_home_view;
    }


    /**
     * 通过插件组件打开音乐页面
     *
     * @param activity           当前页面
     * @param musicId            音乐id
     * @param musicTitle         音乐标题
     * @param musicDownloadUrl   音乐播放链接
     */
    public void openPlayer(@NonNull Context activity, @NonNull String musicId,
                                  @Nullable String musicTitle, @Nullable String musicDownloadUrl) {
        PublishUploadManager.getInstance().registerUploadListener();
        FragmentComponent component = (FragmentComponent) ComponentManager
                .getInstance().getProvider("component.bobo.plugin.load");
        if (component != null) {
            Map<String, String> sParams = new HashMap<>();
            sParams.put("musicID", musicId);
            // Reads mediaItem without a null check, so callers must only call this after an item
            // has loaded; items from MusicInfoDataPresent carry source 55.
            sParams.put("source", String.valueOf(mediaItem.getStatisticFromSource()));
            sParams.put("musicTitle", musicTitle == null ? "" : musicTitle);
            sParams.put("musicDownloadUrl", musicDownloadUrl);
            if (!TextUtils.isEmpty(videoId)) {
                sParams.put("followedVid", videoId);
            }
            // The context is cast to Activity, so a non-Activity context here would fail.
            component.openPageWithParams((Activity) activity,
                    1, sParams);
        }
    }

    @Override
    public void onRequestRetry() {
        requestData();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the parent tears the view down, so no title event reaches views
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        if (playerPresenter != null) {
            playerPresenter.release();
        }
    }

    /**
     * Showing only sets the control visible; hiding also sets a 28dp bottom margin on the name
     * text. Showing does not undo that margin. Does nothing until createHeadView has set both
     * views.
     */
    private void setEditVisible(boolean visible) {
        if (editLayout != null && musicNameView != null) {
            if (visible) {
                editLayout.setVisibility(View.VISIBLE);
            } else {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) musicNameView.getLayoutParams();
                param.bottomMargin = UIUtils.dipToPx(AppContextHolder.getAppContext(), 28);
                musicNameView.setLayoutParams(param);
                editLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called on every successful load. The adapter and the two tabs are built only while
     * pagerAdapter is null; later calls just rewire listeners, refresh the adapter, report stats
     * and reset the scroll container.
     */
    private void setupTabs() {
        if (pagerAdapter == null) {
            pagerAdapter = new UserHomeFragmentAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            List<UserHomeFragment.TabInfo> mTabs = new ArrayList<>();
            AudioFriendsFragment fragment1 = new AudioFriendsFragment();
            // Both tab fragments receive this fragment's own argument Bundle object.
            Bundle bundle1 = getArguments();
            fragment1.setArguments(bundle1);
            mTabs.add(new UserHomeFragment.TabInfo(fragment1, "\u70ed\u95e8"));
            AudioFriendsFragment fragment2 = new AudioFriendsFragment.AudioFriendsNewFragment();
            Bundle bundle2 = getArguments();
            fragment2.setArguments(bundle2);
            mTabs.add(new UserHomeFragment.TabInfo(fragment2, "\u6700\u65b0"));
            pagerAdapter.setTabs(mTabs);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);
        }
        scrollLayout.setOnScrollListener(this);
        // Removing before adding keeps repeated setupTabs calls from registering this listener
        // twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        pagerAdapter.notifyDataSetChanged();
        if (scrollLayout != null) {
            // 上报tab选中
            if (viewPager.getCurrentItem() == 0 && !firstTabReported) {
                firstTabReported = true;
                // 热门
                StatisticsReporter.getInstance().reportMusicTabShow(String.valueOf(1));
            }
            if (viewPager.getCurrentItem() == 1 && !secondTabReported) {
                secondTabReported = true;
                // 最新
                StatisticsReporter.getInstance().reportMusicTabShow(String.valueOf(2));
            }
            // The scroll layout is told which tab's fragment scrolls; the cast requires every tab
            // fragment to implement RecyclerScrollHelper.
            scrollLayout.getHelper().setCurrentScrollableContainer((ScrollHelper.RecyclerScrollHelper) pagerAdapter.getFragment(viewPager.getCurrentItem()));
        }
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Tab position 0 is reported as "1" and position 1 as "2"; the flags shared with setupTabs
        // stop repeats when the user swipes back and forth.
        if (position == 0 && !firstTabReported) {
            firstTabReported = true;
            // 热门
            StatisticsReporter.getInstance().reportMusicTabShow(String.valueOf(1));
        }
        if (position == 1 && !secondTabReported) {
            secondTabReported = true;
            // 最新
            StatisticsReporter.getInstance().reportMusicTabShow(String.valueOf(2));
        }
    }


    public void showMediaItem(@NonNull BbMediaItem result) {
        // A null result takes the same failure path as a load error.
        if (result != null) {
            applyMediaResult(result, true);
        } else {
            applyMediaResult(null, false);
        }
    }

    @Override
    public void onLoadDataErr(@NonNull String resultCode) {
        // Any result code shows the retry tip; an item loaded earlier stays in mediaItem.
        applyMediaResult(null, false);
    }

    /**
     * Failure only changes the tip, so views already bound from an earlier success keep showing
     * it.
     */
    private void applyMediaResult(BbMediaItem result, boolean success) {
        if (success) {
            mediaItem = result;
            if (tips != null) {
                tips.showTip(Tips.TipType.HideTip);
            }

            if (playerPresenter != null) {
                playerPresenter.setMediaItem(result);
            }

            // 每次刷新都需要刷新tab
            setupTabs();
            bindMusicInfo(result);
            // 顶部
            if (headerHolder != null) {
                headerHolder.setData(result);
            }
        } else {
            if (tips != null) {
                tips.showTip(Tips.TipType.Retry);
            }
        }
    }

    /**
     * Example: the session user owns the item and its title is empty, so the edit control is
     * shown; a different owner, or an owner with a title, hides it. An owner with no basic info
     * leaves visibility unchanged. Nothing is bound when the item has no user.
     */
    private void bindMusicInfo(BbMediaItem result) {
        if (result == null || musicNameView == null) {
            return;
        }
        BbMediaUser user = result.getBbMediaUser();
        if (user != null) {
            BbMediaBasic basic = result.getBbMediaBasic();
            if (TextUtils.equals(user.getUserId(), UserSession.getInstance().getPhone())
                    && (basic == null || TextUtils.isEmpty(basic.getTitle()))) {
                if (basic != null && TextUtils.isEmpty(basic.getTitle())) {//自己的合集标题为空才展示
                    setEditVisible(true);
                }
            } else {
                setEditVisible(false);
            }
            musicNameView.setText(buildMusicTitle());
        }
    }

    private void requestData() {
        // Requests from a detached fragment are dropped.
        if (!isAdded()) {
            return;
        }
        if (tips != null) {
            tips.showTip(Tips.TipType.LoadingTip);
        }
        // The present is created once and tied to this fragment's lifecycle; retries reuse it.
        if (dataPresent == null) {
            dataPresent = new MusicInfoDataPresent(getActivity(),this);
            dataPresent.setArguments(getArguments());
            getLifecycle().addObserver(dataPresent);
        }
        dataPresent.requestLoad();
    }

    private String buildMusicTitle() {
        String musicTitle = "";
        // Example: title "Rain" and nickname "Ann" give "Rain - Ann". With an empty title and
        // source type 2 a different fixed format is used, with the nickname in both slots. No item
        // or no basic info gives an empty string.
        if (mediaItem != null && mediaItem.getBbMediaBasic() != null) {//单个音乐显示：标题 - 用户
            String title = mediaItem.getBbMediaBasic().getTitle();
            String nickName = mediaItem.getBbMediaUser() != null ? mediaItem.getBbMediaUser().getNickName() : null;
            if (TextUtils.isEmpty(title) && mediaItem.getBbMediaBasic().getSourceType() == 2) {
                musicTitle = String.format("%s \u521b\u4f5c\u7684\u539f\u58f0 - %s", StringUtils.maskNull(nickName), StringUtils.maskNull(nickName));
            } else {
                musicTitle = String.format("%s - %s", StringUtils.maskNull(title), StringUtils.maskNull(nickName));
            }
        }
        return musicTitle;
    }

    private String getAudioUrl() {
        String musicUrl = null;
        if (mediaItem != null
                && mediaItem.getBbAudioPlayUrl() != null) {
            // The second url is used only when the first is null; an empty first url is still
            // returned. Null when no item or no play url exists.
            if (mediaItem.getBbAudioPlayUrl().getUrl() != null) {
                musicUrl = mediaItem.getBbAudioPlayUrl().getUrl();
            } else {
                musicUrl = mediaItem.getBbAudioPlayUrl().getUrl2();
            }
        }
        return musicUrl;
    }

    /**
     * 描述：获取音乐合集详情,包含合集用户信息
     */
    public static class MusicInfoDataPresent extends SimpleListDataPresent<BbMediaItem> {

        /**
         * Kept separately from the fragment's aid and filled by setArguments before any request.
         */
        private String aid;

        public MusicInfoDataPresent(Context context, DataCallback dataCallback) {
            super(context, dataCallback);
        }

        @Override
        public void setArguments(@NonNull Bundle args) {
            aid = IntentUtils.getStringExtra(args, "aid");
        }

        @Override
        public ListRequestAdapter createRequest() {
            return new ListRequestAdapter() {
                @NonNull
                @Override
                public String getType() {
                    // Request type is the video-info endpoint; the collection id is sent as its
                    // single video id.
                    return AppEndpoints.V3ApiPaths.V3_VIDEO_INFOS;
                }

                @NonNull
                @Override
                public Map<String, Object> getParams() {
                    Map<String, Object> params = new HashMap<>();
                    // A missing aid is sent as an empty string rather than left out.
                    params.put("videoIds", TextUtils.isEmpty(aid) ? "" : aid);
                    return params;
                }

                @Override
                public Object parse(NetResponse result) {
                    return parseItem(result);
                }

                public BbMediaItem parseItem(NetResponse<String> result) {
                    BbMediaItem mediaItem = null;
                    if (result != null && result.getBody() != null) {
                        // Only the first entry of the response body is parsed; null when the
                        // response or body is absent or parsing yields nothing.
                        mediaItem = CardParser.parseMediaItemAt(result.getBody(), 0);
                        if (mediaItem != null) {
                            // Tags the item with source 55, which openPlayer later forwards as its
                            // "source" parameter.
                            mediaItem.setStatisticFromSource(55);
                        }
                    }
                    return mediaItem;
                }
            };
        }
    }
}
