package com.daldevik.miniplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.daldevik.simpleplayer.PlayParams;
import com.kg.v1.player.model.VideoModel;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating (mini) player: it takes over the active video, its place in the list and the list
 * from a full player, and keeps playing it until it is dismissed.
 */
public class MiniPlayerController {

    private static volatile MiniPlayerController instance;

    private Context context;
    private final List<VideoModel> videoList = new ArrayList<>();
    private VideoModel currentVideo;
    private int currentIndex = -1;
    private boolean showing;
    private boolean playing;
    /**
     * Set when the host leaves while the mini player shows: playback pauses when it closes.
     */
    private boolean pauseOnClose;

    private MiniPlayerController() {
    }

    public static MiniPlayerController getInstance() {
        if (instance == null) {
            synchronized (MiniPlayerController.class) {
                if (instance == null) {
                    instance = new MiniPlayerController();
                }
            }
        }
        return instance;
    }

    /**
     * The mini player floats above other windows, so the activity must be alive and the app
     * allowed to draw overlays.
     */
    public static boolean isActivitySupported(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Shows the mini player with the given video, its index in the list and the list.
     */
    public void play(VideoModel video, int index, List<VideoModel> list) {
        videoList.clear();
        if (list != null) {
            videoList.addAll(list);
        }
        currentVideo = video;
        currentIndex = (index >= 0 && index < videoList.size()) ? index : videoList.indexOf(video);
        pauseOnClose = false;
        showing = video != null;
        playing = showing;
    }

    /**
     * Plays a feed item in the showing mini player: the list's own entry when it holds the item,
     * else a new model of it.
     */
    public void playItem(BbMediaItem item) {
        if (!showing || item == null) {
            return;
        }
        for (int i = 0; i < videoList.size(); i++) {
            VideoModel video = videoList.get(i);
            if (video != null && item.getMediaId() != null && item.getMediaId().equals(video.getVideoId())) {
                currentVideo = video;
                currentIndex = i;
                playing = true;
                return;
            }
        }
        VideoModel video = new PlayParams.Builder(context).setMediaItem(item).build().toFriendVideoModel();
        if (video != null) {
            currentVideo = video;
            currentIndex = -1;
            playing = true;
        }
    }

    /**
     * Stops playback when the mini player plays the video of that media id.
     */
    public void stopIfPlaying(String mediaId) {
        if (currentVideo != null && mediaId != null && mediaId.equals(currentVideo.getVideoId())) {
            playing = false;
        }
    }

    public void setPauseOnClose(boolean pauseOnClose) {
        this.pauseOnClose = pauseOnClose;
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        showing = false;
        playing = false;
        pauseOnClose = false;
        currentVideo = null;
        currentIndex = -1;
        videoList.clear();
    }
}
