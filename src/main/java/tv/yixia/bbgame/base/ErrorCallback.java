package tv.yixia.bbgame.base;

/**
 * What every game-centre page hears when one of its requests fails: the request's tag and why.
 */
public interface ErrorCallback {

    void onError(String tag, Throwable e);
}
