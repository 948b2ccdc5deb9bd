/*
 * Callback through which the square player receives outside commands and the player-view padding
 * size.
 */
package com.kg.v1.index.base;

/**
 * Detail:播放层对外的回调
 *
 */
public interface OuterSquareCallback {
    /**
     * 播放层逻辑(play 命令 索引)
     */
    int PLAYER_CMD_BASE= 2305;
    //外部给播放层的指令
    void simpleCmdFromOuterSquare(int simpleCmd);

    int getPaddingSizeForPlayerView();
}
