/*
 * Holds per-player playback flags and an integer state, each read and written through its own
 * getter and setter. Two readings use the shared StateFlags statics instead. isForceShown also
 * returns true while StateFlags.adShown is set, and the global-shown pair reads and sets
 * StateFlags.inMainTab, which is shared by every instance. reset() prepares the flags for a new
 * playback, and softReset() clears a smaller set.
 */
package com.kg.v1.logic;

import app.context.StateFlags;

public class PlayerStateFlags {

    private boolean paused = false;
    private boolean muted;
    private boolean stopped = false;
    private boolean loading = false;
    private boolean finished = false;
    private boolean buffering = false;
    private boolean ended = false;
    private boolean prepared = false;
    private boolean seeking = false;
    private boolean forceShown = false;
    private boolean hidden = false;
    private boolean fullscreen = false;
    private boolean locked = false;
    private boolean errored = false;
    private boolean replayed = false;
    private boolean started;
    /**
     * Plain integer with no named values here; both reset methods set it back to 0.
     */
    private int state = 0;

    private boolean captured;

    private boolean released;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void setSeeking(boolean seeking) {
    }

    /**
     * True when either this player's own flag or the shared ad flag is set, so
     * setForceShown(false) alone does not make this return false.
     */
    public boolean isForceShown() {
        return forceShown || StateFlags.adShown;
    }

    public void setForceShown(boolean forceShown) {
        this.forceShown = forceShown;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isErrored() {
        return errored;
    }

    public void setErrored(boolean errored) {
        this.errored = errored;
    }

    public boolean isReplayed() {
        return replayed;
    }

    public void setReplayed(boolean replayed) {
        this.replayed = replayed;
    }

    public boolean isGlobalShown() {
        return StateFlags.inMainTab;
    }

    /**
     * Only ever sets the shared flag to true; no method here clears it, and the change is seen by
     * every instance.
     */
    public void markGlobalShown() {
        StateFlags.inMainTab = true;
    }

    public boolean isReleased() {
        return released;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isCaptured() {
        return captured;
    }

    public void setCaptured(boolean captured) {
        this.captured = captured;
    }

    /**
     * Sets loading to true and clears most other playback flags for a fresh start. Paused,
     * buffering, prepared and forceShown keep their values, and captured is cleared only when
     * includingCapture is true.
     */
    public void reset(boolean includingCapture) {
        stopped = false;
        finished = false;
        loading = true;
        hidden = false;
        muted = false;
        fullscreen = false;
        ended = false;
        locked = false;
        errored = false;
        replayed = false;
        released = false;
        started = false;
        if (includingCapture) {
            captured = false;
        }
        state = 0;
    }

    /**
     * Clears fewer flags than reset. Loading ends false rather than true, and forceShown is
     * cleared. Hidden, locked, errored, replayed, released, captured, paused, buffering and
     * prepared keep their values.
     */
    public void softReset() {
        stopped = false;
        finished = false;
        loading = false;
        muted = false;
        fullscreen = false;
        ended = false;
        started = false;
        forceShown = false;
        state = 0;
    }
}
