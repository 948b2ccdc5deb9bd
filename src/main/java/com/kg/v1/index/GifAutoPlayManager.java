/*
 * Plays the GIF sub-views of the cards visible in a RecyclerView, or of a single card, one at a
 * time, and moves to the next one when a loop ends. updateForRecycler and updateForCard gather
 * GifSubView entries from cards whose media has a GIF cover. playGifs then picks a start index
 * with findPlayIndex, stops off-screen or earlier views, and either restarts a loaded
 * FrameSequenceDrawable or issues an image request. GifLoadListener installs the decoded drawable,
 * and setGifLoop attaches GifLoopCallback, which reposts an update with needPlayNext true. reset
 * stops everything and sets released, which blocks callbacks until setPlayTarget clears it.
 */
package com.kg.v1.index;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.rastermill.FrameSequenceDrawable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.Downsampler;

import imageloader.ImageRequest;
import imageloader.ImageRequestBuilder;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ImageViewTarget;

import settings.FeatureSwitch;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.mirovex.v3.model.BbPhotoPlayUrl;
import com.mirovex.v3.model.BbPhotoWrapper;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.card.CardView;
import com.commonview.recyclerview.LRecyclerView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.card.view.GifSubViewHost;
import com.kg.v1.friends.user.base.LeakSafeMessageHandler;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * 检测当前Recycler可视区域中的Gif图并播放
 */
public class GifAutoPlayManager {

    /**
     * Play modes passed to setPlayTarget; only PLAY_FIRST lets playGifs apply a pending resume
     * from lastPlayUrl.
     */
    public static final int PLAY_FIRST = 1;  //首次触发
    public static final int PLAY_CONTINUE = 2; //继续播放

    /**
     * When true, the next playGifs call in PLAY_FIRST mode copies lastPlayUrl (if non-empty) into
     * currentUrl and clears this flag. Because the field is static, the resume happens once across
     * all instances.
     */
    public static boolean resumePending = false;

    /**
     * One manager per key, keyed by the hashCode of the string given to getInstance; a null string
     * maps to Integer.MAX_VALUE. Two strings with equal hash codes share one instance.
     */
    private static SparseArrayCompat<GifAutoPlayManager> sInstances = new SparseArrayCompat<>();

    public static final String LAST_GIF_KEY = "last_gif"; //最后一个播放过的信
    public static final String RESUME_LAST_PLAY_KEY = "resume_last_play"; //是否需要恢复上次的状态
    /**
     * Static, so it is shared by every instance. It is written by setPlayTarget and each time
     * playGifs starts a view, and it is read by getLastUrl and by the resume step.
     */
    private static String lastPlayUrl; //最近一次播放的Gif信息


    /**
     * One listener serves every request of this manager. bind overwrites the target view and URL
     * before each request, so only the latest request's values are held.
     */
    public class GifLoadListener implements RequestListener {

        private GifSubViewHost.GifSubView item;
        private String url;

        public void bind(GifSubViewHost.GifSubView view, String url) {
            this.item = view;
            this.url = url;
        }

        @Override
        public boolean onResourceReady(Object resource, Object rModel, Target target, DataSource dataSource, boolean isFirstResource) {
            // After reset, returning false leaves the resource to the loader's default handling,
            // so no loop or finish callback is attached.
            if (released) {
                return false;
            }
            if (resource != null && resource instanceof FrameSequenceDrawable && target instanceof ImageViewTarget) {
                Object tag = ((ImageView) ((ImageViewTarget) target).getView()).getTag();
                // The ImageView tag is set to the GIF URL before each request. A mismatch means
                // the view was rebound to another URL, so the result falls through to the default
                // handling.
                if (tag != null && tag instanceof String
                        && TextUtils.equals(url, (String) tag)) {
                    // Loops are configured and the drawable is set by hand; returning true tells
                    // the loader the target was already handled.
                    setGifLoop((FrameSequenceDrawable) resource, url);
                    ((ImageViewTarget) target).setDrawable((Drawable) resource);
                    ((FrameSequenceDrawable) resource).setCircleMaskEnabled(false);
                    if (item != null) {
                        item.hideGif();
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            if (DebugLog.isDebug()) {
                DebugLog.d("gggg", "load img err:" + e.toString());
            }
            // Returning false lets the target show the error drawable configured in
            // createRequestOptions.
            if (item != null) {
                item.showGif();
            }
            return false;
        }
    }

    /**
     * The list last passed to playGifs. updateVisibleList stores the caller's list itself, so
     * after a recycler or card update it is the same object as activeGifViews.
     */
    private List<GifSubViewHost.GifSubView> visibleItems;
    /**
     * Scratch list reused by updateVisibleList for old views whose URL is no longer in the new
     * list.
     */
    private List<GifSubViewHost.GifSubView> removedItems;
    /**
     * URLs of visibleItems. GifLoopCallback chains the next play only while this list is
     * non-empty.
     */
    private List<String> visibleUrls = new ArrayList<>();
    /**
     * Reused by isViewVisible so that each check does not allocate a new Rect.
     */
    private Rect visibleRect;

    /**
     * findPlayIndex compares this value with each gifUrl to find the view that played last.
     */
    private String currentUrl; //当前正在播放的链接地址
    private String currentTag;

    private final boolean disabled;
    private boolean autoPlayEnabled = false; //外部配置是否可用Gif播放传递
    /**
     * Set by reset and cleared by setPlayTarget. While true, updateForRecycler, the load listener
     * and the loop callback do nothing.
     */
    private boolean released;

    private static final Object sLock = new Object();
    private RequestOptions glideOptions;
    private GifLoadListener loadListener;
    private GifLoopCallback animCallback;

    private LRecyclerView recyclerView;

    /**
     * Returned to PLAY_FIRST by reset.
     */
    private int playMode = PLAY_FIRST;
    /**
     * Created lazily and then refilled in place on every update, so the same list object is
     * reused.
     */
    private List<GifSubViewHost.GifSubView> activeGifViews = null;

    /**
     * Creates and registers an instance on the first use of a key; later calls with the same key
     * return it until removeInstance drops it.
     */
    public static GifAutoPlayManager getInstance(String flg) {
        int key = flg != null ? flg.hashCode() : Integer.MAX_VALUE;
        GifAutoPlayManager instance = sInstances.get(key);
        if (instance == null) {
            synchronized (sLock) {
                instance = new GifAutoPlayManager();
                sInstances.put(key, instance);
            }
        }
        return instance;
    }

    public static String getLastUrl() {
        return lastPlayUrl;
    }


    private GifAutoPlayManager() {
        disabled = false;
        released = false;
    }

    /**
     * 提供给单个Card展示区域播放检查专用方法
     */
    public void updateForCard(CardView cardView, boolean isReleased) {
        // Single-card counterpart of updateForRecycler. activeGifViews is rebuilt from this card's
        // sub-views, or emptied when the card has no GIF, and isReleased is passed to playGifs as
        // needPlayNext.
        if (isAutoPlayEnabled()) {
            boolean prepared = false;
            if (cardView instanceof AbsCardItemViewForMain && hasGifPhotos((AbsCardItemViewForMain) cardView)) {
                if (cardView instanceof GifSubViewHost) {
                    if (activeGifViews == null) {
                        activeGifViews = new ArrayList<>();
                    }
                    if (activeGifViews != null) {
                        activeGifViews.clear();
                    }
                    prepared = true;
                    List<GifSubViewHost.GifSubView> views = ((GifSubViewHost) cardView).getSubGifView();
                    if (!CollectionUtil.empty(views)) {
                        activeGifViews.addAll(views);
                    }
                }
            }
            // An emptied list makes playGifs clear visibleUrls, so the loop callback chains no
            // further play.
            if (!prepared && activeGifViews != null) {
                activeGifViews.clear();
            }
            playGifs(activeGifViews, isReleased);
        }
    }

    /**
     * Stops only the active views that isViewVisible rejects; visible ones keep playing. The
     * finish listener is cleared first, so a stopped drawable no longer schedules a next play.
     */
    public void releaseSubGifs() {
        if (!CollectionUtil.empty(activeGifViews)) {
            for (int i = 0, count = activeGifViews.size(); i < count; i++) {
                ImageView cornerView = activeGifViews.get(i).gifImage;
                if (!isViewVisible(cornerView)) {
                    Drawable drawable = cornerView.getDrawable();
                    activeGifViews.get(i).showGif();
                    if (drawable != null && drawable instanceof FrameSequenceDrawable) {
                        ((FrameSequenceDrawable) drawable).setOnFinishedListener(null);
                        ((FrameSequenceDrawable) drawable).setCircleMaskEnabled(false);
                        ((FrameSequenceDrawable) drawable).stop();
                    }

                }
            }
        }
    }

    /**
     * Rebuilds activeGifViews from every visible adapter position whose card has a GIF, in
     * position order, and hands the list to playGifs. The recycler is stored so that
     * GifLoopCallback can rerun this method with needPlayNext true after a loop ends.
     */
    public void updateForRecycler(LRecyclerView recyclerView, boolean needPlayNext) {

        if (!isAutoPlayEnabled()) {
            return;
        }

        if (recyclerView == null || released) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Nothing is laid out yet; returning here leaves the current playback untouched.
        if (manager == null || manager.getChildCount() == 0) {
            return;
        }

        this.recyclerView = recyclerView;

        int start = recyclerView.getFirstVisibleItemPosition();
        int end = recyclerView.getLastVisibleItemPosition();

        boolean prepared = false;
        View child;
        for (int i = start; i <= end; i++) {
            child = manager.findViewByPosition(i);
            if (hasGifPhotos(child)) {
                if (activeGifViews == null) {
                    activeGifViews = new ArrayList<>();
                }
                // The list is cleared only when the first GIF card is found, so views from several
                // cards accumulate in one pass.
                if (!prepared && activeGifViews != null) {
                    activeGifViews.clear();
                }
                prepared = true;
                // A card can pass hasGifPhotos and still add nothing if it does not implement
                // GifSubViewHost.
                if (child instanceof GifSubViewHost) {
                    List<GifSubViewHost.GifSubView> views = ((GifSubViewHost) child).getSubGifView();
                    if (!CollectionUtil.empty(views)) {
                        activeGifViews.addAll(views);
                    }
                }
            }
        }
        if (!prepared && activeGifViews != null) {
            activeGifViews.clear();
        }
        playGifs(activeGifViews, needPlayNext);
    }

    private boolean isAutoPlayEnabled() {
        return FeatureSwitch.getInstance().isGifAutoPlayEnabled();
    }

    @Deprecated
    public void setAutoPlayEnabled(boolean enabled) {
        autoPlayEnabled = enabled;
    }

    /**
     * While scrolling, every visible GIF is stopped. Once scrolling is idle, playback resumes with
     * needPlayNext false, so the view matching currentUrl plays again.
     */
    public void setScrollIdle(boolean isIdle) {
        if (!isIdle) {
            if (!CollectionUtil.empty(visibleItems)) {
                for (int i = 0, count = visibleItems.size(); i < count; i++) {
                    ImageView img = visibleItems.get(i).gifImage;
                    visibleItems.get(i).showGif();
                    if (img != null && img.getDrawable() != null
                            && img.getDrawable() instanceof FrameSequenceDrawable) {
                        ((FrameSequenceDrawable) img.getDrawable()).setCircleMaskEnabled(false);
                        ((FrameSequenceDrawable) img.getDrawable()).stop();
                    }
                }
            }
        } else {
            if (!CollectionUtil.empty(visibleItems)) {
                playGifs(visibleItems, false);
            }
        }
    }

    /**
     * Also clears released, so this is the call that re-enables a manager after reset. The URL
     * given here is what findPlayIndex looks for next.
     */
    public void setPlayTarget(int playMode, String url) {
        released = false;
        this.playMode = playMode;
        currentUrl = url;
        lastPlayUrl = currentUrl;
    }

    /**
     * Drops the listeners, options and recycler so they are recreated on next use, and stops both
     * tracked lists. The manager stays released until setPlayTarget is called. currentUrl and
     * lastPlayUrl are kept, so a later play can resume from them.
     */
    public void reset() {
        if (loadListener != null) {
            loadListener = null;
        }

        if (animCallback != null) {
            animCallback = null;
        }

        if (recyclerView != null) {
            recyclerView = null;
        }

        if (glideOptions != null) {
            glideOptions = null;
        }

        if (visibleItems != null) {
            stopGifs(visibleItems);
            visibleItems.clear();
        }
        if (activeGifViews != null) {
            stopGifs(activeGifViews);
            activeGifViews.clear();
        }
        if (removedItems != null) {
            removedItems.clear();
        }
        if (visibleUrls != null) {
            visibleUrls.clear();
        }

        playMode = PLAY_FIRST;
        currentTag = null;

        released = true;
    }

    /**
     * Uses the same stop sequence as setScrollIdle and does not remove the finish listener.
     */
    private void stopGifs(List<GifSubViewHost.GifSubView> views) {
        if (!CollectionUtil.empty(views)) {
            ImageView img;
            for (int i = 0, count = views.size(); i < count; i++) {
                img = views.get(i).gifImage;
                views.get(i).showGif();
                if (img != null && img.getDrawable() != null && img.getDrawable() instanceof FrameSequenceDrawable) {
                    ((FrameSequenceDrawable) img.getDrawable()).setCircleMaskEnabled(false);
                    ((FrameSequenceDrawable) img.getDrawable()).stop();
                }
            }
        }
    }

    /**
     * A null or empty key clears every instance; any other key removes only the entry for its
     * hashCode. Removed managers are not reset here.
     */
    public static void removeInstance(String flg) {
        if (TextUtils.isEmpty(flg) && sInstances != null) {
            sInstances.clear();
        }
        if (flg != null && sInstances != null && sInstances.get(flg.hashCode()) != null) {
            sInstances.remove(flg.hashCode());
        }
    }

    /**
     * Plays at most one view per call. Every view that is before the chosen index or not visible
     * is stopped, and the loop returns at the first view that remains.
     */
    private void playGifs(List<GifSubViewHost.GifSubView> subViews, boolean needPlayNext) {

        if (!CollectionUtil.empty(subViews)) {
            //恢复上次播放的链接，只生效一次
            if (resumePending && playMode == PLAY_FIRST) {
                // The flag is cleared before the URL check, so a pending resume is used up even
                // when lastPlayUrl is empty.
                resumePending = false;
                if (!TextUtils.isEmpty(lastPlayUrl)) {
                    currentUrl = lastPlayUrl;
                }
            }

            // Must run before findPlayIndex. It stops views that have left the list and, when
            // needPlayNext is true, stops the ones still present so that the next one can start.
            updateVisibleList(subViews, needPlayNext);
            int index = findPlayIndex(subViews, needPlayNext);
            for (int i = 0, count = subViews.size(); i < count; i++) {
                ImageView curImg = subViews.get(i).gifImage;
                // Example with three views and index 1: view 0 is stopped and view 1 starts if it
                // is visible. If view 1 is off-screen it is stopped too, and view 2 is tried.
                if (!isViewVisible(curImg) || i < index) {
                    Drawable drawable = curImg.getDrawable();
                    subViews.get(i).showGif();
                    if (drawable != null && drawable instanceof FrameSequenceDrawable) {
                        ((FrameSequenceDrawable) drawable).setOnFinishedListener(null);
                        ((FrameSequenceDrawable) drawable).setCircleMaskEnabled(false);
                        ((FrameSequenceDrawable) drawable).stop();
                    }
                    continue;
                }

                if (DebugLog.isDebug()) {
                    DebugLog.d("ZZZZ", "======" + visibleRect.toString());
                }

                // Requests are built only for an Activity context; for any other context nothing
                // plays and the method returns at the end of this iteration.
                if (curImg.getContext() instanceof Activity) {
                    // The chosen URL becomes current both here and globally, so findPlayIndex
                    // finds it next time.
                    currentUrl = subViews.get(i).gifUrl;
                    lastPlayUrl = currentUrl;
                    if (loadListener == null) {
                        loadListener = new GifLoadListener();
                    }
                    loadListener.bind(subViews.get(i), currentUrl);

                    if (animCallback == null) {
                        animCallback = new GifLoopCallback(1);
                    }

                    Drawable oldDrawable = curImg.getDrawable();
                    Object tag = curImg.getTag();

                    //同一链接的Gif已加载，只需重新开始播放
                    if (tag != null && tag instanceof String
                            && TextUtils.equals(subViews.get(i).gifUrl, (String) tag)
                            && oldDrawable != null
                            && oldDrawable instanceof FrameSequenceDrawable) {
                        // The tag already equals this URL. A running drawable is left alone; a
                        // stopped one gets fresh loop settings and restarts from its beginning
                        // through stop then start.
                        curImg.setTag(subViews.get(i).gifUrl);
                        if (!((FrameSequenceDrawable) oldDrawable).isRunning()) {
                            setGifLoop((FrameSequenceDrawable) oldDrawable, subViews.get(i).gifUrl);
                            subViews.get(i).hideGif();
                            ((FrameSequenceDrawable) oldDrawable).setCircleMaskEnabled(false);
                            ((FrameSequenceDrawable) oldDrawable).stop();
                            ((FrameSequenceDrawable) oldDrawable).start();
                        }
                        // Returns whether or not a restart happened, so a running GIF keeps any
                        // later view from starting.
                        return;
                    }
                    // The tag is set before the request so GifLoadListener can ignore results for
                    // a view that has since been rebound.
                    curImg.setTag(subViews.get(i).gifUrl);
                    if (LeakSafeMessageHandler.isOwnerAlive((Activity) curImg.getContext())) {
                        ImageRequest<Drawable> requestBuilder = ImageRequestBuilder
                                .with((Activity) curImg.getContext())
                                .load(subViews.get(i).gifUrl);

                        // A bitmap already on screen stays as the placeholder while the GIF loads;
                        // otherwise the colour placeholder is used.
                        if (oldDrawable != null && oldDrawable instanceof BitmapDrawable) {
                            requestBuilder.placeholder(oldDrawable);
                        } else {
                            requestBuilder.placeholder(video.yixia.tv.bbfeedplayer.R.drawable.item_user_icon_placeholder_color);
                        }
                        requestBuilder.apply(createRequestOptions()).listener(loadListener).into(curImg);
                        return;
                    }
                }
                return;
            }
            return;
        }

        if (!CollectionUtil.empty(visibleItems)) {
            ImageView img;
            for (int i = 0, count = visibleItems.size(); i < count; i++) {
                img = subViews.get(i).gifImage;
                subViews.get(i).showGif();
                if (img != null && img.getDrawable() != null
                        && img.getDrawable() instanceof FrameSequenceDrawable) {
                    ((FrameSequenceDrawable) img.getDrawable()).setCircleMaskEnabled(false);
                    ((FrameSequenceDrawable) img.getDrawable()).stop();
                }
            }
            visibleItems.clear();
        }

        // Emptying visibleUrls stops GifLoopCallback from chaining another play.
        if (!CollectionUtil.empty(visibleUrls)) {
            visibleUrls.clear();
        }
    }

    /**
     * A view counts as visible only when it carries the tag checked by hasGifTag, both edges of
     * its global rect are below y 0, and more than half its height is on screen. Example: height
     * 200 with top 50 and bottom 180 gives 130 > 100, so it is visible; a top of 0 fails.
     */
    private boolean isViewVisible(ImageView view) {

        if (visibleRect == null) {
            visibleRect = new Rect();
        }

        if (view != null && GifSubViewHost.GifSubView.hasGifTag(view)) {
            view.getGlobalVisibleRect(visibleRect);
            if (visibleRect.bottom > 0 && visibleRect.top > 0 && (visibleRect.bottom - visibleRect.top)
                    > (view.getHeight() >> 1)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts from the position whose gifUrl equals currentUrl and, when needPlayNext is true,
     * advances by one and wraps to 0. Example with three views: a match at 2 gives 0, and a match
     * at 1 gives 2. No match gives 0, and a chosen view that is not visible also falls back to 0.
     */
    private int findPlayIndex(List<GifSubViewHost.GifSubView> subViews, boolean needPlayNext) {
        int prev = -1;
        if (!CollectionUtil.empty(subViews)
                && !TextUtils.isEmpty(currentUrl)
                ) {
            // There is no break, so with duplicate URLs the last match wins.
            for (int i = 0, count = subViews.size(); i < count; i++) {
                if (TextUtils.equals(currentUrl, subViews.get(i).gifUrl)) {
                    prev = i;
                }
            }
        }

        if (prev != -1) {
            if (needPlayNext) {
                prev++;
                if (prev >= subViews.size()) {
                    prev = 0;
                }
            }
        }

        prev = prev > -1 ? prev : 0;

        //检查当前可播放中是否有处于屏幕外的，如果有，则从第一个开始
        if (!CollectionUtil.empty(subViews)) {
            boolean hasHiddenIndex = false;
            // Only the view at prev is actually checked.
            for (int i = 0, count = subViews.size(); i < count; i++) {
                ImageView curImg = subViews.get(i).gifImage;
                if (i == prev) {
                    if (!isViewVisible(curImg)) {
                        hasHiddenIndex = true;
                        break;
                    }
                }
            }
            if (hasHiddenIndex) {
                prev = 0;
            }
        }

        return prev;
    }

    /**
     * Compares the new list with visibleItems by URL. Entries still present are stopped when
     * needPlayNext is true, and old entries whose URL is missing from subViews are stopped as
     * removed. visibleItems is then replaced by subViews, and visibleUrls is rebuilt.
     */
    private void updateVisibleList(@NonNull List<GifSubViewHost.GifSubView> subViews,
                                   boolean needPlayNext) {
        //释放掉不在当前subViews中的引用，判断依据是链接地址
        if (!CollectionUtil.empty(visibleItems)) {
            if (removedItems == null) {
                removedItems = new ArrayList<>();
            } else {
                removedItems.clear();
            }
            for (int i = 0, vCount = subViews.size(); i < vCount; i++) {
                String vUrl = subViews.get(i).gifUrl;
                for (int j = 0, pCount = visibleItems.size(); j < pCount; j++) {
                    if (TextUtils.equals(visibleItems.get(j).gifUrl, vUrl)) {
                        if (needPlayNext) {
                            ImageView img = subViews.get(i).gifImage;
                            subViews.get(i).showGif();
                            if (img != null && img.getDrawable() != null
                                    && img.getDrawable() instanceof FrameSequenceDrawable) {
                                ((FrameSequenceDrawable) img.getDrawable()).setCircleMaskEnabled(false);
                                ((FrameSequenceDrawable) img.getDrawable()).stop();
                            }
                        }
                    } else {
                        // This check runs only on the last outer pass, and hasUrl confirms the old
                        // URL is absent from the whole new list before the entry is marked
                        // removed.
                        if (i == vCount - 1 && !hasUrl(subViews, visibleItems.get(j).gifUrl)) {
                            removedItems.add(visibleItems.get(j));
                        }
                    }
                }
            }

            if (!CollectionUtil.empty(removedItems)) {
                ImageView img;
                for (int i = 0, count = removedItems.size(); i < count; i++) {
                    img = removedItems.get(i).gifImage;
                    removedItems.get(i).showGif();
                    if (img != null && img.getDrawable() != null
                            && img.getDrawable() instanceof FrameSequenceDrawable) {
                        ((FrameSequenceDrawable) img.getDrawable()).setCircleMaskEnabled(false);
                        ((FrameSequenceDrawable) img.getDrawable()).stop();
                    }
                }
                removedItems.clear();
            }

            // Skipped when both are the same list, as with activeGifViews, because clearing would
            // also empty subViews.
            if (visibleItems != null && !visibleItems.equals(subViews)) {
                visibleItems.clear();
            }
        }

        // Keeps the caller's list itself, not a copy.
        visibleItems = subViews;

        if (!CollectionUtil.empty(visibleUrls)) {
            visibleUrls.clear();
        }

        for (int i = 0, vCount = visibleItems.size(); i < vCount; i++) {
            visibleUrls.add(visibleItems.get(i).gifUrl);
        }

    }

    private boolean hasUrl(List<GifSubViewHost.GifSubView> views, String url) {
        for (int i = 0, count = views.size(); i < count; i++) {
            if (TextUtils.equals(views.get(i).gifUrl, url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared finish listener: each finished GIF schedules a rerun with needPlayNext true on the UI
     * handler 100 ms later.
     */
    public class GifLoopCallback implements FrameSequenceDrawable.OnFinishedListener {

        private int loopCount;
        private String url;

        public GifLoopCallback(int loop) {
            loopCount = loop;
        }

        public void update(int loopCount, String url) {
            this.url = url;
            this.loopCount = loopCount;
        }

        @Override
        public void onFinished(FrameSequenceDrawable drawable) {
            //播放结束后延迟检查并播放下一个
            UIHandlerUtils.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A released manager or an empty visibleUrls means playback was stopped in the
                    // meantime, so nothing is chained.
                    if (released) {
                        return;
                    }
                    if (!CollectionUtil.empty(visibleUrls)) {
                        // A stored recycler gets a fresh scan, which picks up any scrolling since
                        // the GIF started; without one, the card's last views are reused.
                        if (recyclerView != null) {
                            updateForRecycler(recyclerView, true);
                        } else {
                            playGifs(activeGifViews, true);
                        }
                    }
                }
            }, 100);
        }
    }

    /**
     * playGifs creates animCallback before any request. A result arriving after reset nulled it
     * and setPlayTarget cleared released finds it null, so it is created here.
     */
    private void setGifLoop(@NonNull FrameSequenceDrawable gif, @NonNull String url) {
        if (animCallback == null) {
            animCallback = new GifLoopCallback(1);
        }
        //总时长达到5000ms的Gif与较短的Gif采用不同的循环配置
        if (gif.getDuration() >= 5000) {
            // Example: a 6000 ms GIF plays once (6000 ms), and a 2000 ms GIF plays twice (4000
            // ms), before the finish callback fires.
            gif.setLoopCount(1);
            gif.setLoopBehavior(FrameSequenceDrawable.LOOP_FINITE);
            animCallback.update(1, url);
        } else {
            gif.setLoopCount(2);
            gif.setLoopBehavior(FrameSequenceDrawable.LOOP_FINITE);
            animCallback.update(2, url);
        }
        // Replaces any listener already on the drawable; the same callback object serves every
        // GIF.
        gif.setOnFinishedListener(animCallback);
    }

    /**
     * Built once and cached until reset. Frames prefer RGB_565, hardware bitmaps are disallowed,
     * and DiskCacheStrategy.DATA caches the fetched source bytes rather than transformed output.
     */
    private RequestOptions createRequestOptions() {

        if (glideOptions == null) {
            glideOptions = new RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .optionalCenterCrop()
                    .error(video.yixia.tv.bbfeedplayer.R.drawable.item_user_icon_placeholder_color)
                    .set(Downsampler.ALLOW_HARDWARE_CONFIG, false)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
        }

        return glideOptions;
    }

    /**
     * True when any play URL of the card's display media item has a GIF cover type. A null card
     * data, item, wrapper or list gives false, and so does a view that is not an
     * AbsCardItemViewForMain.
     */
    private boolean hasGifPhotos(View view) {

        boolean contains = false;
        List<BbPhotoPlayUrl> photoPlayUrls = null;
        BbMediaItem item = null;

        if (view != null && view instanceof AbsCardItemViewForMain) {
            AbsCardItemViewForMain cardItemViewForMain = ((AbsCardItemViewForMain) view);
            CardDataItemForMain cardDataItem = cardItemViewForMain.getCardDataItem();

            if (cardDataItem != null) {
                item = cardDataItem.getDisplayMediaItem();
            }

            BbPhotoWrapper wrapper = item == null ? null : item.getBbFriendArticleWrapper();
            if (wrapper != null) {
                photoPlayUrls = wrapper.getBbPhotoPlayUrl();
            }

            if (!CollectionUtil.empty(photoPlayUrls)) {
                BbPhotoPlayUrl playUrl;
                BbMediaCoverType coverType;
                for (int i = 0, count = photoPlayUrls.size(); i < count; i++) {
                    playUrl = photoPlayUrls.get(i);
                    if (playUrl != null) {
                        coverType = playUrl.getBbMediaPictures();
                        if (coverType != null && coverType.isGifBbMediaCover()) {
                            contains = true;
                            break;
                        }
                    }
                }
            }
        }

        return contains;
    }
}
