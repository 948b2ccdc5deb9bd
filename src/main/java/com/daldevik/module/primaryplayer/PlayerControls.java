package com.daldevik.module.primaryplayer;

public interface PlayerControls {
    boolean checkPermission(int type, String content);

    void showControls();

    void hideControls();

    void resetControls();

    boolean isShowing();

    void showLoading();

    void hideLoading();

    void showError();

    void setLocked(boolean locked);

    int getVolume();

    boolean hasNext();

    /**
     * Position and duration arrive together, so progress is always measured against the same
     * duration.
     */
    void setProgress(int position, int duration);
}
