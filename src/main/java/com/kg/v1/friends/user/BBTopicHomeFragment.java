/*
 * Shows a topic's home page. It reads the topic id and an optional token from the arguments, loads
 * the topic's media item through TopicDataPresent, then fills the header, the blurred background,
 * the stats line and a two-tab pager holding a hot list and a newest list. When a token is given,
 * the first load waits for a token-sync event instead of running from bindViews. While the page
 * exists, its own upload listener replaces the shared publish listener, so uploads tagged with
 * this topic are inserted into, played in or removed from the newest tab. Subscription changes are
 * posted as TopicSubscribeEvent on EventBus and come back to update the cached item and the
 * buttons.
 */
package com.kg.v1.friends.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.regex.Pattern;

import app.model.BoolHolder;
import app.model.RangeHolder;

import app.component.core.ComponentManager;
import app.component.upload.UploadService;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import app.account.UserHelper;
import app.friends.BbFriendsUtils;
import app.videocard.VideoCardStyle;
import statistics.StatisticsReporter;

import statusbar.StatusBarUtils;
import format.NumberFormatter;
import imageloader.BitmapLoadCallback;
import imageloader.ImageLoader;

import com.mirovex.model.PageDataModel;
import com.mirovex.model.RecommendResponse;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.commonview.prompt.ToastManager;
import com.commonview.recyclerview.view.ScrollHelper;
import com.commonview.view.BlurredView;
import com.commonview.view.LeftDrawableCenteredView;
import com.commonview.view.Tips;
import com.daldevik.friends.FriendsOuterPlayFragment;
import com.kg.v1.eventbus.TopicSubscribeEvent;
import com.kg.v1.friends.PublishUploadManager;
import com.kg.v1.friends.user.base.LeakSafeMessageHandler;
import com.kg.v1.friends.user.base.UserHomeFragment;
import com.kg.v1.friends.user.base.UserHomeFragmentAdapter;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.friends.view.FriendPublishDialog2;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.skin.SkinChangeHelper;
import com.yixia.upload.UploadListener;
import com.yixia.upload.entities.VSUploadEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

/**
 * the fragment for bb topic user home page.
 */
public class BBTopicHomeFragment extends UserHomeFragment implements SimpleListDataPresent.DataCallback {
    /**
     * Argument key for a token. When it is present, bindViews saves the token instead of loading
     * the topic at once.
     */
    public static final String TOKEN_KEY = "token";

    /**
     * Used to find the player child fragment again after recreation, so onCreateView reuses it
     * instead of adding a second player.
     */
    private static final String PLAYER_FRAGMENT_TAG = "fragment_topic_player_tag";

    /**
     * Cached only after a successful load and null until then. While it is null, toggleSubscribe
     * does nothing and onTopicSubscribeStatusSync only updates the buttons.
     */
    private BbMediaItem topicItem;

    private String topicId;
    private String token;

    /**
     * Registered with the upload service in onCreate and removed again in onDestroy.
     */
    private BBTopicHomeFragment.TopicUploadListener uploadListener;

    /**
     * Set in onStart and cleared together with stopTime after each onStop report, so each visible
     * span is reported once.
     */
    private long startTime;
    private long stopTime;

    /**
     * Stays null unless the Bobo card style is on; it is handed to the pager adapter either way.
     */
    private com.kg.v1.index.base.SquarePlayer playerFragment;

    private BBTopicHotListFragment hotListFragment;
    private FriendsTopicListFragment newListFragment;

    /**
     * Created on the first load that has a topic id and added as a lifecycle observer; later loads
     * reuse it.
     */
    private TopicDataPresent dataPresent;

    private BlurredView topBgView;// top background image

    private TextView topicNameText;
    private TextView topicDescriptionText;
    private TextView topicRelationText;

    private LeftDrawableCenteredView addGroupButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The arguments are read first so the listener swap, the view report and the EventBus
        // registration all see the topic id. Without arguments topicId stays null, which is
        // reported as is, and loadTopicData later shows a text tip.
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {

            topicId = IntentUtils.getStringExtra(bundle, "aid");
            token = IntentUtils.getStringExtra(bundle, TOKEN_KEY);
        }

        uploadListener = new BBTopicHomeFragment.TopicUploadListener(this);

        // This swaps the shared publish listener for this page's listener, so upload events go to
        // this page while it exists. onDestroy removes this page's listener and registers the
        // shared one again.
        UploadService uploadService = (UploadService) ComponentManager.getInstance().getProvider("component.bobo.upload");
        if (uploadService != null) {
            uploadService.removeUploadListener(PublishUploadManager.getInstance().getUploadListener());
            uploadService.addUploadListener(uploadListener);
        }

        Map<String, String> map = new HashMap<>();
        map.put("topicId", topicId);
        StatisticsReporter.report("topic_principal_view", map);
        // Pairs with the unregister call in onDestroy; the @Subscribe methods below only fire
        // between the two.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only in the Bobo card style: it looks the player up by tag first and creates a
        // FriendsOuterPlayFragment in the player container only when none is found. For example,
        // after a configuration change the restored player is reused.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (VideoCardStyle.isBoboCardStyle()) {
            FragmentManager manager = getChildFragmentManager();

            Fragment fragment = manager.findFragmentByTag(PLAYER_FRAGMENT_TAG);
            if (fragment instanceof com.kg.v1.index.base.SquarePlayer) {
                playerFragment = (com.kg.v1.index.base.SquarePlayer) fragment;
            } else {
                FriendsOuterPlayFragment playFragment = new FriendsOuterPlayFragment();
                playFragment.setUsePage(1);

                // commitAllowingStateLoss lets the replace run even after the state has been
                // saved, at the cost of that transaction not being kept in the saved state.
                manager.beginTransaction()
                        .replace(R.id.bb_topic_ugc_player_fragment, playFragment, PLAYER_FRAGMENT_TAG)
                        .commitAllowingStateLoss();
                playerFragment = playFragment;
            }
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        // Reports the start time, the end time and their difference in milliseconds. For example,
        // a start of 1000 and a stop of 6500 give a duration of 5500. Both times are then reset to
        // zero.
        super.onStop();
        stopTime = System.currentTimeMillis();
        HashMap<String, String> value = new HashMap<>();
        value.put("startTime", String.valueOf(startTime));
        value.put("endTime", String.valueOf(stopTime));
        value.put("duration", String.valueOf(stopTime - startTime));
        value.put("topicId", topicId);
        StatisticsReporter.report("topic_principal_duration", value);

        stopTime = 0;
        startTime = 0;
    }

    @Override
    public void onDestroy() {
        // Undoes the swap made in onCreate: this page's listener is removed and the shared publish
        // listener is registered again. It then cancels pending requests under the given tag and
        // drops the EventBus subscription.
        super.onDestroy();
        UploadService uploadService = (UploadService) ComponentManager.getInstance().getProvider("component.bobo.upload");
        if (uploadService != null) {
            uploadService.removeUploadListener(uploadListener);
            PublishUploadManager.getInstance().registerUploadListener();
        }
        NetGo.cancel("tag_requestvideoplayurl120", 0);

        EventBus.getDefault().unregister(this);
    }

    /**
     * find the view
     */
    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        StatusBarUtils.setStatusBarTranslucent(getActivity());

        topBgView = (BlurredView) view.findViewById(R.id.bb_friend_top_bg_view);

        view.findViewById(R.id.bb_friend_topic_participate_btn).setOnClickListener(this);

        // The loading tip stays until updateTopic either hides it or switches it to the retry tip.
        if (tips != null) {
            tips.showTip(Tips.TipType.LoadingTip);
        }

        // With a token the load is deferred. The token is saved here, and the load runs from
        // onUserTokenSyncFinish once a BoolHolder event arrives and no topic is cached yet.
        if (!TextUtils.isEmpty(token)) {
            //log in with token, need sync user token first.
            UserHelper.getInstance().saveToken(token);
        } else {
            //now, just load the topic data
            loadTopicData();
        }
    }


    /** 加载Tab切换页 */
    private void initTabs() {
        // Tabs are built only once. Later calls, such as after a retry or a login reload, only
        // reconnect the scroll and page listeners and reapply the colors.
        if (pagerAdapter == null) {
            pagerAdapter = new UserHomeFragmentAdapter(getChildFragmentManager());
            pagerAdapter.setSquarePlayCooperation(playerFragment);
            viewPager.setAdapter(pagerAdapter);

            List<TabInfo> list = new ArrayList<>();

            //热门列表
            hotListFragment = new BBTopicHotListFragment();
            // Both tabs receive the page's own arguments, so they get the same topic id and token
            // as this page.
            hotListFragment.setArguments(getArguments());
            list.add(new TabInfo(hotListFragment, getString(R.string.bb_friend_tab_name_hot)));

            //最新列表
            newListFragment = new FriendsTopicListFragment.NewFriendsTopicListFragment();
            newListFragment.setArguments(getArguments());
            list.add(new TabInfo(newListFragment, getString(R.string.bb_friend_tab_name_new)));

            // Only the hot tab gets this page model, keyed by the topic id.
            PageDataModel model = new PageDataModel();
            model.setCateId(topicId);
            model.pageTitle = this.getString(R.string.bb_friend_tab_name_hot);
            model.setHasNewContent(true);
            model.visibleCount = 0;
            model.extraInfo = "268";
            model.setPageUrl(AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX);

            hotListFragment.setPageDataModel(model);

            pagerAdapter.setTabs(list);

            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);
        }
        // The current tab's fragment becomes the scroll container. Each tab fragment must
        // therefore be a ScrollHelper.RecyclerScrollHelper for this cast to succeed.
        scrollLayout.getHelper().setCurrentScrollableContainer((ScrollHelper.RecyclerScrollHelper) pagerAdapter.getFragment(viewPager.getCurrentItem()));
        scrollLayout.setOnScrollListener(this);

        // Removing the listener before adding it keeps this fragment from being registered twice
        // when initTabs runs again.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        pagerAdapter.notifyDataSetChanged();
        tabStrip.setOnPageChangeListener(this);

        // The tab strip and divider colors are chosen from the skin mode each time initTabs runs.
        tabStrip.setBackgroundColor(ContextCompat.getColor(tabStrip.getContext(),
                SkinChangeHelper.getInstance().isDefaultMode() ? R.color.theme_page_bg_FFFFFF_dmodel : R.color.theme_page_bg_FFFFFF_night));
        topLine.setBackgroundColor(ContextCompat.getColor(tabStrip.getContext(),
                SkinChangeHelper.getInstance().isDefaultMode() ? R.color.theme_divider_color_EDEDED_dmodel : R.color.theme_page_bg_FFFFFF_night));
    }

    @Override
    protected boolean isTranslucent() {
        return true;
    }

    @Override
    protected boolean shouldExpandTabs() {
        return true;
    }

    @Override
    protected boolean hasTopStatusOffset() {
        // The top status offset applies from Lollipop on, matching the translucent status bar set
        // in bindViews.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bb_friend_topic_home_view;
    }

    @Override
    protected BaseHomeHolder createTopNav(Activity context) {
        // The title bar's add button also goes to onClick, where it toggles the subscription just
        // like the header button does.
        BaseHomeHolder<BbMediaItem> header = new UserHomeFragment.HomeNavGroupHolder(context);
        View view = header.getRootView();
        if (view != null) {
            view.findViewById(R.id.title_add_group_btn).setOnClickListener(this);
        }
        return header;
    }

    /**
     * when request timeOut or failed to get data, user can tap on tip to get again
     */
    @Override
    public void onRequestRetry() {
        // The retry path uses the same loader, so an existing presenter is reused rather than
        // created again.
        loadTopicData();
    }

    @Override
    protected View createHeadView() {
        // updateTopic, showStat and updateSubscribeState write into the views found here, so they
        // depend on this head view having been created.
        View view = View.inflate(getContext(), R.layout.bb_friend_topic_home_head_view, null);
        topicNameText = view.findViewById(R.id.bb_friend_topic_name_txt);
        topicDescriptionText = view.findViewById(R.id.bb_friend_topic_description_txt);
        topicRelationText = view.findViewById(R.id.topic_relation_tx);

        addGroupButton = view.findViewById(R.id.header_add_group_btn);
        addGroupButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The publish dialog opens for this topic only while the activity is alive; otherwise the
        // click does nothing and no click is reported.
        if (v.getId() == R.id.bb_friend_topic_participate_btn) {
            if (LeakSafeMessageHandler.isOwnerAlive(getActivity())) {
                BbFriendsUtils.playScaleAnimation(v);
                FriendPublishDialog2.showWithTopic(getActivity(), topicId);


                HashMap<String, String> value = new HashMap<>();
                value.put("topicId", topicId);
                StatisticsReporter.report("attend_button_click", value);
            }
        } else if (v.getId() == R.id.header_add_group_btn || v.getId() == R.id.title_add_group_btn) {
            toggleSubscribe();
        }
    }

    private void toggleSubscribe() {
        // The requested state is the negation of the cached relation. The cached item is not
        // changed here; it changes only when onTopicSubscribeStatusSync receives the posted event.
        // With no loaded topic or relation, the click does nothing.
        if (topicItem != null && topicItem.getBbMediaRelation() != null) {
            StatisticsReporter.getInstance().reportSubscribe(topicItem,
                    120, !topicItem.getBbMediaRelation().isSubscribe());
            InteractionApi.joinTopicGroup(topicId, !topicItem.getBbMediaRelation().isSubscribe(),
                    new InteractionApi.ResultCallback2<Object, RecommendResponse>() {
                        @Override
                        public void onSuccess5(Object resultData) {
                            if (LeakSafeMessageHandler.isOwnerAlive(getActivity())) {
                                // The cached relation still holds the old value at this point. So
                                // 1 is posted when the topic was not subscribed before the call,
                                // and 2 when it was.
                                TopicSubscribeEvent e = new TopicSubscribeEvent(
                                        (!topicItem.getBbMediaRelation().isSubscribe() ? 1 : 2),
                                        topicItem.getMediaId()); //更新订阅状态
                                EventBus.getDefault().post(e);
                            }
                        }

                        @Override
                        public void onFailure2(RecommendResponse info) {
                            if (LeakSafeMessageHandler.isOwnerAlive(getActivity())) {
                                // This also reads the unchanged cached relation. It shows the
                                // add-failed text when the attempt was to join and the exit-failed
                                // text when it was to leave.
                                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(),
                                        !topicItem.getBbMediaRelation().isSubscribe() ?
                                                R.string.bb_friend_topic_group_add_failed :
                                                R.string.bb_friend_topic_group_exit_failed);
                            }

                        }

                        @Override
                        public Object getData() {
                            return null;
                        }
                    });
        }
    }
    //------------ 用户点击操作--end --

    //------------ 数据加载  --start --

    /**
     * request topic info
     */
    private void loadTopicData() {
        // An empty topic id only shows the text tip and never creates a presenter.
        if (!TextUtils.isEmpty(topicId)) {
            if (dataPresent == null) {
                dataPresent = new TopicDataPresent(getActivity(), topicId, this);
                getLifecycle().addObserver(dataPresent);
            }
            dataPresent.requestLoad();
        } else {
            tips.showTip(Tips.TipType.SimpleTextTip);
        }
    }

    @Override
    public void onLoadDataSucc(@NonNull Object data) {
        // The presenter's result is cast to BbMediaItem, which matches what TopicDataPresent
        // parses.
        showTopic((BbMediaItem) data);
    }

    @Override
    public void onLoadDataErr(@NonNull String errNo) {
        // Any load error shows the retry tip and keeps whatever topic was cached before.
        updateTopic(null, false);
    }

    @Subscribe
    public void onUserLogin(RangeHolder holder) {
        // Only a holder whose min is 0 triggers a reload.
        if (holder.getMin() == 0) {
            loadTopicData();
        }
    }

    @Subscribe
    public void onUserTokenSyncFinish(BoolHolder holder) {
        // Only pages opened with a token wait for this event, and the load runs only while no
        // topic is cached. This stops repeated sync events from reloading a page that has already
        // loaded.
        if (!TextUtils.isEmpty(token) && topicItem == null) {
            loadTopicData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicSubscribeStatusSync(TopicSubscribeEvent event) {
        // For an event matching this topic, the relation is updated and the subscriber count
        // string gains or loses one before the stats are redrawn. For example, "41" becomes "42"
        // on subscribe. The buttons are updated even when no topic is cached.
        if (TextUtils.equals(event.topic, topicId)) {
            if (topicItem != null) {
                if (topicItem.getBbMediaRelation() != null) {
                    topicItem.getBbMediaRelation().setSubscribe(event.isSubscribe());
                }
                if (topicItem.getBbMediaStat() != null) {
                    BbMediaStat stat = topicItem.getBbMediaStat();
                    int count = Integer.parseInt(topicItem.getBbMediaStat().getSubscriberNum());
                    stat.setSubscriberNum(String.valueOf(count + (event.isSubscribe() ? 1 : -1)));
                    showStat(topicItem.getBbMediaStat());
                }
            }
            updateSubscribeState(event.isSubscribe());
        }
    }

    /** 显示 topic data. */
    public void showTopic(@NonNull BbMediaItem data) {
        // A null item takes the failure path and shows the retry tip.
        if (data != null) {
            updateTopic(data, true);
        } else {
            updateTopic(null, false);
        }
    }

    private void updateTopic(BbMediaItem data, boolean isSuccess) {
        // On success it caches the item, passes it to the header, loads the logo for the
        // background, builds the tabs and fills the texts, stats and subscribe state. Any other
        // case only shows the retry tip.
        if (isSuccess && data != null) {
            //cache the topic item.
            topicItem = data;

            if (headerHolder != null) {//将信息传递到Top
                headerHolder.setData(data);
            }

            if (!TextUtils.isEmpty(data.getLogo())) {
                // The bitmap arrives later and may be null; it is applied only if the background
                // view exists.
                ImageLoader.getInstance().loadBitmap(getContext(), data.getLogo(), new BitmapLoadCallback() {
                    @Override
                    public void onBitmapLoaded(@Nullable Bitmap bitmap) {
                        if (topBgView != null) {
                            topBgView.setOriginBitmap(bitmap);
                        }
                    }
                });
            }

            scrollLayout.setBlurredView(topBgView, StatusBarUtils.getStatusBarHeight(getContext()));

            initTabs();

            //show the topic name
            BbMediaBasic item = data.getBbMediaBasic();
            if (item != null) {
                topicNameText.setText(item.getTitle());
                topicDescriptionText.setText(item.getSummary());
            }
            BbMediaStat stat = data.getBbMediaStat();
            if (stat != null) {
                showStat(stat);
            }

            if (data.getBbMediaRelation() != null) {//用户的关注
                updateSubscribeState(data.getBbMediaRelation().isSubscribe());
            }

            if (tips != null) {
                tips.showTip(Tips.TipType.HideTip);
            }
        } else {
            if (tips != null) {
                tips.showTip(Tips.TipType.Retry);
            }
        }
    }

    private void showStat(BbMediaStat stat) {
        // Each space in the formatted text marks the end of a count, and spans are placed back
        // from the first three spaces. The first pair runs from the start to the first space. For
        // the second, with a four-character followNum and the second space at index 20, the size
        // span covers 14 to 20 and the color span 16 to 20. The third uses publishNum the same
        // way.
        String vipNum = NumberFormatter.formatNumber(getContext(), stat.getSubscriberVipNum());
        String followNum = NumberFormatter.formatNumber(getContext(), stat.getSubscriberNum());
        String publishNum = NumberFormatter.formatNumber(getContext(), stat.getParticipationNum());
        SpannableString spannableString = new SpannableString(getContext().getString(R.string.bb_topic_relation_show, vipNum,
                followNum, publishNum));
        int index = spannableString.toString().indexOf(" ");
        spannableString.setSpan(new RelativeSizeSpan(1.083f), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                SkinChangeHelper.getInstance().isDefaultMode() ? R.color.theme_text_color_3B424C_dmodel : R.color.theme_text_color_3B424C_night)), 0, index,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        index = spannableString.toString().indexOf(" ", index + 1);
        spannableString.setSpan(new RelativeSizeSpan(1.083f), index - followNum.length() - 2, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                SkinChangeHelper.getInstance().isDefaultMode() ? R.color.theme_text_color_3B424C_dmodel : R.color.theme_text_color_3B424C_night)), index - followNum.length(),
                index,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        index = spannableString.toString().indexOf(" ", index + 1);
        spannableString.setSpan(new RelativeSizeSpan(1.083f), index - publishNum.length() - 2, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                SkinChangeHelper.getInstance().isDefaultMode() ? R.color.theme_text_color_3B424C_dmodel : R.color.theme_text_color_3B424C_night)), index - publishNum.length(),
                index,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        topicRelationText.setText(spannableString);
    }

    private void updateSubscribeState(boolean isFollow) {
        // Only a HomeNavGroupHolder header gets the follow state. The add button is marked
        // selected and shows the add icon only while the topic is not followed.
        if (headerHolder instanceof HomeNavGroupHolder) {
            ((HomeNavGroupHolder) headerHolder).setFollowed(isFollow);
        }

        addGroupButton.setSelected(isFollow);
        addGroupButton.setCompoundDrawablesWithIntrinsicBounds(isFollow ? null :
                        ContextCompat.getDrawable(AppContextHolder.getAppContext(), R.mipmap.kg_add_user_follow),
                null,
                null, null);
        addGroupButton.setText(isFollow ? AppContextHolder.getAppContext().getString(R.string.bb_friend_topic_group_added) : AppContextHolder.getAppContext().getString(R.string.bb_friend_topic_group_add));
    }

    //------------ 数据加载  --end --


    //-------------- 上传UploadListener  --start --

    private void handleUploadAdded(VSUploadEntity added) {
        // The page's id as a whole id in the entity's topic id string counts. The page switches to the newest
        // tab at index 1 and inserts the card there.
        if (added != null && Pattern.compile("(?<!\\w)" + Pattern.quote(topicId) + "(?!\\w)").matcher(StringUtils.maskNull(added.getTopicIds())).find()) {

            // Index 1 is the newest tab as built in initTabs, so an upload for this topic switches
            // the page there before its card is added.
            if (viewPager != null) {
                viewPager.setCurrentItem(1);
            }

            if (newListFragment != null && newListFragment.isAdded()) {
                newListFragment.addUploadedVideo(added);
            }
        }
    }

    private void handleUploadSuccess(VSUploadEntity uploaded) {
        // This uses the same whole-word test as for added uploads. With topicId "12", the topic
        // ids "7,12" match while "123" does not, because the lookarounds reject word characters on
        // either side; Pattern.quote keeps regex characters in the id literal.
        if (uploaded != null && Pattern.compile("(?<!\\w)" + Pattern.quote(topicId) + "(?!\\w)").matcher(StringUtils.maskNull(uploaded.getTopicIds())).find()) {
            // The newest tab is called only while it is attached.
            if (newListFragment != null && newListFragment.isAdded()) {
                newListFragment.playUploadedVideo(uploaded);
            }
        }
    }

    private void handleUploadFailed(String id) {
        // This is a plain substring check on the upload id rather than the whole-word test. With
        // topicId "12", an id containing "123" also matches.
        if (StringUtils.maskNull(id).contains(topicId)) {
            if (newListFragment != null && newListFragment.isAdded()) {
                newListFragment.removeCardById(id);
            }
        }

    }

    /**
     * Holds the fragment weakly so the upload service's reference does not keep a destroyed page
     * alive. Each callback that touches the UI checks isOwnerAlive first.
     */
    private static class TopicUploadListener implements UploadListener {

        private final String tag = "TopicUploadListener";
        private WeakReference<BBTopicHomeFragment> fragmentRef;

        /** 在上传监听中持有弱引用. */
        public TopicUploadListener(BBTopicHomeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTaskStart(VSUploadEntity entity) {
            if (DebugLog.isDebug()) {
                DebugLog.w(tag, "onAdd : ");
            }
            // onTaskStart forwards to handleUploadAdded, which inserts the card into the newest
            // tab.
            BBTopicHomeFragment fragment = fragmentRef.get();
            if (LeakSafeMessageHandler.isOwnerAlive(fragment)) {//安全更新UI
                fragment.handleUploadAdded(entity);
            }
        }

        @Override
        public void onTasksAdded(List<VSUploadEntity> addAll) {
            if (DebugLog.isDebug()) {
                DebugLog.w(tag, "onAllTask : " + addAll);
            }
        }

        @Override
        public void onTaskRetry(VSUploadEntity entity) {
            if (DebugLog.isDebug()) {
                DebugLog.w(tag, "onStart : ");
            }

        }

        @Override
        public void onTaskCanceled(VSUploadEntity entity) {

        }

        @Override
        public void onTaskSuccess(VSUploadEntity entity) {
            if (DebugLog.isDebug()) {
                DebugLog.w(tag, "onCanceled : ");
            }

        }

        @Override
        public void onTaskAdded(VSUploadEntity entity) {
            if (DebugLog.isDebug()) {
                DebugLog.w(tag, "onSuccess : " + (entity == null ? "null" : entity.getVideoId()));
            }

            // onTaskAdded forwards to handleUploadSuccess, which asks the newest tab to play the
            // uploaded video.
            BBTopicHomeFragment fragment = fragmentRef.get();
            if (LeakSafeMessageHandler.isOwnerAlive(fragment)) {//安全更新UI
                fragment.handleUploadSuccess(entity);
            }
        }

        @Override
        public void onTaskProgress(VSUploadEntity entity, float p) {
            if (DebugLog.isDebug()) {
                DebugLog.w(tag, "onProgress : " + p);
            }
        }

        @Override
        public void onTaskError(VSUploadEntity entity, CodeException e) {
            if (DebugLog.isDebug()) {
                DebugLog.w(tag, "onFailed : " + (e == null ? "" : e.getMessage()));
            }

            // Only error code 1254 removes the card, using the entity's upload id. Other codes and
            // a null exception are only logged.
            if (e != null) {
                int code = e.code;
                if (code == 1254) {
                    BBTopicHomeFragment fragment = fragmentRef.get();
                    if (LeakSafeMessageHandler.isOwnerAlive(fragment)) {
                        fragment.handleUploadFailed(entity.getUploadId());
                    }
                }
            }
        }

        @Override
        public void onTaskFileMissed(VSUploadEntity entity, CodeException e) {
            if (DebugLog.isDebug()) {
                DebugLog.w(tag, "onError : " + e.getMessage());
            }
        }

        @Override
        public void onNetworkChanged(Device.NetType t) {
            if (DebugLog.isDebug()) {
                DebugLog.w(tag, "onNetWorkChanged : " + t);
            }
        }
    }

    //-------------- 上传UploadListener  --end --

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Switching tabs stops playback in the tab being left: selecting 0 stops the newest tab,
        // and selecting 1 stops the hot tab.
        if (position == 0) {
            if (newListFragment != null) {
                newListFragment.safeStopPlay(1);
            }
        } else if (position == 1) {
            if (hotListFragment != null) {
                hotListFragment.safeStopPlay(1);
            }
        }
    }

    /**
     * Loads a single topic. The videoIds field holds the topic id passed in by loadTopicData, and
     * that id is sent as "videoIds" to the video-info endpoint.
     */
    public static class TopicDataPresent extends SimpleListDataPresent<BbMediaItem> {
        private String videoIds;

        public TopicDataPresent(Context context, String videoIds, DataCallback callback) {
            super(context, callback);
            this.videoIds = videoIds;
        }

        @Override
        public ListRequestAdapter createRequest() {
            return new ListRequestAdapter() {
                @Override
                public Object parse(NetResponse response) {
                    return parseResponse(response);
                }

                @NonNull
                @Override
                public Map<String, Object> getParams() {
                    Map<String, Object> map = new HashMap<>();
                    map.put("videoIds", videoIds);
                    return map;
                }

                @NonNull
                @Override
                public String getType() {
                    return AppEndpoints.V3ApiPaths.V3_VIDEO_INFOS;
                }

                public BbMediaItem parseResponse(NetResponse<String> response) {

                    // Takes the item at index 0 of the body and tags its statistic source as 120,
                    // the same value toggleSubscribe reports. It returns null when the response,
                    // body or item is missing.
                    BbMediaItem mediaItem = null;
                    if (response != null && response.getBody() != null) {
                        mediaItem = CardParser.parseMediaItemAt(response.getBody(), 0);
                        if (mediaItem != null)
                            mediaItem.setStatisticFromSource(120);
                    }

                    return mediaItem;
                }
            };
        }
    }


}
