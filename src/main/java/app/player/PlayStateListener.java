/*
 * Callbacks a player view implements to move its UI and playback between states.
 */
package app.player;

public interface PlayStateListener {

    void start();

    void onError3(String errorMsg);

    void showLoading();

    void showIdle();

    void reset();

    void onEmpty();

    void stop();

    /**
     * 释放控件
     */
    void release();

}
