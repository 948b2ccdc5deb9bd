/*
 * Shows the photos of a photo group as pages of a view pager, reuses page views, loads each image
 * off the main thread and forwards tap and swipe-to-dismiss events to one outer listener. setData
 * fills the list, then instantiateItem builds or reuses a page whose bindView starts loadImage,
 * which queues a LoadTask on the pool. The task reads the web cache file or downloads through
 * Glide, calls decodeGif to show an animated or static image, and then calls onImageLoaded or
 * onImageFailed, which post their view updates to the UI thread. Each holder's url field lets late
 * results be dropped once the page shows another photo. release() stops cached animations, shuts
 * the pool and sets the destroyed flag, which makes pending callbacks return early.
 */
package com.kg.v1.news.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.rastermill.FrameSequence;
import android.support.rastermill.FrameSequenceDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.commonview.view.LoadingDrawable;
import com.kg.v1.friends.user.base.LeakSafeMessageHandler;

import app.context.AppContextHolder;
import app.toast.ToastHelper;
import app.webcache.WebCacheManager;

import media.PhotoGroup;
import media.PhotoItem;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tv.yixia.component.third.sample.ImageSource;
import tv.yixia.component.third.sample.PhotoView;

import video.yixia.tv.lab.io.IoUtil;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.thread.PriorityThreadFactory;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class PhotoPagerAdapter extends PagerAdapter implements GestureDetector.OnDoubleTapListener,
        View.OnClickListener, DismissFrameLayout.OnDismissListener {

    private static final String TAG_PHOTO_VIEW = "photoView";
    private LayoutInflater inflater;
    private Activity activity;
    private View currentView;

    private DismissFrameLayout.OnDismissListener onSwipeListener;

    private PhotoGroup photoDetail;

    private LinkedList<View> recycledViews = new LinkedList<View>();
    private List<PhotoItem> photoList = new ArrayList<PhotoItem>();
    /**
     * Starts at -1 so the first setPrimaryItem call always counts as a change of page, even for
     * position 0.
     */
    private int currentPosition = -1;
    /**
     * Synchronized because worker threads add to it through onImageLoaded while callers read it
     * through getItems.
     */
    private List<PhotoItem> loadedItems = Collections.synchronizedList(new ArrayList<PhotoItem>());
    /**
     * Holds each URL whose failure was already reported, so every failing URL is reported at most
     * once per adapter.
     */
    private final Map<String, String> loadedUrls = new ConcurrentHashMap<String, String>();
    private boolean destroyed = false;
    private FrameSequenceDrawable.BitmapProvider gifBitmapPool;
    /**
     * Two core threads and at most five, but the queue is unbounded, so extra tasks wait in the
     * queue and the pool does not grow past the two core threads.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 5, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new PriorityThreadFactory(10, TAG_PHOTO_VIEW));
    /**
     * Guards gifCache and the lazy creation of gifBitmapPool, which several workers can reach at
     * the same time.
     */
    private Object lock = new Object();
    /**
     * Decoded animations keyed by URL; weak keys let an entry go once nothing else holds that key
     * string.
     */
    private WeakHashMap<String, Drawable> gifCache = new WeakHashMap<String, Drawable>();
    private HashMap<String, String> gifFlags = new HashMap<String, String>();
    /**
     * Downloads are kept on disk as the original data and are never kept in Glide's memory cache,
     * since the result is used as a file.
     */
    private RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true);

    /**
     * The context must be an Activity; any other Context fails the cast here.
     */
    public PhotoPagerAdapter(@NonNull Context context) {
        inflater = LayoutInflater.from(context);
        activity = (Activity) context;
        destroyed = false;
    }

    /**
     * Returns the live synchronized list of items that finished loading, not a copy.
     */
    public List<PhotoItem> getItems() {
        return loadedItems;
    }

    /**
     * Gives null for any position outside the list, including the -1 start value of
     * currentPosition.
     */
    public PhotoItem getItem(int position) {
        if (photoList != null && position < photoList.size() && position >= 0) {
            return photoList.get(position);
        }
        return null;
    }

    /**
     * A null group or a group with null items is ignored, so the pages from the previous call
     * stay.
     */
    public void setData(PhotoGroup photoDetail) {
        if (photoDetail != null && photoDetail.items != null) {
            this.photoDetail = photoDetail;
            photoList.clear();
            photoList.addAll(photoDetail.items);
            notifyDataSetChanged();
        }
    }

    public void setDismissListener(DismissFrameLayout.OnDismissListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    @Override
    public int getCount() {
        return photoList != null ? photoList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returns the position saved in the page's tag so existing pages keep their place after
     * notifyDataSetChanged; pages without the tag get -2, the pager's value for "no longer
     * present", and are destroyed.
     */
    @Override
    public int getItemPosition(Object object) {
        Object indexTag = null;
        if (object instanceof View) {
            indexTag = ((View) object).getTag(video.yixia.tv.bbfeedplayer.R.id.picture_content_layout);
        }
        return indexTag instanceof Integer ? (int) indexTag : -2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View target = null;
        // Reuses the oldest view put back by destroyItem when one is free; otherwise bindView
        // inflates a new page.
        if (position == getCount() || recycledViews.isEmpty()) {
            target = obtainView(null, position, container);
        } else {
            View recycledView = recycledViews.removeFirst();
            target = obtainView(recycledView, position, container);
        }
        container.addView(target);
        // The position tag is set after binding so onClick and getItemPosition read the page's
        // current index.
        target.setTag(video.yixia.tv.bbfeedplayer.R.id.picture_content_layout, position);
        return target;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            View target = (View) object;
            container.removeView(target);
            // Removed pages go onto the recycle list for the next instantiateItem.
            if (position != getCount()) {
                recycledViews.add(target);
            }
        }
    }

    /**
     * Runs only when the shown page changes, and loads again only if the item is still enabled
     * (not yet loaded, or failed) and a network is available; bindView has already started one
     * load for the page.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (currentPosition != position && object instanceof View) {
            this.currentPosition = position;
            this.currentView = (View) object;
            ItemViewHolder holder = getCurrentHolder();
            if (holder != null && getItem(position) != null && getItem(position).enabled && NetworkUtils.isNetworkAvailabe(activity)) {
                requestLoad(holder, getItem(position));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // A tap on the photo itself closes the viewer with animation; a tap elsewhere on the
            // page retries the load for an item still marked enabled.
            if (v.getId() == video.yixia.tv.bbfeedplayer.R.id.photoView) {
                finishPhotosView(true);
            } else {
                ItemViewHolder holder = null;
                Object holderObj = v.getTag(video.yixia.tv.bbfeedplayer.R.id.photoView);
                if (holderObj != null && holderObj instanceof ItemViewHolder) {
                    holder = (ItemViewHolder) holderObj;
                }
                int position = -1;
                Object indexObj = v.getTag(video.yixia.tv.bbfeedplayer.R.id.picture_content_layout);
                if (indexObj != null && indexObj instanceof Integer) {
                    position = (Integer) indexObj;
                }
                if (holder != null && position >= 0 && getItem(position) != null && getItem(position).enabled) {
                    requestLoad(holder, getItem(position));
                }
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    /**
     * Hands the double tap to the outer listener and returns false so the event is not marked as
     * handled here.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        onPhotoDoubleTap();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }


    /**
     * This method and the dismiss callbacks after it only pass events from each page's container
     * on to the listener set through setDismissListener, and do nothing if none is set.
     */
    @Override
    public void onDismissStateChanged(boolean started, boolean finished) {
        if (onSwipeListener != null) {
            onSwipeListener.onDismissStateChanged(started, finished);
        }
    }

    @Override
    public void onDismissCancel() {
        if (onSwipeListener != null) {
            onSwipeListener.onDismissCancel();
        }
    }

    @Override
    public void onPhotoDoubleTap() {
        if (onSwipeListener != null) {
            onSwipeListener.onPhotoDoubleTap();
        }
    }

    @Override
    public void finishPhotosView(boolean needAnim) {
        if (onSwipeListener != null) {
            onSwipeListener.finishPhotosView(needAnim);
        }
    }

    @Override
    public void onDismissProgress(float progress) {
        if (onSwipeListener != null) {
            onSwipeListener.onDismissProgress(progress);
        }
    }

    /**
     * Reads the holder stored on the page view under the photoView tag id; returns null before any
     * page is primary.
     */
    private ItemViewHolder getCurrentHolder() {
        ItemViewHolder holder = null;
        if (currentView != null) {
            Object holderObj = currentView.getTag(video.yixia.tv.bbfeedplayer.R.id.photoView);
            if (holderObj instanceof ItemViewHolder) {
                holder = (ItemViewHolder) holderObj;
            }
        }
        return holder;
    }

    private void requestLoad(ItemViewHolder target, PhotoItem item) {
        if (target == null || item == null) return;
        loadImage(target, item);
    }

    /**
     * Items with an empty URL are skipped. Otherwise it records the start time for the failure
     * report, clears the previous image and stops a running animation, then stores the URL as the
     * holder's latest request so results for older URLs are ignored. The new PhotoItemRef is kept
     * on the holder so the task's weak reference stays reachable while the holder is.
     */
    private void loadImage(ItemViewHolder target, PhotoItem item) {
        if (target == null || item == null) return;
        if (!TextUtils.isEmpty(item.url)) {
            item.selected = false;
            item.duration = System.currentTimeMillis();
            target.photoView.setVisibility(View.GONE);
            target.photoView.reset();
            Drawable drawable = target.photoView.getDrawable();
            if (drawable != null && drawable instanceof FrameSequenceDrawable) {
                ((FrameSequenceDrawable) drawable).stop();
            }
            target.photoView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            target.url = item.url;
            executor.execute(new LoadTask(target.ref = new PhotoItemRef(this, target), item, requestOptions));
        }
    }

    /**
     * Runs on a worker thread. A cached animation for the URL is reused; otherwise a file found to
     * be a GIF is decoded into a FrameSequenceDrawable with frames drawn from Glide's bitmap pool
     * and cached. In every case the result is shown only if the holder still wants this URL. When
     * no animation is available, including after a swallowed decode error, the file is shown as a
     * still image.
     */
    private void decodeGif(final String url, File result, final ItemViewHolder holder) {
        boolean hasGif = false;
        FileInputStream is = null;
        try {
            FrameSequenceDrawable drawable = null;
            synchronized (lock) {
                drawable = (FrameSequenceDrawable) gifCache.get(url);

                // Created once per adapter, under the lock, and shared by every decoded animation;
                // bitmaps are ARGB_8888 and go back to Glide's pool when released.
                if (gifBitmapPool == null) {
                    gifBitmapPool = new FrameSequenceDrawable.BitmapProvider() {
                        @Override
                        public Bitmap acquireBitmap(int minWidth, int minHeight) {
                            return Glide.get(AppContextHolder.getAppContext()).getBitmapPool().get(minWidth, minHeight, Bitmap.Config.ARGB_8888);
                        }

                        @Override
                        public void releaseBitmap(Bitmap bitmap) {
                            Glide.get(AppContextHolder.getAppContext()).getBitmapPool().put(bitmap);
                        }
                    };
                }
            }

            if (drawable != null) {
                hasGif = true;
                if (TextUtils.equals(url, holder.url)) {
                    showGifOnUi(result, holder, drawable);
                }
            } else {
                if (isGifFile(result)) {
                    is = new FileInputStream(result);
                    FrameSequence fs = FrameSequence.decodeStream(is);
                    drawable = new FrameSequenceDrawable(fs, gifBitmapPool);

                    if (TextUtils.equals(url, holder.url)) {
                        showGifOnUi(result, holder, drawable);
                    }
                    hasGif = drawable != null;
                    if (hasGif) {
                        synchronized (lock) {
                            gifCache.put(url, drawable);
                        }
                        gifFlags.put(url, "gif");
                    }
                }
            }
        } catch (Throwable e) {

        } finally {
            IoUtil.closeQuietly(is);
        }
        if (!hasGif && TextUtils.equals(url, holder.url)) {
            showGifOnUi(result, holder, null);
        }
    }

    /**
     * A cached flag answers first; otherwise the file is checked with GifUtils and a positive
     * result is recorded under a key made from the file's hash code.
     */
    private boolean isGifFile(File result) {
        if (TextUtils.equals(gifFlags.get(String.valueOf(result.hashCode())), "gif")) {
            return true;
        }
        boolean isGif = android.support.rastermill.GifUtils.isGif(AppContextHolder.getAppContext(), result);
        if (isGif) {
            gifFlags.put(String.valueOf(result.hashCode()), "gif");
        }
        return isGif;
    }

    /**
     * Posts to the UI thread and does nothing once the activity is finishing or, on API 17 and
     * newer where isDestroyed exists, destroyed. With a null file nothing is shown; with no
     * drawable the file path goes to the photo view as a still image.
     */
    private void showGifOnUi(final File result, final ItemViewHolder holder, final FrameSequenceDrawable drawable) {
        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if ((activity != null && (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())))) {

                } else {
                    if (result != null) {
                        holder.photoView.setVisibility(View.VISIBLE);
                        if (drawable != null) {
                            holder.photoView.setImageDrawable(drawable);
                        } else {
                            holder.photoView.setImage(ImageSource.uri(result.getAbsolutePath()));
                        }

                    }
                }
            }
        });
    }

    /**
     * Records the item once in loadedItems on the calling worker thread, then on the UI thread
     * returns early if the adapter was released or the holder now shows another URL. Setting
     * enabled to false stops later page selections and taps from loading it again.
     */
    private void onImageLoaded(Drawable drawable, final PhotoItem item, final ItemViewHolder holder) {
        if (loadedItems != null && !loadedItems.contains(item)) {
            loadedItems.add(item);
        }
        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || holder.item == null || !TextUtils.equals(item.url, holder.item.url)) {
                    return;
                }
                item.enabled = false;
                if ((activity != null && (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())))) {

                } else {
                    holder.setImageVisible(true);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressDrawable.stop();
                }
            }
        });
    }

    /**
     * On the UI thread, with the same early return as onImageLoaded, it marks the item enabled so
     * a later page selection or tap retries, hides the spinner and the photo, and sends a
     * "news_detail_load" event once per URL. loadDuration is measured from the start time set in
     * loadImage: a load started at 10000 ms that fails at 11500 ms reports "1500".
     */
    private void onImageFailed(@Nullable final GlideException error, final ItemViewHolder holder, final PhotoItem item) {
        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || holder.item == null || !TextUtils.equals(item.url, holder.item.url)) {
                    return;
                }
                item.enabled = true;
                if ((activity != null && activity.isFinishing())) {

                } else {
                    holder.progressBar.setVisibility(View.GONE);

                    holder.progressDrawable.stop();
                    holder.setImageVisible(false);

                    ToastHelper.showShort("");

                    if (loadedUrls != null && loadedUrls.get(holder.item.url) == null) {
                        loadedUrls.put(holder.item.url, holder.item.url);

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("loadUrl", holder.item.url);
                        params.put("loadState", String.valueOf(1));
                        params.put("loadDuration", String.valueOf(System.currentTimeMillis() - holder.item.duration));
                        params.put("preCache", item.selected ? "1" : "0");
                        params.put("errorInfo", StringUtils.maskNull(error != null ? error.toString() : ""));
                        params.put("net", NetWorkTypeUtils.getNetWorkType(AppContextHolder.getAppContext()));
                        PhotoDetailView.reportEvent("news_detail_load", photoDetail, params);
                    }
                }
            }
        });
    }


    private View obtainView(View targetView, int position, ViewGroup container) {
        return bindView(targetView, position, container);
    }

    /**
     * With no view given it inflates a page, builds its holder and sets up the spinner; a given
     * view reuses the holder stored in its tag. Listeners are set again on every bind because this
     * adapter handles taps, double taps and dismiss events for all pages. The spinner runs only
     * while the item is enabled, and a load starts on every bind.
     */
    private View bindView(View targetView, int position, ViewGroup container) {
        ItemViewHolder holder = null;
        if (targetView == null) {
            targetView = inflater.inflate(video.yixia.tv.bbfeedplayer.R.layout.bb_news_pic_detail_img_item, container, false);
            holder = new ItemViewHolder();
            holder.photoView = (PhotoView) targetView.findViewById(video.yixia.tv.bbfeedplayer.R.id.photoView);
            holder.container = (DismissFrameLayout) targetView.findViewById(video.yixia.tv.bbfeedplayer.R.id.dismissContainter);
            holder.progressBar = (ImageView) targetView.findViewById(video.yixia.tv.bbfeedplayer.R.id.picture_item_progress_bar);
            targetView.setTag(video.yixia.tv.bbfeedplayer.R.id.photoView, holder);
            targetView.setTag(video.yixia.tv.bbfeedplayer.R.id.picture_content_layout, position);

            holder.progressDrawable = new LoadingDrawable(activity.getApplicationContext(), holder.progressBar);
            holder.progressDrawable.setBackgroundColor(video.yixia.tv.bbfeedplayer.R.color.transparent);
            holder.progressDrawable.setColorSchemeColors(new int[]{activity.getResources().getColor(video.yixia.tv.bbfeedplayer.R.color.white)});
            holder.progressDrawable.updateSizes(LoadingDrawable.LARGE);
            holder.progressDrawable.setArrowScale(1f);
            holder.progressDrawable.setStartEndTrim(0f, 0.5f);
            holder.progressDrawable.showArrow(false);
            holder.progressDrawable.setAlpha(255);
            holder.progressBar.setImageDrawable(holder.progressDrawable);
        } else {
            Object holderObj = targetView.getTag(video.yixia.tv.bbfeedplayer.R.id.photoView);
            if (holderObj instanceof ItemViewHolder) {
                holder = (ItemViewHolder) holderObj;
            }
        }
        if (holder != null) {
            targetView.setOnClickListener(this);
            holder.photoView.setOnClickListener(this);
            holder.photoView.setOnDoubleTapListener(this);
            holder.container.setDismissListener(this);
            holder.container.setDragTarget(holder.photoView);

            holder.setImageVisible(true);

            PhotoItem item = holder.item = getItem(position);
            holder.progressBar.setVisibility(holder.item.enabled ? View.VISIBLE : View.GONE);
            if (holder.item.enabled) {
                holder.progressDrawable.start();
            } else {
                holder.progressDrawable.stop();
            }
            loadImage(holder, item);
        }
        return targetView;
    }

    /**
     * 释放资源
     */
    public void release() {
        destroyed = true;
        if (gifCache != null) {
            try {
                Set<String> keys = gifCache.keySet();
                for (String k : keys) {
                    if (!TextUtils.isEmpty(k)) {
                        Drawable dr = gifCache.get(k);
                        if (dr != null && dr instanceof FrameSequenceDrawable) {
                            ((FrameSequenceDrawable) dr).stop();
                            ((FrameSequenceDrawable) dr).destroy();
                        }
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
            gifCache.clear();
        }
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * True after release or once the activity is no longer alive, so queued tasks skip their work.
     */
    private boolean shouldAbort() {
        return destroyed || !LeakSafeMessageHandler.isOwnerAlive(activity);
    }

    /**
     * 通过弱引用持有目标,在后台线程加载图片
     */
    public static class LoadTask implements Runnable {
        private PhotoItem item;
        private RequestOptions options;

        private WeakReference<PhotoItemRef> holderRef;

        public LoadTask(@NonNull PhotoItemRef target, @NonNull PhotoItem item, @Nullable RequestOptions options) {
            holderRef = new WeakReference<PhotoItemRef>(target);
            this.item = item;
            this.options = options;
        }

        @Override
        public void run() {
            PhotoItemRef photoItemRef = holderRef.get();
            // Drops the task if the holder is gone, the adapter was released or the activity has
            // ended.
            if (photoItemRef == null || photoItemRef.adapter == null || photoItemRef.holder == null || photoItemRef.adapter.shouldAbort()) {
                return;
            }

            File result = null;
            final String url = item.url;
            result = WebCacheManager.getCacheFile(url);
            final String filePath = item.url;
            // A cache hit marks the item as selected and shows the file straight away without a
            // download.
            if (result != null && result.exists()) {
                DebugLog.i("PhotoDetail", "hit cache:" + result.getAbsolutePath());
                String absolutePath = result.getAbsolutePath();
                item.selected = true;
                if (absolutePath != null) {
                    photoItemRef.adapter.decodeGif(url, result, photoItemRef.holder);

                    photoItemRef.adapter.onImageLoaded(null, item, photoItemRef.holder);
                }
            } else {
                Context context = AppContextHolder.getAppContext();
                // Integer.MIN_VALUE for both sizes is Glide's original-size value; future.get()
                // blocks this worker thread until the download ends or fails.
                final com.bumptech.glide.request.FutureTarget<File> future = Glide.with(context).download(filePath).apply(options)
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                try {
                    result = future.get();
                    photoItemRef.adapter.decodeGif(url, result, photoItemRef.holder);
                    photoItemRef.adapter.onImageLoaded(null, item, photoItemRef.holder);
                } catch (Throwable e) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d("PPPP", "load img err:" + e.toString());
                    }
                    // Any error, from the download or from decoding, is replaced by a plain
                    // GlideException; the original error is only logged in debug builds.
                    photoItemRef.adapter.onImageFailed(new GlideException("download err"), photoItemRef.holder, item);
                }
            }
        }
    }

    /**
     * Being a non-static inner class, it also holds a hidden reference to the adapter that created
     * it.
     */
    public class PhotoItemRef {
        PhotoPagerAdapter adapter;
        ItemViewHolder holder;

        public PhotoItemRef(PhotoPagerAdapter adapter, ItemViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }
    }

    /**
     * Stored on each page view under the photoView tag id, so recycled views bring their holder
     * with them.
     */
    private class ItemViewHolder {
        public PhotoView photoView;
        public DismissFrameLayout container;
        public ImageView progressBar;
        public PhotoItem item;
        public LoadingDrawable progressDrawable;
        public String url;
        public PhotoItemRef ref;

        public void setImageVisible(boolean isVisible) {
            UIUtils.setViewVisibility(photoView, isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
