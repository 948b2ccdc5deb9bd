/*
 * Drives a full-screen photo detail screen, inflating its layout when constructed. bindData
 * handles two cases: an empty group shows a loading tip and asks the presenter to fetch the item,
 * and a filled group gets a header content layer, a comment bar and a pager adapter. The presenter
 * answers through onDetailLoaded, onLoadFailed and onSaveResult, and a successful load re-enters
 * bindData at page 0. Pager selections record visited pages in pageItems, and unregisterEvents
 * uses them to compute completion before it reports read statistics. EventBus events are acted on
 * only while attached, and drag-to-dismiss progress fades the black background and the status bar.
 */
package com.kg.v1.news.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.model.FavoriteEvent;
import app.model.RangeHolder;
import app.model.TextState;

import app.endpoints.AppEndpoints;
import app.toast.ToastHelper;

import statusbar.StatusBarUtils;

import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.index.follow.SubscribeCombinationView;
import com.kg.v1.news.photo.comment.CommentBottomView;
import com.kg.v1.news.photo.comment.FriendCommentConfig;
import com.kg.v1.news.photo.comment.ICommenBottomPresent;

import media.PhotoGroup;
import media.PhotoItem;

import statistics.NewsReadStatistics;
import statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Acts as its own pager, click, tip-retry, subscribe and dismiss listener, so the pager, tips and
 * adapter callbacks it registers all arrive at this one object.
 */
public class PhotoDetailView extends FrameLayout implements
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        Tips.TipsCallback,
        SubscribeCombinationView.SubscribeCallback,
        DismissFrameLayout.OnDismissListener,
        IPhotoDetailView {
    /**
     * Holds the background drawable whose alpha is faded while the user drags to dismiss.
     */
    private View container;
    private ViewPager viewPager;
    /**
     * Built once, on the first bind of a group that has items; its concrete type depends on
     * whether the group is a photo group or an article/default group.
     */
    private CommentBottomView commentConfig;
    /**
     * Stays null until commentConfig is built, and the comment-related event handlers check for
     * that.
     */
    private ICommenBottomPresent commentPresenter;
    /**
     * 内容区域
     */
    private PhotoContentLayer picSetHelper;
    /**
     * Overlay that shows loading, retry or nothing; its retry callback is onRequestRetry.
     */
    private Tips tips;

    /**
     * Set only by bindData with a non-null group and read by most handlers, which mostly check it
     * for null first.
     */
    private PhotoGroup detailData;
    // 页面
    private int currentPage = 0;
    /**
     * Created on the first filled bind and reused afterwards; later binds only call setData on it.
     */
    private PhotoPagerAdapter adapter;
    // 使用SparseArray存储访问过的页面
    private SparseArrayCompat<PhotoItem> pageItems;
    /**
     * True from initView until unregisterEvents, and gates presenter callbacks and EventBus
     * handlers so that late results after teardown are dropped.
     */
    private boolean attached = false;
    /**
     * Lets unregisterEvents run its teardown once per registerEvents call.
     */
    private boolean registered = false;
    /**
     * Once markDismissing sets it, onDismissProgress stops changing the alpha; nothing in this
     * class clears it again.
     */
    private boolean dismissing = false;
    /**
     * -1 means no pause is pending; any other value is the time onPause recorded.
     */
    private long pauseTime = -1;
    /**
     * Sum in milliseconds of the spans between a recorded onPause and the next onResume; it is
     * reported at teardown.
     */
    private long readDuration = 0;
    /**
     * Read by bindData's filled path to decide whether the comment presenter refreshes after
     * binding.
     */
    private boolean jumpToComment = false;
    /**
     * Stays -1 until the first bindData; load durations are measured from that first call.
     */
    private long loadStartTime = -1;
    /**
     * Cast from the constructor context, so this view must be created with an Activity context.
     */
    private Activity activity;
    // 顶部View容器
    private ViewGroup topContainer;
    // 不透明度alpha值，完全不透明为255
    private static final int OPAQUE_ALPHA = 255;
    // container背景颜色
    private ColorDrawable backgroundDrawable;
    /**
     * Created on the first bindData with a non-null group; it fetches details, saves photos and
     * has its request cancelled at teardown.
     */
    private IPhotoDetailPresent presenter;

    public PhotoDetailView(Context context) {
        this(context, null);
    }

    public PhotoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initView casts the context to Activity and marks the view attached.
        initView(context);
    }

    /**
     * Stops drag progress from fading the screen.
     */
    public void markDismissing() {
        dismissing = true;
    }

    /**
     * Builds the parameters from the group's media item, then overlays diffValues, so a caller's
     * key replaces a common key of the same name. With a null group or media item and no extra
     * values the map stays empty, and a bare event is sent instead.
     */
    public static void reportEvent(@NonNull String event,
                                   PhotoGroup detailData,
                                   Map<String, String> diffValues) {
        Map<String, String> values = new HashMap<>();

        if (detailData != null && detailData.mediaItem != null) {
            values.put("mediaId", StringUtils.maskNull(detailData.mediaItem.getMediaId()));
            values.put("mediaType", String.valueOf(detailData.mediaItem.getMediaType()));
            values.put("cardType", String.valueOf(detailData.mediaItem.getCardUiType()));
            values.put("channelId", StringUtils.maskNull(detailData.mediaItem.getChannelId()));
            values.put("impressionId", StringUtils.maskNull(detailData.mediaItem.getImpressionId()));
            values.put("source", String.valueOf(detailData.mediaItem.getStatisticFromSource()));
        }

        if (diffValues != null && diffValues.size() > 0) {
            // Copied after the common keys so that caller values win on a key collision.
            values.putAll(diffValues);
        }

        if (values.size() > 0) {
            StatisticsReporter.onEvent(event, values);
        } else {
            StatisticsReporter.onSimpleEvent(event);
        }
    }

    /**
     * 注册
     */
    public void registerEvents() {
        // unregisterEvents checks this flag, so the unsubscribe and the teardown happen once per
        // registration.
        registered = true;

        EventBus.getDefault().register(this);
    }

    /**
     * 暂停
     */
    public void onPause() {
        // Records a start only when none is pending and the user is reported absent; a second
        // onPause before onResume keeps the first timestamp.
        if (pauseTime == -1 && !CommonUtils.isUserPresent(getContext())) {
            pauseTime = System.currentTimeMillis();
        }
    }

    /**
     * 恢复
     */
    public void onResume() {
        // Example: paused at 10,000 ms and resumed at 13,500 ms adds 3,500 to readDuration; a
        // negative span, as when the clock moves back, adds 0. The marker is then cleared.
        if (pauseTime != -1) {
            long duration = System.currentTimeMillis() - pauseTime;
            readDuration += duration >= 0 ? duration : 0;
            pauseTime = -1;
        }
    }

    /**
     * Ignores null groups. An empty group shows only the loading tip and hands its media item to
     * the presenter, whose onDetailLoaded later re-enters here at page 0 with the filled group. A
     * filled group builds the header, comment bar and adapter, selects a clamped page and reports
     * a successful load.
     */
    public void bindData(PhotoGroup defaultData, int defaultSelectPos) {
        if (defaultData != null) {
            this.detailData = defaultData;

            // Kept from the first call, so the duration reported after a fetch also covers the
            // network round trip.
            if (-1 == loadStartTime) {
                loadStartTime = System.currentTimeMillis();
            }

            // Runs on every non-null bind, including the rebind that onDetailLoaded triggers.
            NewsReadStatistics.getInstance(BbMediaItem.getPageKey(detailData.mediaItem)).release(
                    BbMediaItem.getPageKey(detailData.mediaItem));

            // Created once, since every later path, retry included, goes through this same
            // instance.
            if (presenter == null) {
                presenter = new IPhotoDetailPresent(activity, this);
            }

            if (detailData.isEmptyItems()) {
                // Empty group: the content, comment bar and adapter are not built until the
                // fetched item arrives.
                tips.setStyle(false);
                tips.reset();
                tips.showTip(Tips.TipType.LoadingTip);

                presenter.setMediaItem(detailData.mediaItem);
            } else {
                if (detailData.isPhoto()) {
                    // Created once; the layer type picked on the first filled bind is kept for
                    // later binds.
                    if (picSetHelper == null) {
                        picSetHelper = new PhotoContentLayer();
                    }

                    // 图集
                    detailData.mediaItem.setStatisticFromSource(46);
                    ViewGroup pageGroup = (ViewGroup) inflate(activity,
                            R.layout.bb_news_preview_top_bottom_picset, null);

                    topContainer.addView(pageGroup);

                    picSetHelper.initViews(pageGroup, this, this);
                } else if (detailData.isArticle() || detailData.isDefault()) {
                    // 好友
                    if (detailData.isArticle()) {
                        // Each kind's source value here (46, 53, 60) matches the second argument
                        // that setSourceInfo gets below for the same kind.
                        detailData.mediaItem.setStatisticFromSource(53);
                    } else if (detailData.isDefault()) {
                        // 图头条
                        detailData.mediaItem.setStatisticFromSource(60);
                    }

                    if (picSetHelper == null) {
                        // Article and default groups share the short content layer and the friend
                        // header layout.
                        picSetHelper = new PhotoContentLayer.ShortPhotoContentLayer();
                    }

                    ViewGroup pageGroup = (ViewGroup) inflate(activity,
                            R.layout.bb_news_preview_top_bottom_friend, null);

                    topContainer.addView(pageGroup);

                    picSetHelper.initViews(pageGroup, this, this);
                }

                //初始化底部栏
                if ((detailData.isPhoto() || detailData.isArticle() || detailData.isDefault())
                        && commentConfig == null) {
                    // Runs only while no comment bar exists; a group that is neither photo,
                    // article nor default gets none, which leaves commentPresenter null.
                    if (detailData.isPhoto()) {
                        commentConfig = new CommentBottomView();
                    } else if (detailData.isArticle() || detailData.isDefault()) {
                        commentConfig = new FriendCommentConfig();
                    }

                    // 来源
                    if (detailData.isPhoto()) {
                        commentConfig.setSourceInfo(9, 46);
                    } else if (detailData.isDefault()) {
                        commentConfig.setSourceInfo(13, 60);
                    } else if (detailData.isArticle()) {
                        commentConfig.setSourceInfo(12, 53);
                    }

                    // The host view is set before the presenter wraps this config.
                    commentConfig.setHostView(this);

                    commentPresenter = new ICommenBottomPresent(activity, commentConfig);
                }
                if (null != picSetHelper) {
                    // defaultData is the same object as detailData at this point.
                    picSetHelper.applyPhotoState(defaultData);
                }

                if (commentPresenter != null) {
                    commentPresenter.bindMediaItem(detailData.mediaItem);
                }

                // Runs after bindMediaItem, so the refresh works with the newly bound item.
                if (jumpToComment && commentPresenter != null) {
                    commentPresenter.refreshView();
                }

                if (adapter == null) {
                    adapter = new PhotoPagerAdapter(activity);
                    viewPager.setAdapter(adapter);
                    viewPager.setOnPageChangeListener(this);
                }

                // The listener and data are set again on every filled bind, even when the adapter
                // is reused.
                adapter.setDismissListener(this);
                adapter.setData(defaultData);

                // A position at or above the page count falls back to the last page. A negative one
                // falls back to the first.
                int selpos = adapter.getCount();

                // 确定selectPos不能超过实际容量
                if (defaultSelectPos >= selpos) {
                    // Example: with 5 pages, a requested position of 7 gives 4 and a position of 2
                    // stays 2.
                    selpos = selpos - 1;
                } else if (defaultSelectPos < 0) {
                    selpos = 0;
                } else {
                    selpos = defaultSelectPos;
                }

                // Set before setCurrentItem, so if the pager then reports this selection,
                // onPageSelected sees no change and does not record the page a second time.
                this.currentPage = selpos;

                // The first visible page counts as visited even if the user never swipes.
                setPageItem(selpos, adapter.getItem(selpos));

                viewPager.setCurrentItem(selpos);

                // Must follow setCurrentItem, because updateTopHelper reads the pager's current
                // item.
                updateTopHelper();
                Map<String, String> values = new HashMap<>();
                // The success path sends loadState 0, while onLoadFailed sends 2 for the same
                // event name.
                values.put("loadState", String.valueOf(0));
                values.put("loadDuration", String.valueOf(System.currentTimeMillis() - loadStartTime));
                values.put("preCache", String.valueOf(0));
                values.put("loadUrl", AppEndpoints.V3ApiPaths.V3_VIDEO_INFOS);
                reportEvent(
                        "news_detail_load",
                        detailData,
                        values);
            }
        }
    }

    /**
     * 反注册
     */
    public void unregisterEvents() {
        // Teardown order: clear attached so that late callbacks are ignored, unsubscribe, shut
        // down the helpers, then report read statistics for a group that had items.
        if (registered) {
            registered = false;
            // Presenter results that arrive after this point are dropped by their attached checks.
            attached = false;
            EventBus.getDefault().unregister(this);

            if (commentConfig != null) {
                commentConfig.destroy();
            }

            if (presenter != null) {
                presenter.cancelRequest();
            }

            if (null != picSetHelper) {
                picSetHelper.detach();
            }

            if (adapter != null) {
                adapter.release();
            }

            // A group that never got its items reports no read statistics.
            if (detailData != null && !detailData.isEmptyItems()) {
                Map<String, String> values = new HashMap<>();

                if (adapter != null && adapter.getCount() > 0) {
                    List<PhotoItem> cc = adapter.getItems();

                    if (!CollectionUtil.empty(cc)) {
                        float progress = 0;

                        // pageItems already exists here, because any filled bind that created the
                        // adapter also called setPageItem.
                        int total = pageItems.size();
                        int k = 0;

                        // Counts the visited pages whose item is still in the adapter's current
                        // list.
                        for (int i = 0; i < total; i++) {
                            PhotoItem item = pageItems.valueAt(i);

                            if (item != null && cc.contains(item)) {
                                k++;
                            }
                        }

                        if (k >= 0) {
                            NewsReadStatistics.getInstance(BbMediaItem.getPageKey(detailData.mediaItem)).setTotalPic(adapter.getCount());
                            NewsReadStatistics.getInstance(BbMediaItem.getPageKey(detailData.mediaItem)).setReadPic(pageItems.size());
                            // Completion is visited pages divided by total pages; for example, 3
                            // of 8 gives 0.375.
                            progress = k * 1.0f / adapter.getCount();
                            values.put("completion", String.valueOf(progress));
                        }
                    }
                }

                // Default groups send news_picture_view directly with the key duration and then
                // set the read picture count to 1, while photo and article groups with a media
                // item pass the map, keyed readDuration, to reportPicDuration.
                if (detailData.isDefault()) {
                    // 图头条特殊埋点
                    values.put("duration", String.valueOf(readDuration));
                    reportEvent("news_picture_view",
                            detailData,
                            values);
                    NewsReadStatistics.getInstance(BbMediaItem.getPageKey(detailData.mediaItem)).setReadPic(1);
                } else if ((detailData.isArticle() || detailData.isPhoto()) && detailData.mediaItem != null) {
                    // 好友图集和图集使用mediaItem埋点
                    values.put("readDuration", String.valueOf(readDuration));

                    NewsReadStatistics.getInstance(BbMediaItem.getPageKey(detailData.mediaItem)).reportPicDuration(detailData.mediaItem, values);
                }
            }
        }
    }

    @Override
    public void onDismissCancel() {
        // After an aborted drag this restores the opaque black background, the black status bar
        // and the header alpha.
        if (container != null && backgroundDrawable != null) {
            backgroundDrawable.setAlpha(OPAQUE_ALPHA);

            if (activity != null) {
                StatusBarUtils.setStatusBarColor(activity, Color.BLACK);
            }
        }
        if (null != picSetHelper) {
            picSetHelper.resetAlpha();
        }
    }

    @Override
    public void onDismissProgress(float precent) {
        // Does nothing once dismissing is marked or after teardown. Alpha falls linearly: a
        // precent of 0.3 gives (int)(255 - 76.5) = 178. Progress above 1 would go negative and is
        // clamped to 0.
        if (!dismissing && attached) {
            if (container != null && container.getBackground() != null) {
                int alpha = (int) (OPAQUE_ALPHA - OPAQUE_ALPHA * precent);

                if (alpha < 0) {
                    alpha = 0;
                } else if (alpha > OPAQUE_ALPHA) {
                    alpha = OPAQUE_ALPHA;
                }

                // This is the drawable that initView installed as the container background, so the
                // null check above covers it.
                backgroundDrawable.setAlpha(alpha);

                if (activity != null) {
                    StatusBarUtils.setStatusBarColor(activity, Color.argb(alpha, 0, 0, 0));
                }
            }
            if (null != picSetHelper) {
                picSetHelper.setScrollAlpha(precent);
            }
        }
    }

    @Override
    public void onDismissStateChanged(boolean fromTopBottomSlide, boolean checkup) {
        // Requests with checkup set are ignored for photo groups. Otherwise a PhotoDetailActivity
        // host finishes, with the detail animations for a top or bottom slide and with none
        // otherwise; other hosts are left alone.
        if (checkup
                && detailData != null
                && detailData.isPhoto()) {
            // 图集下不响应头部返回事件
            return;
        }

        Context context = getContext();

        if (context != null
                && context instanceof Activity
                && !((Activity) context).isFinishing()) {
            if (context instanceof PhotoDetailActivity) {
                if (fromTopBottomSlide) {
                    ((PhotoDetailActivity) context).finishWithTransition(
                            R.anim.bb_pic_detail_enter_anim,
                            R.anim.bb_pic_detail_exit_anim);
                } else {
                    ((PhotoDetailActivity) context).finishWithTransition(0, 0);
                }
            }
        }
    }

    @Override
    public void finishPhotosView(boolean fromClick) {
        // Non-photo groups treat this as a slide dismiss. Photo groups toggle the info overlay and
        // report album_picture_click only when the overlay was visible before the toggle. With no
        // group nothing happens.
        if (null != detailData
                && !detailData.isPhoto()) {
            onDismissStateChanged(true, false);
        } else if (null != detailData
                && detailData.isPhoto()) {
            // 转到图集的容器内处理事件
            if (picSetHelper != null) {
                if (picSetHelper.isInfoVisible()) {
                    reportEvent(
                            "album_picture_click",
                            detailData,
                            null);
                }
                picSetHelper.toggleInfo();
            }
        }
    }

    @Override
    public void onPhotoDoubleTap() {
        // With no extra values, the event carries only the media fields, or goes out bare when
        // there is no group.
        Map<String, String> values = null;
        reportEvent(
                "news_picture_dblclick",
                detailData,
                values);
    }

    /**
     * 真实的刷新用户信息，驱动数据流
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFollow(UpdateFollow event) {
        // updateFollowState is evaluated last, so it runs only when the view is attached and has a
        // user info view; the button changes only when it returns true. A follow value of 1 means
        // followed.
        if (attached
                && null != picSetHelper
                && null != picSetHelper.userInfoView
                && null != detailData
                && detailData.updateFollowState(event.uid, (1 == event.follow))) {
            picSetHelper.userInfoView.updateSubscribeButton((1 == event.follow));
        }
    }

    /**
     * 处理点赞事件返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFavorite(FavoriteEvent event) {
        // This and the three handlers below pass their event on only while attached and once a
        // comment bar exists.
        if (attached
                && commentPresenter != null) {
            commentPresenter.onFavoriteEvent(event);
        }
    }

    /**
     * 踩赞更新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        if (attached
                && commentPresenter != null) {
            commentPresenter.onVideoUpDown(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginEvent(RangeHolder holder) {
        if (attached
                && commentPresenter != null) {
            commentPresenter.onCommentUpdate(holder);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        if (attached
                && commentPresenter != null) {
            commentPresenter.onCommentEvent(event);
        }
    }

    /**
     * 收到删除事件的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShareDelete(TextState event) {
        // When the text of the delete notice equals this item's media id, the screen closes with
        // the detail animations.
        if (attached
                && TextUtils.equals(event.getText(), detailData.mediaItem.getMediaId())) {
            Context context = getContext();

            if (context != null
                    && context instanceof Activity
                    && !((Activity) context).isFinishing()) {
                if (context instanceof PhotoDetailActivity) {
                    ((PhotoDetailActivity) context).finishWithTransition(
                            R.anim.bb_pic_detail_enter_anim,
                            R.anim.bb_pic_detail_exit_anim);
                }
            }
        }
    }


    @Override
    public void onSubscribeData(boolean isShowInIndex, List<CardDataItemForMain> data) {

    }

    @Override
    public void onSubscribeCombinationViewEvent(int type, int value, boolean ntvCounterMec) {
        // A value of 1 marks this item's statistics as followed, provided the item has a user;
        // other values change nothing.
        if (null != detailData
                && null != detailData.mediaItem
                && null != detailData.mediaItem.getBbMediaUser()) {
            if (1 == value) {
                NewsReadStatistics.getInstance(BbMediaItem.getPageKey(detailData.mediaItem)).setFollowed(1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Saving needs WRITE_EXTERNAL_STORAGE. If it is granted, the current pager item goes to
        // savePhoto, whose outcome returns through onSaveResult. If not, a permission request is
        // issued under PhotoDetailActivity.REQUEST_CODE and nothing is saved on this click.
        if (view.getId() == R.id.bb_pic_content_save_txt) {
            // 点击保存，先注意请求动态权限
            if (adapter != null && viewPager != null) {
                int ret = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (ret == PackageManager.PERMISSION_GRANTED) {
                    int pos = viewPager.getCurrentItem();
                    PhotoItem item = adapter.getItem(pos);
                    if (presenter != null) {
                        presenter.savePhoto(item);
                    }
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PhotoDetailActivity.REQUEST_CODE);
                }
            }
        } else if (view.getId() == R.id.news_details_title_back_img) {
            // The back icon uses the activity's normal back handling instead of a dismiss
            // animation.
            Context context = getContext();
            if (context != null
                    && context instanceof Activity
                    && !((Activity) context).isFinishing()) {
                if (context instanceof PhotoDetailActivity) {
                    ((PhotoDetailActivity) context).onBackPressed();
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onRequestRetry() {
        // Acts only after bindData has created the presenter; it shows loading again and
        // re-requests the same media item.
        if (presenter != null) {
            if (detailData != null && detailData.mediaItem != null) {
                showLoadingTip();

                presenter.setMediaItem(detailData.mediaItem);
            }
        }
    }

    @Override
    public void onRequestJump() {
    }

    @Override
    public void cmd(int cmd, Object... objects) {
    }

    private void showLoadingTip() {
        if (tips != null) {
            tips.showTip(Tips.TipType.LoadingTip);
        }
    }

    private void hideTip() {
        if (tips != null) {
            tips.showTip(Tips.TipType.HideTip);
        }
    }

    private void showRetryTip() {
        if (tips != null) {
            tips.showTip(Tips.TipType.Retry);
        }
    }

    @Override
    public void onDetailLoaded(BbMediaItem mediaItem) {
        // When update merges the fetched item and returns true, the group is rebound at page 0 and
        // the tip hidden; a false result or a null group shows retry. Nothing happens after
        // teardown.
        if (attached) {
            if (detailData != null && detailData.update(mediaItem)) {
                bindData(detailData, 0);
                hideTip();
            } else {
                showRetryTip();
            }
        }
    }

    @Override
    public void onLoadFailed(String error) {
        // Reports failure with the elapsed time since the first bindData and the masked error,
        // then offers retry.
        if (attached) {
            Map<String, String> values = new HashMap<>();
            values.put("loadState", String.valueOf(2));
            values.put("loadDuration", String.valueOf(System.currentTimeMillis() - loadStartTime));
            values.put("preCache", String.valueOf(0));
            values.put("loadUrl", AppEndpoints.V3ApiPaths.V3_VIDEO_INFOS);
            values.put("errorInfo", StringUtils.maskNull(error));

            reportEvent(
                    "news_detail_load",
                    detailData,
                    values);
            showRetryTip();
        }
    }

    @Override
    public void onPageSelected(int i) {
        // Ignores a reselect of the current page and any index beyond the adapter. A new page
        // updates the header counter and is recorded as visited.
        if (i != currentPage
                && adapter != null
                && i < adapter.getCount()) {
            currentPage = i;

            updateTopHelper();

            // 缓存访问过的页面
            setPageItem(i, adapter.getItem(i));
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onSaveResult(boolean success) {
        // Download statistics and the event are recorded for every result while attached, before
        // the toast shows success or failure.
        if (attached && detailData != null) {
            NewsReadStatistics.getInstance(BbMediaItem.getPageKey(detailData.mediaItem)).addDownload();
            reportEvent(
                    "news_picture_download",
                    detailData,
                    null);
        }
        if (success) {
            ToastHelper.showShort("已保存至相册");
        } else {
            ToastHelper.showShort("保存文件失败");
        }
    }

    public void setPageItem(int pageIndex, PhotoItem item) {
        // Keyed by page index, so a revisit overwrites its entry and size() counts the distinct
        // pages seen. Every call, revisits included, still bumps a statistic: deep when the info
        // overlay is visible and normal otherwise.
        if (pageItems == null) {
            pageItems = new SparseArrayCompat<>();
        }
        pageItems.put(pageIndex, item);

        if (picSetHelper != null) {
            if (!picSetHelper.isInfoVisible()) {
                NewsReadStatistics.getInstance(BbMediaItem.getPageKey(detailData.mediaItem)).addNormalPic();
            } else {
                NewsReadStatistics.getInstance(BbMediaItem.getPageKey(detailData.mediaItem)).addDeepPic();
            }
        }
    }

    private void updateTopHelper() {
        if (viewPager != null) {
            // Passes a 1-based position: pager index 2 in a group of 6 items gives current 3 and
            // total 6. Indexes past the item list are skipped.
            if (detailData != null && !CollectionUtil.empty(detailData.items)) {
                if (picSetHelper != null) {
                    int pageIndex = viewPager.getCurrentItem();
                    if (pageIndex < detailData.items.size()) {
                        PhotoItem photoItem = detailData.items.get(pageIndex);
                        int total = detailData.items.size();
                        int current = viewPager.getCurrentItem() + 1;
                        picSetHelper.setPageInfo(photoItem, total, current);
                    }
                }
            }
        }
    }

    private void initView(Context context) {
        // The cast fails for a context that is not an Activity; attached is set here, so callbacks
        // work from construction until unregisterEvents.
        activity = (Activity) context;
        attached = true;
        inflate(context, R.layout.bb_news_pic_detail_layout, this);

        container = findViewById(R.id.bb_pic_detail_container);

        backgroundDrawable = new ColorDrawable(Color.BLACK);

        // This is the same drawable object that the dismiss callbacks fade and restore.
        container.setBackgroundDrawable(backgroundDrawable);

        tips = (Tips) findViewById(R.id.bb_news_pic_set_tips);
        tips.setTipCallback(this);
        // Starts hidden; bindData switches to loading for a group without items.
        tips.showTip(Tips.TipType.HideTip);

        topContainer = (FrameLayout) findViewById(R.id.bb_pic_top_view_container);

        viewPager = (ViewPager) findViewById(R.id.bb_photo_detail_vp);
        // Leaves a 10-pixel gap between neighbouring pages.
        viewPager.setPageMargin(10);
    }

    public void setJumpComment(boolean jumpComment) {
        // Takes effect only if set before a bind of a group that has items, since bindData reads
        // it there.
        this.jumpToComment = jumpComment;
    }
}
