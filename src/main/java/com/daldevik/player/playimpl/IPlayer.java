package com.daldevik.player.playimpl;

/**
 * A player run by another process.
 */
public interface IPlayer {

    void releasePlayer(boolean toBackground);

    boolean isPreparing();

    boolean isPaused();

    int invokeCommand(int what, Object extra);
}
