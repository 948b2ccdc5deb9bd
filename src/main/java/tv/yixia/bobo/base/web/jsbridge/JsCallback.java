package tv.yixia.bobo.base.web.jsbridge;

/**
 * Receives what a page's JavaScript function returned.
 */
public interface JsCallback {

    void onResult(String result);
}
