/*
 * Drives a tap-to-play audio cover view for one media item, using the player returned by
 * SystemMusicMediaManager.getInstance(). setMediaItem loads the cover image and builds an ordered
 * URL list, with the primary URL first and then the backups. A tap takes the next URL and then
 * pauses, resumes, or opens a new stream through a WeakListenerProxy. The manager reaches this
 * object through the PlayerListeners getters: preparation calls start(), completion calls reset(),
 * and errors call onError3(). The flags playing, paused and requesting are shared by the click
 * handler and these callbacks, and the icon and spinner are updated to match them.
 */
package app.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.context.AppContextHolder;
import app.skin.PlayIconResolver;
import app.toast.ToastHelper;

import com.lanveto.media.ACOSMediaPlayer;
import com.mirovex.v3.model.BbAudioPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.view.LoadingDrawable;
import com.daldevik.player.playimpl.ExtraCallBack;
import com.daldevik.player.playimpl.PlayerListeners;

import statistics.StatisticsReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * Acts as its own click handler, as the listener source handed to the media manager, and as the
 * PlayStateListener that updates the UI, and all three roles read and write the same flags.
 */
public class FriendMusicPlayer implements OnClickListener, PlayerListeners, PlayStateListener {

    private ViewGroup container;
    private FrameLayout markLayout;
    private ImageView coverImage;
    private ImageView loadingImage;
    private ImageView playIcon;
    private Context context;
    /**
     * Set by release() and never cleared; start() checks it so that a prepare callback arriving
     * after release shuts the manager down instead of playing into a removed view.
     */
    private boolean released = false; //该view相关的资源已经被释放
    private boolean playing;
    /**
     * Set while openVideo is pending and cleared by start(), onError3(), reset() or stop(); while
     * it is set, onClick ignores every tap.
     */
    private boolean requesting;
    private boolean paused;
    /**
     * Position of the next URL to try. setMediaItem does not reset it, and nextUrl wraps it to 0
     * once it reaches the list size.
     */
    private int urlIndex;
    private LoadingDrawable loadingDrawable;
    /**
     * Null until setMediaItem sees a non-null audio URL object; nextUrl treats a null or empty
     * list as having no address.
     */
    private List<String> urls;
    private BbMediaUser mediaUser;
    private BbMediaItem mediaItem;

    /**
     * Builds the views at once, so the cover, icon and spinner exist before setMediaItem is
     * called.
     */
    public FriendMusicPlayer(Context context, ViewGroup container) {
        this.context = context;
        playing = false;
        paused = false;
        this.container = container;
        createView();
    }

    /**
     * A null item is ignored and leaves the previous item, cover and URL list in place. The URL
     * list is rebuilt only when the item has an audio URL object; otherwise the earlier list is
     * kept.
     */
    public void setMediaItem(BbMediaItem mediaItem) {
        if (mediaItem != null) {
            this.mediaItem = mediaItem;
            BbAudioPlayUrl audioPlayUrl = mediaItem.getBbAudioPlayUrl();
            mediaUser = mediaItem.getBbMediaUser();
            String bkImgUrl = mediaItem.getLogo();
            // Falls back to the user's icon when the item has no logo; if both are empty, the
            // loader is given an empty string.
            if (TextUtils.isEmpty(bkImgUrl) && mediaUser != null) {
                bkImgUrl = mediaUser.getUserIcon();
            }
            // The mark overlay is shown only when the basic info's source type equals 2, and it is
            // hidden in every other case, including when the basic info is missing.
            if (markLayout != null) {
                markLayout.setVisibility((mediaItem != null && mediaItem
                        .getBbMediaBasic() != null && mediaItem.getBbMediaBasic().getSourceType() == 2)
                        ? View.VISIBLE : View.GONE);
            }
            if (coverImage != null) {
                ImageLoader.getInstance().loadImage(context, coverImage, TextUtils.isEmpty(bkImgUrl) ? "" : bkImgUrl,
                        PlayIconResolver.getPlayButtonDrawable());
            }
            if (audioPlayUrl != null) {
                // The primary URL comes first, then the backups in their given order, and nextUrl
                // cycles through them in this order. For example, primary A with backups B and C
                // gives [A, B, C].
                urls = new ArrayList<String>();
                if (audioPlayUrl.getUrl() != null) {
                    urls.add(audioPlayUrl.getUrl());
                }
                if (!CollectionUtil.empty(audioPlayUrl.getBackup())) {
                    urls.addAll(audioPlayUrl.getBackup());
                }
            }
        }
    }

    /**
     * With a non-null root, View.inflate attaches the layout to the container and returns the
     * container itself, so playView is the container and its click listener fires for taps outside
     * the icon.
     */
    public View createView() {
        View playView = View
                .inflate(context, R.layout.bb_friend_music_home_play_view, container);
        coverImage = (ImageView) playView
                .findViewById(R.id.bb_friend_music_cover_img);
        markLayout = (FrameLayout) playView
                .findViewById(R.id.bb_friend_music_mark_ly);
        playIcon = (ImageView) playView.findViewById(R.id.bb_friend_music_play_state_bg);
        loadingImage = (ImageView) playView
                .findViewById(R.id.bb_friend_music_play_ui_loading_pb);

        // The spinner is configured once here: transparent background, a single white colour,
        // large size, no arrow and full opacity. The state methods later only start and stop it.
        loadingDrawable = new LoadingDrawable(context, loadingImage);
        loadingDrawable.setBackgroundColor(R.color.transparent);
        loadingDrawable.setColorSchemeColors(new int[]{context.getResources().getColor(R.color.white)});
        loadingDrawable.updateSizes(LoadingDrawable.LARGE);
        loadingDrawable.setArrowScale(1.0f);

        loadingDrawable.setStartEndTrim(0.0f, 0.5f);

        loadingDrawable.showArrow(false);

        loadingDrawable.setAlpha(255);
        loadingImage.setImageDrawable(loadingDrawable);

        playView.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        return playView;
    }

    /**
     * Audio only, so there is no surface to supply.
     */
    @Override
    public View getVideoView() {
        return null;
    }

    /**
     * Called from the prepared callback and from resumeIfPaused. After release() it tears the
     * manager down instead, so a stream that finishes preparing late does not play with no view.
     * Otherwise it clears requesting and hides the spinner. It ends with the icon visible and
     * showing the pause image, because updatePlayIcon makes the icon visible again after it was
     * hidden above.
     */
    @Override
    public void start() {
        if (released) {
            SystemMusicMediaManager.getInstance().release(true);
        } else {
            SystemMusicMediaManager.getInstance().start();
            playing = true;
            requesting = false;
            if (loadingImage != null) {
                loadingImage.setVisibility(View.GONE);
            }
            if (playIcon != null) {
                playIcon.setVisibility(View.GONE);
            }
            if (loadingDrawable != null && loadingDrawable.isRunning()) {
                loadingDrawable.stop();
            }
            updatePlayIcon(true);
        }
    }

    @Override
    public boolean isAudioOnly() {
        return true;
    }

    /**
     * Reached through the error listener with the error code as text. The text is not shown; a
     * fixed toast appears instead. All three flags are cleared, so the next tap opens a new
     * request with the following URL from the list.
     */
    @Override
    public void onError3(String errorMSG) {
        ToastHelper.showShort("播放出错~");
        playing = false;
        paused = false;
        requesting = false;
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
        }
        if (loadingDrawable != null && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
        if (playIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEmpty() {

    }

    /**
     * Checks isRunning so that repeated calls do not restart the spinner animation.
     */
    @Override
    public void showLoading() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
        }
        if (loadingDrawable != null && !loadingDrawable.isRunning()) {
            loadingDrawable.start();
        }
        if (playIcon != null) {
            playIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Used when pausing: it shows the icon with the play image and leaves the flags to the caller.
     */
    @Override
    public void showIdle() {
        if (playIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
        }
        updatePlayIcon(false);
    }

    /**
     * Runs when playback completes. It clears every flag, so the next tap starts a new request
     * instead of resuming, and it returns the UI to the idle play icon.
     */
    @Override
    public void reset() {
        playing = false;
        paused = false;
        requesting = false;
        updatePlayIcon(false);


        if (playIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
        }
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
        }
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
        }

        if (loadingDrawable != null && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }

    }

    /**
     * Releases the manager only if this player has a request, playback or pause in progress, or if
     * the manager reports that it is playing. The flags and UI are reset whether or not a release
     * happened.
     */
    @Override
    public void stop() {
        if (playing || paused || requesting || SystemMusicMediaManager.getInstance().isPlaying()) {
            SystemMusicMediaManager.getInstance().release(true);
        }
        playing = false;
        requesting = false;
        paused = false;
        if (playIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
        }
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
        }
        updatePlayIcon(false);
        if (loadingDrawable != null && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
    }

    /**
     * Marks the player released before anything else, so a pending prepare callback takes the
     * release branch in start(). Each step swallows any Throwable, so a failure in one does not
     * skip the other. The container reference is dropped, so a second call does not remove the
     * views again.
     */
    @Override
    public void release() {
        released = true;
        try {
            if (container != null) {
                container.removeAllViews();
                container = null;
            }
        } catch (Throwable t) {
        }
        try {
            SystemMusicMediaManager.getInstance().release(true);
        } catch (Throwable t) {

        }
    }

    /**
     * Handles taps on both the container and the play icon. A URL is taken first, which moves
     * urlIndex forward even when the tap then pauses, resumes or is ignored. For example, with [A,
     * B]: the first tap opens A, an icon tap pauses and consumes B, and the next icon tap resumes
     * and wraps back to A.
     */
    @Override
    public void onClick(View view) {
        String url = nextUrl();
        if (TextUtils.isEmpty(url)) {
            ToastHelper.showShort("播放地址不存在");
            return;
        }
        // While a request is pending, every tap is ignored, so the stream is not opened twice.
        if (requesting) {
            return;
        }
        //1.暂停
        if (view.getId() == R.id.bb_friend_music_play_state_bg) {
            if (pauseIfPlaying()) {
                return;
            }
            if (resumeIfPaused()) {
                if (playIcon != null) {
                    playIcon.setVisibility(View.VISIBLE);
                }
                return;
            }
        } else if (playing) {
            return;
        }

        //2.开始播放
        if (playing || paused) {
            if (!pauseIfPlaying()) {
                resumeIfPaused();
            }
        } else {
            // A new request needs a network connection; without one, the flags stay untouched and
            // nothing is opened.
            if (!NetworkUtils
                    .isNetworkAvailabe(AppContextHolder
                            .getAppContext())) {
                ToastHelper.showShort("网络异常~");
                return;
            }
            requesting = true;
            showLoading();
            if (mediaItem != null) {
                StatisticsReporter.getInstance().reportEvent(55, mediaItem.getMediaId(), String.valueOf(2));
            }
            // The manager gets a weak proxy instead of this object, so holding the listeners does
            // not keep this player and its views alive.
            SystemMusicMediaManager.getInstance().openVideo(new WeakListenerProxy(this), url, null, null);
        }
    }

    /**
     * Round-robin over urls: returns the element at urlIndex and advances the index, wrapping to 0
     * once it has reached the end. This also covers a list that has shrunk since the last call.
     * Returns null when there are no URLs.
     */
    private String nextUrl() {
        String url = null;
        if (!CollectionUtil.empty(urls)) {
            if (urlIndex >= urls.size()) {
                urlIndex = 0;
            }
            url = urls.get(urlIndex++);
        }
        return url;
    }

    /**
     * Returns false and does nothing unless paused; otherwise switches to playing and lets start()
     * resume the manager and update the UI.
     */
    private boolean resumeIfPaused() {
        if (!paused) {
            return false;
        }
        paused = false;
        playing = true;
        start();
        return true;
    }

    /**
     * Returns false unless playing; otherwise it records the pause and shows the play icon before
     * asking the manager to pause.
     */
    private boolean pauseIfPlaying() {
        if (!playing) {
            return false;
        }
        playing = false;
        paused = true;

        showIdle();
        SystemMusicMediaManager.getInstance().pause();
        return true;
    }

    private void toggleIcon() {
        if (playIcon != null) {
            playIcon.setVisibility(playIcon.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Always leaves the icon visible: true shows the pause image and false shows the play image.
     */
    private void updatePlayIcon(boolean start) {
        if (playIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
            if (start) {
                playIcon.setImageResource(R.drawable.kg_p_pause_selector);
            } else {
                playIcon.setImageResource(R.drawable.kg_p_play_selector);
            }
        }
    }

    /**
     * Each getter builds a new listener that forwards to this player's state methods. The
     * listeners with empty bodies ignore their events.
     */
    @Override
    public OnPreparedListener getOnPreparedListener() {
        return new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                start();
            }
        };
    }

    @Override
    public OnBufferingUpdateListener getOnBufferingUpdateListener() {

        return new OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
            }
        };
    }

    @Override
    public OnCompletionListener getOnCompletionListener() {

        return new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                reset();
            }
        };
    }

    /**
     * Returning false reports the error as not handled. If this listener is set directly on a
     * MediaPlayer, that also makes the platform call the completion listener, which runs reset()
     * after onError3().
     */
    @Override
    public OnErrorListener getOnErrorListener() {
        return new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onError3(String.valueOf(what));
                return false;
            }
        };
    }

    /**
     * Info events are ignored and reported as not handled.
     */
    @Override
    public OnInfoListener getOnInfoListener() {
        return new OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        };
    }

    @Override
    public OnSeekCompleteListener getOnSeekCompleteListener() {

        return new OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
            }
        };
    }

    @Override
    public OnVideoSizeChangedListener getOnVideoSizeChangedListener() {

        return new OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
            }
        };
    }

    @Override
    public ACOSMediaPlayer.OnDoingPrepareAsyncListener getOnDoingPrepareAsyncListener() {
        return new ACOSMediaPlayer.OnDoingPrepareAsyncListener() {
            @Override
            public void OnDoingPrepareAsync() {

            }
        };
    }

    /**
     * No extra callback is supplied, and the proxy passes this null on.
     */
    @Override
    public ExtraCallBack getOnExtraCallBack() {
        return null;
    }

    /**
     * Forwards each getter to the wrapped listeners while they are still reachable. Once the
     * player has been collected, every getter returns null and isAudioOnly returns false, so
     * callers of the proxy must accept null listeners.
     */
    public static class WeakListenerProxy implements PlayerListeners {

        private WeakReference<PlayerListeners> listenerRef;

        public WeakListenerProxy(PlayerListeners listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public OnPreparedListener getOnPreparedListener() {
            PlayerListeners listener = listenerRef.get();
            return listener != null ? listener.getOnPreparedListener() : null;
        }

        @Override
        public OnBufferingUpdateListener getOnBufferingUpdateListener() {
            PlayerListeners listener = listenerRef.get();
            return listener != null ? listener.getOnBufferingUpdateListener() : null;
        }

        @Override
        public OnCompletionListener getOnCompletionListener() {
            PlayerListeners listener = listenerRef.get();
            return listener != null ? listener.getOnCompletionListener() : null;
        }

        @Override
        public OnErrorListener getOnErrorListener() {
            PlayerListeners listener = listenerRef.get();
            return listener != null ? listener.getOnErrorListener() : null;
        }

        @Override
        public OnInfoListener getOnInfoListener() {
            PlayerListeners listener = listenerRef.get();
            return listener != null ? listener.getOnInfoListener() : null;
        }

        @Override
        public OnSeekCompleteListener getOnSeekCompleteListener() {
            PlayerListeners listener = listenerRef.get();
            return listener != null ? listener.getOnSeekCompleteListener() : null;
        }

        @Override
        public OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
            PlayerListeners listener = listenerRef.get();
            return listener != null ? listener.getOnVideoSizeChangedListener() : null;
        }

        @Override
        public ACOSMediaPlayer.OnDoingPrepareAsyncListener getOnDoingPrepareAsyncListener() {
            PlayerListeners listener = listenerRef.get();
            return listener != null ? listener.getOnDoingPrepareAsyncListener() : null;
        }

        @Override
        public ExtraCallBack getOnExtraCallBack() {
            PlayerListeners listener = listenerRef.get();
            return listener != null ? listener.getOnExtraCallBack() : null;
        }

        @Override
        public View getVideoView() {
            PlayerListeners listener = listenerRef.get();
            return listener != null ? listener.getVideoView() : null;
        }

        @Override
        public boolean isAudioOnly() {
            PlayerListeners listener = listenerRef.get();
            return listener != null ? listener.isAudioOnly() : false;
        }
    }

}
