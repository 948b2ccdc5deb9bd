package callback;

/**
 * 接收外部发来的命令。
 */
public interface CommandReceiver {

    void cmd(int what, Object... params);
}
