/*
 * Base video player screen. onCreate builds a PrimaryPlayer over the PolyView in the subclass
 * layout and resolves what to play from the launching Intent through loadPlayModel. It then posts
 * MSG_PLAY_READY so that handleMessageImpl starts playVideo once the decor view runs its posted
 * task. The static inPlayerActivityPlay flag and ownerHashCode are shared by every instance: the
 * instance most recently created or resumed claims them, and only that owner clears the flag when
 * it finishes or is destroyed. Audio focus is requested in onResume and given up in onPause.
 * Subclasses supply the layout and may extend loadPlayModel and loadModelFromIntent.
 */
package com.daldevik.simpleplayer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.context.AppContextHolder;

import com.mirovex.base.SwipeActivity;
import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.statistic.StatisticFacade;
import com.commonview.prompt.ToastManager;
import com.commonview.swip.SwipeBackHelper;
import com.daldevik.audioplayer.BackgroundPlayManager;
import com.daldevik.miniplayer.MiniPlayerController;
import com.daldevik.module.primaryplayer.PlayerContextWrapper;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.module.primaryplayer.PolyView;
import com.daldevik.module.primaryplayer.PrimaryPlayer;
import com.kg.v1.eventbus.PlayerEvent;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.player.model.VideoModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 视频播放页面
 */
public abstract class AbsPlayerActivity extends SwipeActivity {
    /**
     * Sent to mWorkerHandler after loadPlayModel has run. handleMessageImpl reacts to it by
     * calling playVideo, and PlayerActivityV2 also reports the coins view on it.
     */
    protected static final int MSG_PLAY_READY = 2;
    //正在播放
    public static boolean inPlayerActivityPlay = false;
    /**
     * Hash of the instance that last set inPlayerActivityPlay. Example: A is created (owner = A),
     * then B is created (owner = B), then A is destroyed. The hashes differ, so A leaves the flag
     * true for B.
     */
    private static int ownerHashCode = 0;
    protected PrimaryPlayer playerController;
    protected PolyView playerView;
    private AudioManager audioManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource and system service this activity looks up goes through the
        // PlayerContextWrapper-wrapped context.
        super.attachBaseContext(PlayerContextWrapper.wrap(newBase));
    }

    @Override
    protected boolean supportTranslucentStyle() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isAdEnabled is true, a visible mini player is dismissed before this screen starts
        // its own playback.
        if (PlayerExtras.isAdEnabled()) {//关闭小窗播放
            if (MiniPlayerController.getInstance().isShowing()) {
                MiniPlayerController.getInstance().dismiss();
            }
        }
        // Swipe-to-close stays on only when a subclass returns true from supportTranslucentStyle.
        // This class returns false.
        if (!supportTranslucentStyle()) {
            setSwipeEnabled(false);
        }
        inPlayerActivityPlay = true;
        ownerHashCode = this.hashCode();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setContentView(getLayoutId());
        // The layout from getLayoutId must contain R.id.player_area as a PolyView. The controller
        // is bound to it before loadPlayModel runs.
        playerView = (PolyView) findViewById(R.id.player_area);
        playerController = PlayerModuleFacade.newDefault(this);
        playerController.setPlayView(playerView);

        // playerController must already exist here, because each branch of loadPlayModel that
        // finds a model hands it to playVideoList.
        VideoModel model = loadPlayModel();
        if (PlayerExtras.isSwipeEnabled()) {
            // The event carries this instance's hash, so other player pages listening on EventBus
            // (see PlayerActivityV2.subscribePlayerEvent) can tell that a different page has
            // started.
            PlayerEvent playerEvent = new PlayerEvent(256, this.hashCode());
            playerEvent.setPlayData(model);
            EventBus.getDefault().post(playerEvent);
            //如果该视频没有在背播则停止背播
            if (!BackgroundPlayManager.getInstance().isCurrentVideo(model)) {
                // Background playback keeps running only when it is already playing this same
                // model.
                BackgroundPlayManager.getInstance().stopBackgroundPlayback();
            }
        }
        playerController.startPlayback();
        if (model != null) {
            // Posting to the decor view delays the ready message until the current work on the
            // main thread is done. The null check covers an activity destroyed first, because
            // onDestroy nulls mWorkerHandler.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (AbsPlayerActivity.this.mWorkerHandler!=null){
                        mWorkerHandler.sendEmptyMessage(MSG_PLAY_READY);
                    }
                }
            });
        }
    }

    protected abstract int getLayoutId();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 102 is the one loadPlayModel uses when it asks for storage read permission.
        // On a grant, the Intent is parsed again (the permission check now passes) and playback is
        // triggered. On a denial or an empty result, a toast is shown and the page leaves through
        // onBackPressed.
        if (requestCode == 102) {
            if (grantResults != null
                    && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPlayModel();
                mWorkerHandler.sendEmptyMessage(MSG_PLAY_READY);
            } else {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "无法获取权限");
                onBackPressed();
            }
        }
    }

    /**
     * Resolves the model from getIntent in three sources, tried in order, stopping at the first
     * hit. First a VideoModel in "playParams", then a List in "playParamsList" at index
     * "playParamsListIndex" (default 0), then the Intent data Uri as a local file. Each hit goes
     * straight to playVideoList. Returns null with a toast when nothing resolves. Returns null
     * without a toast while the storage permission request is pending.
     */
    @Nullable
    protected VideoModel loadPlayModel() {
        boolean alreadyParsed = false;
        VideoModel videoModel = null;
        Intent intent = getIntent();
        Object obj = intent.getSerializableExtra("playParams");
        if(obj instanceof VideoModel) {
            videoModel = (VideoModel) obj;
            videoModel.setVideoName(StringUtils.cleanSearchTag(videoModel.getVideoName()));
            videoModel.setDescribe(videoModel.getDescribe());
            playerController.playVideoList(videoModel, -1, (List<VideoModel>) null);
            alreadyParsed = true;
        }
        if (!alreadyParsed) {
            obj = intent.getSerializableExtra("playParamsList");
            if (obj instanceof List) {
                List videoList = (List<VideoModel>) obj;
                int iPlayIndex = intent.getIntExtra("playParamsListIndex", 0);
                // An out-of-range index, for example 3 on a list of three, skips the list and
                // falls through to the Uri source.
                if (iPlayIndex >= 0 && iPlayIndex < videoList.size()) {
                    videoModel = (VideoModel) videoList.get(iPlayIndex);
                    // In the list branch the controller gets a null model plus the index and the
                    // whole list.
                    playerController.playVideoList(null, iPlayIndex, videoList);
                    alreadyParsed = true;
                }
            }
        }
        if (!alreadyParsed) {
            Uri uri = intent.getData();
            // Without read permission, the method asks for it and returns at once.
            // onRequestPermissionsResult runs loadPlayModel again after a grant.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        102);
                // videoModel is still null at this point, because this block is reached only when
                // both earlier sources failed.
                return videoModel;
            }
            String path = CommonUtils.getPath(this, uri);
            if (!TextUtils.isEmpty(path)) {
                videoModel = new VideoModel(VideoType.LocalVideo);
                videoModel.setVideoPath(path);
                // The name is the text after the last "/". For "/sdcard/a/b.mp4" it is "b.mp4". A
                // path with no slash gives lastIndexOf -1, so the whole path is used.
                videoModel.setVideoName(path.substring(path.lastIndexOf("/") + 1));
                playerController.playVideoList(videoModel, -1, (List<VideoModel>) null);
                // Local-file playback also sets the PlayerExtras exitOnBack and playerActive flags
                // and turns off swipe-back for this page.
                PlayerExtras.exitOnBack = true;
                PlayerExtras.playerActive = true;
                if (SwipeBackHelper.getInstance(this) != null) {
                    SwipeBackHelper.getInstance(this).setEnabled(false);
                }
                //本地视频播放统计
                StatisticFacade.reportAppState(5);
            }
        }
        // Reached when the Uri yields an empty path, or when no source matched at all.
        if(videoModel == null) {
            ToastManager.getInstance().showToast(this, "播放数据异常");
        }
        return videoModel;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because loadPlayModel reads getIntent rather than the
        // argument passed to loadModelFromIntent.
        setIntent(intent);
        playerController.showShareDialog();
        loadModelFromIntent(intent);
    }

    /**
     * Reloads from getIntent and queues MSG_PLAY_READY only when a model was found. The model is
     * returned so subclasses can act on it.
     */
    protected VideoModel loadModelFromIntent(Intent intent) {
        VideoModel model = loadPlayModel();
        if (model != null) {
            mWorkerHandler.sendEmptyMessage(MSG_PLAY_READY);
        }
        return model;
    }

    @Override
    protected void onStart() {
        super.onStart();
        playerController.stopPlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerController.hideShareDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestAudioFocus();
        inPlayerActivityPlay = true;
        ownerHashCode = this.hashCode();
        playerController.showControls();
    }

    @Override
    protected void onPause() {
        super.onPause();
        abandonAudioFocus();
        playerController.hideControls();
        if (isFinishing()) {
            // Runs only when the page is really closing. The shared flag is cleared only if this
            // instance still owns it.
            playerController.isStateOf(6);
            if (ownerHashCode == this.hashCode()) {
                inPlayerActivityPlay = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Another player activity created after this one has taken ownership, so the shared flag
        // is left true for it.
        if (ownerHashCode == this.hashCode()) {
            inPlayerActivityPlay = false;
        } else {
            DebugLog.w(TAG, "ignore reset inPlayerActivityPlay to false, because other PlayerActivity enter !!!");
        }
        playerController.enterFullScreen();
        // removeCallbacksAndMessages(null) drops every pending message and runnable, including a
        // MSG_PLAY_READY not yet handled. Nulling the handler makes the runnable posted in
        // onCreate a no-op.
        this.mWorkerHandler.removeCallbacksAndMessages(null);
        this.mWorkerHandler = null;
        audioManager = null;
        playerController = null;
        playerView = null;
        System.gc();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (playerController != null) {
                    playerController.getItemState(10);
                }
                break;
        }
        // Volume keys still fall through to super, so the system volume keeps changing.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        playerController.resumeAutoPlay();
    }

    /**
     * Requests transient focus on the music stream with no listener, so later focus changes are
     * not reported to this activity. The null check matters because onDestroy clears audioManager.
     */
    private void requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            audioManager.abandonAudioFocus(null);
        }
    }

    @Override
    public int provideIdentity() {
        return 1;
    }

    /**
     * Swipe-to-close reuses back handling and removes the exit animation.
     */
    @Override
    public void onScrollToClose() {
        onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * playVideo gets no model of its own here. The message is sent after loadPlayModel has already
     * passed the model to playVideoList.
     */
    @Override
    protected void handleMessageImpl(Message msg) {
        super.handleMessageImpl(msg);
        if (msg.what == MSG_PLAY_READY) {
            playerController.playVideo(null, 0, null);
        }
    }
}
