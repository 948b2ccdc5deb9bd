package com.daldevik.miniplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.module.primaryplayer.PolyView;
import com.daldevik.simpleplayer.PlayParams;
import com.kg.v1.player.model.VideoModel;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.List;

/**
 * The floating (mini) player: it takes over the active video, its place in the list and the list
 * from a full player, and plays them in a small window above other apps until it is dismissed.
 */
public class MiniPlayerController {

    private static volatile MiniPlayerController instance;

    private Context context;
    private PlayerModuleFacade player;
    private PolyView playerView;
    private String currentVideoId;
    /**
     * Set when the host page is left while the mini player shows; cleared when it closes.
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
     * Shows the floating window and plays the video at its index in the list there. A mini player
     * already shown is closed first.
     */
    public void play(VideoModel video, int index, List<VideoModel> list) {
        dismiss();
        if (video == null || context == null) {
            return;
        }
        playerView = new PolyView(context);
        player = PlayerModuleFacade.newFloat(context);
        player.setPlayView(playerView);
        // The page lifecycle a player activity gives its facade: create, start, resume.
        player.startPlayback();
        player.stopPlayback();
        player.showControls();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(playerView, windowParams());
        currentVideoId = video.getVideoId();
        player.playVideoList(video, index, list);
    }

    /**
     * Plays a feed item in the showing mini player.
     */
    public void playItem(BbMediaItem item) {
        if (player == null || item == null) {
            return;
        }
        VideoModel video = new PlayParams.Builder(context).setMediaItem(item).build().toFriendVideoModel();
        if (video != null) {
            currentVideoId = video.getVideoId();
            player.playVideo(video, 0, null);
        }
    }

    /**
     * Stops playback when the mini player plays the video of that media id.
     */
    public void stopIfPlaying(String mediaId) {
        if (player != null && mediaId != null && mediaId.equals(currentVideoId)) {
            player.isStateOf(1);
        }
    }

    public void setPauseOnClose(boolean pauseOnClose) {
        this.pauseOnClose = pauseOnClose;
    }

    public boolean isShowing() {
        return player != null;
    }

    /**
     * Closes the window and ends its player the way a player page ends: pause, stop, destroy.
     */
    public void dismiss() {
        if (player == null) {
            return;
        }
        player.hideControls();
        player.hideShareDialog();
        player.enterFullScreen();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(playerView);
        player = null;
        playerView = null;
        currentVideoId = null;
        pauseOnClose = false;
    }

    private WindowManager.LayoutParams windowParams() {
        int width = context.getResources().getDisplayMetrics().widthPixels * 3 / 5;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, width * 9 / 16,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        return params;
    }
}
