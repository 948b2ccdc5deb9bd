/*
 * Holds the player's shared state: the current video, an optional override video, a video list
 * with an index into it, the latest play result, a playlist and a capped play history.
 * getActiveVideo prefers the override, and the name, watch-count, local-play and history lookups
 * read through it, while the ad checks and setPlayInfo act on currentVideo directly.
 * setCurrentVideo and setVideoList re-derive currentIndex from list position, and getNextVideo and
 * getPreviousVideo step that index, rolling it back when they run off either end. It answers the
 * mediator's provide request only for play_PlayData, returning itself, and ignores event messages.
 */
package com.daldevik.simpleplayer;

import android.text.TextUtils;

import app.context.AppContextHolder;

import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.player.PlayResult;
import com.kg.v1.player.design.Colleague;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.Mediator;
import com.kg.v1.player.design.MessageData;
import com.kg.v1.player.design.ProviderType;
import com.kg.v1.player.model.VideoModel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 播放器数据管理类，统一管理当前数据和相关内容
 */
public class PlayDataCenter extends Colleague {

    /**
     * Starts as an empty list, but reset and resetForNewIntent set it to null, which is why the
     * readers below guard against null.
     */
    private List<VideoModel> videoList = new LinkedList<>();
    /**
     * -1 means no position in videoList, either before any video is set or when the current video
     * is not in the list.
     */
    private int currentIndex = -1;

    /**
     * 当前播放视频
     */
    private VideoModel currentVideo;

    /**
     * 当前播放视频信息
     */
    private PlayResult playInfo;

    /**
     * 临时替换当前视频的播放器Model
     */
    private VideoModel overrideVideo;

    /**
     * 播放列表
     */
    private List<BbMediaItem> playlistItems;

    /**
     * 播放历史列表
     */
    private List<BbMediaItem> historyItems = new LinkedList<>();

    public PlayDataCenter(Mediator mediator) {
        super(mediator);
    }

    public VideoModel getActiveVideo(){
        // The override takes precedence until setOverrideVideo(null) or setCurrentVideo clears it.
        return overrideVideo != null ? overrideVideo : currentVideo;
    }
    public VideoModel getCurrentVideo() {
        return currentVideo;
    }

    /**
     * Setting a new current video always drops the override, and the index is found by equals; a
     * video absent from the list gives -1, while a null video leaves the old index untouched.
     */
    public void setCurrentVideo(VideoModel currentVideo) {
        this.currentVideo = currentVideo;
        setOverrideVideo(null);
        if(currentVideo != null && videoList != null) {
            currentIndex = videoList.indexOf(currentVideo);
        }
    }

    public boolean isSingleVideo(){
        List<VideoModel> videoList = getVideoList();
        // True only when the active video is locally playable and the list holds exactly one
        // entry.
        return isPlayableLocally() && videoList != null && videoList.size() == 1;
    }
    public List<VideoModel> getVideoList(){
        return videoList;
    }

    /**
     * The entries are copied into this object's own list, so later changes to the caller's list do
     * not affect it; a null argument leaves everything unchanged, and a list nulled by reset is
     * rebuilt here.
     */
    public void setVideoList(List<VideoModel> videoList) {
        if(videoList != null) {
            if (this.videoList == null) {
                this.videoList = new LinkedList<>();
            }else{
                this.videoList.clear();
            }
            if(videoList != null && !videoList.isEmpty()){
                this.videoList.addAll(videoList);
            }
            if(currentVideo != null && this.videoList != null){
                currentIndex = this.videoList.indexOf(currentVideo);
            }
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Example: index 2 in a list of 3 gives 2 < 2, false; index -1 gives true, so getNextVideo
     * would then return the first entry.
     */
    public boolean hasNextVideo(){
        if(videoList == null || videoList.isEmpty()){
            return false;
        }
        DebugLog.e("PlayDataCenter", "hasNextVideo : " + currentIndex + " == " + videoList.size());
        return currentIndex < videoList.size() - 1;
    }

    public boolean hasPreviousVideo(){
        // Does not look at the list, so a stale index above 0 after reset still reports a previous
        // video while getPreviousVideo returns null.
        return currentIndex > 0;
    }

    /**
     * Moves the index forward first and undoes the step if it falls outside the list. Example:
     * index 2 with 3 entries becomes 3, is out of range, returns to 2, and null is returned.
     */
    public VideoModel getNextVideo(){
        if(videoList == null){
            return null;
        }
        DebugLog.d("PlayDataCenter", "getNextVideo : " + currentIndex + " == " + videoList.size());
        currentIndex++;
        if(currentIndex >= 0 && currentIndex < videoList.size()){
            VideoModel next = videoList.get(currentIndex);
            return next;
        }
        currentIndex--;
        return null;
    }

    /**
     * Mirror of getNextVideo: index 0 becomes -1, is restored to 0, and null is returned, so the
     * index never drops below its prior value.
     */
    public VideoModel getPreviousVideo(){
        if(videoList == null){
            return null;
        }
        currentIndex--;
        if(currentIndex >= 0 && currentIndex < videoList.size()){
            VideoModel next = videoList.get(currentIndex);
            return next;
        }
        currentIndex++;
        return null;
    }

    /**
     * A local video counts as playable when it has no video id or has a local path; a friend video
     * needs a local path; ad videos and every other type give false.
     */
    public boolean isPlayableLocally(){
        VideoModel currentVideo = getActiveVideo();
        boolean available = false;
        if (currentVideo != null){
            if (currentVideo.getVideoType() == VideoType.LocalVideo
                    && (TextUtils.isEmpty(currentVideo.getVideoId())
                    || !TextUtils.isEmpty(currentVideo.getLocalVideoPath())) ){
                available = true;
            } else if (currentVideo.getVideoType() == VideoType.FriendVideo
                    && !TextUtils.isEmpty(currentVideo.getLocalVideoPath())){
                available = true;
            } else if (currentVideo.getVideoType() == VideoType.ADVideo) {

            }
        }
        return available;
    }

    public boolean isAdVideo(){
        // These ad checks use currentVideo rather than the active video, so an override video does
        // not change their answer.
        return currentVideo != null && currentVideo.getVideoType() == VideoType.ADVideo;
    }

    public boolean isAutoPlayAd(){
        boolean isAuto = false;
        if(currentVideo != null) {
            if(currentVideo.getVideoType() == VideoType.ADVideo){
                isAuto = currentVideo.isIsAutoPlayAd();
            }
        }
        return isAuto;
    }

    /**
     * Marks the current ad video as consumed so isAutoPlayAdConsumed then reports true; other
     * video types are left unchanged.
     */
    public void consumeAutoPlayAd(){
        if(currentVideo != null){
            if(currentVideo.getVideoType() == VideoType.ADVideo){
                currentVideo.setIsConsumeAutoPlayAd();
            }
        }
    }

    public boolean isAutoPlayAdConsumed(){
        boolean consumed = false;
        if(currentVideo != null){
            if(currentVideo.getVideoType() == VideoType.ADVideo){
                consumed = currentVideo.isIsConsumeAutoPlayAd();
            }
        }
        return consumed;
    }

    public String getVideoName() {
        String videoName = null;
        VideoModel currentVideo = getActiveVideo();
        if(currentVideo != null){
            videoName = currentVideo.getVideoName();
            // An unnamed local video falls back to the localized "local video" string; any other
            // empty name stays empty.
            if(TextUtils.isEmpty(videoName) && currentVideo.getVideoType() == VideoType.LocalVideo){
                videoName = AppContextHolder.getAppContext().getString(R.string.local_video);
            }
        }
        // Never returns null; a missing video or name yields an empty string.
        return videoName == null ? "" : videoName;
    }

    public String getWatchCountText() {
        VideoModel currentVideo = getActiveVideo();
        String watchText = null;
        if(currentVideo != null){
            watchText = currentVideo.getWatchCount();
        }
        return watchText == null ? "" : watchText;
    }

    public PlayResult getPlayInfo() {
        return playInfo;
    }

    /**
     * Stores the result and copies the play URL's width and height onto currentVideo, not onto the
     * override; with no play URL or no current video only the result is stored.
     */
    public void setPlayInfo(PlayResult playInfo) {
        this.playInfo = playInfo;

        if (playInfo != null && playInfo.getVideoPlayUrl() !=null) {
            BbVideoPlayUrl videoPlayUrl = playInfo.getVideoPlayUrl();
            if (videoPlayUrl != null && currentVideo != null) {
                currentVideo.setVideoWidth(videoPlayUrl.getWidth());
                currentVideo.setVideoHeight(videoPlayUrl.getHeight());
            }
        }
    }

    /**
     * Clears all playback state except overrideVideo; videoList ends as null, so the next
     * setVideoList creates a fresh list.
     */
    public void reset() {
        if (DebugLog.isDebug()) {
            DebugLog.d("PlayDataCenter", "player data center reset");
        }
        currentVideo = null;
        currentIndex = -1;
        playInfo = null;
        playlistItems = null;
        if(videoList != null) {
            videoList.clear();
            videoList = null;
        }
        historyItems.clear();
    }

    /**
     * Unlike reset, keeps currentVideo, currentIndex and playInfo, clearing only the playlist,
     * video list and history.
     */
    public void resetForNewIntent() {
        if (DebugLog.isDebug()) {
            DebugLog.d("PlayDataCenter", "player data center reset for new intent");
        }
        playlistItems = null;
        if(videoList != null) {
            videoList.clear();
            videoList = null;
        }
        historyItems.clear();
    }

    public List<BbMediaItem> getPlaylistItems() {
        return playlistItems;
    }

    public void setPlaylistItems(List<BbMediaItem> playlistItems) {
        this.playlistItems = playlistItems;
    }

    public void setOverrideVideo(VideoModel overrideVideo) {
        this.overrideVideo = overrideVideo;
    }

    public boolean hasPlaylistItems(){
        return playlistItems != null && !playlistItems.isEmpty();
    }

    /**
     * Copies into the existing history list so the field stays non-null; a null or empty argument
     * just empties it.
     */
    public void setHistoryItems(List<BbMediaItem> historyItems) {
        this.historyItems.clear();
        if (historyItems != null && !historyItems.isEmpty()) {
            this.historyItems.addAll(historyItems);
        }
    }

    /**
     * Maximum history size that addHistoryItem aims to keep.
     */
    public static final int HISTORY_LIMIT = 20;

    /**
     * 添加一个播放历史记录
     */
    public void addHistoryItem(BbMediaItem historyItem, boolean anchorFirst) {
        // With anchorFirst the history is emptied first, so the added item becomes the only entry.
        if (anchorFirst) {
            clearHistory();
        }

        // Items without media basics are rejected and logged.
        if (historyItem != null && historyItem.getBbMediaBasic() != null) {
            // An item already present by equals is not moved or re-added. Otherwise, when the list
            // is full, the oldest entry is dropped, then any entry with the same media id is
            // removed, and the new item is appended last, so the list runs oldest to newest.
            // Example: 20 entries plus a new id gives 19 after the drop, then 20 after the append.
            if (!historyItems.contains(historyItem)) {
                if (historyItems.size() >= HISTORY_LIMIT) {
                    historyItems.remove(0);
                }
                for (Iterator<BbMediaItem> iterator = historyItems.iterator(); iterator.hasNext(); ) {
                    BbMediaItem item = iterator.next();
                    if (TextUtils.equals(item.getMediaId(), historyItem.getMediaId())) {
                        iterator.remove();
                    }
                }
                historyItems.add(historyItem);
            }
        } else {
            DebugLog.e("playerControlLogic", "DIRTY DATA !!!!");
        }
    }

    public void clearHistory() {
        historyItems.clear();
    }

    public List<BbMediaItem> getHistoryItems() {
        return historyItems;
    }

    /**
     * Finds the first entry whose media id equals the active video's id and returns the entry
     * after it; returns null when that entry is last, when there is no match, or when no video is
     * active.
     */
    public BbMediaItem getNextInHistory() {
        VideoModel currentVideo = getActiveVideo();
        for (int i = 0, count = historyItems.size(); i < count; ++i) {
            BbMediaItem historyItem = historyItems.get(i);
            if (currentVideo != null && historyItem != null && historyItem.getBbMediaBasic() != null) {
                if (TextUtils.equals(currentVideo.getVideoId(), historyItem.getMediaId())) {
                    if (i + 1 < count) {
                        return historyItems.get(i + 1);
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search as getNextInHistory, returning the entry before the match or null when the match
     * is first.
     */
    public BbMediaItem getPreviousInHistory() {
        if (historyItems == null)
            return null;
        VideoModel currentVideo = getActiveVideo();

        for (int i = 0, count = historyItems.size(); i < count; ++i) {
            BbMediaItem historyItem = historyItems.get(i);
            if (currentVideo != null && historyItem != null && historyItem.getBbMediaBasic() != null) {
                if (TextUtils.equals(currentVideo.getVideoId(), historyItem.getMediaId())) {
                    if (i - 1 >= 0) {
                        return historyItems.get(i - 1);
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onEventMessage(EventMessageType messageType, MessageData messageData) {

    }

    @Override
    protected Object provide(ProviderType providerType) {
        // Answers only the play_PlayData request, returning this instance; every other provider
        // type gets null.
        return ProviderType.play_PlayData != providerType ? null : this;
    }
}
