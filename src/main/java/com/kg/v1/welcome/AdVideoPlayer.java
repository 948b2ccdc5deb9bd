/*
 * Plays one ad video inside a caller-given container and reports when playback ends. start()
 * creates the player facade and registers this object as its event channel. play() then builds an
 * ad VideoModel, inflates the play view into the container once and hands the model to the player,
 * so it needs start() first, since it uses the player without a null check. Player events come
 * back through onPlayerEventSimpleChannel: prepare hides the loading view, and completion or error
 * notify the listener.
 */
package com.kg.v1.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.player.R;
import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.feedplayer.VideoType;
import com.daldevik.miniplayer.MiniPlayerController;
import com.daldevik.module.primaryplayer.PlayerEventChannel;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.module.primaryplayer.PolyView;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.player.model.VideoModel;

import java.util.List;

public class AdVideoPlayer implements PlayerEventChannel {

    /**
     * Null until start() and again after release(); pause(), updateSize() and release() skip their
     * player calls while it is null.
     */
    private PlayerModuleFacade player;

    private Activity activity;

    private ViewGroup container;

    /**
     * Inflated on the first play() and reused afterwards, so the layout is added to the container
     * once per instance.
     */
    private PolyView polyView;

    private PlaybackListener listener;

    private View loadingView;

    private String videoPath;

    AdVideoPlayer(Activity activity, View loadingView, ViewGroup container, PlaybackListener listener) {
        this.activity = activity;
        this.container = container;
        this.loadingView = loadingView;
        this.listener = listener;
    }

    public void start() {
        player = PlayerModuleFacade.newWelcomeAd(activity);
        // Set before playback so that prepare, complete and error events reach
        // onPlayerEventSimpleChannel.
        player.setEventChannel(this);
        player.startPlayback();
        player.stopPlayback();
        player.showControls();
    }

    public void play(String path, AdBeanContract bean) {
        videoPath = path;
        VideoModel model = new VideoModel(VideoType.ADVideo);
        model.setVideoPath(videoPath);
        model.setStatisticFromSource(100);
        model.setKgFeedAd(bean);
        model.setPreferUseSystemPlay(false);
        // Closes a visible mini player before the ad plays, but only when the ad switch from
        // PlayerExtras is on.
        if (PlayerExtras.isAdEnabled() && MiniPlayerController.getInstance().isShowing()) {
            MiniPlayerController.getInstance().dismiss();
        }

        ensurePolyView();
        player.setPlayView(polyView);
        player.playVideoList(model, 0, (List) null);
        player.playVideo((VideoModel) null, 0, (Bundle) null);
    }

    public void pause() {
        if (player != null) {
            player.toggleMute();
        }
    }

    /**
     * Passes the shorter container side first and the longer second, whatever the orientation:
     * 1080x1920 and 1920x1080 both give (1080, 1920). A zero side, as before layout, skips the
     * resize.
     */
    public void updateSize() {
        if (player != null) {
            player.resumeAutoPlay();
            int width = container.getWidth();
            int height = container.getHeight();
            if (width > 0 && height > 0) {
                player.setLayoutSize(Math.min(width, height), Math.max(width, height));
            }
        }
    }

    public void release() {
        if (player != null) {
            player.hideControls();
            player.hideShareDialog();
            player.enterFullScreen();
        }

        // References are dropped even when start() never ran; with the listener null, later events
        // notify nobody.
        player = null;
        activity = null;
        container = null;
        polyView = null;
        listener = null;

    }

    private PolyView ensurePolyView() {
        if (polyView == null) {
            // attachToRoot is true, so inflate returns the container itself and the lookup below
            // searches the whole container.
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.poly_player_view, container, true);
            PolyView polyView = (PolyView) view.findViewById(R.id.player_area);
            this.polyView = polyView;
        }
        return polyView;
    }

    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String name, int arg1, int arg2, @Nullable Message message) {
        // Only these three event names are acted on, and every event returns null.
        switch (name) {
            case "onPrepare":
                loadingView.setVisibility(View.GONE);
                break;
            case "onComplete":
            case "onError":
                if (listener != null) {
                    listener.onPlaybackFinished();
                }
                break;
        }
        return null;
    }

    public interface PlaybackListener {
        void onPlaybackFinished();
    }

}
