/*
 * Navigation contract: the implementer receives a nav config, an empty state or an HttpResult
 * failure, and reports its own nav height as a float.
 */
package app.view;

import net.lorralin.HttpResult;
import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.GameNavConfigData;

public interface GameNavView extends ErrorCallback {

    void showEmpty();

    void showError(HttpResult httpResult);

    void showNavConfig(GameNavConfigData navConfig);

    float getNavHeight();
}
