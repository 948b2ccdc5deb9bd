package app.friends;

/**
 * Load states for a play URL; the values start at 1, not 0.
 */
public interface PlayUrlState {

    int STATE_IDLE = 1; // 初始化
    int STATE_LOADING = 2; // 加载中
    int STATE_SUCCESS = 3; // 成功
    int STATE_FAILED = 4; // 失败

}
