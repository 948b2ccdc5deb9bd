/*
 * Contract for a player controller: callbacks for a changed or played media item and a changed
 * playlist, control visibility, access to the shared PlayDataCenter, and resource release.
 */
package com.daldevik.simpleplayer;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.player.model.VideoModel;

import java.util.List;

/**
 * 定义控制器逻辑
 */
public interface PlayerControlLogic {

    void onMediaItemChanged(BbMediaItem mediaItem);

    void onMediaItemPlay(BbMediaItem mediaItem, VideoModel videoModel);

    void onPlaylistChanged(List<BbMediaItem> mediaItems);

    void setControlsVisible(boolean visible);

    boolean isControllerShowing();

    PlayDataCenter getPlayDataCenter();

    void releaseResources();
}
